/*
 * Stand-in for Getui push's GTIntentService (com.igexin.sdk): the app's subclass, registered with
 * PushManager.registerPushIntentService, is told the client id and given each pass-through payload.
 * PushManager calls these on its own worker thread, as the SDK's intent service does.
 */
package com.igexin.sdk;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.IBinder;

import com.igexin.sdk.message.GTTransmitMessage;

public abstract class GTIntentService extends Service {

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    public abstract void onReceiveClientId(Context context, String clientid);

    public abstract void onReceiveMessageData(Context context, GTTransmitMessage msg);
}
