/*
 * Android service that uses the YYServiceMain singleton as its ServiceMain and, on each start,
 * enters or leaves foreground mode before handing the start to MessageService.
 */
package com.app.service;

import android.app.Notification;
import android.app.PendingIntent;
import android.content.Intent;
import android.os.Build;

import com.app.model.RuntimeData;
import com.app.util.Util;


public class YYService extends MessageService {

    @Override
    protected ServiceMain getServiceMain() {
        return YYServiceMain.instance();
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        if (Util.shouldStartForeground(this)) {
            // The notification opens the configured start activity when tapped.
            PendingIntent contentIntent = PendingIntent.getActivity(this, 0, new Intent(this, RuntimeData.getInstance().getAppConfig().startActivity), 0);
            Notification builder = Util.notificationBuilder(this).setContentIntent(contentIntent).build();
            if (Build.VERSION.SDK_INT >= 26) {
                // On API levels below 26 the service stays in the background even when the check
                // passes.
                startForeground(450, builder);
            }
        } else {
            stopForeground(true);
        }
        return super.onStartCommand(intent, flags, startId);

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Removes the foreground notification after base teardown.
        stopForeground(true);
    }

}
