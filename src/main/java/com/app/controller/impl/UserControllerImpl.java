/*
 * Turns the app's user, chat, gift, friend, couple and group-chat actions into HTTP requests
 * against paths resolved by RuntimeData.getURL, and sends each one through the shared HTTPCaller.
 * A request's callback is either the caller's own or a wrapper that acts on the result before
 * passing it on. Methods either collect NameValuePair lists for POST bodies and file uploads, or
 * append page, filter and id values to the URL for GET and DELETE calls. The signed-in user is
 * kept in a static field and as JSON in SPManager. The login paths chain their steps: store the
 * user, set the sid, register the push token, fetch the websocket address, then load config_v2
 * before the caller hears back.
 */
package com.app.controller.impl;

import android.annotation.SuppressLint;
import android.content.Context;
import android.support.annotation.NonNull;
import android.text.TextUtils;

import com.app.controller.IUserController;
import com.app.controller.RequestDataCallback;
import com.app.gift.GiftResourcesP;
import com.app.model.BaseConst;
import com.app.model.BaseRuntimeData;
import com.app.model.RuntimeData;
import com.app.model.net.HTTPCaller;
import com.app.model.net.NameValuePair;
import com.app.model.protocol.ActiveUserP;
import com.app.model.protocol.AlbumP;
import com.app.model.protocol.BannerP;
import com.app.model.protocol.BindLoverP;
import com.app.model.protocol.BlacksListP;
import com.app.model.protocol.ChatListDetailsP;
import com.app.model.protocol.ChatListP;
import com.app.model.protocol.FollowP;
import com.app.model.protocol.FriendP;
import com.app.model.protocol.GeneralResultP;
import com.app.model.protocol.GiftInfoP;
import com.app.model.protocol.GiftListP;
import com.app.model.protocol.GiftWallP;
import com.app.model.protocol.GivingBackP;
import com.app.model.protocol.GivingGiftP;
import com.app.model.protocol.GroupP;
import com.app.model.protocol.GuardsP;
import com.app.model.protocol.HomeConfigP;
import com.app.model.protocol.HomeP;
import com.app.model.protocol.IdCardsAuthP;
import com.app.model.protocol.InvitedBlindDateP;
import com.app.model.protocol.LoginRegistP;
import com.app.model.protocol.MatchNoGoRoomP;
import com.app.model.protocol.MeetFateP;
import com.app.model.protocol.MobileVerifyCodeP;
import com.app.model.protocol.NoticeP;
import com.app.model.protocol.OrmosiaAndNumP;
import com.app.model.protocol.RedFlowerListP;
import com.app.model.protocol.ReportMessageP;
import com.app.model.protocol.SendMessageP;
import com.app.model.protocol.ShareDetailsP;
import com.app.model.protocol.UploadAuthFileP;
import com.app.model.protocol.UserSearchP;
import com.app.model.protocol.UserSimpleP;
import com.app.model.protocol.VideoCallInfoP;
import com.app.model.protocol.VisitUserP;
import com.app.model.protocol.VisitedHistoryP;
import com.app.model.protocol.bean.GroupDetailsP;
import com.app.model.protocol.bean.MyCoupleP;
import com.app.model.protocol.bean.ThirdAuthB;
import com.app.util.MLog;
import com.app.util.SPManager;
import com.app.util.Util;
import com.app.utils.BaseConstants;
import com.app.utils.BaseUtils;
import com.app.websocket.SocketP;
import com.app.websocket.WSManager;
import com.google.gson.Gson;

import io.github.lizhangqu.coreprogress.ProgressUIListener;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.TimeZone;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Obtained through getInstance. Apart from the static user cache and its preference key, most
 * methods hold no state of their own: they build one request and pass it to HTTPCaller with a
 * callback. Paged list calls work out the next page from the response object the caller already
 * has, so the caller keeps that object between loads.
 */
public class UserControllerImpl implements IUserController {

    /**
     * Set by getInstance on its first call and kept from then on.
     */
    private static UserControllerImpl instance;
    /**
     * In-memory copy of the stored user, one for every controller (LiveController is one too, so
     * it sees who signed in last). Null means it has not been loaded yet or has been cleared.
     */
    private static UserSimpleP currentUser = null;
    /**
     * SPManager key whose value is the stored user as Gson JSON. saveLocalUser and clearUserSimple
     * write it, and getCurrentUser and getCachedUser read it back. An empty value means there is
     * no stored user.
     */
    private String localUserKey = "localuser";

    /**
     * Protected rather than private, so subclasses can be constructed. getInstance itself only
     * creates this class.
     */
    protected UserControllerImpl() {

    }

    /**
     * Creates the instance on the first call and returns that same object on every later call.
     */
    public static UserControllerImpl getInstance() {
        if (instance == null) {
            instance = new UserControllerImpl();
        }
        return instance;
    }

    /**
     * Decides from the sid in RuntimeData alone, not from the cached user. Example: "" gives
     * false; "42dabc" matches the pattern (digits then "d") and gives false; "abc42" and "42x" do
     * not match and give true. The pattern is compiled again on each call.
     */
    @Override
    public boolean isLoggedIn() {
        String sid = RuntimeData.getInstance().getSid();
        if (TextUtils.isEmpty(sid)) {
            return false;
        }
        // sids made of digits followed by "d" do not count as a logged-in user
        Matcher matcher = Pattern.compile("(^\\d+d).*").matcher(sid);
        return !matcher.matches();
    }

    /**
     * The outcome is only logged, and only when MLog.enabled is set. Nothing is reported back to the
     * caller.
     */
    @Override
    public void setStringPair(String cid, String from) {
        // postPushToken returns early when the sid or cid is empty. In that case this callback
        // never runs and neither log line appears.
        this.postPushToken(cid, from, new RequestDataCallback() {

            @Override
            public void dataCallback(Object object) {
                handleResult((GeneralResultP) object);
            }

            // "finish" is logged for any outcome, including a null response. "success" needs a
            // non-null result whose error equals ERROR_NONE.
            public void handleResult(GeneralResultP data) {
                if (MLog.enabled) {
                    MLog.d("bindPush", "finish");
                }
                if (data != null && data.getError() == data.ERROR_NONE) {
                    if (MLog.enabled) {
                        MLog.d("bindPush", "success");
                    }
                }
            }
        });
    }

    /**
     * Preconditions are a non-empty sid in RuntimeData and a non-empty cid. If either is missing
     * it logs an error and returns without a request, so callback is never invoked. from is sent
     * as given, empty or null included. Unlike most requests here it uses the post overload that
     * takes a tag and explicit RuntimeData headers.
     */
    private void postPushToken(String cid, String from, final RequestDataCallback<GeneralResultP> callback) {
        // The sid is checked first. The login wrappers depend on this check, which is why they set
        // the sid before calling setStringPair.
        if (TextUtils.isEmpty(RuntimeData.getInstance().getSid())) {
            MLog.e("XX", "bindPushCID:sid为空");
            return;
        }

        if (TextUtils.isEmpty(cid)) {
            MLog.e("XX", "bindPushCID:cid为空");
            return;
        }
        String url = RuntimeData.getInstance().getURL("/api/users/push_token");
        List<NameValuePair> params = new ArrayList<NameValuePair>();
        params.add(new NameValuePair("push_token", cid));
        params.add(new NameValuePair("push_from", from));
        HTTPCaller.Instance().post(GeneralResultP.class,
                "bindPushCID",
                url,
                RuntimeData.getInstance().getHeaders(),
                params,
                callback);
    }

    /**
     * Posts device activation with no body parameters and hands the response straight to callback.
     * The IMEI and IMSI are registered through HTTPCaller.addCommonField instead of going into a
     * parameter list, and only when Util returns non-empty values for them.
     */
    @Override
    public void submitDefaultAction(final RequestDataCallback<GeneralResultP> callback) {

        // this wrapper is built but never handed to the request
        RequestDataCallback requestDataCallback = new RequestDataCallback() {

            @Override
            public void dataCallback(Object object) {
                handleResult((GeneralResultP) object);
            }

            public void handleResult(GeneralResultP data) {
                if (data != null) {
                    callback.dataCallback(data);
                } else {
                    callback.dataCallback(null);
                }
            }
        };
        String url = RuntimeData.getInstance().getURL("/api/devices/active");
        Context context = RuntimeData.getInstance().getContext();
        // Each Util getter is called twice, once for the check and once for the value. An empty or
        // null result leaves that field out.
        if (!TextUtils.isEmpty(Util.getImei(context))) {
            HTTPCaller.Instance().
                    addCommonField("imei", Util.getImei(context));
        }
        if (!TextUtils.isEmpty(Util.getImsi(0, context))) {
            HTTPCaller.Instance().
                    addCommonField("imsi", Util.getImsi(0, context));
        }

        // This overload takes no tag and no headers, and params is null because the device values
        // were added as common fields above.
        HTTPCaller.Instance().post(GeneralResultP.class,
                url,
                null,
                callback);
    }

    /**
     * Loads lazily. When the cache is empty, a call parses the JSON stored under localUserKey into
     * currentUser, and later calls return that object without touching storage. When nothing is
     * stored, or the stored value is "" after clearUserSimple(null), it returns null and tries
     * storage again on the next call.
     */
    @Override
    public UserSimpleP getCurrentUser() {
        if (currentUser == null) {
            String json = SPManager.getInstance().getString(localUserKey);
            if (!TextUtils.isEmpty(json)) {
                Gson gson = new Gson();
                currentUser = gson.fromJson(json, UserSimpleP.class);
            }
        }
        return currentUser;
    }

    /**
     * Each time is shifted by the device time zone offset, then integer division by 86,400,000 ms
     * turns it into whole local days since the epoch. The result therefore follows local midnight.
     */
    public boolean isToday(long time) {
        TimeZone tz = TimeZone.getDefault();
        long now = System.currentTimeMillis();
        // Worked example with a +8 h offset (28,800,000 ms): time = 57,600,000 becomes 86,400,000
        // and divides to day 1; if now is 100,000,000 it becomes 128,800,000 and also divides to
        // day 1, so the result is true even though time falls on day 0 in UTC. The offset is
        // looked up separately for each instant, so a daylight-saving change between the two is
        // taken into account.
        return (time + tz.getOffset(time)) / (24 * 3600 * 1000) == (now + tz.getOffset(now)) / (24 * 3600 * 1000);
    }

    /**
     * Writes value as JSON under localUserKey and then makes it the cached user, so getCurrentUser
     * returns this same object without reloading. requestUserSimple uses it after a successful
     * basic_info fetch, while the login paths and updateUserSimple go through clearUserSimple
     * instead.
     */
    public void saveLocalUser(UserSimpleP value) {
        if (this.currentUser != null) {
            this.currentUser = null;
        }
        Gson gson = new Gson();
        SPManager.getInstance().putString(localUserKey, gson.toJson(value));
        this.currentUser = value;
        MLog.d(BaseConst.DEBUG_TAG, "user saved");
    }

    /**
     * Only fetches the websocket end point, and the SocketP goes to callback as received. The
     * login paths ask WSManager.getWebsocketAddress instead of calling this.
     */
    @Override
    public void connectSocket(RequestDataCallback<SocketP> callback) {

        String url = RuntimeData.getInstance().getURL("/api/websocket/end_point");

        HTTPCaller.Instance().get(SocketP.class, url, callback);
    }

    /**
     * Same lazy load as getCurrentUser, sharing its static cache, so the two return the same
     * object.
     */
    @Override
    public UserSimpleP getCachedUser() {
        if (currentUser == null) {
            String json = SPManager.getInstance().getString(localUserKey);
            if (!TextUtils.isEmpty(json)) {
                Gson gson = new Gson();
                currentUser = gson.fromJson(json, UserSimpleP.class);
            }
        }
        return currentUser;
    }

    /**
     * Sets both the stored JSON and the cache. A null user writes "", so a later getCurrentUser
     * finds nothing and returns null. A non-null user is stored as JSON and becomes the cached
     * object. The login wrappers and updateUserSimple call it when their response succeeds.
     */
    @Override
    public void clearUserSimple(UserSimpleP user) {
        if (user == null) {
            SPManager.getInstance().putString(localUserKey, "");
        } else {
            Gson gson = new Gson();
            SPManager.getInstance().putString(localUserKey, gson.toJson(user));
            MLog.d("localUser", "setCurrentLocalUser");
        }
        // The cache is replaced after storage is written, so a reader that finds the cache empty
        // later loads the same value that is held here.
        this.currentUser = user;
    }

    /**
     * Posts mobile and sms_type as given, with no emptiness check, and the response goes straight
     * to callback.
     */
    @Override
    public void requestMobileVerifyCode(String mobile, String sms_type, RequestDataCallback<MobileVerifyCodeP> callback) {
        String url = RuntimeData.getInstance().getURL("/api/users/send_auth");

        List<NameValuePair> params = new ArrayList<NameValuePair>();
        params.add(new NameValuePair("mobile", mobile));
        params.add(new NameValuePair("sms_type", sms_type));
        HTTPCaller.Instance().post(MobileVerifyCodeP.class, url, params, callback);
    }

