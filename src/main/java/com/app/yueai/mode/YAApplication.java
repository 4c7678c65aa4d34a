/*
 * Sets up each app process. Construction registers the sharing platform keys, and onCreate starts
 * push services in every process. Only the main process builds the AppConfig that initializes
 * controllers, real-time messaging, language and chat helpers. The app registers itself with
 * ForegroundObserver, so each foreground or background switch reports the client's online state
 * through the user controller. That report skips the splash screen and is sent only while
 * RuntimeData.isAct() is true. On Android 9 and later the app also suppresses the hidden-API
 * warning through reflection.
 */
package com.app.yueai.mode;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.Context;
import android.os.Build;
import android.support.multidex.MultiDex;
import android.text.TextUtils;
import android.util.Log;

import chat.activity.ChatActivity;

import com.app.agoralib.AgoraHelper;
import com.app.agoralib.RTMAgoraHelper;
import com.app.controller.BaseApplication;
import com.app.controller.BaseControllerFactory;
import com.app.controller.IUserController;
import com.app.controller.impl.UserControllerImpl;
import com.app.hx.main.HXHelper;
import com.app.liveroomwidget.base.BaseRoomActivity;
import com.app.model.AppConfig;
import com.app.model.BaseConst;
import com.app.model.BaseRuntimeData;
import com.app.model.RuntimeData;
import com.app.msg.GTpushService;
import com.app.util.MLog;
import com.app.util.Util;
import com.app.widget.LanguageHelper;
import com.app.yueai.activity.MainActivity;
import com.app.yueai.service.YAMsgService;
import com.app.yueai.service.YAService;
import com.app.yueai.splash.SplashActivity;
import com.arialyy.aria.core.Aria;
import com.igexin.sdk.PushManager;
import com.squareup.leakcanary.LeakCanary;
import com.umeng.socialize.PlatformConfig;
import com.wyb.otherpagelib.R;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.HashMap;

