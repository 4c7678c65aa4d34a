/*
 * Builds and posts a single status-bar notification for incoming chat messages, reusing one id so
 * each new message replaces the last. init must run first: it stores the application context, gets
 * the NotificationManager and, on API 26 and later, creates the high-importance channel. Before
 * init, onNewMsg returns early. onNewMsg counts senders and messages and asks the provider for
 * each part, falling back to defaults. Sound and vibration follow the settings provider.
 */
package com.app.hx.model;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.support.v4.app.NotificationCompat;

import com.app.hx.ui.HxUI;
import com.app.hx.utils.EaseCommonUtils;
import com.app.hx_lib.R;
import com.hyphenate.chat.EMMessage;

import java.util.HashSet;
import java.util.Set;

/**
 * 新消息的状态栏通知。通知的文字、图标、标题和点开的页面由 EaseNotificationInfoProvider 给出
 * （返回 null 或 0 时用默认的），是否通知、响铃、震动由 HxUI 的 EaseSettingsProvider 决定。
 * 所有新消息合成一条通知，reset() 清掉它并重新计数。
 */
public class EaseNotifier {
    /**
     * A fixed id, also used as the PendingIntent request code, so every notify call overwrites the
     * same notification.
     */
    private static final int NOTIFY_ID = 341;
    private static final String CHANNEL_ID = "hx_message";
    private Context context;
    private NotificationManager notificationManager;
    private EaseNotificationInfoProvider infoProvider;
    /**
     * Distinct sender ids since the last reset; its size is the sender count in the summary.
     */
    private final Set<String> fromUsers = new HashSet<>();
    private int notificationNum;

    /**
     * 通知栏显示的文字、小图标、标题、合计后的文字（发送人数、消息数）、点开时的 Intent
     */
    public interface EaseNotificationInfoProvider {
        String getDisplayedText(EMMessage message);

        int getSmallIcon(EMMessage message);

        String getTitle(EMMessage message);

        String getLatestText(EMMessage message, int fromUsersNum, int messageNum);

        Intent getLaunchIntent(EMMessage message);
    }

    public void init(Context context) {
        if (context == null) {
            return;
        }
        // The application context avoids holding on to an activity after it ends.
        this.context = context.getApplicationContext();
        notificationManager = (NotificationManager) this.context.getSystemService(Context.NOTIFICATION_SERVICE);
        // Channels exist only from API 26; on older versions the builder ignores the channel id.
        if (Build.VERSION.SDK_INT >= 26) {
            notificationManager.createNotificationChannel(new NotificationChannel(CHANNEL_ID,
                    this.context.getString(R.string.hx_notify_channel), NotificationManager.IMPORTANCE_HIGH));
        }
    }

    public void setNotificationInfoProvider(EaseNotificationInfoProvider provider) {
        this.infoProvider = provider;
    }

    /**
     * 收到新消息时发通知
     */
    public synchronized void onNewMsg(EMMessage message) {
        HxUI.EaseSettingsProvider settings = HxUI.getInstance().getSettingsProvider();
        // With no settings provider, every message is allowed; a denied message leaves the counts
        // unchanged.
        if (context == null || (settings != null && !settings.isMsgNotifyAllowed(message))) {
            return;
        }
        // Counting comes before the text is built, so the summary includes this message.
        fromUsers.add(message.getFrom());
        notificationNum++;

        String text = infoProvider == null ? null : infoProvider.getDisplayedText(message);
        if (text == null) {
            text = EaseCommonUtils.getMessageDigest(message, context);
        }
        String title = infoProvider == null ? null : infoProvider.getTitle(message);
        if (title == null) {
            title = context.getApplicationInfo().loadLabel(context.getPackageManager()).toString();
        }
        String latest = infoProvider == null ? null : infoProvider.getLatestText(message, fromUsers.size(), notificationNum);
        if (latest == null) {
            // Example: three messages from two senders give hx_notify_summary with 2 and 3, while
            // the first message alone shows its own text.
            latest = notificationNum == 1 ? text : context.getString(R.string.hx_notify_summary, fromUsers.size(), notificationNum);
        }
        int icon = infoProvider == null ? 0 : infoProvider.getSmallIcon(message);
        if (icon == 0) {
            // Falls back to the app icon, then to the library icon when the app has none.
            icon = context.getApplicationInfo().icon != 0 ? context.getApplicationInfo().icon : R.drawable.hx_notify_icon;
        }
        Intent intent = infoProvider == null ? null : infoProvider.getLaunchIntent(message);
        if (intent == null) {
            // This can still be null if the package has no launch activity, and then no content
            // intent is set.
            intent = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        }
        int defaults = 0;
        // Sound and vibration default to on when no settings provider exists.
        if (settings == null || settings.isMsgSoundAllowed(message)) {
            defaults |= NotificationCompat.DEFAULT_SOUND;
        }
        if (settings == null || settings.isMsgVibrateAllowed(message)) {
            defaults |= NotificationCompat.DEFAULT_VIBRATE;
        }
        NotificationCompat.Builder builder = new NotificationCompat.Builder(context, CHANNEL_ID)
                .setSmallIcon(icon)
                .setContentTitle(title)
                .setContentText(latest)
                .setTicker(text)
                .setWhen(System.currentTimeMillis())
                .setAutoCancel(true)
                .setDefaults(defaults);
        if (intent != null) {
            // FLAG_UPDATE_CURRENT replaces the extras of the existing PendingIntent, so a tap
            // opens the newest message's target.
            builder.setContentIntent(PendingIntent.getActivity(context, NOTIFY_ID, intent, PendingIntent.FLAG_UPDATE_CURRENT));
        }
        notificationManager.notify(NOTIFY_ID, builder.build());
    }

    /**
     * 清掉通知并重新计数（进入应用页面时调用）
     */
    public synchronized void reset() {
        fromUsers.clear();
        notificationNum = 0;
        // Before init the manager is null, so only the counters are cleared.
        if (notificationManager != null) {
            notificationManager.cancel(NOTIFY_ID);
        }
    }
}
