/*
 * Builds one notification that opens the app's launch intent when tapped, then posts it.
 * initNotification keeps the context and builder in static fields, so it must be called before
 * throwNotificaction. Each post uses id 0, so a new notification replaces the one shown before.
 */
package com.module.palmeralabs.plutil.PLUtils;

import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;

import androidx.core.app.NotificationCompat;
import androidx.core.app.TaskStackBuilder;

public class MUNotifications {
    private static NotificationCompat.Builder notificationBuilder;
    private static Context context;

    /**
     * Inicializa una notificación que abre la aplicación al pulsarla
     *
     * @param l_context
     * @param texto
     * @param titulo
     * @param icono
     */
    public static void initNotification(Context l_context, String texto, String titulo, int icono) {
        context = l_context;
        notificationBuilder = new NotificationCompat.Builder(context)
                .setSmallIcon(icono)
                .setContentTitle(titulo)
                .setContentText(texto)
                .setStyle(new NotificationCompat.BigTextStyle()
                        .bigText(texto));
        // The notification is dismissed automatically when the user taps it.
        notificationBuilder.setAutoCancel(true);

        Intent resultIntent = null;
        try {
            resultIntent = MUAndroid.getAppIntent(context);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }

        // Wrapping the launch intent in a task stack gives the opened screen a proper back stack.
        // FLAG_CANCEL_CURRENT replaces any earlier pending intent that has request code 0.
        TaskStackBuilder stackBuilder = TaskStackBuilder.create(context);
        stackBuilder.addNextIntent(resultIntent);
        PendingIntent pendingIntent = stackBuilder.getPendingIntent(0,
                PendingIntent.FLAG_CANCEL_CURRENT);

        notificationBuilder.setContentIntent(pendingIntent);
    }

    /**
     * Lanza la notificación
     */
    public static void throwNotificaction() {
        // Relies on the static context and builder that initNotification sets.
        NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        manager.notify(0, notificationBuilder.build());
    }
}
