/*
 * Process-wide holder of config, request headers, the session sid, the current activity and
 * several UI flags. init must run first: it stores the application context and config, loads the
 * saved sid and builds headers. initLazy later adds headers and common fields, once. prefs() needs
 * a context, so methods that touch preferences check ctx first.
 */
package com.app.model;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.app.model.net.Header;

/**
 * 运行时数据：配置、请求头、会话 sid、当前界面。sid 保存在本地，下次启动仍然有效。
 * 服务器地址读自设置 server_url（偏好设置优先，其次是字符串资源 server_url）。
 */
public class RuntimeData {
    private static final String PREFS = "runtime_data";
    private static RuntimeData instance;
    protected Header[] headers;
    protected AppConfig appConfig;
    protected Context ctx;
    public boolean isInit = false;
    private String sid;
    private Activity currentActivity;
    private String cid = "";
    private String cidFrom = "";
    private boolean applySystemBar;
    private boolean showUpdateDialog;
    private boolean hasNewVersion;
    private boolean marryProject;

    /**
     * Any construction, including that of a subclass, makes the new object the shared instance and
     * replaces an earlier one.
     */
    protected RuntimeData() {
        instance = this;
    }

    public static RuntimeData getInstance() {
        if (instance == null) {
            // Calls BaseRuntimeData.getInstance() when nothing has been built yet, then returns
            // whatever instance holds afterwards.
            BaseRuntimeData.getInstance();
        }
        return instance;
    }

    public void init(Context context, AppConfig config) {
        // Keeps the application context so the singleton does not hold a short-lived context.
        this.ctx = context.getApplicationContext();
        this.appConfig = config;
        // A missing saved sid reads as the empty string, which isAct treats as no session.
        this.sid = prefs().getString("sid", "");
        initHeaders();
    }

    /**
     * 权限确定之后补齐请求头和公共参数，只做一次
     */
    public void initLazy() {
        // Runs at most once and never before init has set a context; isInit is set only after both
        // steps have run.
        if (isInit || ctx == null) {
            return;
        }
        initHeaders();
        initCommonField();
        isInit = true;
    }

    /**
     * Empty in this class, as are initCommonField and updataHeaderFiled, so getHeaders stays null
     * unless headers is assigned elsewhere.
     */
    public void initHeaders() {
    }

    public void initCommonField() {
    }

    public void updataHeaderFiled(String key, String value) {
    }

    /**
     * 服务器地址 + 路径；已经是完整地址的原样返回
     */
    public String getURL(String path) {
        // Null comes back as null. Otherwise only one trailing slash of the server is removed, so
        // the path must bring its own leading slash: server "X/" with path "/p" gives "X/p", while
        // "p" would give "Xp".
        if (path == null || path.startsWith("http://") || path.startsWith("https://")) {
            return path;
        }
        return getServerUrl() + path;
    }

    public String getServerUrl() {
        String url = ctx == null ? null : prefs().getString("server_url", null);
        // An empty preference falls back to the string resource named server_url; getIdentifier
        // returns 0 when no such resource exists, and the result is then "".
        if (TextUtils.isEmpty(url) && ctx != null) {
            int id = ctx.getResources().getIdentifier("server_url", "string", ctx.getPackageName());
            url = id == 0 ? null : ctx.getString(id);
        }
        if (url != null && url.endsWith("/")) {
            url = url.substring(0, url.length() - 1);
        }
        return url == null ? "" : url;
    }

    public Header[] getHeaders() {
        return headers;
    }

    public String getSid() {
        return sid;
    }

    public void setSid(String sid) {
        this.sid = sid;
        // Without a context the new sid lives only in memory. apply writes to disk in the
        // background, and writing null removes the key, so the next init reads "" again.
        if (ctx != null) {
            prefs().edit().putString("sid", sid).apply();
        }
    }

    public Context getContext() {
        return ctx;
    }

    public void setContext(Context context) {
        this.ctx = context;
    }

    public Activity getCurrentActivity() {
        return currentActivity;
    }

    public void setCurrentActivity(Activity activity) {
        this.currentActivity = activity;
    }

    public AppConfig getAppConfig() {
        return appConfig;
    }

    /**
     * 有会话时客户端状态才需要上报
     */
    public boolean isAct() {
        return !TextUtils.isEmpty(sid);
    }

    public String getCid() {
        return cid;
    }

    public String getCidFrom() {
        return cidFrom;
    }

    public void setCid(String cid, String from) {
        this.cid = cid;
        this.cidFrom = from;
    }

    public boolean isApplySystemBar() {
        return applySystemBar;
    }

    public void setApplySystemBar(boolean applySystemBar) {
        this.applySystemBar = applySystemBar;
    }

    public boolean isShowUpdateDialog() {
        return showUpdateDialog;
    }

    public void setShowUpdateDialog(boolean showUpdateDialog) {
        this.showUpdateDialog = showUpdateDialog;
    }

    public boolean isHasNewVersion() {
        return hasNewVersion;
    }

    public void setHasNewVersion(boolean hasNewVersion) {
        this.hasNewVersion = hasNewVersion;
    }

    public boolean isMarryProject() {
        return marryProject;
    }

    public void setMarryProject(boolean marryProject) {
        this.marryProject = marryProject;
    }

    private SharedPreferences prefs() {
        return ctx.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }
}
