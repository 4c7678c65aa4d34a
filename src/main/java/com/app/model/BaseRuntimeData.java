/*
 * Keeps process-wide runtime state in a lazily created singleton that extends RuntimeData. That
 * state covers the current room and chat ids, the home config with its derived hide-live flag, and
 * the HTTP header set. initHeaders fills a nine-slot header array from appConfig, the device and
 * the session id. setSid later rewrites the x-sid slot in place through updataHeaderFiled.
 * initCommonField builds a list of request parameters from the same version, channel and device
 * values.
 */
package com.app.model;

import android.content.Context;
import android.os.Build;
import android.text.TextUtils;

import com.app.model.net.Header;
import com.app.model.net.NameValuePair;
import com.app.model.protocol.HomeConfigP;
import com.app.model.protocol.UserSimpleP;
import com.app.util.Util;

import java.util.ArrayList;
import java.util.List;

public class BaseRuntimeData extends RuntimeData {
    /**
     * Created on the first getInstance call and reused after that. The constructor is public, so
     * other instances can still be made directly.
     */
    private static BaseRuntimeData instance;
    private boolean isApplySystemBar;
    /**
     * Stays null until initCommonField runs.
     */
    private List<NameValuePair> commonField = null;
    private int current_room_id;
    private UserSimpleP selfData;
    private HomeConfigP homeConfigP;
    private boolean isHideLive;


    public void setCurrent_chat_room_id(String current_chat_room_id) {
        this.current_chat_room_id = current_chat_room_id;
    }

    private String channel_name_rtm = "";


    public String getChannel_name_rtm() {
        return channel_name_rtm;
    }

    public void setChannel_name_rtm(String channel_name_rtm) {
        this.channel_name_rtm = channel_name_rtm;
    }

    private String current_chat_room_id = "";

    public String getCurrent_chat_room_id() {
        return current_chat_room_id;
    }

    private int open_mobile_event;

    public void setCurrent_room_id(int current_room_id) {
        this.current_room_id = current_room_id;
    }

    public int getCurrent_room_id() {
        return current_room_id;
    }

    public int getOpen_mobile_event() {
        return open_mobile_event;
    }

    public void setOpen_mobile_event(int open_mobile_event) {
        this.open_mobile_event = open_mobile_event;
    }

    @Override
    public boolean isApplySystemBar() {
        return isApplySystemBar;
    }

    /**
     * Only a non-null config updates isHideLive. Passing null clears the config but leaves the
     * previous hide-live value in place.
     */
    public void setHomeConfigP(HomeConfigP homeConfigP) {
        this.homeConfigP = homeConfigP;
        if (this.homeConfigP != null)
            setIsHideLive(this.homeConfigP.hide_live);
    }

    public HomeConfigP getHomeConfigP() {
        return homeConfigP;
    }

    public boolean isHideLive() {
        return isHideLive;
    }

    public void setIsHideLive(boolean isHideLive) {
        this.isHideLive = isHideLive;
    }

    public BaseRuntimeData() {
        super();
    }


    @Override
    public void setApplySystemBar(boolean applySystemBar) {
        isApplySystemBar = applySystemBar;
    }

    public static BaseRuntimeData getInstance() {
        if (instance == null) {
            instance = new BaseRuntimeData();
        }
        return instance;
    }

    @Override
    public void init(Context context, AppConfig appConfig1) {
        super.init(context, appConfig1);
    }

    /**
     * Reuses the existing array on later calls and overwrites all nine slots. It reads ctx and
     * appConfig, so init must have run first.
     */
    @Override
    public void initHeaders() {
        if (headers == null)
            headers = new Header[9];
        headers[0] = new Header("x-code", appConfig.xCode);
        headers[1] = new Header("x-platform", "android");
        headers[2] = new Header("x-platform-version", Build.VERSION.RELEASE);
        headers[3] = new Header("x-soft-version", Util.getVersionName(ctx));
        headers[4] = new Header("x-api-version", appConfig.api_version);
        headers[5] = new Header("x-ua", Build.MODEL);
        // Starts x-sid as an empty string so slot 6 is never null, then lets a non-empty sid from
        // selfData replace it.
        headers[6] = new Header("x-sid", "");
        if (null != selfData && !TextUtils.isEmpty(selfData.getSid())) {
            headers[6] = new Header("x-sid", selfData.getSid());
        }
        // the runtime sid takes precedence over the one from selfData
        if (!TextUtils.isEmpty(this.getSid())) {
            headers[6] = new Header("x-sid", this.getSid());
        }
        headers[7] = new Header("x-fr", appConfig.channel);
        headers[8] = new Header("x-version-code", String.valueOf((Util.getVersionCode(ctx))));
    }

    /**
     * Each call appends eight more pairs without clearing the list, so a second call leaves every
     * field in the list twice.
     */
    @Override
    public void initCommonField() {
        if (commonField == null)
            commonField = new ArrayList<>();
        commonField.add(new NameValuePair("versionCode", "" + Util.getVersionCode(ctx)));
        commonField.add(new NameValuePair("versionName", Util.getVersionName(ctx)));
        commonField.add(new NameValuePair("fr", RuntimeData.getInstance().getAppConfig().channel));
        commonField.add(new NameValuePair("platform", "android"));
        commonField.add(new NameValuePair("platform_version", Build.VERSION.RELEASE));
        commonField.add(new NameValuePair("code", RuntimeData.getInstance().getAppConfig().xCode));
        // Width and height joined with x, for example 1080x1920.
        commonField.add(new NameValuePair("resolution",
                "" + Util.getScreenWidth(ctx) + "x" + Util.getScreenHeight(ctx)));
        commonField.add(new NameValuePair("ua", Build.MODEL));
    }


    /**
     * Changes matching headers in place through setValue rather than replacing the array entry,
     * and updates every header with exactly that name. The headers must already be filled by
     * initHeaders, since a null array or null slot throws here.
     */
    @Override
    public void updataHeaderFiled(String key, String filed) {
        for (int i = 0; i < headers.length; i++) {
            Header mHead = headers[i];
            if (mHead.getName().equals(key)) {
                mHead.setValue(filed);
            }
        }
    }

    /**
     * Stores the sid in the parent first, then pushes it into the x-sid header, so the header
     * array matches the stored sid without rebuilding it.
     */
    @Override
    public void setSid(String sid) {
        super.setSid(sid);
        updataHeaderFiled("x-sid", sid);
    }



}
