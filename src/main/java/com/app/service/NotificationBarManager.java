/*
 * Posts push messages as system notifications whose ids cycle through a fixed window, so once more
 * than limit messages arrive, a new one replaces the notification in the same slot. Each post
 * builds the notification (on API 26 and later through the push_message channel) and attaches a
 * tap intent to the configured start activity when one is set. It also records the id in shownIds
 * so that removeNotification(-1) can cancel everything this manager posted.
 */
package com.app.service;

import android.annotation.TargetApi;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.text.TextUtils;

import com.app.model.RuntimeData;
import com.app.model.protocol.bean.NotifiesItemB;

import java.util.ArrayList;
import java.util.List;

/**
 * 通知栏里的推送消息。最多同时保留 limit 条（新的顶替最早的），点开后启动应用的启动页，
 * 并把消息的 client_url 放在 "clientUrl" 里带过去。应用在后台时通知带声音和震动。
 */
public class NotificationBarManager {
    public static final String CHANNEL_ID = "push_message";
    /**
     * Ids start here; with limit 5 the ids run from 20000 to 20004 and then wrap.
     */
    private static final int BASE_ID = 20000;

    private Context context;
    private NotificationManager notificationManager;
    private int limit;
    private int icon;
    /**
     * Number of messages posted so far; only its remainder modulo limit picks the id.
     */
    private int count = 0;
    private final List<Integer> shownIds = new ArrayList<>();

    public NotificationBarManager(Context context, int limit, int icon) {
        this.context = context.getApplicationContext();
        this.notificationManager = (NotificationManager) this.context.getSystemService(Context.NOTIFICATION_SERVICE);
        this.limit = limit;
        this.icon = icon;
    }

    public void addMessage(NotifiesItemB bean, boolean isBack) {
        // Example with limit 3: the fourth message has count 3, 3 % 3 = 0, so it gets id 20000 and
        // replaces the first. With limit 0 or less, ids keep growing without wrapping.
        int id = BASE_ID + (limit > 0 ? count % limit : count);
        count++;
        Notification.Builder builder;
        if (Build.VERSION.SDK_INT >= 26) {
            // Creating a channel that already exists is harmless, so it is done on every post.
            notificationManager.createNotificationChannel(createChannel());
            builder = new Notification.Builder(context, CHANNEL_ID);
        } else {
            builder = new Notification.Builder(context);
        }
        String title = bean.getTitle();
        if (TextUtils.isEmpty(title)) {
            title = context.getApplicationInfo().loadLabel(context.getPackageManager()).toString();
        }
        builder.setSmallIcon(icon > 0 ? icon : android.R.drawable.stat_notify_chat)
                .setContentTitle(title)
                .setContentText(bean.getContent())
                .setAutoCancel(true)
                .setWhen(System.currentTimeMillis());
        if (isBack) {
            builder.setDefaults(Notification.DEFAULT_SOUND | Notification.DEFAULT_VIBRATE);
        }
        Class<?> startActivity = RuntimeData.getInstance().getAppConfig().startActivity;
        if (startActivity != null) {
            Intent intent = new Intent(context, startActivity);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
            intent.putExtra("clientUrl", bean.getClient_url());
            // The id is also the request code, so each slot keeps its own pending intent, and
            // FLAG_UPDATE_CURRENT refreshes clientUrl when a slot is reused.
            builder.setContentIntent(PendingIntent.getActivity(context, id, intent, PendingIntent.FLAG_UPDATE_CURRENT));
        }
        notificationManager.notify(id, builder.build());
        // A reused slot is already in the list, so it is not added twice.
        if (!shownIds.contains(id)) {
            shownIds.add(id);
        }
    }

    public void removeOneNotification(int id) {
        notificationManager.cancel(id);
        shownIds.remove(Integer.valueOf(id));
    }

    /**
     * id 为 -1 时清掉这里发出的全部通知
     */
    public void removeNotification(int id) {
        if (id != -1) {
            removeOneNotification(id);
            return;
        }
        for (int shown : shownIds) {
            notificationManager.cancel(shown);
        }
        shownIds.clear();
    }

    @TargetApi(26)
    private NotificationChannel createChannel() {
        return new NotificationChannel(CHANNEL_ID, "消息通知", NotificationManager.IMPORTANCE_DEFAULT);
    }
}