    /**
     * Registration. All four values are always sent, even when empty or null, unlike login, where
     * the code and token are optional.
     */
    @Override
    public void requestUserSimpleByFour(String mobile, String passwd,
                                        String authCode, String smsToken,
                                        final RequestDataCallback<UserSimpleP> callback) {
        String url = RuntimeData.getInstance().getURL("/api/users/register");

        List<NameValuePair> params = new ArrayList<NameValuePair>();
        params.add(new NameValuePair("mobile", mobile));
        params.add(new NameValuePair("password", passwd));
        params.add(new NameValuePair("auth_code", authCode));
        params.add(new NameValuePair("sms_token", smsToken));

        // On success the steps run in this order: persist the user, store its sid in RuntimeData,
        // call bindCid, ask WSManager for the websocket address, then fetch config_v2. The
        // caller's callback is not called here. fetchHomeConfigV2 calls it with this user once the
        // config request finishes.
        RequestDataCallback cb = new RequestDataCallback() {
            @Override
            public void dataCallback(Object object) {
                handleResult((UserSimpleP) object);
            }

            public void handleResult(UserSimpleP data) {
                if (data != null) {
                    // Success is tested here with getError_code() against ERROR_NONE, while the
                    // login and third-party paths call isErrorNone().
                    if (data.getError_code() == data.ERROR_NONE) {
                        // The user is stored and cached first, so code reacting to the later steps
                        // can already read it through getCurrentUser.
                        clearUserSimple(data);
                        RuntimeData.getInstance().setSid(data.getSid());

                        // The sid must already be set, because postPushToken reads RuntimeData's
                        // sid and drops the request when it is empty. The cid and its source are
                        // taken from RuntimeData as they stand at this moment.
                        setStringPair(RuntimeData.getInstance().getCid(), RuntimeData.getInstance().getCidFrom());

                        WSManager.instance().getWebsocketAddress();
                        // 调用config_v2
                        fetchHomeConfigV2(callback, data);
                    } else {
                        // A failed registration reaches callback at once with the server's
                        // response. Nothing is stored and the sid keeps its earlier value.
                        callback.dataCallback(data);
                    }
                } else {
                    // A null response, however HTTPCaller came to produce it, is passed on as null
                    // without touching stored state.
                    callback.dataCallback(null);
                }
            }
        };
        HTTPCaller.Instance().post(UserSimpleP.class, url,  params, cb);
    }

    /**
     * Mobile login. The success chain matches requestUserSimpleByFour, so callback receives the
     * user only after the config_v2 request has finished. Error responses and a null response are
     * passed on at once.
     */
    @Override
    public void requestUserSimpleByKeys(String mobile, String passwd,
                                        String authCode, String smsToken,
                                        final RequestDataCallback<UserSimpleP> callback) {
        String url = RuntimeData.getInstance().getURL("/api/users/login");

        List<NameValuePair> params = new ArrayList<NameValuePair>();
        params.add(new NameValuePair("mobile", mobile));
        params.add(new NameValuePair("password", passwd));

        // auth_code and sms_token are optional for login. Each is added only when BaseUtils.isEmpty
        // returns false for it. mobile and password are always sent.
        if( !BaseUtils.isEmpty(authCode)){
            params.add(new NameValuePair("auth_code", authCode));
        }

        if( !BaseUtils.isEmpty(smsToken)){
            params.add(new NameValuePair("sms_token", smsToken));
        }

        RequestDataCallback cb = new RequestDataCallback() {
            @Override
            public void dataCallback(Object object) {
                handleResult((UserSimpleP) object);
            }

            public void handleResult(UserSimpleP data) {
                if (data != null) {
                    // The same order as in registration matters here: store the user, set the sid
                    // so postPushToken can send, then fetch the websocket address and config_v2.
                    if (data.isErrorNone()) {
                        clearUserSimple(data);
                        RuntimeData.getInstance().setSid(data.getSid());
                        setStringPair(RuntimeData.getInstance().getCid(), RuntimeData.getInstance().getCidFrom());

                        WSManager.instance().getWebsocketAddress();

                        // 调用config_v2
                        fetchHomeConfigV2(callback, data);
                    } else {
                        // An error response is forwarded unchanged, and the earlier stored user
                        // and sid stay in place.
                        callback.dataCallback(data);
                    }
                } else {
                    callback.dataCallback(null);
                }
            }
        };

        HTTPCaller.Instance().post(UserSimpleP.class, url, params, cb);
    }

    /**
     * Third-party login with the same success chain as mobile login. third_name is always sent,
     * and partner must be non-null.
     */
    @Override
    public void thirdPartyAuth(ThirdAuthB partner, final RequestDataCallback<UserSimpleP> callback) {
        String url = RuntimeData.getInstance().getURL("/api/users/third_login");

        List<NameValuePair> params = new ArrayList<NameValuePair>();
        params.add(new NameValuePair("third_name", partner.getThird_name()));
        // The token and openid are each optional, so a partner that supplies only one of them
        // sends just that one.
        if (!TextUtils.isEmpty(partner.getAccess_token())) {
            params.add(new NameValuePair("access_token", partner.getAccess_token()));
        }
        if (!TextUtils.isEmpty(partner.getOpenid())) {
            params.add(new NameValuePair("openid", partner.getOpenid()));
        }
        // app_id is sent only when third_name equals the single value compared here and the app id
        // is non-empty. For any other third_name it is left out even when it is set.
        if (!TextUtils.isEmpty(partner.getAppid())&&partner.getThird_name().equals("qq")) {
            params.add(new NameValuePair("app_id", partner.getAppid()));
        }
        RequestDataCallback dataCallback = new RequestDataCallback() {
            @Override
            public void dataCallback(Object object) {
                handleResult((UserSimpleP) object);
            }

            public void handleResult(UserSimpleP data) {
                if (data != null) {
                    if (data.isErrorNone()) {
                        clearUserSimple(data);
                        RuntimeData.getInstance().setSid(data.getSid());
                        setStringPair(RuntimeData.getInstance().getCid(), RuntimeData.getInstance().getCidFrom());

                        WSManager.instance().getWebsocketAddress();

                        // 调用config_v2
                        fetchHomeConfigV2(callback, data);
                    } else {
                        callback.dataCallback(data);
                    }
                } else {
                    callback.dataCallback(null);
                }
            }
        };
        HTTPCaller.Instance().post(UserSimpleP.class, url,  params, dataCallback);
    }

    /**
     * 修改头像昵称等资料
     */
    public void updateUserFields(Map<String, String> datas, final RequestDataCallback<GeneralResultP> callback) {

        // Generic profile update driven by a map. Entries with a null value are skipped, and
        // "avatar_file" is the only key flagged as a file (third NameValuePair argument true), so
        // every other key goes as a plain field. The result goes straight to callback, and unlike
        // updateUserSimple the stored user is not refreshed here.
        String url = RuntimeData.getInstance().getURL("/api/users/update");

        List<NameValuePair> params = new ArrayList<NameValuePair>();
        // Parameter order follows the map's own key iteration, so a LinkedHashMap keeps insertion
        // order while a HashMap gives no fixed order. An empty map still posts, with no fields.
        for (String key : datas.keySet()) {
            if (datas.get(key) == null) {
                continue;
            }
            if (key.equals("avatar_file")) {
                params.add(new NameValuePair(key, datas.get(key), true));
            } else {
                params.add(new NameValuePair(key, datas.get(key)));
            }
        }

        HTTPCaller.Instance().postFile(GeneralResultP.class, url, params, callback);

    }

    /**
     * This builds a partial update. A value of -2 in an int field, or a string for which
     * BaseUtils.isEmpty returns true, means "not set" and leaves that field out. monologue is the
     * exception: any non-null value is sent, including an empty one.
     */
    @Override
    public void updateUserSimple(@NonNull UserSimpleP user, final RequestDataCallback<UserSimpleP> callback) {

        // Example: a user object whose int fields all hold -2 and whose strings are empty, except
        // nickname = "x" and sex = 1, produces just nickname=x and sex=1, plus monologue when it
        // is non-null.
        String url = RuntimeData.getInstance().getURL("/api/users/update");

        List<NameValuePair> params = new ArrayList<NameValuePair>();

        // The avatar path goes with the file flag set, so it is sent as a file rather than as
        // text.
        if (!BaseUtils.isEmpty(user.getAvatar_file())) {
            params.add(new NameValuePair("avatar_file", user.getAvatar_file(), true));
        }

        if (!BaseUtils.isEmpty(user.getNickname())) {
            params.add(new NameValuePair("nickname", user.getNickname()));
        }

        if (!BaseUtils.isEmpty(user.getProvince_name())) {
            params.add(new NameValuePair("province_name", user.getProvince_name()));
        }

        if (!BaseUtils.isEmpty(user.getCity_name())) {
            params.add(new NameValuePair("city_name", user.getCity_name()));
        }
        if (!BaseUtils.isEmpty(user.getArea_name())) {
            params.add(new NameValuePair("area_name", user.getArea_name()));
        }

        // The int fields use -2 as their "not set" value, so 0 and -1 are real values and are
        // sent.
        if (user.getSex() != -2) {
            params.add(new NameValuePair("sex", String.valueOf(user.getSex())));
        }

        if (!BaseUtils.isEmpty(user.getBirthday())) {
            params.add(new NameValuePair("birthday", user.getBirthday()));
        }

        if (user.getConstellation() != -2) {
            params.add(new NameValuePair("constellation", String.valueOf(user.getConstellation())));
        }
        // 缘分省市区
        if (!BaseUtils.isEmpty(user.getSpouse_province_name())) {
            params.add(new NameValuePair("spouse_province_name", user.getSpouse_province_name()));
        }
        if (!BaseUtils.isEmpty(user.getSpouse_city_name())) {
            params.add(new NameValuePair("spouse_city_name", user.getSpouse_city_name()));
        }

        if (!BaseUtils.isEmpty(user.getSpouse_area_name())) {
            params.add(new NameValuePair("spouse_area_name", user.getSpouse_area_name()));
        }

        if (user.getMonologue() != null) {
            params.add(new NameValuePair("monologue", user.getMonologue()));
        }

        if (user.getSpouse_age_min() != -2) {
            params.add(new NameValuePair("spouse_age_min", String.valueOf(user.getSpouse_age_min())));
        }

        if (user.getSpouse_age_max() != -2) {
            params.add(new NameValuePair("spouse_age_max", String.valueOf(user.getSpouse_age_max())));
        }
        if (user.getSpouse_height_min() != -2) {
            params.add(new NameValuePair("spouse_height_min", String.valueOf(user.getSpouse_height_min())));
        }
        if (user.getSpouse_height_max() != -2) {
            params.add(new NameValuePair("spouse_height_max", String.valueOf(user.getSpouse_height_max())));
        }
        if (user.getSpouse_income() != -2) {
            params.add(new NameValuePair("spouse_income", String.valueOf(user.getSpouse_income())));
        }
        if (user.getSpouse_edu() != -2) {
            params.add(new NameValuePair("spouse_edu", String.valueOf(user.getSpouse_edu())));
        }
        if (user.getSpouse_married() != -2) {
            params.add(new NameValuePair("spouse_married", String.valueOf(user.getSpouse_married())));
        }
        if (user.getSpouse_want_child() != -2) {
            params.add(new NameValuePair("spouse_want_child", String.valueOf(user.getSpouse_want_child())));
        }
        if (user.getChild() != -2) {
            params.add(new NameValuePair("child", String.valueOf(user.getChild())));
        }
        if (user.getWant_child() != -2) {
            params.add(new NameValuePair("want_child", String.valueOf(user.getWant_child())));
        }
        if (user.getHeight() != -2) {
            params.add(new NameValuePair("height", String.valueOf(user.getHeight())));
        }
        if (user.getIncome() != -2) {
            params.add(new NameValuePair("income", String.valueOf(user.getIncome())));
        }
        if (user.getEducation() != -2) {
            params.add(new NameValuePair("education", String.valueOf(user.getEducation())));
        }
        if (user.getMarried() != -2) {
            params.add(new NameValuePair("married", String.valueOf(user.getMarried())));
        }

        if (user.getChild() != -2) {
            params.add(new NameValuePair("child", String.valueOf(user.getChild())));
        }
        if (user.getWant_child() != -2) {
            params.add(new NameValuePair("want_child", String.valueOf(user.getWant_child())));
        }

        if (!BaseUtils.isEmpty(user.getSong())) {
            params.add(new NameValuePair("song", user.getSong()));
        }
        if (!BaseUtils.isEmpty(user.getPerson())) {
            params.add(new NameValuePair("person", user.getPerson()));
        }
        if (!BaseUtils.isEmpty(user.getBook())) {
            params.add(new NameValuePair("book", user.getBook()));
        }
        if (!BaseUtils.isEmpty(user.getMovie())) {
            params.add(new NameValuePair("movie", user.getMovie()));
        }
        if (!BaseUtils.isEmpty(user.getPlace())) {
            params.add(new NameValuePair("place", user.getPlace()));
        }
        if (!BaseUtils.isEmpty(user.getIndustry_name())) {
            params.add(new NameValuePair("industry_name", user.getIndustry_name()));
        }
        if (!BaseUtils.isEmpty(user.getOccupation_name())) {
            params.add(new NameValuePair("occupation_name", user.getOccupation_name()));
        }

        if (!BaseUtils.isEmpty(user.getNative_province_name())) {
            params.add(new NameValuePair("native_province_name", user.getNative_province_name()));
        }
        if (!BaseUtils.isEmpty(user.getNative_city_name())) {
            params.add(new NameValuePair("native_city_name", user.getNative_city_name()));
        }
        if (!BaseUtils.isEmpty(user.getNative_area_name())) {
            params.add(new NameValuePair("native_area_name", user.getNative_area_name()));
        }
        // click_from and invited_code are read as public fields and tested with TextUtils.isEmpty
        // rather than BaseUtils.isEmpty.
        if (user.click_from != null && !TextUtils.isEmpty(user.click_from)) {
            params.add(new NameValuePair("click_from", user.click_from));
        }

        if (!TextUtils.isEmpty(user.invited_code)) {
            params.add(new NameValuePair("invited_code", user.invited_code));
        }

        // A successful response replaces the stored and cached user through clearUserSimple before
        // callback sees it. On an error response the stored user is left as it was, and callback
        // still gets the response.
        RequestDataCallback cb = new RequestDataCallback() {
            @Override
            public void dataCallback(Object object) {
                handleResult((UserSimpleP) object);
            }

            public void handleResult(UserSimpleP data) {
                if (data != null) {
                    if (data.isErrorNone()) {
                        clearUserSimple(data);
                    }
                    callback.dataCallback(data);
                } else {
                    callback.dataCallback(null);
                }
            }
        };
        HTTPCaller.Instance().postFile(UserSimpleP.class, url,params, cb, false) ;
    }

