/*
 * Builds and posts status-bar notifications for device messages and for download progress, and
 * broadcasts received messages inside the app. showNotification picks a context and hands off to
 * postNotification, which attaches a tap intent from buildContentIntent that opens SplashActivity
 * with the device id and event start time. One static NotificationManager is looked up on first
 * use and shared by both posting methods. Message notifications use id 0 or a device-derived id,
 * while the download notification always uses id 1, so each progress update replaces it in place.
 */
package com.arcsoft.privarex.utils;

import android.annotation.SuppressLint;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.text.TextUtils;

import com.arcsoft.privarex.AppConfig;
import com.arcsoft.privarex.Logger;
import com.arcsoft.privarex.SplashActivity;
import com.arcsoft.privarex.IPCamApplication;
import com.cmcc.hemuyi.R;

public class NotificationUtils {

    // 消息通知
    private static Context appContext;
    /**
     * Fetched from the first context passed to postNotification or showDownloadNotification and
     * reused by every later call.
     */
    private static NotificationManager notificationManager;

    /**
     * Keeps the application context, so a short-lived Activity passed in is not retained;
     * a null context in sendReceivedBroadcast needs this called first (showNotification falls back
     * to the application's context).
     */
    public static void init(Context context) {
        appContext = context.getApplicationContext();
    }

    /**
     * 消息通知
     */
    public static void showNotification(String title, String msg,
                                        String messageId, String deviceId, long startTime) {
        // Uses the context kept by init if set, otherwise the application context; messageId is
        // not passed on.
        NotificationUtils.postNotification(appContext != null ? appContext : IPCamApplication.getContext(), title, msg, deviceId,
                startTime);
    }

