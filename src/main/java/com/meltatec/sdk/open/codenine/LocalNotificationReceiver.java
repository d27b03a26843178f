/*
 * Turns a broadcast carrying an id, a title and a text into a posted notification. On Android 8.0
 * and later the channel is created on every delivery, named after the app's label, and the builder
 * is bound to it; earlier versions build without a channel. The same id keys both the
 * PendingIntent request code and the notification, so a later broadcast with the same id replaces
 * the shown notification and refreshes its tap intent rather than adding another.
 */
package com.meltatec.sdk.open.codenine;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Build;

/**
 * Posts a local notification of GarnoNorSdk.showNotification when its alarm goes off, on the
 * app's channel; a tap opens the game.
 */
public class LocalNotificationReceiver extends BroadcastReceiver {
    static final String EXTRA_ID = "id";
    static final String EXTRA_TITLE = "title";
    static final String EXTRA_TEXT = "text";
    private static final String CHANNEL_ID = "garnonor_local";

    @Override
    public void onReceive(Context context, Intent intent) {
        // Without an id extra, every such notification shares id 0 and replaces the one before it.
        int id = intent.getIntExtra(EXTRA_ID, 0);
        NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        Notification.Builder builder;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // Creating a channel whose id already exists keeps that channel and only updates its
            // name, so repeating this on each delivery adds no channels.
            manager.createNotificationChannel(new NotificationChannel(CHANNEL_ID,
                    context.getApplicationInfo().loadLabel(context.getPackageManager()), NotificationManager.IMPORTANCE_DEFAULT));
            builder = new Notification.Builder(context, CHANNEL_ID);
        } else {
            builder = new Notification.Builder(context);
        }
        Intent launch = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        // The id as request code, with FLAG_UPDATE_CURRENT, makes a repeat of the same id reuse
        // and refresh its PendingIntent. FLAG_IMMUTABLE is required on Android 12 and later.
        // Auto-cancel removes the notification once it is tapped.
        builder.setSmallIcon(android.R.drawable.ic_popup_reminder)
                .setContentTitle(intent.getStringExtra(EXTRA_TITLE))
                .setContentText(intent.getStringExtra(EXTRA_TEXT))
                .setAutoCancel(true)
                .setContentIntent(PendingIntent.getActivity(context, id, launch, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE));
        manager.notify(id, builder.build());
    }
}
