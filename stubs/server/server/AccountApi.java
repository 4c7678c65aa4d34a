package server;

/**
 * Accounts and sessions: SMS codes, register, the four logins, bind mobile, reset password,
 * logout, chat account, push token, device and client status, WebSocket address.
 */
public class AccountApi {
    static final String UPDATE_INFO_URL = "app://users/update_info";
    private static final long CODE_TTL = 10 * 60 * 1000L;

    private final Store store;
    private final Views views;

    public AccountApi(Store store, Views views) {
        this.store = store;
        this.views = views;
    }

    static String checkMobile(Request req) {
        String mobile = req.required("mobile", "手机号");
        if (!mobile.matches("1\\d{10}")) {
            throw new ApiException(Codes.FAIL, "手机号格式不正确");
        }
        return mobile;
    }

    static void checkPassword(String password) {
        if (password.length() < 6 || password.length() > 20) {
            throw new ApiException(Codes.FAIL, "密码长度为6-20位");
        }
    }

    /** Checks auth_code against the code sent with sms_token to this mobile, and uses it up. */
    private void checkCode(Request req, String mobile) {
        String code = req.required("auth_code", "验证码");
        Store.SmsCode sent = store.smsByToken.get(req.str("sms_token"));
        if (sent == null || !sent.mobile.equals(mobile) || sent.used) {
            throw new ApiException(Codes.FAIL, "请先获取验证码");
        }
        if (System.currentTimeMillis() - sent.sentAt > CODE_TTL) {
            throw new ApiException(Codes.FAIL, "验证码已过期，请重新获取");
        }
        if (!sent.code.equals(code)) {
            throw new ApiException(Codes.FAIL, "验证码错误");
        }
        sent.used = true;
    }

    /** The answer of every login: the user as he sees himself, his new sid and where to go next. */
    private Json loggedIn(User u, String message) {
        String sid = store.newSid(u);
        return Json.ok(message).merge(views.user(u, u))
                .with("sid", sid)
                .with("error_url", u.profileComplete() ? "" : UPDATE_INFO_URL);
    }

    @Route("POST /api/users/send_auth")
    public Object sendAuth(Request req) {
        String mobile = checkMobile(req);
        String type = req.str("sms_type");
        User owner = store.userByMobile(mobile);
        if (type.equals("register") && owner != null) {
            throw new ApiException(Codes.FAIL, "该手机号已注册，请直接登录");
        }
        User me = req.meOrNull();
        if (type.startsWith("bind") && owner != null && (me == null || owner.id != me.id)) {
            throw new ApiException(Codes.FAIL, "该手机号已被其他账号绑定");
        }
        String token = store.randomHex(16);
        String code = store.randomDigits(6);
        store.smsByToken.put(token, new Store.SmsCode(token, mobile, code, type));
        store.lastSmsCode.put(mobile, code);
        return Json.ok("验证码已发送").with("sms_token", token);
    }

    @Route("POST /api/users/register")
    public Object register(Request req) {
        String mobile = checkMobile(req);
        String password = req.required("password", "密码");
        checkPassword(password);
        if (store.userByMobile(mobile) != null) {
            throw new ApiException(Codes.FAIL, "该手机号已注册，请直接登录");
        }
        checkCode(req, mobile);
        User u = store.newUser();
        u.mobile = mobile;
        u.password = password;
        return loggedIn(u, "注册成功");
    }

    /** Password login; with auth_code and sms_token it is a code login that also sets the password. */
    @Route("POST /api/users/login")
    public Object login(Request req) {
        String mobile = checkMobile(req);
        String password = req.str("password");
        User u = store.userByMobile(mobile);
        if (req.has("auth_code")) {
            if (u == null) {
                throw new ApiException(Codes.FAIL, "该手机号未注册");
            }
            if (!password.isEmpty()) {
                checkPassword(password);
            }
            checkCode(req, mobile);
            if (!password.isEmpty()) {
                u.password = password;
            }
            return loggedIn(u, "登录成功");
        }
        if (password.isEmpty()) {
            throw new ApiException(Codes.FAIL, "密码不能为空");
        }
        if (u == null || u.password == null || !u.password.equals(password)) {
            throw new ApiException(Codes.FAIL, "手机号或密码错误");
        }
        return loggedIn(u, "登录成功");
    }

