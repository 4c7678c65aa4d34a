/*
 * Static helpers for device and app details, persistent-service notifications, opening downloaded
 * files, and formatting times and download speeds. Lookups that can fail, such as package info,
 * IMEI or IMSI, return an empty string or 0 instead of throwing. Files are opened through an
 * ACTION_VIEW intent; its URI comes from the app's FileProvider on API 24 and later, or is a plain
 * file URI before that.
 */
package com.app.util;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.net.Uri;
import android.os.Build;
import android.support.v4.content.FileProvider;
import android.telephony.SubscriptionInfo;
import android.telephony.SubscriptionManager;
import android.telephony.TelephonyManager;
import android.webkit.MimeTypeMap;

import java.io.File;
import java.util.Locale;

/**
 * 设备与应用信息
 */
public class Util {

    public static String getMainProcessName(Context context) {
        // An unset process name reads as empty rather than null.
        return context.getApplicationInfo().processName == null ? "" : context.getApplicationInfo().processName;
    }

    public static String getVersionName(Context context) {
        PackageInfo info = packageInfo(context);
        return info == null || info.versionName == null ? "" : info.versionName;
    }

    public static int getVersionCode(Context context) {
        PackageInfo info = packageInfo(context);
        // Gives 0 when package info cannot be read.
        return info == null ? 0 : info.versionCode;
    }

    public static int getScreenWidth(Context context) {
        return context.getResources().getDisplayMetrics().widthPixels;
    }

    public static int getScreenHeight(Context context) {
        return context.getResources().getDisplayMetrics().heightPixels;
    }

    /**
     * 设备号（IMEI），没有权限或取不到时为空
     */
    public static String getImei(Context context) {
        try {
            TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            String id = tm == null ? null : tm.getDeviceId();
            return id == null ? "" : id;
        } catch (RuntimeException e) {
            return "";
        }
    }

    /**
     * 卡槽 slot 的用户识别码（IMSI），没有权限或取不到时为空
     */
    public static String getImsi(int slot, Context context) {
        try {
            TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            // From API 24 the slot is resolved to its subscription and to a TelephonyManager bound
            // to it; earlier versions read the default subscription and ignore slot.
            if (tm != null && Build.VERSION.SDK_INT >= 24) {
                SubscriptionInfo info = SubscriptionManager.from(context).getActiveSubscriptionInfoForSimSlotIndex(slot);
                if (info == null) {
                    // An empty slot has no active subscription.
                    return "";
                }
                tm = tm.createForSubscriptionId(info.getSubscriptionId());
            }
            String id = tm == null ? null : tm.getSubscriberId();
            return id == null ? "" : id;
        } catch (RuntimeException e) {
            return "";
        }
    }

    /**
     * 从 API 26 起后台服务必须以前台服务运行（带一条常驻通知）
     */
    public static boolean shouldStartForeground(Context context) {
        return Build.VERSION.SDK_INT >= 26;
    }

    /**
     * 常驻通知的 Builder；API 26 起带上通知渠道
     */
    public static Notification.Builder notificationBuilder(Context context) {
        if (Build.VERSION.SDK_INT >= 26) {
            NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
            // IMPORTANCE_MIN keeps the persistent service notification as quiet as possible;
            // re-creating the existing service channel on later calls is harmless.
            manager.createNotificationChannel(new NotificationChannel("service", "后台服务", NotificationManager.IMPORTANCE_MIN));
            return new Notification.Builder(context, "service");
        }
        return new Notification.Builder(context);
    }

    public static String getAppName(Context context) {
        return context.getApplicationInfo().loadLabel(context.getPackageManager()).toString();
    }

    /**
     * 安装下载好的安装包
     */
    public static void installApk(Context context, String path) {
        openFile(context, path, "application/vnd.android.package-archive");
    }

    /**
     * 用系统里能打开这种文件的应用打开它（类型按扩展名）
     */
    public static void openFile(Context context, String path) {
        // The extension is read from the file URI and lowercased because MIME lookups use
        // lowercase extensions; for example, report.PDF gives pdf and then application/pdf.
        String ext = MimeTypeMap.getFileExtensionFromUrl(Uri.fromFile(new File(path)).toString());
        String type = MimeTypeMap.getSingleton().getMimeTypeFromExtension(ext.toLowerCase(Locale.US));
        openFile(context, path, type == null ? "*/*" : type);
    }

    private static void openFile(Context context, String path, String type) {
        File file = new File(path);
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        Uri uri;
        if (Build.VERSION.SDK_INT >= 24) {
            // From API 24, a file URI given to another app throws, so the file is shared through
            // the FileProvider registered under packageName.fileprovider with temporary read
            // access.
            uri = FileProvider.getUriForFile(context, context.getPackageName() + ".fileprovider", file);
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        } else {
            uri = Uri.fromFile(file);
        }
        intent.setDataAndType(uri, type);
        context.startActivity(intent);
    }

    /**
     * 剩余时间：不到一分钟显示秒，否则显示分和秒
     */
    public static String formatTime(int seconds, String secondText, String minuteText) {
        if (seconds < 60) {
            return seconds + secondText;
        }
        // Example: 125 seconds gives 2, then minuteText, then 5, then secondText.
        return seconds / 60 + minuteText + seconds % 60 + secondText;
    }

    /**
     * 下载速度（字节每秒）
     */
    public static String formatSpeed(long bytesPerSecond) {
        if (bytesPerSecond >= 1024 * 1024) {
            // Example: 1572864 bytes per second gives 1.5MB/s, 2048 gives 2.0KB/s and 500 gives
            // 500B/s.
            return String.format(Locale.US, "%.1fMB/s", bytesPerSecond / 1024f / 1024f);
        }
        if (bytesPerSecond >= 1024) {
            return String.format(Locale.US, "%.1fKB/s", bytesPerSecond / 1024f);
        }
        return bytesPerSecond + "B/s";
    }

    private static PackageInfo packageInfo(Context context) {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
        } catch (Exception e) {
            return null;
        }
    }
}
