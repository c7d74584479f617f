/*
 * The preference PREF_REMINDER_TIME holds the reminder as minutes after midnight, or -1 when it is
 * off. Both buttons write it through setReminderTime, which then calls scheduleNext to turn the
 * stored value into a single exact alarm. That alarm fires DevotionReminderReceiver, which calls
 * scheduleNext again, so one alarm at a time carries the reminder from day to day.
 * canScheduleExactAlarms gates both the set button and the scheduling.
 */
package yuku.alkitab.reminder.ac;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.widget.TextView;
import android.widget.TimePicker;

import bibledevotion.devotions.bible.dailydevotion.christiandevotion.R;

import java.util.Calendar;

import yuku.afw.App;
import yuku.alkitab.devbib.ac.NotificationPermissionActivity;
import yuku.alkitab.devbib.ac.base.BaseActivity;
import yuku.alkitab.reminder.br.DevotionReminderReceiver;

/**
 * The daily devotion reminder: a time of day, kept in the preferences, at which an exact alarm
 * posts a notification; or off.
 */
public class DevotionReminderActivity extends BaseActivity {
    public static final String PREF_REMINDER_TIME = "reminder_time";

    private TimePicker timePicker;
    private TextView txtReminderStatus;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.enableNonToolbarUpButton();
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_devotion_reminder);
        timePicker = findViewById(R.id.timePicker);
        txtReminderStatus = findViewById(R.id.txtReminderStatus);

        findViewById(R.id.btnSetReminder).setOnClickListener(v -> {
            // Without exact-alarm permission the time is not saved at all: the user is sent to
            // NotificationPermissionActivity and has to tap the button again afterwards.
            if (!canScheduleExactAlarms(this)) {
                startActivity(new Intent(this, NotificationPermissionActivity.class));
                return;
            }
            // 07:30 is stored as 7 * 60 + 30 = 450.
            setReminderTime(this, timePicker.getHour() * 60 + timePicker.getMinute());
            showStatus();
        });
        findViewById(R.id.btnReminderOff).setOnClickListener(v -> {
            // -1 marks the reminder as off, so scheduleNext cancels the alarm.
            setReminderTime(this, -1);
            showStatus();
        });
        showStatus();
    }

    private void showStatus() {
        int time = PreferenceManager.getDefaultSharedPreferences(this).getInt(PREF_REMINDER_TIME, -1);
        // 450 gives 450 / 60 = 7 and 450 % 60 = 30, shown as "07:30". Any negative value shows
        // reminder_off.
        txtReminderStatus.setText(time < 0 ? getString(R.string.reminder_off)
                : getString(R.string.reminder_at, String.format("%02d:%02d", time / 60, time % 60)));
    }

    public static Intent createIntent() {
        return new Intent(App.context, DevotionReminderActivity.class);
    }

    static boolean canScheduleExactAlarms(Context context) {
        // AlarmManager.canScheduleExactAlarms exists from API 31 onward. Below that the check
        // always passes.
        return Build.VERSION.SDK_INT < 31 || ((AlarmManager) context.getSystemService(ALARM_SERVICE)).canScheduleExactAlarms();
    }

    /** Keeps the time (minutes after midnight; negative: off) and schedules or cancels the alarm. */
    static void setReminderTime(Context context, int minuteOfDay) {
        // apply updates the in-memory preferences at once and writes to disk later, so
        // scheduleNext on the next line already reads the new value.
        PreferenceManager.getDefaultSharedPreferences(context).edit().putInt(PREF_REMINDER_TIME, minuteOfDay).apply();
        scheduleNext(context);
    }

    /** Sets the alarm for the next reminder time, or cancels it when the reminder is off. */
    public static void scheduleNext(Context context) {
        AlarmManager alarmManager = (AlarmManager) context.getSystemService(ALARM_SERVICE);
        // Request code 0 and the same explicit intent yield the same PendingIntent each time, so
        // cancel and setExactAndAllowWhileIdle act on the one existing alarm rather than adding
        // more.
        PendingIntent alarm = PendingIntent.getBroadcast(context, 0, new Intent(context, DevotionReminderReceiver.class),
                PendingIntent.FLAG_IMMUTABLE | PendingIntent.FLAG_UPDATE_CURRENT);
        int time = PreferenceManager.getDefaultSharedPreferences(context).getInt(PREF_REMINDER_TIME, -1);
        if (time < 0) {
            alarmManager.cancel(alarm);
        } else if (canScheduleExactAlarms(context)) {
            // RTC_WAKEUP counts in wall-clock time and wakes the device, and AllowWhileIdle lets
            // the alarm fire during Doze.
            alarmManager.setExactAndAllowWhileIdle(AlarmManager.RTC_WAKEUP, nextAlarmTime(Calendar.getInstance(), time), alarm);
        }
    }

    /** The first moment after now at that minute of the day: today, or else tomorrow. */
    static long nextAlarmTime(Calendar now, int minuteOfDay) {
        // The clone keeps the caller's Calendar unchanged.
        Calendar next = (Calendar) now.clone();
        next.set(Calendar.HOUR_OF_DAY, minuteOfDay / 60);
        next.set(Calendar.MINUTE, minuteOfDay % 60);
        next.set(Calendar.SECOND, 0);
        next.set(Calendar.MILLISECOND, 0);
        // With time 450: at 07:00 the result is 07:30 today, and at 07:30:00.000 exactly or at
        // 08:00 it is 07:30 tomorrow, because a moment equal to now does not count as after.
        // Adding one DATE keeps the same wall time across a daylight-saving change.
        if (!next.after(now)) next.add(Calendar.DATE, 1);
        return next.getTimeInMillis();
    }
}