    /**
     * GET with no parameters, and BannerP goes straight to callback.
     */
    @Override
    public void requestBanners(RequestDataCallback<BannerP> callback) {

        String url = RuntimeData.getInstance().getURL("/api/banners");

        HTTPCaller.Instance().get(BannerP.class, url, callback);

    }

    /**
     * Reads basic_info. A successful result is saved with saveLocalUser before callback runs, so
     * the callback can already read the updated user through getCurrentUser. Error responses are
     * forwarded unsaved, and null is forwarded as null.
     */
    @Override
    public void requestUserSimple(final RequestDataCallback<UserSimpleP> callback) {

        String url = RuntimeData.getInstance().getURL("/api/users/basic_info");

        RequestDataCallback cb = new RequestDataCallback() {
            @Override
            public void dataCallback(Object object) {
                handleResult((UserSimpleP) object);
            }

            public void handleResult(UserSimpleP data) {
                if (data != null) {
                    if (data.isErrorNone()) {
                        saveLocalUser(data);
                    }
                    callback.dataCallback(data);
                } else {
                    callback.dataCallback(null);
                }
            }
        };

        HTTPCaller.Instance().get(UserSimpleP.class, url, cb);

    }

    /**
     * POST to /api/users/detail with an empty parameter list, and the response is not stored.
     */
    @Override
    public void requestSimpleUserList(RequestDataCallback<UserSimpleP> callback) {

        String url = RuntimeData.getInstance().getURL("/api/users/detail");

        List<NameValuePair> params = new ArrayList<NameValuePair>();

        HTTPCaller.Instance().post(UserSimpleP.class, url, params, callback);

    }

    /**
     * Each local path becomes its own file field named by its index: three paths give image_file0,
     * image_file1 and image_file2. A null or empty list still posts, with no files.
     */
    @Override
    public void createAlbum(List<String> local_url, final RequestDataCallback<AlbumP> callback) {
        String url = RuntimeData.getInstance().getURL("/api/albums/create");

        List<NameValuePair> params = new ArrayList<NameValuePair>();

        if (local_url != null && local_url.size() > 0) {
            final int size = local_url.size();
            for (int i = 0; i < size; i++) {
                // Field names follow list order, so reordering the list changes which name each
                // image gets.
                params.add(new NameValuePair("image_file" + i, local_url.get(i), true));
            }
        }

        HTTPCaller.Instance().postFile(AlbumP.class, url, params, callback);

    }

    /**
     * Sends the album item's id in the query string of a DELETE request, with an empty tag and the
     * RuntimeData headers.
     */
    @Override
    public void deleteItemById(int id, final RequestDataCallback<GeneralResultP> callback) {

        String url = RuntimeData.getInstance().getURL("/api/albums/destroy");

        List<NameValuePair> paramsTab = new ArrayList<NameValuePair>();
        paramsTab.add(new NameValuePair("id", "" + id));//没有必要

        url += ("?id=" + id);

        HTTPCaller.Instance().delete(GeneralResultP.class, "", url,
                RuntimeData.getInstance().getHeaders(),
                callback);

    }

    /**
     * Next-page rule shared by the paged list calls: with current_page 2 of total_page 5 it asks
     * for page 3, and on the last page (5 of 5) or with a null paging it asks for page 1 again.
     * per_page is fixed at 20 and is not read from paging.
     */
    @Override
    public void saveChatList(ChatListP paging, final RequestDataCallback<ChatListP> callback) {

        String url = RuntimeData.getInstance().getURL("/api/chats/index_together");

        int page = 1;
        if (paging != null) {
            int total_page = paging.getTotal_page();
            int current_page = paging.getCurrent_page();
            // Only a strictly lower current page advances. A response claiming page 6 of 5 falls
            // back to page 1 as well.
            if (current_page < total_page) {
                page = current_page + 1;
            }
        }
        int per_page = 20;

        url += String.format("?page=%d&per_page=%d",  page, per_page);

        HTTPCaller.Instance().get(ChatListP.class, url, callback);
    }

    /**
     * Same page rule as saveChatList, with the other user's id first in the query: id 7 after page
     * 1 of 3 gives ?user_id=7&page=2&per_page=20.
     */
    @Override
    public void saveChatListDetails(ChatListDetailsP paging, int id, final RequestDataCallback<ChatListDetailsP> callback) {

        String url = RuntimeData.getInstance().getURL("/api/chats/list");

        int page = 1;
        if( paging != null) {
            int total_page = paging.getTotal_page();
            int current_page = paging.getCurrent_page();
            if (current_page < total_page) {
                page = current_page + 1;
            }
        }

        int per_page = 20;

        url += String.format("?user_id=%d&page=%d&per_page=%d", id,  page, per_page);

        HTTPCaller.Instance().get(ChatListDetailsP.class, url, callback);
    }

    /**
     * Group-chat counterpart of saveChatListDetails. The group id goes in the query as id, and the
     * same page rule applies.
     */
    @Override
    public void refreshChatListDetails(ChatListDetailsP paging, int id, final RequestDataCallback<ChatListDetailsP> callback) {

        String url = RuntimeData.getInstance().getURL("/api/group_chats/list");

        int page = 1;
        if (paging != null) {
            int total_page = paging.getTotal_page();
            int current_page = paging.getCurrent_page();
            if (current_page < total_page) {
                page = current_page + 1;
            }
        }

        int per_page = 20;

        url += String.format("?id=%d&page=%d&per_page=%d", id,  page, per_page);

        HTTPCaller.Instance().get(ChatListDetailsP.class, url, callback);

    }

    /**
     * Which numeric fields count as set differs. audio_duration, gift_id, gift_num and emoji_id
     * are sent when above -1, so 0 is sent. is_backpack, recommend_user_id and matchmaker_id need
     * a value above 0. The file path goes with the file flag through postFileCancel.
     */
    @Override
    public void sendMessageReport(SendMessageP message, final RequestDataCallback<ReportMessageP> callback) {

        String url = RuntimeData.getInstance().getURL("/api/chats/create");

        // user_id takes precedence. getUserIds is used, under the same key, only when BaseUtils.isEmpty
        // returns true for getUser_id.
        List<NameValuePair> params = new ArrayList<NameValuePair>();
        if (!BaseUtils.isEmpty(message.getUser_id())) {
            params.add(new NameValuePair("user_id", message.getUser_id()));
        }else {
            if( !BaseUtils.isEmpty(message.getUserIds())) {
                params.add(new NameValuePair("user_id", message.getUserIds()));
            }
        }

        if (!BaseUtils.isEmpty(message.getContent())) {
            params.add(new NameValuePair("content", message.getContent()));
        }

        if (!BaseUtils.isEmpty(message.getContent_type())) {
            params.add(new NameValuePair("content_type", message.getContent_type()));
        }
        if (!BaseUtils.isEmpty(message.getMessage_type())) {
            params.add(new NameValuePair("message_type", message.getMessage_type()));
        }
        // Example: an audio_duration of 0 is sent as "0", while -1 leaves the field out.
        if (message.getAudio_duration() > -1) {
            params.add(new NameValuePair("audio_duration", String.valueOf(message.getAudio_duration())));
        }

        if (!BaseUtils.isEmpty(message.getFile())) {
            params.add(new NameValuePair("file", message.getFile(), true));
        }

        if (message.getGift_id() > -1) {
            params.add(new NameValuePair("gift_id", String.valueOf(message.getGift_id())));
        }

        if (message.getGift_num() > -1) {
            params.add(new NameValuePair("gift_num", String.valueOf(message.getGift_num())));
        }

        if (message.getEmoji_id() > -1) {
            params.add(new NameValuePair("emoji_id", String.valueOf(message.getEmoji_id())));
        }

        if (message.getIs_backpack() > 0) {
            params.add(new NameValuePair("is_backpack", String.valueOf(message.getIs_backpack())));
        }

        // friend_gift_msg passes through String.valueOf after the emptiness check, so the value
        // sent is the text as given.
        if (!BaseUtils.isEmpty(message.getFriend_gift_msg())) {
            params.add(new NameValuePair("friend_gift_msg", String.valueOf(message.getFriend_gift_msg())));
        }

        if (message.getRecommend_user_id() > 0) {
            params.add(new NameValuePair("recommend_user_id", String.valueOf(message.getRecommend_user_id())));
        }

        if (message.getMatchmaker_id() > 0) {
            params.add(new NameValuePair("matchmaker_id", String.valueOf(message.getMatchmaker_id())));
        }

        HTTPCaller.Instance().postFileCancel(ReportMessageP.class, url, params, callback);
    }

    /**
     * Group-chat version of sendMessageReport. The group id is sent as id when positive, and no
     * user_id, recommend_user_id or matchmaker_id is sent. The other optional-field rules match,
     * except is_backpack.
     */
    @Override
    public void refreshSendMessage(SendMessageP message, final RequestDataCallback<ReportMessageP> callback) {

        String url = RuntimeData.getInstance().getURL("/api/group_chats/send_msg");

        List<NameValuePair> params = new ArrayList<NameValuePair>();
        if (message.getGroup_id()>0) {
            params.add(new NameValuePair("id", String.valueOf(message.getGroup_id())));
        }

        if (!BaseUtils.isEmpty(message.getContent())) {
            params.add(new NameValuePair("content", message.getContent()));
        }

        if (!BaseUtils.isEmpty(message.getContent_type())) {
            params.add(new NameValuePair("content_type", message.getContent_type()));
        }
        if (!BaseUtils.isEmpty(message.getMessage_type())) {
            params.add(new NameValuePair("message_type", message.getMessage_type()));
        }
        if (message.getAudio_duration() > -1) {
            params.add(new NameValuePair("audio_duration", String.valueOf(message.getAudio_duration())));
        }

        if (!BaseUtils.isEmpty(message.getFile())) {
            params.add(new NameValuePair("file", message.getFile(), true));
        }

        if (message.getGift_id() > -1) {
            params.add(new NameValuePair("gift_id", String.valueOf(message.getGift_id())));
        }

        if (message.getGift_num() > -1) {
            params.add(new NameValuePair("gift_num", String.valueOf(message.getGift_num())));
        }

        if (message.getEmoji_id() > -1) {
            params.add(new NameValuePair("emoji_id", String.valueOf(message.getEmoji_id())));
        }

        // Unlike the private-chat request, is_backpack is always sent here, 0 included.
        params.add(new NameValuePair("is_backpack", String.valueOf(message.getIs_backpack())));

        if (!BaseUtils.isEmpty(message.getFriend_gift_msg())) {
            params.add(new NameValuePair("friend_gift_msg", String.valueOf(message.getFriend_gift_msg())));
        }

        HTTPCaller.Instance().postFileCancel(ReportMessageP.class, url, params, callback);
    }

    /**
     * POST to /api/users/emchat with null params, and LoginRegistP goes straight to callback.
     */
    @Override
    public void requestLoginRegist(final RequestDataCallback<LoginRegistP> callback) {

        String url = RuntimeData.getInstance().getURL("/api/users/emchat");

        HTTPCaller.Instance().post(LoginRegistP.class, url,  null, callback);

    }

    /**
     * 退出登录
     */
    @Override
    public void requestDefaultGeneral(final RequestDataCallback<GeneralResultP> callback) {

        // Only sends the request. The stored user and the RuntimeData sid are not touched here.
        String url = RuntimeData.getInstance().getURL("/api/users/logout");

        HTTPCaller.Instance().get(GeneralResultP.class, url,  callback);

    }

