/*
 * Opens the configured start activity when the notification broadcast arrives, passing the form's
 * client_url as "clientUrl". It does nothing when there is no form or no start activity is
 * configured.
 */
package com.yuaihunlian.main;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.app.model.RuntimeData;
import com.app.model.form.NotificationForm;

/**
 * 厂商通道的推送（push_type 为 notification）：用户点了系统通知，应用收到 "<包名>.action.notification"
 * 广播后打开启动页，把推送的 client_url 放在 "clientUrl" 里带过去。
 */
public class YAReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        NotificationForm form = (NotificationForm) intent.getSerializableExtra("param");
        Class<?> startActivity = RuntimeData.getInstance().getAppConfig().startActivity;
        if (form == null || startActivity == null) {
            return;
        }
        Intent launch = new Intent(context, startActivity);
        // NEW_TASK is required to start an activity from a receiver's context. CLEAR_TOP drops any
        // activities above an existing start activity.
        launch.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        launch.putExtra("clientUrl", form.getClient_url());
        context.startActivity(launch);
    }
}
