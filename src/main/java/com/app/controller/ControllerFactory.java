/*
 * Holds the process-wide Application and AppConfig in one singleton and exposes them through an
 * anonymous IAppController that reads these fields each time it is called. init must run first:
 * routing, page opening without a current activity, and every background service command read
 * application or config. Service commands are built as intents to config.service carrying an int
 * "type", and are started as foreground services from API 26 on. Temporary data passed between
 * pages lives in an in-memory map that is shared for as long as the process lives.
 */
package com.app.controller;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v4.content.pm.ShortcutInfoCompat;
import android.support.v4.content.pm.ShortcutManagerCompat;
import android.support.v4.graphics.drawable.IconCompat;

import com.app.activity.CoreActivity;
import com.app.controller.impl.BaseFunctionRouterImpl;
import com.app.controller.impl.UserControllerImpl;
import com.app.download.DownloadTask;
import com.app.model.AppConfig;
import com.app.model.RuntimeData;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

/**
 * 控制器工厂：持有应用配置、路由和应用控制器
 */
public class ControllerFactory {
    /**
     * Assigned by the constructor, so creating any subclass registers it as the instance.
     */
    protected static ControllerFactory instance;
    private Application application;
    private AppConfig config;
    /**
     * Setting a key again overwrites it; because null values are accepted, a null from getTempData
     * means either a missing key or a stored null.
     */
    private final Map<String, Object> tempData = new HashMap<>();
    /**
     * Reads the outer fields when each method is called, not at creation, so it sees the
     * application and config that init stores later.
     */
    private final IAppController appController = new IAppController() {
        @Override
        public BaseFunctionRouterImpl getFunctionRouter() {
            return ControllerFactory.getFunctionRouter();
        }

        @Override
        public AppConfig getAppConfig() {
            return config;
        }

        @Override
        public Context getAppContext() {
            return application;
        }

        @Override
        public Activity getCurrentActivity() {
            return RuntimeData.getInstance().getCurrentActivity();
        }

        @Override
        public CoreActivity getCurrentCoreActivity() {
            Activity activity = getCurrentActivity();
            return activity instanceof CoreActivity ? (CoreActivity) activity : null;
        }

        @Override
        public void sendAppBroadcast(Intent intent, String permission) {
            // Before init, application is null and the broadcast is dropped without an error.
            if (application != null) {
                LocalBroadcastManager.getInstance(application).sendBroadcast(intent);
            }
        }

        @Override
        public void postRoomEvent(String action) {
            sendAppBroadcast(new Intent(action), null);
        }

        @Override
        public void onLoginOut(String reason) {
            // The session is ended by storing an empty sid before the logged-in user is cleared.
            RuntimeData.getInstance().setSid("");
            UserControllerImpl.getInstance().clearUserSimple(null);
        }

        @Override
        public void setTempData(String key, Object value) {
            tempData.put(key, value);
        }

        @Override
        public Object getTempData(String key) {
            return tempData.get(key);
        }

        @Override
        public void checkUpdate(boolean isShow) {
            // The "isshow" extra carries isShow to the service along with type 3.
            startService(serviceIntent(3).putExtra("isshow", isShow));
        }

        @Override
        public void addDownloadTask(DownloadTask task) {
            // The task is put in the intent as an extra, so DownloadTask must be Parcelable or
            // Serializable.
            startService(serviceIntent(2).putExtra("down", task));
        }

        @Override
        public void createShortcut(Context context, int iconResourceId, String className) {
            // The "shortcut_created" flag in the "runtime_data" preferences makes this one-time;
            // it also returns early when the launcher cannot pin shortcuts.
            if (context.getSharedPreferences("runtime_data", Context.MODE_PRIVATE).getBoolean("shortcut_created", false)
                    || !ShortcutManagerCompat.isRequestPinShortcutSupported(context)) {
                return;
            }
            Intent intent = new Intent(Intent.ACTION_MAIN);
            intent.setClassName(context, className);
            // The id "launcher" is fixed, and the label is the app's own label from the package
            // manager.
            ShortcutInfoCompat info = new ShortcutInfoCompat.Builder(context, "launcher")
                    .setIcon(IconCompat.createWithResource(context, iconResourceId))
                    .setShortLabel(context.getApplicationInfo().loadLabel(context.getPackageManager()))
                    .setIntent(intent)
                    .build();
            // The flag is saved only when the pin request is accepted, so a refused request can be
            // tried again on a later call.
            if (ShortcutManagerCompat.requestPinShortcut(context, info, null)) {
                context.getSharedPreferences("runtime_data", Context.MODE_PRIVATE).edit().putBoolean("shortcut_created", true).apply();
            }
        }
    };

    protected ControllerFactory() {
        instance = this;
    }

    public static ControllerFactory getInstance() {
        if (instance == null) {
            // The constructor assigns instance, so the new object needs no variable here.
            new BaseControllerFactory();
        }
        return instance;
    }

    public static IAppController getAppController() {
        return getInstance().appController;
    }

    /**
     * 应用的路由（AppConfig.appFunctionRouter）
     */
    public static BaseFunctionRouterImpl getFunctionRouter() {
        AppConfig config = getInstance().config;
        // Null before init or when no router is configured; otherwise appFunctionRouter must be a
        // BaseFunctionRouterImpl or the cast throws.
        return config == null ? null : (BaseFunctionRouterImpl) config.appFunctionRouter;
    }

    /**
     * 从当前页面打开页面，表单放在 extra "param"；没有当前页面时用应用 context 新开任务栈
     */
    public void goTo(Class<?> cls, Serializable form) {
        Activity activity = RuntimeData.getInstance().getCurrentActivity();
        // If there is no current activity and init has not run, both are null and startActivity
        // throws.
        Context context = activity != null ? activity : application;
        Intent intent = new Intent(context, cls);
        if (form != null) {
            intent.putExtra(CoreActivity.PARAM, form);
        }
        if (activity == null) {
            // Starting an activity from a non-Activity context needs FLAG_ACTIVITY_NEW_TASK.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    /**
     * 应用启动时由 Application 调用
     */
    public void init(Application application, AppConfig config) {
        // Both fields are stored first because getFunctionRouter and serviceIntent read them in
        // the steps below.
        this.application = application;
        this.config = config;
        RuntimeData.getInstance().init(application, config);
        if (getFunctionRouter() != null) {
            getFunctionRouter().beforeAppStart();
        }
        // config must not be null here; the service is started with type 0 only when one is
        // configured.
        if (config.service != null) {
            startService(serviceIntent(0));
        }
    }

    /**
     * 给后台服务（AppConfig.service）的命令，type：0 启动，1 前后台切换，2 下载，3 检查更新
     */
    private Intent serviceIntent(int type) {
        // Needs both application and config, so it works only after init.
        Intent intent = new Intent(application, config.service);
        intent.putExtra("type", type);
        return intent;
    }

    private void startService(Intent intent) {
        // 从 API 26 起后台启动的服务要以前台服务运行，服务自己会调用 startForeground
        if (Build.VERSION.SDK_INT >= 26) {
            application.startForegroundService(intent);
        } else {
            application.startService(intent);
        }
    }

    public AppConfig getConfig() {
        return config;
    }

    public AppConfig getAppConfig() {
        return config;
    }
}
