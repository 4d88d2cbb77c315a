/*
 * Broadcast receiver that posts a notification inviting the user back into the app; tapping it
 * opens the splash screen. It compares today's day of month with the day read through
 * anemone_MyApplication.getToday, which it does not write. On Android O and later it first makes
 * sure a high-importance channel named after the app exists, then builds the notification against
 * that channel. Older versions build without a channel and set the sound and post time on the
 * notification itself.
 */
package com.DrasaVik.AllVideoDownloader;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Build;
import android.support.v4.app.NotificationCompat;

import java.util.Calendar;

public class anemone__NotificationReceiver extends BroadcastReceiver {
    /**
     * Id for the next notification; it grows after each post, so posts from this receiver instance
     * show separately instead of replacing one another.
     */
    int notificationId = 0;

    public void onReceive(Context context, Intent intent) {
        // Example: on day 15 with 0 or 14 stored a notification is posted; on day 14, or on day 15
        // with 15 stored, nothing happens.
        int day = Calendar.getInstance().get(Calendar.DAY_OF_MONTH);
        // Only notify on odd days of the month that differ from the stored day
        if (anemone_MyApplication.getToday() != day && day % 2 != 0) {
            long when = System.currentTimeMillis();
            NotificationManager notificationManager = (NotificationManager) context.getSystemService("notification");
            Intent intent2 = new Intent(context, anemone_Splace.class);
            intent2.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            PendingIntent contentIntent = PendingIntent.getActivity(context, 0, intent2, PendingIntent.FLAG_UPDATE_CURRENT);
            Uri sound = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
            Bitmap icon = BitmapFactory.decodeResource(context.getResources(), R.drawable.ic_notifications_white_24dp);
            String CHANNEL_ID = context.getString(R.string.app_name);
            String name = context.getString(R.string.app_name);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                // Created only if missing; once a channel exists the system keeps its importance
                // and vibration, so changes to these values do not reach a channel that already
                // exists.
                NotificationChannel mChannel = notificationManager.getNotificationChannel(CHANNEL_ID);
                if (mChannel == null) {
                    mChannel = new NotificationChannel(CHANNEL_ID, name, NotificationManager.IMPORTANCE_HIGH);
                    mChannel.enableVibration(true);
                    mChannel.setVibrationPattern(new long[]{500, 200, 500, 200});
                    notificationManager.createNotificationChannel(mChannel);
                }
                NotificationCompat.Builder b = new NotificationCompat.Builder(context, CHANNEL_ID);
                Intent intnet = new Intent(context, anemone_Splace.class);
                // Clear-top with single-top brings an existing splash screen to the front instead
                // of stacking a new one above it.
                intnet.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
                b.setContentTitle("" + context.getResources().getString(R.string.app_name)).setSmallIcon(R.drawable.ic_notifications_white_24dp).setContentText("Enjoy new and cool features!!!").setDefaults(NotificationCompat.DEFAULT_ALL).setAutoCancel(true).setLargeIcon(icon).setContentIntent(PendingIntent.getActivity(context, 0, intnet, 0)).setTicker(context.getResources().getString(R.string.app_name)).setVibrate(new long[]{500, 200, 500, 200});
                notificationManager.notify(this.notificationId, b.build());
                this.notificationId++;
                return;
            }
            // Before O there is no channel, so sound, vibration and post time go on the
            // notification itself, and FLAG_UPDATE_CURRENT refreshes any existing pending intent
            // with request code 0.
            NotificationCompat.Builder builder = new NotificationCompat.Builder(context).setSmallIcon(R.drawable.appicon).setLargeIcon(icon).setContentTitle("" + context.getResources().getString(R.string.app_name)).setContentText("Enjoy new and cool features!!!").setSound(sound).setAutoCancel(true).setWhen(when).setContentIntent(contentIntent).setVibrate(new long[]{500, 200, 500, 200});
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                // On Lollipop and later the small icon is swapped from appicon to the
                // ic_notifications_white_24dp drawable.
                builder.setLargeIcon(icon).setSmallIcon(R.drawable.ic_notifications_white_24dp);
            }
            notificationManager.notify(this.notificationId, builder.build());
            this.notificationId++;
        }
    }
}
