/*
 * Base background message service: each subclass supplies a ServiceMain that is initialised on
 * create, given every non-null start intent and told on destroy; binding is not supported.
 */
package com.app.service;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

/**
 * 后台消息服务：创建时初始化 ServiceMain，每个启动命令交给它处理
 */
public abstract class MessageService extends Service {

    protected abstract ServiceMain getServiceMain();

    @Override
    public void onCreate() {
        super.onCreate();
        getServiceMain().init(this);
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        if (intent != null) {
            getServiceMain().onStartCommand(intent);
        }
        // With START_STICKY a restarted service may receive a null intent, hence the check above.
        return START_STICKY;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        getServiceMain().onDestroy();
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