    /**
     * 搜索
     */
    @Override
    public void searchUsers(UserSearchP filter, final RequestDataCallback<UserSearchP> callback) {

        // A null filter sends nothing and callback is never called. Age, height and the other
        // range values are strings and are sent exactly as given.
        String url = RuntimeData.getInstance().getURL("/api/users/search");

        if (filter != null) {

            List<NameValuePair> params = new ArrayList<NameValuePair>();
            // page, per_page and s_type are always sent. The filters below are sent only when
            // BaseUtils.isEmpty returns false for them.
            params.add(new NameValuePair("page", String.valueOf(filter.getPage())));
            params.add(new NameValuePair("per_page", String.valueOf(filter.getPer_page())));

            params.add(new NameValuePair("s_type", String.valueOf(filter.getS_type())));

            if (!BaseUtils.isEmpty(filter.getS_param())) {
                params.add(new NameValuePair("s_param", filter.getS_param()));
            }

            if (!BaseUtils.isEmpty(filter.getProvince_name())) {
                params.add(new NameValuePair("province_name", filter.getProvince_name()));
            }

            if (!BaseUtils.isEmpty(filter.getCity_name())) {
                params.add(new NameValuePair("city_name", filter.getCity_name()));
            }
            if (!BaseUtils.isEmpty(filter.getArea_name())) {
                params.add(new NameValuePair("area_name", filter.getArea_name()));
            }

            if (!BaseUtils.isEmpty(filter.getAge_min())) {
                params.add(new NameValuePair("age_min", filter.getAge_min()));
            }

            if (!BaseUtils.isEmpty(filter.getAge_max())) {
                params.add(new NameValuePair("age_max", filter.getAge_max()));
            }

            if (!BaseUtils.isEmpty(filter.getHeight_min())) {
                params.add(new NameValuePair("height_min", filter.getHeight_min()));
            }
            if (!BaseUtils.isEmpty(filter.getHeight_max())) {
                params.add(new NameValuePair("height_max", filter.getHeight_max()));
            }

            if (!BaseUtils.isEmpty(filter.getIncome())) {
                params.add(new NameValuePair("income", filter.getIncome()));
            }
            if (!BaseUtils.isEmpty(filter.getEducation())) {
                params.add(new NameValuePair("education", filter.getEducation()));
            }
            if (!BaseUtils.isEmpty(filter.getMarried())) {
                params.add(new NameValuePair("married", filter.getMarried()));
            }
            if (!BaseUtils.isEmpty(filter.getWant_child())) {
                params.add(new NameValuePair("want_child", filter.getWant_child()));
            }
            if (!BaseUtils.isEmpty(filter.getCar())) {
                params.add(new NameValuePair("car", filter.getCar()));
            }
            if (!BaseUtils.isEmpty(filter.getHouse())) {
                params.add(new NameValuePair("house", filter.getHouse()));
            }

            HTTPCaller.Instance().post(UserSearchP.class, url, params, callback);

        }

    }

    /**
     * No next-page calculation: h_type, page and per_page come straight from paging, so the caller
     * sets the page it wants and paging must be non-null.
     */
    @Override
    public void saveHome(HomeP paging, final RequestDataCallback<HomeP> callback) {

        String url = RuntimeData.getInstance().getURL("/api/home/index");

        url += String.format("?h_type=%d&page=%d&per_page=%d",
                paging.getH_type(),
                paging.getPage(),
                paging.getPer_page());

        HTTPCaller.Instance().get(HomeP.class, url, callback);
    }

    @Override
    public void uploadAuthFile(UploadAuthFileP mUploadAuthFileP, final RequestDataCallback<GeneralResultP> callback) {
        // Only the house image is sent, flagged as a file. With a null object or an empty path the
        // request is still posted, with an empty list.
        String url = RuntimeData.getInstance().getURL("/api/house_auths/create");

        List<NameValuePair> params = new ArrayList<NameValuePair>();
        if(mUploadAuthFileP != null && !TextUtils.isEmpty(mUploadAuthFileP.getUpload_file_house_image())) {
            params.add(new NameValuePair("upload_file_house_image", mUploadAuthFileP.getUpload_file_house_image(), true));
        }

        HTTPCaller.Instance().postFile(GeneralResultP.class, url, params, callback);
    }

    /**
     * Car version of uploadAuthFile. car_no goes as text and the car image as a file, each only
     * when non-empty, and a null object posts an empty list.
     */
    @Override
    public void refreshUploadAuthFile(UploadAuthFileP mUploadAuthFileP, final RequestDataCallback<GeneralResultP> callback) {

        String url = RuntimeData.getInstance().getURL("/api/car_auths/create");

        List<NameValuePair> params = new ArrayList<NameValuePair>();
        if(mUploadAuthFileP != null) {
            if(!TextUtils.isEmpty(mUploadAuthFileP.getCar_no())) {
                params.add(new NameValuePair("car_no", mUploadAuthFileP.getCar_no()));
            }

            if(!TextUtils.isEmpty(mUploadAuthFileP.getUpload_file_car_image())) {
                params.add(new NameValuePair("upload_file_car_image", mUploadAuthFileP.getUpload_file_car_image(), true));
            }

        }

        HTTPCaller.Instance().postFile(GeneralResultP.class, url, params, callback);

    }

    /**
     * Binds a mobile number. All four fields are always sent, as in registration, and the stored
     * user is not changed here.
     */
    @Override
    public void submitFourStrings(String mobile, String passwd,
                                  String authCode, String smsToken,
                                  final RequestDataCallback<GeneralResultP> callback) {

        String url = RuntimeData.getInstance().getURL("/api/users/bind_mobile");

        List<NameValuePair> params = new ArrayList<NameValuePair>();
        params.add(new NameValuePair("mobile", mobile));
        params.add(new NameValuePair("password", passwd));
        params.add(new NameValuePair("auth_code", authCode));
        params.add(new NameValuePair("sms_token", smsToken));

        HTTPCaller.Instance().post(GeneralResultP.class, url, params, callback);

    }

    /**
     * 忘记密码
     */
    @Override
    public void removeByFourStrings(String mobile, String passwd,
                                    String authCode, String smsToken,
                                    final RequestDataCallback<GeneralResultP> callback) {

        // Same four fields as registration and binding, all sent without checks. The result goes
        // straight to callback.
        String url = RuntimeData.getInstance().getURL("/api/users/reset_password");

        List<NameValuePair> params = new ArrayList<NameValuePair>();
        params.add(new NameValuePair("mobile", mobile));
        params.add(new NameValuePair("password", passwd));
        params.add(new NameValuePair("auth_code", authCode));
        params.add(new NameValuePair("sms_token", smsToken));

        HTTPCaller.Instance().post(GeneralResultP.class, url, params, callback);

    }

    /**
     * Steps by the page field rather than current_page, so paging must carry the page last loaded.
     * Example: page 1 of 3 gives page=2&per_page=20, followed by paging's gift_type, limit and
     * src.
     */
    @SuppressLint("DefaultLocale")
    @Override
    public void saveGiftInfo(GiftInfoP paging, final RequestDataCallback<GiftInfoP> callback) {

        String url = RuntimeData.getInstance().getURL("/api/gifts/index");

        int page;
        if( paging != null ){
            int total_page = paging.getTotal_page();
            int current_page = paging.getPage();
            if (current_page < total_page) {
                page = current_page + 1;
            }else {
                page = 1;
            }
        }else {
            page = 1;
            // A fresh GiftInfoP is created so that its default gift_type, limit and src can still
            // fill the query when no paging is given.
            paging = new GiftInfoP();
        }

        int per_page = 20;

        url += String.format("?page=%d&per_page=%d&gift_type=%d&limit=%d&src=%d",
                page, per_page, paging.getGift_type(), paging.getLimit(), paging.getSrc());

        HTTPCaller.Instance().get(GiftInfoP.class, url, callback);
    }

    /**
     * POST to /api/users/my with an empty parameter list. Unlike requestUserSimple, the result is
     * not saved locally.
     */
    @Override
    public void requestUserSimpleDefault(final RequestDataCallback<UserSimpleP> callback) {

        String url = RuntimeData.getInstance().getURL("/api/users/my");

        List<NameValuePair> params = new ArrayList<NameValuePair>();

        HTTPCaller.Instance().post(UserSimpleP.class, url, params, callback);

    }

    /**
     * user_id is added only when positive, so 0 or less posts with no fields.
     */
    @Override
    public void requestUserSimpleById(int user_id, final RequestDataCallback<UserSimpleP> callback) {

        String url = RuntimeData.getInstance().getURL("/api/users/user_card");

        List<NameValuePair> params = new ArrayList<NameValuePair>();

        if( user_id > 0) {
            params.add(new NameValuePair("user_id", String.valueOf(user_id)));
        }

        HTTPCaller.Instance().post(UserSimpleP.class, url, params, callback);

    }

    /**
     * Downloads a file, resuming from the given range when one is set.
     */
    @Override
    public void uploadFileWithProgress(String uri, String path, String range, ProgressUIListener uiListener) {
        // A null or empty range downloads the whole file. Otherwise the range string is passed on
        // unchanged.
        if( !TextUtils.isEmpty(range)) {
            HTTPCaller.Instance().downloadFileWithRange(uri, path, range,uiListener);
        }else {
            HTTPCaller.Instance().downloadFile(uri, path, uiListener);
        }
    }

    /**
     * A null giftInfo returns before any request, and callback is never called. gift_id, gift_num,
     * room_id and src are sent only when positive, and user_id only when non-empty.
     */
    @Override
    public void sendGivingGift(GivingGiftP giftInfo, final RequestDataCallback<GivingGiftP> callback) {
        String url = RuntimeData.getInstance().getURL("/api/gifts/create");
        List<NameValuePair> params = new ArrayList<NameValuePair>();

        if( giftInfo == null) return;

        if (giftInfo.getGift_id()>0) {
            params.add(new NameValuePair("gift_id", ""+giftInfo.getGift_id()));
        }
        if (giftInfo.getGift_num()>0) {
            params.add(new NameValuePair("gift_num", ""+giftInfo.getGift_num()));
        }
        if (giftInfo.getRoom_id()>0) {
            params.add(new NameValuePair("room_id", ""+giftInfo.getRoom_id()));
        }

        // user_id is a string here, so an empty string leaves it out while any other text is sent
        // as is.
        if( !TextUtils.isEmpty(giftInfo.getUser_id())) {
            params.add(new NameValuePair("user_id", "" + giftInfo.getUser_id()));
        }

        if(giftInfo.getSrc() > 0) {
            params.add(new NameValuePair("src", "" + giftInfo.getSrc()));
        }

        HTTPCaller.Instance().post(GivingGiftP.class, url, params, callback);
    }

    /**
     * Backpack counterpart of sendGivingGift, with no room_id and the same positive and non-empty
     * rules. A null giftInfo also returns without calling callback.
     */
    @Override
    public void sendGivingBack(GivingBackP giftInfo, final RequestDataCallback<GivingGiftP> callback) {
        String url = RuntimeData.getInstance().getURL("/api/backpacks/send_gift");
        List<NameValuePair> params = new ArrayList<NameValuePair>();

        if( giftInfo == null) return;

        if (giftInfo.getGift_id()>0) {
            params.add(new NameValuePair("gift_id", ""+giftInfo.getGift_id()));
        }
        if (giftInfo.getGift_num()>0) {
            params.add(new NameValuePair("gift_num", ""+giftInfo.getGift_num()));
        }

        if (!TextUtils.isEmpty(giftInfo.getUser_id())) {
            params.add(new NameValuePair("user_id", ""+giftInfo.getUser_id()));
        }

        if(giftInfo.getSrc() > 0) {
            params.add(new NameValuePair("src", "" + giftInfo.getSrc()));
        }

        HTTPCaller.Instance().post(GivingGiftP.class, url, params, callback);
    }

    /**
     * Nearby users, paged with the shared next-page rule and 20 per page.
     */
    @Override
    public void refreshHome(HomeP paging, final RequestDataCallback<HomeP> callback) {

        String url = RuntimeData.getInstance().getURL("/api/users/nearby");

        int page;
        if( paging != null ){
            int total_page = paging.getTotal_page();
            int current_page = paging.getCurrent_page();
            if (current_page < total_page) {
                page = current_page + 1;
            }else {
                page = 1;
            }
        }else {
            page = 1;
        }

        int per_page = 20;

        url += String.format("?page=%d&per_page=%d", page, per_page);


        HTTPCaller.Instance().get(HomeP.class, url, callback);
    }

    /**
     * type is appended after the page values: type 2 on a first load gives
     * ?page=1&per_page=20&type=2.
     */
    @Override
    public void updateVisitUser(int type, VisitUserP paging, final RequestDataCallback<VisitUserP> callback) {

        String url = RuntimeData.getInstance().getURL("/api/users/visit_list");

        int page = 1;
        if( paging != null ){
            int total_page = paging.getTotal_page();
            int current_page = paging.getCurrent_page();
            if (current_page < total_page) {
                page = current_page + 1;
            }else {
                page = 1;
            }
        }else {
            page = 1;
        }

        int per_page = 20;

        url += String.format("?page=%d&per_page=%d", page, per_page);
        url += "&type=" + type;

        HTTPCaller.Instance().get(VisitUserP.class, url, callback);
    }

    /**
     * Reads /api/followers/list with the shared page rule.
     */
    @Override
    public void saveFollow(FollowP paging, final RequestDataCallback<FollowP> callback) {

        String url = RuntimeData.getInstance().getURL("/api/followers/list");

        int page = 1;
        if( paging != null ){
            int total_page = paging.getTotal_page();
            int current_page = paging.getCurrent_page();
            if (current_page < total_page) {
                page = current_page + 1;
            }else {
                page = 1;
            }
        }else {
            page = 1;
        }

        int per_page = 20;

        url += String.format("?page=%d&per_page=%d",  page, per_page);

        HTTPCaller.Instance().get(FollowP.class, url, callback);

    }

