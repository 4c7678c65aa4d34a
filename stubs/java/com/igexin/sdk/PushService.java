/*
 * Stand-in for Getui push's PushService (com.igexin.sdk): the SDK's own push service, which the app
 * subclasses and names in PushManager.initialize. Here the connection to the push network is
 * PushManager's; the service itself does nothing.
 */
package com.igexin.sdk;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

public class PushService extends Service {

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
