/*
 * Posts a reminder notification that opens anemone_Splace, unless today's day of month is filtered
 * out. It stops if the day equals anemone_MyApplication.getToday(), then stops on even days. As a
 * result, a notification goes out only on odd days that differ from that value. On Android O and
 * newer it creates a high-importance channel named after the app if needed and builds through it.
 * Older versions get a notification with no channel and an explicit sound. notificationId is an
 * instance field that grows by one after each post.
 */
package com.DrasaVik.AllVideoDownloader.anemone_insta_story_downloader;

import android.app.Notification;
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

import com.DrasaVik.AllVideoDownloader.R;
import com.DrasaVik.AllVideoDownloader.anemone_MyApplication;
import com.DrasaVik.AllVideoDownloader.anemone_Splace;

import java.util.Calendar;

public class anemone_NotificationReceiver extends BroadcastReceiver {
    /**
     * Id passed to notify. It starts at 0 and is incremented after each post, so later posts from
     * the same instance add new notifications instead of replacing earlier ones.
     */
    int notificationId = 0;

    @Override
    public void onReceive(Context context, Intent intent) {
        // Day of month, from 1 to 31, in the device's default time zone.
        int dayOfMonth = Calendar.getInstance().get(Calendar.DAY_OF_MONTH);

        // An exact match skips the rest: a stored value of 15 on the 15th posts nothing.
        if(anemone_MyApplication.getToday() == dayOfMonth)
        {
            return;

        }


        // Only odd days get past this check. Day 14 gives 14 % 2 == 0 and returns, while day 15
        // continues. After a 31-day month, two odd days come in a row: the 31st and then the 1st.
        if(dayOfMonth %2 ==0)
        {
            return;
        }

        // Used only by setWhen on the pre-O path below.
        long when = System.currentTimeMillis();
        NotificationManager mNotificationManager =
                (NotificationManager) context
                        .getSystemService(Context.NOTIFICATION_SERVICE);

        // This intent and its PendingIntent (request code 0, FLAG_UPDATE_CURRENT) feed only the
        // pre-O path; the O branch builds its own.
        Intent notificationIntent = new Intent(context, anemone_Splace.class);

        notificationIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        PendingIntent intent1 = PendingIntent.getActivity(context, 0,
                notificationIntent, PendingIntent.FLAG_UPDATE_CURRENT);
        // Applied explicitly only on the pre-O path, because from O onward the channel carries the
        // sound.
        Uri alarmSound = RingtoneManager
                .getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);

        Bitmap icon = BitmapFactory.decodeResource(context.getResources(), R.drawable.ic_notifications_white_24dp);
        NotificationCompat.Builder mBuilder;

        // The app name is used as both the channel id and the name users see in system settings.
        String ChannelID = context.getString(R.string.app_name);
        String channleName = context.getString(R.string.app_name);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {

            NotificationChannel notificationChan;

            // The channel is created only once. After that the system keeps its importance and
            // vibration, so editing these values won't change a channel that already exists on a
            // device.
            if (mNotificationManager.getNotificationChannel(ChannelID) == null) {

                notificationChan = new NotificationChannel(ChannelID, channleName, NotificationManager.IMPORTANCE_HIGH);

                notificationChan.enableVibration(true);
                notificationChan.setVibrationPattern(new long[]{500, 200, 500, 200});


                mNotificationManager.createNotificationChannel(notificationChan);

            }

            mBuilder = new NotificationCompat.Builder(context,
                    ChannelID);
            Intent intent2 = new Intent(context, anemone_Splace.class);
            intent2.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP
                    | Intent.FLAG_ACTIVITY_SINGLE_TOP);
            PendingIntent pIntent = PendingIntent.getActivity(context, 0,
                    intent2, 0);
            // DEFAULT_ALL requests the default sound, vibration and lights, and setVibrate adds a
            // pattern. On O and above, the channel's settings decide what the user actually gets.
            mBuilder.setContentTitle("" + context.getResources().getString(R.string.app_name))
                    .setSmallIcon(R.drawable.ic_notifications_white_24dp)
                    .setContentText("Enjoy new and cool features!!!")
                    .setDefaults(Notification.DEFAULT_ALL)
                    .setAutoCancel(true)
                    .setLargeIcon(icon)
                    .setContentIntent(pIntent)
                    .setTicker(context.getResources().getString(R.string.app_name))
                    .setVibrate(new long[]{500, 200, 500, 200});

            mNotificationManager.notify(notificationId, mBuilder.build());

            notificationId++;
            // This return keeps the O path out of the code below. The else covers only the builder
            // assignment, so every following statement would otherwise run here too.
            return;

        } else
            mBuilder = new NotificationCompat.Builder(context);

            // The pre-O notification uses appicon as its small icon, sets sound and timestamp
            // explicitly, and opens through intent1.
            mBuilder.setSmallIcon(R.drawable.appicon)
                    .setLargeIcon(icon)
                    .setContentTitle("" + context.getResources().getString(R.string.app_name))
                    .setContentText("Enjoy new and cool features!!!")
                    .setSound(alarmSound)
                    .setAutoCancel(true).setWhen(when)
                    .setContentIntent(intent1)
                    .setVibrate(new long[]{500, 200, 500, 200});

            // From Lollipop on, the small icon switches to the white notification drawable;
            // setLargeIcon repeats the earlier value.
            if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.LOLLIPOP){
                mBuilder.setLargeIcon(icon).setSmallIcon(R.drawable.ic_notifications_white_24dp);

            }

            mNotificationManager.notify(notificationId, mBuilder.build());

            notificationId ++;

    }
}