    /**
     * GET on /api/followers. deleteByString posts to the same path and cancelById sends DELETE to
     * it, so only the HTTP verb tells the three apart.
     */
    @Override
    public void refreshFollow(FollowP paging, final RequestDataCallback<FollowP> callback) {

        String url = RuntimeData.getInstance().getURL("/api/followers");

        int page = 1;
        if( paging != null ){
            int total_page = paging.getTotal_page();
            int current_page = paging.getCurrent_page();
            if (current_page < total_page) {
                page = current_page + 1;
            }else {
                page = 1;
            }
        }else {
            page = 1;
        }

        int per_page = 20;

        url += String.format("?page=%d&per_page=%d",  page, per_page);

        HTTPCaller.Instance().get(FollowP.class, url, callback);

    }

    /**
     * POST to /api/followers with user_id, which is sent only when non-empty.
     */
    @Override
    public void deleteByString(String user_id, final RequestDataCallback<GeneralResultP> callback) {

        String url = RuntimeData.getInstance().getURL("/api/followers");

        List<NameValuePair> params = new ArrayList<NameValuePair>();
        if( !TextUtils.isEmpty(user_id)) {
            params.add(new NameValuePair("user_id", user_id));
        }

        HTTPCaller.Instance().post(GeneralResultP.class, url, params, callback);
    }

    /**
     * The user id goes into the DELETE query only when positive. Otherwise the bare path is used.
     */
    @Override
    public void cancelById(int id, final RequestDataCallback<GeneralResultP> callback) {

        String url = RuntimeData.getInstance().getURL("/api/followers");

        if( id > 0) {
            url += ("?user_id=" + id);
        }

        HTTPCaller.Instance().delete(GeneralResultP.class, "", url,
                RuntimeData.getInstance().getHeaders(),
                callback);
    }

    /**
     * page and per_page go in the POST body, not the query, and the next page follows the shared
     * rule. The String argument named page is sent under the key field, and listType as list_type,
     * each only when BaseUtils.isEmpty returns false.
     */
    @Override
    public void sendRedFlowers(String listType, String page,RedFlowerListP paging, final RequestDataCallback<RedFlowerListP> callback) {

        String url = RuntimeData.getInstance().getURL("/api/users/flower_rank_list");
        int p = 1;

        if (paging != null) {
            int totalpage = paging.getTotal_page();
            int curpage = paging.getCurrent_page();
            if( curpage < totalpage){
                p = curpage + 1;
            }
        }

        int per_page = 20;
        List<NameValuePair> params = new ArrayList<NameValuePair>();
        params.add(new NameValuePair("page", String.valueOf(p)));
        params.add(new NameValuePair("per_page", String.valueOf(per_page)));

        if (!BaseUtils.isEmpty(listType)) {
            params.add(new NameValuePair("list_type", listType));
        }

        if (!BaseUtils.isEmpty(page)) {
            params.add(new NameValuePair("field", page));
        }
        HTTPCaller.Instance().post(RedFlowerListP.class, url, params, callback);

    }

    /**
     * Sent and received gift list. type follows the page values in the query, as in
     * updateVisitUser.
     */
    @Override
    public void updateGiftList(int type, GiftListP paging, final RequestDataCallback<GiftListP> callback) {

        String url = RuntimeData.getInstance().getURL("/api/users/send_receive_gift");

        int page = 1;
        if( paging != null ){
            int total_page = paging.getTotal_page();
            int current_page = paging.getCurrent_page();
            if (current_page < total_page) {
                page = current_page + 1;
            }else {
                page = 1;
            }
        }else {
            page = 1;
        }

        int per_page = 20;

        url += String.format("?page=%d&per_page=%d", page, per_page);
        url += "&type=" + type;

        HTTPCaller.Instance().get(GiftListP.class, url, callback);

    }

    /**
     * Room visit history with the shared page rule.
     */
    @Override
    public void saveVisitedHistory(VisitedHistoryP paging, final RequestDataCallback<VisitedHistoryP> callback) {

        String url = RuntimeData.getInstance().getURL("/api/rooms/visited_history");

        int page = 1;
        if (paging != null) {
            int total_page = paging.getTotal_page();
            int current_page = paging.getCurrent_page();
            if (current_page < total_page) {
                page = current_page + 1;
            }
        }

        int per_page = 20;

        url += String.format("?page=%d&per_page=%d", page, per_page);

        HTTPCaller.Instance().get(VisitedHistoryP.class, url, callback);

    }

    /**
     * GET with no parameters, and GiftResourcesP goes straight to callback.
     */
    @Override
    public void requestGiftResources(final RequestDataCallback<GiftResourcesP> callback) {

        String url = RuntimeData.getInstance().getURL("/api/gifts/resources");

        HTTPCaller.Instance().get(GiftResourcesP.class, url, callback);
    }

    /**
     * 分享某个房间详情
     */
    @Override
    public void requestShareDetails(int room_id, int share_source, final RequestDataCallback<ShareDetailsP> callback) {

        // room_id is sent only when positive, while share_source is always sent.
        String url = RuntimeData.getInstance().getURL("/api/share_histories/detail");

        List<NameValuePair> params = new ArrayList<NameValuePair>();
        if (room_id>0) {
            params.add(new NameValuePair("room_id", String.valueOf(room_id)));
        }

        params.add( new NameValuePair("share_source", String.valueOf( share_source)));

        HTTPCaller.Instance().post(ShareDetailsP.class, url, params, callback);
    }

    /**
     * id, status and type are always sent, in that order, whatever their values.
     */
    @Override
    public void submitTripleIdAction(int id, int type, int status, final RequestDataCallback<GeneralResultP> callback) {

        String url = RuntimeData.getInstance().getURL("/api/share_histories/result");

        List<NameValuePair> params = new ArrayList<NameValuePair>();
        params.add(new NameValuePair("id", String.valueOf(id)));
        params.add(new NameValuePair("status", String.valueOf(status)));
        params.add(new NameValuePair("type", String.valueOf(type)));

        HTTPCaller.Instance().post(GeneralResultP.class, url, params, callback);

    }

    /**
     * Posts user_id to /api/blacks/destroy only when id is positive. unblockById sends its calls
     * here as well.
     */
    @Override
    public void removeById(int id, final RequestDataCallback<GeneralResultP> callback) {

        String url = RuntimeData.getInstance().getURL("/api/blacks/destroy");

        List<NameValuePair> params = new ArrayList<NameValuePair>();
        if (id > 0) {
            params.add(new NameValuePair("user_id", "" + id));
        }

        HTTPCaller.Instance().post(GeneralResultP.class, url, params, callback);

    }

    /**
     * 移出黑名单：/api/blacks/destroy 切换拉黑状态，和 removeById 同一个接口
     */
    @Override
    public void unblockById(int id, final RequestDataCallback<GeneralResultP> callback) {
        removeById(id, callback);
    }

    /**
     * Ten entries per page, unlike the usual 20. user_id and gift_type are appended only when
     * positive: id 9 with type 0 gives ?page=1&per_page=10&user_id=9 on a first load.
     */
    @Override
    public void updateGiftWall(int id, int type, GiftWallP paging, final RequestDataCallback<GiftWallP> callback) {

        String url = RuntimeData.getInstance().getURL("/api/users/gift_wall");

        int page = 1;
        if( paging != null ){
            int total_page = paging.getTotal_page();
            int current_page = paging.getCurrent_page();
            if (current_page < total_page) {
                page = current_page + 1;
            }else {
                page = 1;
            }
        }else {
            page = 1;
        }

        int per_page = 10;

        url += String.format("?page=%d&per_page=%d", page, per_page);

        if ( id > 0 ) {
            url += ("&user_id=" + id);
        }

        if ( type > 0 ) {
            url += ("&gift_type=" + type);
        }

        HTTPCaller.Instance().get(GiftWallP.class, url, callback);

    }

    /**
     * auth_type is required: an empty one returns before any request, and callback is never
     * called. id_name and id_no are sent only when non-empty. use_ormosia is sent when above -1,
     * so 0 counts.
     */
    @Override
    public void submitIdCardsAuth(IdCardsAuthP authsP, final RequestDataCallback<IdCardsAuthP> callback) {

        String url = RuntimeData.getInstance().getURL("/api/id_cards/create");

        List<NameValuePair> params = new ArrayList<NameValuePair>();
        if (authsP != null) {
            if( TextUtils.isEmpty(authsP.getAuth_type())){
                return;
            }
            params.add(new NameValuePair("auth_type", authsP.getAuth_type()));

            if (!TextUtils.isEmpty(authsP.getId_name())) {
                params.add(new NameValuePair("id_name", authsP.getId_name()));
            }
            if (!TextUtils.isEmpty(authsP.getId_no())) {
                params.add(new NameValuePair("id_no", authsP.getId_no()));
            }

            if( authsP.getUse_ormosia() > -1 ){
                params.add(new NameValuePair("use_ormosia", String.valueOf(authsP.getUse_ormosia())));
            }

        }

        String keyname = "meglive_data";
        // For auth_type "live" the meglive_data string is sent as bytes under the key
        // meglive_data, alongside the text params.
        if ("live".equals(authsP.getAuth_type())) {

            HTTPCaller.Instance().postFile(IdCardsAuthP.class, url, params, keyname,
                    authsP.getMeglive_data().getBytes(),
                    callback, true);

        } else {

            // Every other auth_type uses the plain postFile call with the text params only.
            HTTPCaller.Instance().postFile(IdCardsAuthP.class, url, params, callback);
        }

    }

    /**
     * The long argument is sent under the key user_id.
     */
    @Override
    public void deleteByTimestamp(long groupId, final RequestDataCallback<GeneralResultP> callback) {

        String url = RuntimeData.getInstance().getURL("/api/chats/del_chat_user");

        List<NameValuePair> params = new ArrayList<NameValuePair>();
        params.add(new NameValuePair("user_id", String.valueOf(groupId)));

        HTTPCaller.Instance().post(GeneralResultP.class, url, params, callback);
    }

    /**
     * Blacklist with the shared page rule.
     */
    @Override
    public void saveBlacksList(BlacksListP paging, final RequestDataCallback<BlacksListP> callback) {

        String url = RuntimeData.getInstance().getURL("/api/blacks");

        int page = 1;
        if (paging != null) {
            int total_page = paging.getTotal_page();
            int current_page = paging.getCurrent_page();
            if (current_page < total_page) {
                page = current_page + 1;
            }
        }

        int per_page = 20;

        url += String.format("?page=%d&per_page=%d", page, per_page);

        HTTPCaller.Instance().get(BlacksListP.class, url, callback);
    }

    /**
     * Posts gift_id to set_car_gift, and only when it is positive. blockById posts the same field
     * to cancel_car_gift.
     */
    @Override
    public void unfollowById(int giftWallId, final RequestDataCallback<GeneralResultP> callback) {
        String url = RuntimeData.getInstance().getURL("/api/gifts/set_car_gift");

        List<NameValuePair> params = new ArrayList<NameValuePair>();
        if (giftWallId>0) {
            params.add(new NameValuePair("gift_id", String.valueOf(giftWallId)));
        }

        HTTPCaller.Instance().post(GeneralResultP.class, url, params, callback);
    }

    /**
     * Counterpart of unfollowById on cancel_car_gift, with the same positive-id rule.
     */
    @Override
    public void blockById(int giftWallId, final RequestDataCallback<GeneralResultP> callback) {
        String url = RuntimeData.getInstance().getURL("/api/gifts/cancel_car_gift");

        List<NameValuePair> params = new ArrayList<NameValuePair>();
        if (giftWallId>0) {
            params.add(new NameValuePair("gift_id", String.valueOf(giftWallId)));
        }

        HTTPCaller.Instance().post(GeneralResultP.class, url, params, callback);
    }

    /**
     * Returns the /api/home/config result to callback without storing it. fetchHomeConfigV2 is the
     * call that stores config_v2.
     */
    @Override
    public void requestHomeConfig(final RequestDataCallback<HomeConfigP> callback) {

        String url = RuntimeData.getInstance().getURL("/api/home/config");

        HTTPCaller.Instance().get(HomeConfigP.class, url, callback);

    }

    /**
     * aid is sent as user_id and cid as group_id, each only when positive.
     */
    @Override
    public void requestOrmosiaByIds(int aid, int cid, final RequestDataCallback<OrmosiaAndNumP> callback) {

        String url = RuntimeData.getInstance().getURL("/api/chats/entrance");

        List<NameValuePair> params = new ArrayList<NameValuePair>();

        if(aid > 0) {
            params.add(new NameValuePair("user_id", String.valueOf(aid)));
        }
        if(cid > 0) {
            params.add(new NameValuePair("group_id", String.valueOf(cid)));
        }

        HTTPCaller.Instance().post(OrmosiaAndNumP.class, url, params, callback);

    }