    @Route("POST /api/users/third_login")
    public Object thirdLogin(Request req) {
        String thirdName = req.required("third_name", "登录方式");
        String openid = req.has("openid") ? req.str("openid") : req.str("access_token");
        if (openid.isEmpty()) {
            throw new ApiException(Codes.FAIL, "授权失败，请重试");
        }
        String key = thirdName + ":" + openid;
        User u = store.userByThirdKey(key);
        if (u == null) {
            u = store.newUser();
            u.thirdKey = key;
        }
        return loggedIn(u, "登录成功");
    }

    /** One-click login: the token must be one the carrier issued (see Backend.phoneLoginToken). */
    @Route("POST /api/users/phone_number_login")
    public Object phoneNumberLogin(Request req) {
        String mobile = store.phoneTokens.remove(req.str("access_token"));
        if (mobile == null) {
            throw new ApiException(Codes.FAIL, "一键登录失败，请使用其他方式登录");
        }
        User u = store.userByMobile(mobile);
        if (u == null) {
            u = store.newUser();
            u.mobile = mobile;
        }
        return loggedIn(u, "登录成功");
    }

    @Route("POST /api/users/bind_mobile")
    public Object bindMobile(Request req) {
        User me = req.me();
        String mobile = checkMobile(req);
        String password = req.str("password");
        if (!password.isEmpty()) {
            checkPassword(password);
        }
        User owner = store.userByMobile(mobile);
        if (owner != null && owner.id != me.id) {
            throw new ApiException(Codes.FAIL, "该手机号已被其他账号绑定");
        }
        checkCode(req, mobile);
        me.mobile = mobile;
        me.mobileChangedAt = System.currentTimeMillis();
        if (!password.isEmpty()) {
            me.password = password;
        }
        return Json.ok("绑定成功");
    }

    @Route("POST /api/users/reset_password")
    public Object resetPassword(Request req) {
        String mobile = checkMobile(req);
        String password = req.required("password", "新密码");
        checkPassword(password);
        User u = store.userByMobile(mobile);
        if (u == null) {
            throw new ApiException(Codes.FAIL, "该手机号未注册");
        }
        checkCode(req, mobile);
        u.password = password;
        return Json.ok("密码修改成功");
    }

    @Route("GET /api/users/logout")
    public Object logout(Request req) {
        User me = req.me();
        store.sids.remove(req.sid());
        me.clientStatus = 0;
        return Json.ok("已退出登录");
    }

    @Route("POST /api/users/emchat")
    public Object emchat(Request req) {
        User me = req.me();
        return Json.ok().with("emchat_id", me.emchatId()).with("im_password", me.imPassword);
    }

    @Route("POST /api/users/push_token")
    public Object pushToken(Request req) {
        User me = req.me();
        me.pushToken = req.required("push_token", "push_token");
        me.pushFrom = req.str("push_from");
        return Json.ok();
    }

    @Route("POST /api/devices/active")
    public Object deviceActive(Request req) {
        String device = req.has("imei") ? req.str("imei") : req.str("imsi");
        if (device.isEmpty()) {
            device = req.header("x-ua") == null ? "unknown" : req.header("x-ua");
        }
        store.devices.put(device, System.currentTimeMillis());
        return Json.ok();
    }

    @Route("POST /api/users/client_status")
    public Object clientStatus(Request req) {
        User me = req.me();
        me.clientStatus = req.intParam("client_status", 0);
        return Json.ok();
    }

    @Route("GET /api/websocket/end_point")
    public Object websocketEndPoint(Request req) {
        req.me();
        return Json.ok().with("url", store.wsUrl);
    }
}
