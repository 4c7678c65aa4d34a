/*
 * Posts and updates download notifications keyed by task ID. One Notification.Builder per task is
 * cached in downloadBuilders, so repeated calls refresh a single notification; cancelNotification
 * drops both the notification and its builder. A separate counter hands out push IDs from 10001
 * upward, wrapping within idLimit when it is positive. cancelAll cancels only IDs stored in
 * pushBuilders. On API 26+ builders are bound to channel_1, which is created before the first
 * post.
 */
package com.app.widget;

import android.annotation.TargetApi;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.os.Vibrator;

import com.app.controller.ControllerFactory;
import com.app.core.R;
import com.app.download.DownloadTask;
import com.app.util.MLog;

import java.util.HashMap;
import java.util.Set;

public class NotificationsManager {

    private Context appContext;

    private NotificationManager notificationManager;

    /**
     * Size of the rotating push-ID window; 0 or less means IDs grow without wrapping.
     */
    private int idLimit = 0;
    private int extra = -1;
    private int notificationImageId = -1;
    /**
     * Starts at baseId, so the first ID handed out is 10001.
     */
    private int lastId = 10000;
    private Vibrator vibrator = null;

    private HashMap<Integer, Notification.Builder> pushBuilders = null;
    private HashMap<Integer, Notification.Builder> downloadBuilders = null;
    public final int baseId = 10000;

    public NotificationsManager(Context context, int limit, int extra) {
        this.appContext = context.getApplicationContext();
        this.notificationManager = (NotificationManager) appContext.getSystemService(Context.NOTIFICATION_SERVICE);
        idLimit = limit;
        this.extra = extra;
        notificationImageId = ControllerFactory.getInstance().getAppConfig().notificationImg;
        try {
            vibrator = (Vibrator) context.getSystemService(Context.VIBRATOR_SERVICE);
        } catch (Exception e) {
            vibrator = null;
        }
    }

    /**
     * Wraps only when a limit is set, e.g. limit 3 gives 10001, 10002, 10003, then 10000 resets
     * and the next is 10001 again.
     */
    private int nextNotificationId() {
        if (pushBuilders == null) {
            pushBuilders = new HashMap<>();
        }

        if (idLimit > 0) {
            if (lastId >= baseId + idLimit) {
                lastId = baseId;
            }
        }
        lastId++;
        MLog.d("push", "id" + lastId);
        return lastId;
    }


    public void cancelAll() {
        if (pushBuilders != null) {
            Set<Integer> keySet = pushBuilders.keySet();
            // Only IDs present as keys in pushBuilders are cancelled, and the map is cleared
            // after.
            for (int id : keySet) {
                notificationManager.cancel(id);
            }
            pushBuilders.clear();
        }
    }


    private void initDownloadBuilders() {
        if (downloadBuilders == null) {
            downloadBuilders = new HashMap<Integer, Notification.Builder>();
        }
    }

    public void showDownloadNotification(DownloadTask task) {
        initDownloadBuilders();
        // A cached builder means the notification already exists, so only its state is refreshed.
        Notification.Builder builder = downloadBuilders.get(task.getTaskId());
        if (builder == null) {
            builder = createBuilder();
            // A notification icon of -1 falls back to the system download icon.
            if (task.getNotificationIcon() == -1) {
                builder.setSmallIcon(android.R.drawable.stat_sys_download);
            } else {
                builder.setSmallIcon(task.getNotificationIcon());
            }
            // API 26+ needs the channel to exist before a notification on it is posted.
            if (Build.VERSION.SDK_INT >= 26) {
                NotificationChannel channel = createChannel();
                notificationManager.createNotificationChannel(channel);
            }
            String text = appContext.getString(R.string.notify_down) + task.getKey();
            if (Build.VERSION.SDK_INT >= 26) {
                NotificationChannel channel = createChannel();
                notificationManager.createNotificationChannel(channel);
            }
            Intent localIntent = new Intent();
            localIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            localIntent.setAction(Intent.ACTION_VIEW);
            localIntent.setDataAndType(Uri.parse("file://" + task.getFilePath()), "application/vnd.android.package-archive");

            // The task ID is used as the request code, so each task gets its own PendingIntent;
            // FLAG_UPDATE_CURRENT refreshes an existing one.
            PendingIntent contentIntent = PendingIntent.getActivity(appContext, task.getTaskId(), localIntent, PendingIntent.FLAG_UPDATE_CURRENT);
            builder.setContentIntent(contentIntent);
            builder.setContentTitle(text);
            builder.setContentText("下载中请稍后");
            builder.setContentIntent(contentIntent);

            downloadBuilders.put(task.getTaskId(), builder);
        }

        // Posts right away, also on the first call.
        updateNotification(task, builder);
    }