    /**
     * Same fields and rules as requestOrmosiaByIds, posted to /api/chats/leave.
     */
    @Override
    public void submitPairIdAction(int aid, int cid, final RequestDataCallback<GeneralResultP> callback) {

        String url = RuntimeData.getInstance().getURL("/api/chats/leave");

        List<NameValuePair> params = new ArrayList<NameValuePair>();

        if(aid > 0) {
            params.add(new NameValuePair("user_id", String.valueOf(aid)));
        }
        if(cid > 0) {
            params.add(new NameValuePair("group_id", String.valueOf(cid)));
        }

        HTTPCaller.Instance().post(GeneralResultP.class, url, params, callback);
    }

    @Override
    public void submitStringRequest(String chatId, RequestDataCallback<GeneralResultP> callback) {

    }

    /**
     * GET of the total unread count, and OrmosiaAndNumP goes straight to callback.
     */
    @Override
    public void requestOrmosia(final RequestDataCallback<OrmosiaAndNumP> callback) {

        String url = RuntimeData.getInstance().getURL("/api/chats/total_unread_num");

        HTTPCaller.Instance().get(OrmosiaAndNumP.class, url, callback);


    }

    /**
     * chat_id is sent only when non-empty, while status is always sent.
     */
    @Override
    public void reportMessageByString(String chatId, int status, final RequestDataCallback<ReportMessageP> callback) {

        String url = RuntimeData.getInstance().getURL("/api/chats/video_call");

        List<NameValuePair> params = new ArrayList<NameValuePair>();

        if(!BaseUtils.isEmpty(chatId)) {
            params.add(new NameValuePair("chat_id", chatId));
        }
        params.add(new NameValuePair("status", String.valueOf(status)));

        HTTPCaller.Instance().post(ReportMessageP.class, url, params, callback);

    }

    /**
     * id is always sent, 0 included.
     */
    @Override
    public void toggleById(int posterId, final RequestDataCallback<GeneralResultP> callback) {

        String url = RuntimeData.getInstance().getURL("/api/posters/click");

        List<NameValuePair> params = new ArrayList<NameValuePair>();

        params.add(new NameValuePair("id", "" + posterId) );

        HTTPCaller.Instance().post(GeneralResultP.class, url, params, callback);
    }

    @Override
    public void requestVideoCallInfo(String chat_id, final RequestDataCallback<VideoCallInfoP> callback) {

        String url = RuntimeData.getInstance().getURL("/api/chats/video_call_info");
        // the params list is built but the chat id goes in the query string
        List<NameValuePair> params = new ArrayList<NameValuePair>();
        if(!BaseUtils.isEmpty(chat_id)) {
            params.add(new NameValuePair("chat_id", chat_id));
        }
        url  += "?chat_id=" + chat_id;
        HTTPCaller.Instance().get(VideoCallInfoP.class, url, callback);
    }

    /**
     * chat_id is sent only when non-empty, posted to video_call_ormosia.
     */
    @Override
    public void requestOrmosiaByName(String chat_id, final RequestDataCallback<OrmosiaAndNumP> callback) {
        String url = RuntimeData.getInstance().getURL("/api/chats/video_call_ormosia");

        List<NameValuePair> params = new ArrayList<NameValuePair>();

        if(!BaseUtils.isEmpty(chat_id)) {
            params.add(new NameValuePair("chat_id", chat_id));
        }

        HTTPCaller.Instance().post(OrmosiaAndNumP.class, url, params, callback);
    }

    /**
     * Same single chat_id field and rule as requestOrmosiaByName, posted to connect_video_call.
     */
    @Override
    public void requestOrmosiaByKey(String chat_id, final RequestDataCallback<OrmosiaAndNumP> callback) {

        String url = RuntimeData.getInstance().getURL("/api/chats/connect_video_call");

        List<NameValuePair> params = new ArrayList<NameValuePair>();

        if(!BaseUtils.isEmpty(chat_id)) {
            params.add(new NameValuePair("chat_id", chat_id));
        }

        HTTPCaller.Instance().post(OrmosiaAndNumP.class, url, params, callback);

    }

    /**
     * evaluate is always sent, and chat_id only when non-empty.
     */
    @Override
    public void requestOrmosiaByString(String chat_id, int evaluate, final RequestDataCallback<OrmosiaAndNumP> callback) {

        String url = RuntimeData.getInstance().getURL("/api/chats/evaluate_matchmaker");

        List<NameValuePair> params = new ArrayList<NameValuePair>();

        if(!BaseUtils.isEmpty(chat_id)) {
            params.add(new NameValuePair("chat_id", chat_id));
        }

        params.add(new NameValuePair("evaluate", String.valueOf(evaluate)));

        HTTPCaller.Instance().post(OrmosiaAndNumP.class, url, params, callback);
    }

    /**
     * GET to /api/home/initialize with no parameters, and the response goes straight to callback.
     */
    @Override
    public void cancelAllFollows(final RequestDataCallback<GeneralResultP> callback) {

        String url = RuntimeData.getInstance().getURL("/api/home/initialize");

        HTTPCaller.Instance().get(GeneralResultP.class, url, callback);
    }

    /**
     * Posts client_status and gives the caller no result, since the internal callback does nothing
     * with the response.
     */
    @Override
    public void deleteRecord(int type) {

        String url = RuntimeData.getInstance().getURL("/api/users/client_status");

        List<NameValuePair> params = new ArrayList<NameValuePair>();

        params.add(new NameValuePair("client_status", ""+type));

        RequestDataCallback<GeneralResultP> requestDataCallback = new RequestDataCallback() {
            @Override
            public void dataCallback(Object object) {
                handleResult((GeneralResultP) object);
            }

            public void handleResult(GeneralResultP data) {

            }
        };
        HTTPCaller.Instance().post(GeneralResultP.class, url, params, requestDataCallback);

    }

    /**
     * GET of /api/backpacks, whose result reaches callback as a GiftInfoP.
     */
    @Override
    public void requestGiftInfo(final RequestDataCallback<GiftInfoP> callback) {

        String url = RuntimeData.getInstance().getURL("/api/backpacks");

        HTTPCaller.Instance().get(GiftInfoP.class, url, callback);
    }

    /**
     * Paged with the shared rule and 20 per page.
     */
    @Override
    public void submitMeetFate(MeetFateP paging, final RequestDataCallback<MeetFateP> callback) {

        String url = RuntimeData.getInstance().getURL("/api/home/meet_fate");

        int page = 1;
        if( paging != null ){
            int total_page = paging.getTotal_page();
            int current_page = paging.getCurrent_page();
            if (current_page < total_page) {
                page = current_page + 1;
            }else {
                page = 1;
            }
        }else {
            page = 1;
        }

        int per_page = 20;

        url += String.format("?page=%d&per_page=%d",  page, per_page);

        HTTPCaller.Instance().get(MeetFateP.class, url, callback);
    }

    /**
     * All three ids are always sent, 0 included.
     */
    @Override
    public void bindLover(int room_id, int sender_id, int receiver_id, final RequestDataCallback<BindLoverP> callback) {

        String url = RuntimeData.getInstance().getURL("/api/couples");

        List<NameValuePair> params = new ArrayList<NameValuePair>();

        params.add(new NameValuePair("room_id", ""+room_id)) ;
        params.add(new NameValuePair("sender_id", ""+sender_id)) ;
        params.add(new NameValuePair("receiver_id", ""+receiver_id)) ;

        HTTPCaller.Instance().post(BindLoverP.class, url, params, callback);

    }

    /**
     * user_id is skipped only for null, so an empty string is still sent.
     */
    @Override
    public void blockByString(String userId, final RequestDataCallback<GeneralResultP> callback) {

        String url = RuntimeData.getInstance().getURL("/api/couples/invited_user_report");

        List<NameValuePair> params = new ArrayList<NameValuePair>();

        if (userId != null) {
            params.add(new NameValuePair("user_id", userId));
        }

        HTTPCaller.Instance().post(GeneralResultP.class, url, params, callback);
    }

    /**
     * GET of /api/couples/my_couple with no parameters.
     */
    @Override
    public void requestMyCouple(final RequestDataCallback<MyCoupleP> callback) {
        String url = RuntimeData.getInstance().getURL("/api/couples/my_couple");

        HTTPCaller.Instance().get(MyCoupleP.class, url, callback);
    }

    /**
     * GET of active_users with no paging.
     */
    @Override
    public void requestActiveUsers(final RequestDataCallback<ActiveUserP> callback) {
        String url = RuntimeData.getInstance().getURL("/api/users/active_users");

        HTTPCaller.Instance().get(ActiveUserP.class, url, callback);
    }

    /**
     * single_users, paged with the shared rule.
     */
    @Override
    public void saveActiveUser(ActiveUserP paging, final RequestDataCallback<ActiveUserP> callback) {

        String url = RuntimeData.getInstance().getURL("/api/users/single_users");

        int page = 1;
        if( paging != null ){
            int total_page = paging.getTotal_page();
            int current_page = paging.getCurrent_page();
            if (current_page < total_page) {
                page = current_page + 1;
            }else {
                page = 1;
            }
        }else {
            page = 1;
        }

        int per_page = 20;


        url += String.format("?page=%d&per_page=%d",  page, per_page);

        HTTPCaller.Instance().get(ActiveUserP.class, url, callback);

    }

    /**
     * user_id is always in the query, whatever its value.
     */
    @Override
    public void clearNotificationById(int userId, final RequestDataCallback<GeneralResultP> callback) {

        String url = RuntimeData.getInstance().getURL("/api/users/del_single_user");

        url = url + ("?user_id=" + userId);

        HTTPCaller.Instance().get(GeneralResultP.class, url, callback);
    }

    /**
     * user_ids is sent as one string exactly as given, and only when non-empty.
     */
    @Override
    public void submitByName(String user_ids, final RequestDataCallback<GeneralResultP> callback) {

        String url = RuntimeData.getInstance().getURL("/api/users/batch_invite_users_up");

        List<NameValuePair> params = new ArrayList<NameValuePair>();

        if(!BaseUtils.isEmpty(user_ids)) {
            params.add(new NameValuePair("user_ids", user_ids));
        }

        HTTPCaller.Instance().post(GeneralResultP.class, url, params, callback);
    }

    /**
     * GET of cp_card, returning a MyCoupleP like requestMyCouple.
     */
    @Override
    public void requestMyCoupleAlt(final RequestDataCallback<MyCoupleP> callback) {

        String url = RuntimeData.getInstance().getURL("/api/couples/cp_card");

        HTTPCaller.Instance().get(MyCoupleP.class, url, callback);

    }

    /**
     * POST to confirm_relieve with an empty list. cancel_relieve and relieve_couple below follow
     * the same shape and also return MyCoupleP.
     */
    @Override
    public void requestMyCoupleStatus(final RequestDataCallback<MyCoupleP> callback) {

        String url = RuntimeData.getInstance().getURL("/api/couples/confirm_relieve");

        List<NameValuePair> params = new ArrayList<NameValuePair>();

        HTTPCaller.Instance().post(MyCoupleP.class, url, params, callback);
    }

    /**
     * POST to cancel_relieve with an empty list.
     */
    @Override
    public void requestMyCoupleList(final RequestDataCallback<MyCoupleP> callback) {
        String url = RuntimeData.getInstance().getURL("/api/couples/cancel_relieve");

        List<NameValuePair> params = new ArrayList<NameValuePair>();

        HTTPCaller.Instance().post(MyCoupleP.class, url, params, callback);
    }

    /**
     * POST to relieve_couple with an empty list.
     */
    @Override
    public void requestMyCoupleInfo(final RequestDataCallback<MyCoupleP> callback) {
        String url = RuntimeData.getInstance().getURL("/api/couples/relieve_couple");

        List<NameValuePair> params = new ArrayList<NameValuePair>();

        HTTPCaller.Instance().post(MyCoupleP.class, url, params, callback);
    }

    /**
     * /api/home/emotion, paged with the shared rule.
     */
    @Override
    public void refreshActiveUser(ActiveUserP paging, final RequestDataCallback<ActiveUserP> callback) {

        String url = RuntimeData.getInstance().getURL("/api/home/emotion");

        int page = 1;
        if( paging != null ){
            int total_page = paging.getTotal_page();
            int current_page = paging.getCurrent_page();
            if (current_page < total_page) {
                page = current_page + 1;
            }else {
                page = 1;
            }
        }else {
            page = 1;
        }

        int per_page = 20;

        url += String.format("?page=%d&per_page=%d",  page, per_page);

        HTTPCaller.Instance().get(ActiveUserP.class, url, callback);

    }

    /**
     * The query starts with whichever value is present: id 5 with type "a" gives
     * ?user_id=5&type=a, id 0 with type "a" gives ?type=a, and id 0 with an empty type uses the
     * bare path.
     */
    @Override
    public void requestGuards(int id, String type, final RequestDataCallback<GuardsP> callback) {
        String url = RuntimeData.getInstance().getURL("/api/guards");

        if( id > 0) {
            url += ("?user_id=" + id);
            if( !TextUtils.isEmpty(type)) {
                url += ("&type=" + type);
            }
        }else {
            if( !TextUtils.isEmpty(type)) {
                url += ("?type=" + type);
            }
        }


        HTTPCaller.Instance().get(GuardsP.class, url, callback);
    }

    /**
     * POST with an empty list, and MatchNoGoRoomP goes straight to callback.
     */
    @Override
    public void requestMatchNoGoRooms(final RequestDataCallback<MatchNoGoRoomP> callback) {

        String url = RuntimeData.getInstance().getURL("/api/users/rand_matching_room");

        List<NameValuePair> params = new ArrayList<NameValuePair>();

        HTTPCaller.Instance().post(MatchNoGoRoomP.class, url, params, callback);

    }

