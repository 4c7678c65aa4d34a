package server;

/**
 * The error codes the app handles.
 */
public final class Codes {
    public static final int OK = 0;
    /** Not logged in / unknown sid; also the plain failure code. */
    public static final int FAIL = -1;
    /** Needs a privilege: the app opens the recharge / membership prompt. */
    public static final int NEED_PRIVILEGE = -2;
    /** Needs membership. */
    public static final int NEED_VIP = -3;
    /** Not enough ormosia; the response carries need_ormosia. */
    public static final int NOT_ENOUGH_ORMOSIA = -4;
    /** The real-name check asks whether to pay with ormosia. */
    public static final int ASK_ORMOSIA = -7;
    /** Random match has nobody to match. */
    public static final int NO_MATCH = -1001;
    /** Entering a room while in another one: the app asks and sends again with force_entrance. */
    public static final int IN_OTHER_ROOM = -1001;
    /** The room is locked: the app asks for its password. */
    public static final int ROOM_LOCKED = -400;

    private Codes() {
    }
}