    // 通知发送区域
    /**
     * 发送消息通知栏
     */
    @SuppressLint("SdCardPath")
    public static void postNotification(Context context, String title,
                                        String msg, String deviceId, long eventStartTime) {

        Logger.info("NotificationUtils", String.format("NotificationGenerator, srcId=[%s], title=[%s], msg=[%s]",
                deviceId, title, msg));

        // When AppConfig turns notifications off, nothing is posted and the manager is not looked
        // up.
        if (!AppConfig.supportNotification) {
            Logger.info("NotificationUtils", "Non support receive notification.");
            return;
        }

        if (notificationManager == null) {
            notificationManager = (NotificationManager) context
                    .getSystemService(Context.NOTIFICATION_SERVICE);
        }

        // An empty or null title falls back to the app name, so neither the normal nor the
        // big-text view shows a blank title.
        if (TextUtils.isEmpty(title)) {
            title = DeviceUtils.getAppName(context);
        }
        // setDefaults(-1) sets every default flag (sound, vibration, lights); auto-cancel removes
        // the notification once tapped.
        android.support.v4.app.NotificationCompat.Builder builder = new android.support.v4.app.NotificationCompat.Builder(context).setContentTitle(
                title).setContentText(msg).setStyle(
                new android.support.v4.app.NotificationCompat.BigTextStyle().setBigContentTitle(title).bigText(msg))
                .setWhen(System.currentTimeMillis()).setAutoCancel(true).setDefaults(-1)
                .setContentIntent(buildContentIntent(context, deviceId, eventStartTime));

        // Stays -1 if the package lookup fails, which forces the older-icon branch below.
        int targetSdkVersion = -1;
        try {
            targetSdkVersion = context.getPackageManager().getPackageInfo(
                    context.getPackageName(), 0).applicationInfo.targetSdkVersion;
        } catch (PackageManager.NameNotFoundException e) {
            // Ignore
        }

        // The notification icon and accent colour are used only when both the app's target SDK and
        // the device are at API 21 or higher.
        if (targetSdkVersion >= 21 && Build.VERSION.SDK_INT >= 21) {
            builder.setSmallIcon(R.drawable.app_notification);
            builder.setColor(context.getResources().getColor(R.color.bg_notification));
        } else {
            builder.setSmallIcon(R.drawable.logo_in_statusbar);
        }

        if (AppConfig.separateNotificationByDevice) {
            // separate notifications by device id
            try {
                int strLen = deviceId.length();
                // The last 7 characters are read as hex, e.g. an id ending in "00ABCDE" gives
                // 0xABCDE = 703710; seven hex digits top out at 0xFFFFFFF, which fits in an int. A
                // null id, one shorter than 7 characters or non-hex text throws, is caught, and
                // falls through to the shared id 0.
                int notifyId = Integer.parseInt(deviceId.substring(strLen - 7,
                        strLen), 16);
                notificationManager.notify(notifyId, builder.build());
                return;
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        // Shared id 0: each new message replaces the previous one.
        notificationManager.notify(0, builder.build());
    }

    private static PendingIntent buildContentIntent(Context context, String deviceId,
                                                    long eventStartTime) {
        Intent hmyIntent = new Intent(context, SplashActivity.class);
        hmyIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK
                | Intent.FLAG_ACTIVITY_SINGLE_TOP
                | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        hmyIntent.putExtra("com.cmcc.hemuyi.src", deviceId);
        hmyIntent.putExtra("com.cmcc.hemuyi.EventStartTime", eventStartTime);
        hmyIntent.putExtra("com.cmcc.hemuyi.startresult", 1);

        // The request code is the event start time cut to its low 32 bits; a matching earlier
        // PendingIntent is reused and FLAG_UPDATE_CURRENT overwrites its extras with these values.
        PendingIntent contentIntent = PendingIntent.getActivity(context,
                Long.valueOf(eventStartTime).intValue(), hmyIntent,
                PendingIntent.FLAG_UPDATE_CURRENT);

        return contentIntent;
    }

    /**
     * A null context falls back to the one stored by init; setPackage limits delivery to receivers
     * in this app's package.
     */
    public static void sendReceivedBroadcast(Context context, String title, String message,
                                             String strDid, long eventStartTime) {
        if (context == null) {
            context = appContext;
        }

        Intent intent = new Intent("com.cmcc.hemuyi.ReceivedNotification");
        intent.putExtra("com.cmcc.hemuyi.NotificationTitle", title);
        intent.putExtra("com.cmcc.hemuyi.NotificationMessage", message);
        intent.putExtra("com.cmcc.hemuyi.NotificationDeviceId", strDid);
        intent.putExtra("com.cmcc.hemuyi.EventStartTime", eventStartTime);
        intent.setPackage(context.getPackageName());
        context.sendBroadcast(intent);
    }

    public static void showDownloadNotification(Context context, int percentage, boolean success) {
        if (notificationManager == null) {
            notificationManager = (NotificationManager) context
                    .getSystemService(Context.NOTIFICATION_SERVICE);
        }

        String contentTitle = context.getString(R.string.notification_downloading);
        String contentText;
        // -1 marks the end of the download, so the text reports success or failure instead of a
        // percentage such as "45%".
        if (percentage != -1) {
            contentText = Integer.valueOf(percentage) + "%";
        } else {
            if (success) {
                contentText = context.getString(R.string.download_complete);
            } else {
                contentText = context.getString(R.string.download_failed);
            }
        }

        Intent hmyIntent = new Intent(context, SplashActivity.class);
        hmyIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK
                | Intent.FLAG_ACTIVITY_SINGLE_TOP
                | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        hmyIntent.putExtra("com.cmcc.hemuyi.startresult", 1);

        // FLAG_ONE_SHOT lets this tap intent be used only once.
        PendingIntent contentIntent = PendingIntent.getActivity(context, 0,
                hmyIntent, PendingIntent.FLAG_ONE_SHOT);

        android.support.v4.app.NotificationCompat.Builder builder = new android.support.v4.app.NotificationCompat.Builder(context).setSmallIcon(R.drawable.logo_in_statusbar)
                .setContentTitle(contentTitle).setContentText(contentText)
                .setProgress(100, percentage, false).setWhen(System.currentTimeMillis())
                .setAutoCancel(true).setContentIntent(contentIntent);

        notificationManager.notify(1, builder.build());
    }
}
