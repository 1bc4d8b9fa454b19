/*
 * Builds one notification from the given icon, title, text, tap intent and the current time, then
 * posts it under the given ID. Posting again with an ID already in use replaces the earlier
 * notification.
 */
package org.belroto.android;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;

public class SNotificationUtil {

    public static void test(Context context, int smallIconRes, String title, String message, PendingIntent pendingIntent, int notificationID) {
        Notification notification = new Notification.Builder(context)
                .setContentIntent(pendingIntent)
                .setSmallIcon(smallIconRes)
                .setContentTitle(title)
                .setContentText(message)
                .setWhen(System.currentTimeMillis())
                .getNotification();

        NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        manager.notify(notificationID, notification);
    }
}
