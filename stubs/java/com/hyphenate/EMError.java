/*
 * Stand-in for Easemob IM SDK 3.x (com.hyphenate.EMError): error codes given to callbacks and to
 * EMConnectionListener.onDisconnected.
 */
package com.hyphenate;

public class EMError {
    /** No connection to the chat server (no hub address, connection refused or dropped). */
    public static final int NETWORK_ERROR = 2;
    /** Login while a user is already logged in. */
    public static final int USER_ALREADY_LOGIN = 200;
    /** An operation that needs a login without one. */
    public static final int USER_NOT_LOGIN = 201;
    /** Wrong user name or password. */
    public static final int USER_AUTHENTICATION_FAILED = 202;
    /** The same user logged in on another device. */
    public static final int USER_LOGIN_ANOTHER_DEVICE = 206;
    /** The account was removed on the server. */
    public static final int USER_REMOVED = 207;
}
