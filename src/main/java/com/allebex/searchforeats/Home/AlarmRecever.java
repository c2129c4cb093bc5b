/*
 * Receives the broadcast that BaiscHome schedules with AlarmManager and posts a notification on
 * the "Events" channel. The notification text is the intent's "desc" extra. Tapping the
 * notification opens Splash in a fresh task, and the notification then dismisses itself. It plays
 * the default notification sound.
 */
package com.allebex.searchforeats.Home;

import android.app.Notification;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.media.RingtoneManager;
import android.net.Uri;

import androidx.core.app.NotificationCompat;
import androidx.core.app.NotificationManagerCompat;

import com.allebex.searchforeats.R;
import com.allebex.searchforeats.Splash.Splash;

public class AlarmRecever extends BroadcastReceiver {
    NotificationManagerCompat myNotificationManager;
    private static final String CHANNEL_ID =
            "Events";


    /**
     * Static, so the count carries over between receiver instances; it starts at 1 again whenever
     * the class is loaded anew.
     */
    private static int notificationId = 1;
    String desc;
    @Override
    public void onReceive(Context context, Intent intent) {
        myNotificationManager= NotificationManagerCompat.from(context);
        desc=intent.getStringExtra("desc");
        Intent in = new Intent(context, Splash.class);
        in.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        // Request code 0 with the same target intent means every notification shares one
        // PendingIntent to Splash.
        PendingIntent nintent = PendingIntent.getActivity(context, 0, in, 0);

        Uri notification = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
        Notification notif= new NotificationCompat.Builder(context,CHANNEL_ID)
                .setTicker("Event")
                .setContentTitle("Today's Event !")
                .setSmallIcon(R.drawable.ic_event_black_24dp)
                .setContentText(desc)
                .setColor(context.getResources().getColor(R.color.main_color))
                .setPriority(Notification.PRIORITY_DEFAULT)
                .setContentIntent(nintent)
                .setAutoCancel(true)
                .setSound(notification)
                .build();
            myNotificationManager.notify(notificationId, notif);
        // Incremented after notify so the next broadcast gets a new id; reusing an id would
        // replace the notification already shown.
        notificationId++;
        this.abortBroadcast();
    }

}