    /**
     * Posting again with the same task ID replaces the shown notification.
     */
    private void updateNotification(DownloadTask task, Notification.Builder builder) {
        if (builder != null) {
            // State 32 sets the failed text and 16 the finished text, which also removes the
            // progress bar.
            if (task.getState() == 32) {
                String text = appContext.getString(R.string.notify_down_fail) + task.getKey();
                builder.setContentText("下载失败");
                notificationManager.notify(task.getTaskId(), builder.build());
            } else if (task.getState() == 16) {
                String text = appContext.getString(R.string.notify_down_success) + task.getKey();
                builder.setContentText("下载完成");
                builder.setProgress(0, 0, false);
                notificationManager.notify(task.getTaskId(), builder.build());
            } else {
                // Text and progress change only while speed is positive; the bar is 0..100, filled
                // from getPriority().
                if (task.getSpeed() > 0) {
                    builder.setContentText(task.getTag());
                    MLog.e("DownLoad", "finish" + task.getRangeStart() + "..total=" + task.getDownloadedBytes());
                    builder.setProgress(100, task.getPriority(), false);
                }
                notificationManager.notify(task.getTaskId(), builder.build());

            }
        }
    }

    /**
     * Removing the builder means a later showDownloadNotification for this task starts from a new
     * one.
     */
    public void cancelNotification(DownloadTask task) {
        initDownloadBuilders();
        notificationManager.cancel(task.getTaskId());
        downloadBuilders.remove(task.getTaskId());

    }


    /**
     * From API 26 a builder must name a channel, so it uses CHANNEL_ID.
     */
    public Notification.Builder createBuilder() {
        if (Build.VERSION.SDK_INT >= 26) {
            return new Notification.Builder(appContext.getApplicationContext(), CHANNEL_ID);
        } else {
            return new Notification.Builder(appContext.getApplicationContext());
        }
    }

    static final public String CHANNEL_ID = "channel_1";
    static final public String CHANNEL_NAME = "channel_name_1";

    /**
     * 创建一个channel对象
     */
    @TargetApi(26)
    private NotificationChannel createChannel() {
        // Default importance; after the system has created this channel, its settings cannot be
        // changed again from code.
        NotificationChannel notificationChannel = new NotificationChannel(CHANNEL_ID, CHANNEL_NAME, NotificationManager.IMPORTANCE_DEFAULT);
        // 判断是否绕过请勿打扰模式
        notificationChannel.canBypassDnd();
        //闪光
        notificationChannel.enableLights(true);
        //指示灯颜色
        notificationChannel.setLightColor(Color.RED);
        //是否在应用图标右上角展示小红点
        notificationChannel.canShowBadge();
        notificationChannel.enableVibration(true);
        notificationChannel.getAudioAttributes();
        notificationChannel.getGroup();
        notificationChannel.setBypassDnd(true);
        // Pattern: 100 ms off, 100 ms on, 200 ms off.
        notificationChannel.setVibrationPattern(new long[]{100, 100, 200});
        notificationChannel.shouldShowLights();
        return notificationChannel;
    }

    long[] vibratePattern = {100, 300};

}
