package com.app.controller;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.support.v4.content.LocalBroadcastManager;

import com.app.activity.CoreActivity;
import com.app.controller.impl.BaseFunctionRouterImpl;
import com.app.model.AppConfig;
import com.app.model.RuntimeData;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

/**
 * 控制器工厂：持有应用配置、路由和应用控制器
 */
public class ControllerFactory {
    protected static ControllerFactory instance;
    private Application application;
    private AppConfig config;
    private final Map<String, Object> tempData = new HashMap<>();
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
            if (application != null) {
                LocalBroadcastManager.getInstance(application).sendBroadcast(intent);
            }
        }

        @Override
        public void setTempData(String key, Object value) {
            tempData.put(key, value);
        }

        @Override
        public Object getTempData(String key) {
            return tempData.get(key);
        }
    };

    protected ControllerFactory() {
        instance = this;
    }

    public static ControllerFactory getInstance() {
        if (instance == null) {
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
        return config == null ? null : (BaseFunctionRouterImpl) config.appFunctionRouter;
    }

    /**
     * 从当前页面打开页面，表单放在 extra "param"；没有当前页面时用应用 context 新开任务栈
     */
    public void goTo(Class<?> cls, Serializable form) {
        Activity activity = RuntimeData.getInstance().getCurrentActivity();
        Context context = activity != null ? activity : application;
        Intent intent = new Intent(context, cls);
        if (form != null) {
            intent.putExtra(CoreActivity.PARAM, form);
        }
        if (activity == null) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    /**
     * 应用启动时由 Application 调用
     */
    public void init(Application application, AppConfig config) {
        this.application = application;
        this.config = config;
        RuntimeData.getInstance().init(application, config);
        if (getFunctionRouter() != null) {
            getFunctionRouter().beforeAppStart();
        }
    }

    public AppConfig getConfig() {
        return config;
    }

    public AppConfig getAppConfig() {
        return config;
    }
}