    /**
     * type and user_id are always in the query, whatever their values.
     */
    @Override
    public void hidePair(int type, int id, final RequestDataCallback<GeneralResultP> callback) {

        String url = RuntimeData.getInstance().getURL("/api/users/top_single_user");

        url = url + "?type=" + type + "&user_id=" + id;

        HTTPCaller.Instance().get(GeneralResultP.class, url, callback);
    }

    /**
     * The user id comes first: id 4 on a first load gives ?user_id=4&page=1&per_page=20.
     */
    @Override
    public void updateActiveUser(int id, ActiveUserP paging, final RequestDataCallback<ActiveUserP> callback) {

        String url = RuntimeData.getInstance().getURL("/api/users/heart_users");

        int page = 1;
        if( paging != null ){
            int total_page = paging.getTotal_page();
            int current_page = paging.getCurrent_page();
            if (current_page < total_page) {
                page = current_page + 1;
            }else {
                page = 1;
            }
        }else {
            page = 1;
        }

        int per_page = 20;

        url += String.format("?user_id=%d&page=%d&per_page=%d", id, page,  per_page);

        HTTPCaller.Instance().get(ActiveUserP.class, url, callback);
    }

    /**
     * The int argument is sent as type, not as an id, ahead of the page values.
     */
    @Override
    public void updateChatList(int id, ChatListP paging, final RequestDataCallback<ChatListP> callback) {

        String url = RuntimeData.getInstance().getURL("/api/chats/greet_users");

        int page = 1;
        if (paging != null) {
            int total_page = paging.getTotal_page();
            int current_page = paging.getCurrent_page();
            if (current_page < total_page) {
                page = current_page + 1;
            }
        }

        int per_page = 20;

        url += String.format("?type=%d&page=%d&per_page=%d", id, page, per_page);

        HTTPCaller.Instance().get(ChatListP.class, url, callback);
    }

    /**
     * @param add_new 1 adds "&new=1" to the query
     */
    @Override
    public void saveFriend(FriendP paging, int add_new, final RequestDataCallback<FriendP> callback) {

        // Any add_new other than 1 leaves new out. Paging otherwise follows the shared rule.
        String url = RuntimeData.getInstance().getURL("/api/friends");

        int page = 1;
        if( paging != null ){
            int total_page = paging.getTotal_page();
            int current_page = paging.getCurrent_page();
            if (current_page < total_page) {
                page = current_page + 1;
            }else {
                page = 1;
            }
        }else {
            page = 1;
        }

        int per_page = 20;

        url += String.format("?page=%d&per_page=%d",  page, per_page);

        if( add_new == 1) {
            url += ("&new=" + add_new);
        }

        HTTPCaller.Instance().get(FriendP.class, url, callback);

    }

    /**
     * user_id is always sent, 0 included.
     */
    @Override
    public void requestInvitedBlindDate(int senderId, final RequestDataCallback<InvitedBlindDateP> callback) {

        String url = RuntimeData.getInstance().getURL("/api/rooms/can_invited_blind_date");

        List<NameValuePair> params = new ArrayList<NameValuePair>();

        params.add(new NameValuePair("user_id", "" + senderId));

        HTTPCaller.Instance().post(InvitedBlindDateP.class, url, params, callback);

    }

    /**
     * is_accept is always sent, and user_id is skipped only for null.
     */
    @Override
    public void requestMatchNoGoRoom(int isAgree, String senderId, final RequestDataCallback<MatchNoGoRoomP> callback) {

        String url = RuntimeData.getInstance().getURL("/api/rooms/invited_blind_date");

        List<NameValuePair> params = new ArrayList<NameValuePair>();

        params.add(new NameValuePair("is_accept", "" + isAgree));

        if (senderId != null) {
            params.add(new NameValuePair("user_id", senderId));
        }

        HTTPCaller.Instance().post(MatchNoGoRoomP.class, url, params, callback);
    }

    /**
     * POST to /api/friends with user_id when positive. saveFriend sends GET and deleteOwnerById
     * sends DELETE to the same path.
     */
    @Override
    public void requestFriendById(int frienduserId, final RequestDataCallback<FriendP> callback) {

        String url = RuntimeData.getInstance().getURL("/api/friends");

        List<NameValuePair> params = new ArrayList<NameValuePair>();
        if (frienduserId>0) {
            params.add(new NameValuePair("user_id", String.valueOf(frienduserId)));
        }

        HTTPCaller.Instance().post(FriendP.class, url, params, callback);
    }

    @Override
    public void deleteOwnerById(int userId, final RequestDataCallback<GeneralResultP> callback) {
        String url = RuntimeData.getInstance().getURL("/api/friends");
        // A non-positive id leaves the query off, so the DELETE goes to the bare path.
        url = userId > 0 ? url + "?user_id=" + userId : url;

        HTTPCaller.Instance().delete(GeneralResultP.class, "", url, RuntimeData.getInstance().getHeaders(), callback);
    }

    /**
     * Posts user_id, when positive, to friends/agree.
     */
    @Override
    public void cancelFollowById(int userId, final RequestDataCallback<GeneralResultP> callback) {
        String url = RuntimeData.getInstance().getURL("/api/friends/agree");

        List<NameValuePair> params = new ArrayList<NameValuePair>();
        if (userId>0) {
            params.add(new NameValuePair("user_id", String.valueOf(userId)));
        }

        HTTPCaller.Instance().post(GeneralResultP.class, url, params, callback);

    }

    /**
     * POST to friends/clear with an empty list.
     */
    @Override
    public void submitUpdate(final RequestDataCallback<GeneralResultP> callback) {

        String url = RuntimeData.getInstance().getURL("/api/friends/clear");

        List<NameValuePair> params = new ArrayList<NameValuePair>();

        HTTPCaller.Instance().post(GeneralResultP.class, url, params, callback);

    }

    /**
     * Posts user_id, when positive, to friends/refuse.
     */
    @Override
    public void clearFlagById(int userId, final RequestDataCallback<GeneralResultP> callback) {

        String url = RuntimeData.getInstance().getURL("/api/friends/refuse");

        List<NameValuePair> params = new ArrayList<NameValuePair>();

        if (userId>0) {
            params.add(new NameValuePair("user_id", String.valueOf(userId)));
        }

        HTTPCaller.Instance().post(GeneralResultP.class, url, params, callback);

    }

    /**
     * friend_note is always sent, even when null or empty, while user_id is sent only when
     * positive.
     */
    @Override
    public void submitIdAndString(int userId, String friendNote, final RequestDataCallback<GeneralResultP> callback) {

        String url = RuntimeData.getInstance().getURL("/api/friends/add_friend_note");

        List<NameValuePair> params = new ArrayList<NameValuePair>();

        if (userId > 0) {
            params.add(new NameValuePair("user_id", String.valueOf(userId)));
        }

        params.add(new NameValuePair("friend_note", friendNote));

        HTTPCaller.Instance().post(GeneralResultP.class, url, params, callback);
    }

    /**
     * Posts user_id, when positive, to clear_chat_list.
     */
    @Override
    public void releaseById(int user_id, final RequestDataCallback<GeneralResultP> callback) {

        String url = RuntimeData.getInstance().getURL("/api/chats/clear_chat_list");

        List<NameValuePair> params = new ArrayList<NameValuePair>();
        if (user_id>0) {
            params.add(new NameValuePair("user_id", String.valueOf(user_id)));
        }

        HTTPCaller.Instance().post(GeneralResultP.class, url, params, callback);

    }

    /**
     * Shared page rule, with type placed last in the query: type 3 on a first load gives
     * ?page=1&per_page=20&type=3.
     */
    @Override
    public void saveHomeWithId(HomeP paging, int type, final RequestDataCallback<HomeP> callback) {
        String url = RuntimeData.getInstance().getURL("/api/home/index_v2");

        int page = 1;
        if (paging != null) {
            int total_page = paging.getTotal_page();
            int current_page = paging.getCurrent_page();
            if (current_page < total_page) {
                page = current_page + 1;
            }
        }

        int per_page = 20;

        url += String.format("?page=%d&per_page=%d&type=%d", page, per_page, type);

        HTTPCaller.Instance().get(HomeP.class, url, callback);
    }

    /**
     * GET of home_meet_fate with no paging.
     */
    @Override
    public void requestHome(final RequestDataCallback<HomeP> callback) {

        String url = RuntimeData.getInstance().getURL("/api/home/home_meet_fate");

        HTTPCaller.Instance().get(HomeP.class, url, callback);

    }

    /**
     * Loads the home config and, once the request finishes, hands the given user to the callback.
     */
    public void fetchHomeConfigV2(final RequestDataCallback<UserSimpleP> callback, UserSimpleP user) {

        // Same endpoint as requestHomeConfigAlt, but here the config is kept in BaseRuntimeData
        // and the caller receives the user, not the config.
        String url = RuntimeData.getInstance().getURL("/api/home/config_v2");

        // Only a non-null response whose isErrorNone() is true is stored. A null or failed config
        // response skips that step, and callback still receives the user.
        RequestDataCallback cb = new RequestDataCallback() {
            @Override
            public void dataCallback(Object object) {
                handleResult((HomeConfigP) object);
            }

            public void handleResult(HomeConfigP data) {

                if (data != null) {
                    if (data.isErrorNone()) {

                        MLog.d(BaseConst.DEBUG_TAG,"getHomeConfigV2_noCallback");

                        // Kept in BaseRuntimeData before the limits below are read, so the stored
                        // config and the constants come from the same response.
                        BaseRuntimeData.getInstance().setHomeConfigP(data);

                        // BaseConstants.LIVE_ORMOSIA_NUM and APPLY_UP_ORMOSIA_NUM are overwritten only by positive
                        // values. A zero or negative value from the server leaves the earlier
                        // value in place.
                        if( data.getLive_ormosia_num() > 0 ){
                            BaseConstants.LIVE_ORMOSIA_NUM = data.getLive_ormosia_num();
                        }

                        if( data.getApply_up_ormosia_num() > 0 ){
                            BaseConstants.APPLY_UP_ORMOSIA_NUM = data.getApply_up_ormosia_num();
                        }
                    }
                }
                // Reached in every branch after any storing, so a login flow waiting here gets its
                // user whether or not the config succeeded.
                callback.dataCallback(user);
            }
        };

        HTTPCaller.Instance().get(HomeConfigP.class, url, cb);

    }

    /**
     * Returns the config itself, without storing it or touching the BaseConstants values.
     */
    @Override
    public void requestHomeConfigAlt(RequestDataCallback<HomeConfigP> callback) {

        String url = RuntimeData.getInstance().getURL("/api/home/config_v2");

        HTTPCaller.Instance().get(HomeConfigP.class, url, callback);
    }

    /**
     * /api/rooms with the type argument sent as h_type and the shared page rule.
     */
    @Override
    public void updateHomeInfo(int type, HomeP paging, final RequestDataCallback<HomeP> callback) {

        String url = RuntimeData.getInstance().getURL("/api/rooms");

        int page = 1;
        if( paging != null ){
            int total_page = paging.getTotal_page();
            int current_page = paging.getCurrent_page();
            if (current_page < total_page) {
                page = current_page + 1;
            }else {
                page = 1;
            }
        }else {
            page = 1;
        }

        int per_page = 20;

        url += String.format("?h_type=%d&page=%d&per_page=%d", type, page, per_page);

        HTTPCaller.Instance().get(HomeP.class, url, callback, false);

    }

    @Override
    public void requestUserSimpleByName(String accessToken, final RequestDataCallback<UserSimpleP> callback) {

        // Phone-number login with an access token, which is sent only when non-empty.
        String url = RuntimeData.getInstance().getURL("/api/users/phone_number_login");

        List<NameValuePair> params = new ArrayList<NameValuePair>();

        if(!TextUtils.isEmpty(accessToken)) {
            params.add(new NameValuePair("access_token", accessToken));
        }

        // The login response must succeed; callback then receives the user once the config_v2
        // request has finished. A failed login response, or null, goes to callback at once.
        RequestDataCallback<UserSimpleP> cb = new RequestDataCallback() {
            @Override
            public void dataCallback(Object object) {
                handleResult((UserSimpleP) object);
            }

            public void handleResult(UserSimpleP data) {
                if( data != null ) {
                    if(  data.isErrorNone() ) {

                        // Forwards only a non-null response whose isErrorNone is true.
                        // fetchHomeConfigV2 passes back the login response, which has already
                        // passed that test, so callback receives it. Unlike the other login paths,
                        // this one does not call clearUserSimple, set the sid or register the push
                        // token.
                        RequestDataCallback<UserSimpleP> requestDataCallback =
                                new RequestDataCallback() {
                                    @Override
                                    public void dataCallback(Object object) {
                                        handleResult((UserSimpleP) object);
                                    }

                                    public void handleResult(UserSimpleP data2) {
                                        if( data2 != null ) {
                                            if(  data2.isErrorNone() ){

                                                callback.dataCallback(data2);

                                            }
                                        }
                                    }
                                };
                        // 调用config_v2
                        fetchHomeConfigV2(requestDataCallback, data);

                    } else {
                        callback.dataCallback(data);
                    }
                } else {
                    callback.dataCallback(null);
                }
            }
        };

        HTTPCaller.Instance().post(UserSimpleP.class, url, params, cb);

    }

