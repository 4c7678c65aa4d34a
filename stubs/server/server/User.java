package server;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * An account. The profile fields that /api/users/update sets are kept in {@link #profile} under
 * their JSON names (String or Integer values, exactly as sent), the rest are plain fields.
 */
public class User {
    /** Profile keys that hold text. */
    public static final String[] TEXT_FIELDS = {"nickname", "province_name", "city_name", "area_name", "birthday",
            "spouse_province_name", "spouse_city_name", "spouse_area_name", "monologue", "song", "person", "book",
            "movie", "place", "industry_name", "occupation_name", "native_province_name", "native_city_name",
            "native_area_name", "click_from", "invited_code"};
    /** Profile keys that hold numbers (codes, heights, ages). */
    public static final String[] NUMBER_FIELDS = {"sex", "constellation", "spouse_age_min", "spouse_age_max",
            "spouse_height_min", "spouse_height_max", "spouse_income", "spouse_edu", "spouse_married",
            "spouse_want_child", "child", "want_child", "height", "income", "education", "married"};

    public final int id;
    public final long createdAt;
    public String mobile;
    public String password;
    /** Third-party identity "third_name:openid" for third_login accounts. */
    public String thirdKey;
    public final Map<String, Object> profile = new LinkedHashMap<String, Object>();
    /** The uploaded avatar, or null. */
    public Upload avatar;
    /** Password of the chat account (emchat). */
    public String imPassword;
    /** Token of the Agora RTM login (agora_rtm_token). */
    public String rtmToken;
    /** 0 a plain user, 1 a matchmaker (红娘: may edit other users' profiles, match_maker_update). */
    public int userRole;
    /** What a matchmaker noted about the user, and the grade given. */
    public String remark;
    public int grade = -2;
    /** Ormosia (红豆) balance. */
    public int ormosia;
    /** Membership end in ms; 0 = never a member. */
    public long vipExpiresAt;
    /** 0 none, 1 checking, 2 passed, 3 failed. */
    public int idCardAuthStatus;
    public int faceAuthStatus;
    public int carAuthStatus;
    public int houseAuthStatus;
    public String idName;
    public String idNo;
    public String carNo;
    public Upload carImage;
    public Upload houseImage;
    /** Token of the real-name check waiting for its face check. */
    public String bizToken;
    /** Real-name checks made without paying. */
    public int freeIdCardChecks;
    /** Last client_status reported (1 = app in front). */
    public int clientStatus;
    public long lastActiveAt;
    /** Video dates (相亲) the user had: an accepted invitation counts for both. */
    public int blindDates;
    public String pushToken;
    public String pushFrom;
    /** When the user last read the list of followers / visitors / received gifts (for the "new" counts). */
    public long followersReadAt;
    public long visitorsReadAt;
    public long giftsReadAt;
    /** When a member last saw who greeted him (喜欢我的). */
    public long likesReadAt;
    public long mobileChangedAt;

    public User(int id) {
        this.id = id;
        this.createdAt = System.currentTimeMillis();
    }

    /** A text profile field, or null. */
    public String text(String key) {
        Object v = profile.get(key);
        return v == null ? null : v.toString();
    }

    /** A number profile field, or -2 (the app's "not set") when absent. */
    public int number(String key) {
        Object v = profile.get(key);
        return v instanceof Integer ? (Integer) v : -2;
    }

    public String nickname() {
        String n = text("nickname");
        return n == null ? "" : n;
    }

    public boolean isVip() {
        return vipExpiresAt > System.currentTimeMillis();
    }

    /** Display number shown as "ID：". */
    public int uid() {
        return 100000 + id;
    }

    public String emchatId() {
        return "social_" + id;
    }

    /** A profile needs a nickname and a sex before the app leaves the "complete your info" page. */
    public boolean profileComplete() {
        return !nickname().isEmpty() && number("sex") != -2;
    }
}