public class YAApplication extends BaseApplication implements ForegroundObserver.Observer {
    /**
     * Fetched lazily by reportClientStatus the first time a status is reported.
     */
    private IUserController controller;

    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        // MultiDex has to be installed here, before onCreate, so that startup code can load
        // classes that live in secondary dex files.
        MultiDex.install(this);
    }
    /**
     * Runs in every process at construction, before attachBaseContext and onCreate, so the sharing
     * keys are registered before any share call.
     */
    public YAApplication() {
        //微信
        PlatformConfig.setWeixin(APPConst.Wx_app_id, APPConst.Wx_app_sercet);
        //QQ空间
        PlatformConfig.setQQZone(APPConst.Qq_zone_id, APPConst.Qq_zone_key);
        //微博
        PlatformConfig.setSinaWeibo(APPConst.Weibo_key, APPConst.Weibo_sercet, APPConst.Weibo_url);
    }
    @Override
    public void onCreate() {
        super.onCreate();
        Log.d("YAApplication", "oncreate");
        // Push setup runs in every process, unlike the main-process-only setup below.
        PushManager.getInstance().initialize(this, GTpushService.class);
        PushManager.getInstance().registerPushIntentService(this, YAMsgService.class);
        // Every process of the app creates this class. Without this check, config, controllers and
        // the download library would be initialized once per process.
        if (isAppMainProcess()) {
            initAppConfig();
            Aria.init(this);//Aria的上下文是Application
        }
        // Level 28 is Android 9; below it the reflective flag write is not attempted.
        if (Build.VERSION.SDK_INT >= 28) {
            disableAPIDialog();
        }


    }
    @Override
    public void onForeground(Activity activity) {
        MLog.d("YAApplication", "onForeground():" + activity.getClass().getSimpleName());
        String name = activity.getClass().getSimpleName();
        // Matched by simple class name, so renaming the splash class would make it report online
        // status too.
        if (!name.equals("SplashActivity")){
            //上报在线状态
            reportClientStatus(1);

        }
    }


    @Override
    public void onBackground(Activity activity) {
        MLog.d("YAApplication", "onBackground():" + activity.getClass().getSimpleName());
        // Fallback: if RuntimeData has no context yet, the activity going to the background is
        // stored as the current one.
        if (RuntimeData.getInstance().getContext() == null) {
            RuntimeData.getInstance().setCurrentActivity(activity);
        }
        // A live room going to the background has its current video switched with 0, but only when
        // both a room id above 0 and a non-empty chat room id are set.
        if (activity instanceof BaseRoomActivity) {
            if (BaseRuntimeData.getInstance().getCurrent_room_id() > 0 && !TextUtils.isEmpty(BaseRuntimeData.getInstance().getCurrent_chat_room_id()))
                BaseRoomActivity.switchCurrentRoomVideo(0);
        }
        //上报离线状态
        reportClientStatus(0);
    }

    /**
     * 上报客户端状态
     */
    private void reportClientStatus(int status) {
        if (controller == null) {
            controller = UserControllerImpl.getInstance();
        }
        // Nothing is sent unless RuntimeData.isAct() is true. Callers pass 1 from onForeground and
        // 0 from onBackground.
        if (RuntimeData.getInstance().isAct()) {
            controller.deleteRecord(status);
        }
    }

    /**
     * 判断是否主进程
     */
    public static boolean isAppMainProcess() {
        // Falls back to true whenever the current process cannot be identified: an empty process
        // name, an empty main-process name or any exception. In those cases setup runs rather than
        // being skipped. Example: main "x" and current "x:push" gives false, while "X" and "x"
        // gives true because of equalsIgnoreCase.
        try {
            int pid = android.os.Process.myPid();
            String process = getAppNameByPID(getApplication().getApplicationContext(), pid);
            String mainProcess = Util.getMainProcessName(getApplication().getApplicationContext());
            if (TextUtils.isEmpty(process)) {
                return true;
            }
            if (mainProcess.equals("")) {
                return true;
            } else if (mainProcess.equalsIgnoreCase(process)) {
                return true;
            } else {
                return false;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return true;
    }

    /**
     * Scans the running-process list for the given pid. Returns an empty string when nothing
     * matches, which isAppMainProcess then treats as the main process.
     */
    public static String getAppNameByPID(Context context, int pid) {
        ActivityManager mActivityManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        for (ActivityManager.RunningAppProcessInfo processInfo : mActivityManager.getRunningAppProcesses()) {
            if (processInfo.pid == pid) {
                return processInfo.processName;
            }
        }
        return "";
    }

    /**
     * 反射关闭Android 9.0及以上的隐藏API警告弹框
     */
    private void disableAPIDialog() {
        try {
            Class clazz = Class.forName("android.app.ActivityThread");
            Method currentActivityThread = clazz.getDeclaredMethod("currentActivityThread");
            currentActivityThread.setAccessible(true);
            // currentActivityThread is static, hence the null receiver. The flag is then set on
            // that live instance, and any lookup or access failure is printed and ignored.
            Object activityThread = currentActivityThread.invoke(null);
            Field mHiddenApiWarningShown = clazz.getDeclaredField("mHiddenApiWarningShown");
            mHiddenApiWarningShown.setAccessible(true);
            mHiddenApiWarningShown.setBoolean(activityThread, true);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    public void initAppConfig() {
        // Every field is set before BaseControllerFactory.init below receives this config.
        AppConfig config = new AppConfig(this);
        config.setDebug(APPConst.DEBUG);
        config.notificationIcon=R.mipmap.ic_launcher;
        config.ip = APPConst.IP;
        config.xCode = APPConst.XCODE;
        config.service = YAService.class;
        config.umengKey = APPConst.UMENG_KEY;
        config.startActivity = SplashActivity.class;
        config.pushService = YAMsgService.class;
        config.appFunctionRouter = new YAFunctionRouter();
        config.useOtherLocationSDK = true;
        //开启内存泄露测试
        if (APPConst.DEBUG) {
            initLeakCanary();
        } else {
            // Release builds switch on encryption and set API_VERSION to "3"; debug builds leave
            // both as they are.
            config.isEncryption = true;
            BaseConst.API_VERSION = "3";
        }
        BaseControllerFactory.getInstance().init(this, config);
        //初始化AGORA
        RTMAgoraHelper.getInstance().init(this);
        AgoraHelper.getInstance().setContext(this);
        //前后台切换
        ForegroundObserver.init(this);
        // Registering this instance is how onForeground and onBackground receive activity
        // switches.
        ForegroundObserver.addObserver(this);
        LanguageHelper.getInstance().init(this);
        // The chat helper receives activity classes by key. MAIN_ACTIVITY and CHAT_ACTIVITY_SYSTEM
        // both map to MainActivity.
        HashMap<String, Object> map = new HashMap<>();
        map.put("CHAT_ACTIVITY", ChatActivity.class);
        map.put("MAIN_ACTIVITY", MainActivity.class);
        map.put("CHAT_ACTIVITY_SYSTEM", MainActivity.class);
        HXHelper.getInstance().init2(this,map);
    }

    /**
     * 开启内存泄露测试
     */
    private void initLeakCanary() {
        if (LeakCanary.isInAnalyzerProcess(this)) {
            return;
        }
    }

}