    /**
     * Creates a group. name, introduce and the avatar are each optional, and the avatar is flagged
     * as a file.
     */
    @Override
    public void requestGroupDetails(String name, String introduce, String avatar_file, final RequestDataCallback<GroupDetailsP> callback) {

        String url = RuntimeData.getInstance().getURL("/api/group_chats");

        List<NameValuePair> params = new ArrayList<NameValuePair>();
        if (!BaseUtils.isEmpty(name)) {
            params.add(new NameValuePair("name", name));
        }

        if (!BaseUtils.isEmpty(introduce)) {
            params.add(new NameValuePair("introduce", introduce));
        }

        if (!BaseUtils.isEmpty(avatar_file)) {
            params.add(new NameValuePair("avatar_file", avatar_file, true));
        }

        HTTPCaller.Instance().postFile(GroupDetailsP.class, url, params, callback);
    }

    /**
     * Updates a group. id is always sent, and name, introduce and the avatar are sent only when
     * present, as in requestGroupDetails.
     */
    @Override
    public void submitStringAction(int id, String name, String introduce, String avatar_file, final RequestDataCallback<GeneralResultP> callback) {

        String url = RuntimeData.getInstance().getURL("/api/group_chats/update");

        List<NameValuePair> params = new ArrayList<NameValuePair>();

        params.add(new NameValuePair("id", String.valueOf(id)));

        if (!BaseUtils.isEmpty(name)) {
            params.add(new NameValuePair("name", name));
        }

        if (!BaseUtils.isEmpty(introduce)) {
            params.add(new NameValuePair("introduce", introduce));
        }

        if (!BaseUtils.isEmpty(avatar_file)) {
            params.add(new NameValuePair("avatar_file", avatar_file, true));
        }

        HTTPCaller.Instance().postFile(GeneralResultP.class, url, params, callback);
    }

    /**
     * GET of the group profile, with the id always in the query.
     */
    @Override
    public void requestGroupDetailsById(int id, final RequestDataCallback<GroupDetailsP> callback) {

        String url = RuntimeData.getInstance().getURL("/api/group_chats/group_profile");

        url  += "?id=" + id;

        HTTPCaller.Instance().get(GroupDetailsP.class, url, callback, false);
    }

    /**
     * Posts the group id to disband.
     */
    @Override
    public void removeRecordById(int id, final RequestDataCallback<GeneralResultP> callback) {

        String url = RuntimeData.getInstance().getURL("/api/group_chats/disband");

        List<NameValuePair> params = new ArrayList<NameValuePair>();

        params.add(new NameValuePair("id", String.valueOf(id)));

        HTTPCaller.Instance().post(GeneralResultP.class, url, params, callback);
    }

    /**
     * Posts the group id to quit_group_chat.
     */
    @Override
    public void dismissById(int id, final RequestDataCallback<GeneralResultP> callback) {
        String url = RuntimeData.getInstance().getURL("/api/group_chats/quit_group_chat");

        List<NameValuePair> params = new ArrayList<NameValuePair>();

        params.add(new NameValuePair("id", String.valueOf(id)));

        HTTPCaller.Instance().post(GeneralResultP.class, url, params, callback);
    }

    /**
     * Posts the group id to add_group_chat.
     */
    @Override
    public void joinGroupChat(int id, final RequestDataCallback<GeneralResultP> callback) {

        String url = RuntimeData.getInstance().getURL("/api/group_chats/add_group_chat");

        List<NameValuePair> params = new ArrayList<NameValuePair>();

        params.add(new NameValuePair("id", String.valueOf(id)));

        HTTPCaller.Instance().post(GeneralResultP.class, url, params, callback);
    }

    /**
     * My group chats, paged with the shared rule.
     */
    @Override
    public void saveGroup(GroupP paging, final RequestDataCallback<GroupP> callback) {

        String url = RuntimeData.getInstance().getURL("/api/group_chats/my_group_chats");

        int page;
        if( paging != null ){
            int total_page = paging.getTotal_page();
            int current_page = paging.getCurrent_page();
            if (current_page < total_page) {
                page = current_page + 1;
            }else {
                page = 1;
            }
        }else {
            page = 1;
        }

        int per_page = 20;

        url += String.format("?page=%d&per_page=%d",  page, per_page);

        HTTPCaller.Instance().get(GroupP.class, url, callback, false);

    }

    /**
     * Same endpoint as saveGroup, with user_id placed after the page values.
     */
    @Override
    public void saveGroupWithId(GroupP paging, int id, final RequestDataCallback<GroupP> callback) {

        String url = RuntimeData.getInstance().getURL("/api/group_chats/my_group_chats");

        int page;
        if( paging != null ){
            int total_page = paging.getTotal_page();
            int current_page = paging.getCurrent_page();
            if (current_page < total_page) {
                page = current_page + 1;
            }else {
                page = 1;
            }
        }else {
            page = 1;
        }

        int per_page = 20;

        url += String.format("?page=%d&per_page=%d&user_id=%d",  page, per_page, id);

        HTTPCaller.Instance().get(GroupP.class, url, callback, false);

    }

    /**
     * Always asks for page 1 with 10 entries, whatever paging holds.
     */
    @Override
    public void refreshGroup(GroupP paging, final RequestDataCallback<GroupP> callback) {

        String url = RuntimeData.getInstance().getURL("/api/group_chats/recommend");

        int per_page = 10;

        url += String.format("?page=%d&per_page=%d",  1, per_page);

        HTTPCaller.Instance().get(GroupP.class, url, callback, false);

    }

    /**
     * Sent under the key dynamic_notice_id, and skipped only for null.
     */
    @Override
    public void agreeGroupNotice(String group_notice_id, final RequestDataCallback<GeneralResultP> callback) {

        String url = RuntimeData.getInstance().getURL("/api/group_chats/agree");

        List<NameValuePair> params = new ArrayList<NameValuePair>();

        if (group_notice_id != null) {
            params.add(new NameValuePair("dynamic_notice_id", group_notice_id));
        }

        HTTPCaller.Instance().post(GeneralResultP.class, url, params, callback);
    }

    /**
     * @param keyword 搜索关键词
     */
    @Override
    public void updateActiveUserDetail(int group_id, int no_manager, String keyword, ActiveUserP paging, final RequestDataCallback<ActiveUserP> callback) {

        // Four numbers come before the optional keyword: group 3 with no_manager 1 on a first load
        // gives ?page=1&per_page=20&id=3&no_manager=1.
        String url = RuntimeData.getInstance().getURL("/api/group_chats/group_members");

        int page;
        if( paging != null ){
            int total_page = paging.getTotal_page();
            int current_page = paging.getCurrent_page();
            if (current_page < total_page) {
                page = current_page + 1;
            }else {
                page = 1;
            }
        }else {
            page = 1;
        }

        int per_page = 20;

        url += String.format("?page=%d&per_page=%d&id=%d&no_manager=%d",  page, per_page, group_id, no_manager);

        // keyword is URL-encoded and appended to the query, and only when BaseUtils.isEmpty returns false.
        if ( !BaseUtils.isEmpty(keyword) ) {
            url += ("&keyword=" + encodeQueryValue(keyword));
        }

        HTTPCaller.Instance().get(ActiveUserP.class, url, callback);


    }

    /**
     * Notice list, paged with the shared rule.
     */
    @Override
    public void submitNotice(NoticeP paging, final RequestDataCallback<NoticeP> callback) {

        String url = RuntimeData.getInstance().getURL("/api/friends/dynamic_notice");

        int page;
        if( paging != null ){
            int total_page = paging.getTotal_page();
            int current_page = paging.getCurrent_page();
            if (current_page < total_page) {
                page = current_page + 1;
            }else {
                page = 1;
            }
        }else {
            page = 1;
        }

        int per_page = 20;

        url += String.format("?page=%d&per_page=%d",  page, per_page);

        HTTPCaller.Instance().get(NoticeP.class, url, callback);

    }

    /**
     * Posts id and user_id to kick, both always sent.
     */
    @Override
    public void unfollowPair(int id, int user_id, final RequestDataCallback<GeneralResultP> callback) {
        String url = RuntimeData.getInstance().getURL("/api/group_chats/kick");

        List<NameValuePair> params = new ArrayList<NameValuePair>();

        params.add(new NameValuePair("id", String.valueOf(id)));

        params.add(new NameValuePair("user_id", String.valueOf(user_id)));

        HTTPCaller.Instance().post(GeneralResultP.class, url, params, callback);

    }

    @Override
    public void requestGroupByName(String keyword, final RequestDataCallback<GroupP> callback) {

        String url = RuntimeData.getInstance().getURL("/api/group_chats/search");

        // The keyword is form-encoded, so "a b" is sent as "a+b".
        url  += "?keyword=" + encodeQueryValue(keyword);

        HTTPCaller.Instance().get(GroupP.class, url, callback);
    }

    /**
     * Form-encodes value as UTF-8 for use in a query string: "a b&c" becomes "a+b%26c". A null
     * value returns null.
     */
    private static String encodeQueryValue(String value) {
        if (value == null) {
            return null;
        }
        try {
            return URLEncoder.encode(value, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            return value;
        }
    }

    /**
     * user_id is always sent, 0 included.
     */
    @Override
    public void requestXDefault(int user_id, final RequestDataCallback<GeneralResultP> callback) {
        String url = RuntimeData.getInstance().getURL("/api/users/can_introduce_user");

        List<NameValuePair> params = new ArrayList<NameValuePair>();

        params.add(new NameValuePair("user_id", String.valueOf(user_id)));

        HTTPCaller.Instance().post(GeneralResultP.class, url, params, callback);
    }

    /**
     * The long argument is sent as id.
     */
    @Override
    public void submitByTimestamp(long groupId, final RequestDataCallback<GeneralResultP> callback) {

        String url = RuntimeData.getInstance().getURL("/api/group_chats/del_group_chat_list");

        List<NameValuePair> params = new ArrayList<NameValuePair>();
        params.add(new NameValuePair("id", String.valueOf(groupId)));

        HTTPCaller.Instance().post(GeneralResultP.class, url, params, callback);
    }

    /**
     * GET of the manager list, with the group id always in the query.
     */
    @Override
    public void requestActiveUserById(int groupId, final RequestDataCallback<ActiveUserP> callback) {

        String url = RuntimeData.getInstance().getURL("/api/group_chats/manager_list");

        url  += "?id=" + groupId;

        HTTPCaller.Instance().get(ActiveUserP.class, url, callback);
    }

    /**
     * Posts id and user_id to add_manager, both always sent.
     */
    @Override
    public void blockPair(int id, int user_id, final RequestDataCallback<GeneralResultP> callback) {

        String url = RuntimeData.getInstance().getURL("/api/group_chats/add_manager");

        List<NameValuePair> params = new ArrayList<NameValuePair>();

        params.add(new NameValuePair("id", String.valueOf(id)));
        params.add(new NameValuePair("user_id", String.valueOf(user_id)));

        HTTPCaller.Instance().post(GeneralResultP.class, url, params, callback);
    }

    /**
     * Posts id and user_id to delete_manager, both always sent.
     */
    @Override
    public void removePair(int id, int user_id, final RequestDataCallback<GeneralResultP> callback) {

        String url = RuntimeData.getInstance().getURL("/api/group_chats/delete_manager");

        List<NameValuePair> params = new ArrayList<NameValuePair>();

        params.add(new NameValuePair("id", String.valueOf(id)));
        params.add(new NameValuePair("user_id", String.valueOf(user_id)));

        HTTPCaller.Instance().post(GeneralResultP.class, url, params, callback);
    }

    /**
     * A single int is sent under the plural key user_ids.
     */
    @Override
    public void inviteToGroup(int id, int user_ids, final RequestDataCallback<GeneralResultP> callback) {

        String url = RuntimeData.getInstance().getURL("/api/group_chats/invite");

        List<NameValuePair> params = new ArrayList<NameValuePair>();

        params.add(new NameValuePair("id", String.valueOf(id)));
        params.add(new NameValuePair("user_ids", String.valueOf(user_ids)));
        HTTPCaller.Instance().post(GeneralResultP.class, url, params, callback);

    }

    /**
     * Posts id and remind_type, and the response reaches callback as a UserSimpleP without being
     * stored.
     */
    @Override
    public void requestUserSimpleByPair(int id, int remind_type, final RequestDataCallback<UserSimpleP> callback) {

        String url = RuntimeData.getInstance().getURL("/api/group_chats/set_remind_type");

        List<NameValuePair> params = new ArrayList<NameValuePair>();

        params.add(new NameValuePair("id", String.valueOf(id)));
        params.add(new NameValuePair("remind_type", String.valueOf(remind_type)));
        HTTPCaller.Instance().post(UserSimpleP.class, url, params, callback);

    }

    /**
     * GET with no parameters, and the response goes straight to callback.
     */
    @Override
    public void checkCanCreateGroup(final RequestDataCallback<GeneralResultP> callback) {
        String url = RuntimeData.getInstance().getURL("/api/group_chats/can_create_group");
        HTTPCaller.Instance().get(GeneralResultP.class, url, callback);

    }

}
