/*
 * Runs when the alarm from DevotionReminderActivity.scheduleNext fires. It posts the reminder
 * notification, whose tap opens NotificationSplashScreen, and then calls scheduleNext again. Since
 * this runs at or after the stored minute, scheduleNext arms the alarm for the same minute the
 * next day, or cancels it if the reminder has been turned off meanwhile.
 */
package yuku.alkitab.reminder.br;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Build;

import androidx.core.app.NotificationCompat;

import bibledevotion.devotions.bible.dailydevotion.christiandevotion.R;

import yuku.alkitab.devbib.ac.NotificationSplashScreen;
import yuku.alkitab.reminder.ac.DevotionReminderActivity;

/**
 * The reminder's alarm: posts the notification that opens the devotions, and sets the next day's alarm.
 */
public class DevotionReminderReceiver extends BroadcastReceiver {
    private static final String CHANNEL = "reminder";

    @Override
    public void onReceive(Context context, Intent intent) {
        NotificationManager nm = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // Channels are needed from Android 8. Creating one again with the same id leaves the
            // existing channel in place, so this is repeated on every alarm.
            nm.createNotificationChannel(new NotificationChannel(CHANNEL, context.getString(R.string.reminder_title), NotificationManager.IMPORTANCE_DEFAULT));
        }
        PendingIntent open = PendingIntent.getActivity(context, 0, NotificationSplashScreen.createIntent(),
                PendingIntent.FLAG_IMMUTABLE | PendingIntent.FLAG_UPDATE_CURRENT);
        // The fixed id 2 makes a new reminder replace one still showing instead of stacking, and
        // setAutoCancel removes it when tapped.
        nm.notify(2, new NotificationCompat.Builder(context, CHANNEL)
                .setSmallIcon(android.R.drawable.ic_popup_reminder)
                .setContentTitle(context.getString(R.string.reminder_title))
                .setContentText(context.getString(R.string.reminder_text))
                .setContentIntent(open)
                .setAutoCancel(true)
                .build());
        // Without this call the reminder would fire only once.
        DevotionReminderActivity.scheduleNext(context);
    }
}
