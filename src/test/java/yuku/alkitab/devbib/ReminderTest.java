/*
 * Robolectric tests for the daily devotion reminder and the screens around it. The reminder time
 * is stored in default shared preferences as minutes after midnight, and
 * DevotionReminderActivity.scheduleNext turns it into the next exact alarm in AlarmManager.
 * DevotionReminderReceiver posts a notification that opens NotificationSplashScreen and schedules
 * the following day's alarm. Further tests cover the exact-alarm permission screen and the privacy
 * policy screen, including the banner shown only to users who have not bought pro. Each test that
 * depends on exact alarms sets the ShadowAlarmManager permission flag first, and the tests that
 * turn it off set it back to true before they end.
 */
package yuku.alkitab.devbib;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Application;
import android.app.Dialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.provider.Settings;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.TimePicker;

import androidx.appcompat.widget.Toolbar;

import bibledevotion.devotions.bible.dailydevotion.christiandevotion.R;

import com.afollestad.materialdialogs.MaterialDialog;
import com.google.android.gms.ads.AdView;

import java.time.Duration;
import java.util.Calendar;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowDialog;

import yuku.afw.storage.Preferences;
import yuku.alkitab.devbib.ac.NotificationPermissionActivity;
import yuku.alkitab.devbib.ac.NotificationSplashScreen;
import yuku.alkitab.devbib.ac.SplashScreen;
import yuku.alkitab.devbib.ac.Utility;
import yuku.alkitab.devbib.ac.base.PrivacyPolicyActivity;
import yuku.alkitab.devbib.devotionImage.DevotionImageActivity;
import yuku.alkitab.devbib.devotionImage.DevotionTabActivity;
import yuku.alkitab.reminder.ac.DevotionReminderActivity;
import yuku.alkitab.reminder.br.DevotionReminderReceiver;

@RunWith(RobolectricTestRunner.class)
public class ReminderTest {
    final Application app = RuntimeEnvironment.getApplication();

    /**
     * Gives the shadow of the application's AlarmManager, used to inspect the alarms that were
     * scheduled.
     */
    ShadowAlarmManager alarms() {
        return shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE));
    }

    /**
     * Today's date at hour:minute with seconds and milliseconds zeroed, moved by daysLater days;
     * at(0, 0, 1) is the coming midnight.
     */
    static long at(int hour, int minute, int daysLater) {
        Calendar c = Calendar.getInstance();
        c.set(Calendar.HOUR_OF_DAY, hour);
        c.set(Calendar.MINUTE, minute);
        c.set(Calendar.SECOND, 0);
        c.set(Calendar.MILLISECOND, 0);
        c.add(Calendar.DATE, daysLater);
        return c.getTimeInMillis();
    }

    @Test
    public void reminderSchedulesTheNextTimeOrOffersThePermission() {
        DevotionImageActivity devotions = Robolectric.buildActivity(DevotionImageActivity.class).setup().get();
        shadowOf(devotions).clickMenuItem(R.id.menuReminder);
        // The reminder screen is reached from the devotions screen's menu, not built directly.
        DevotionReminderActivity a = TestSupport.startNext(DevotionReminderActivity.class);

        ShadowAlarmManager.setCanScheduleExactAlarms(true);
        Calendar now = Calendar.getInstance();
        TimePicker picker = a.findViewById(R.id.timePicker);
        picker.setHour(now.get(Calendar.HOUR_OF_DAY));
        picker.setMinute(now.get(Calendar.MINUTE));
        a.findViewById(R.id.btnSetReminder).performClick();
        // this minute has begun, so the next one is tomorrow's
        assertEquals(at(now.get(Calendar.HOUR_OF_DAY), now.get(Calendar.MINUTE), 1), alarms().getNextScheduledAlarm().triggerAtTime);
        // For example, 07:30 is stored as 7 * 60 + 30 = 450.
        assertEquals(now.get(Calendar.HOUR_OF_DAY) * 60 + now.get(Calendar.MINUTE),
                PreferenceManager.getDefaultSharedPreferences(app).getInt(DevotionReminderActivity.PREF_REMINDER_TIME, -1));
        assertEquals(String.format("Reminder every day at %02d:%02d", now.get(Calendar.HOUR_OF_DAY), now.get(Calendar.MINUTE)),
                ((TextView) a.findViewById(R.id.txtReminderStatus)).getText().toString());

        // Turning the reminder off cancels the scheduled alarm.
        a.findViewById(R.id.btnReminderOff).performClick();
        assertTrue(alarms().getScheduledAlarms().isEmpty());

        // Without the exact-alarm permission, setting a reminder leads to the permission screen
        // instead of an alarm.
        ShadowAlarmManager.setCanScheduleExactAlarms(false);
        a.findViewById(R.id.btnSetReminder).performClick();
        TestSupport.startNext(NotificationPermissionActivity.class);
        ShadowAlarmManager.setCanScheduleExactAlarms(true);
    }

    @Test
    public void nextAlarmIsLaterTodayElseTomorrow() throws Exception {
        ShadowAlarmManager.setCanScheduleExactAlarms(true);
        Calendar now = Calendar.getInstance();
        int minute = now.get(Calendar.HOUR_OF_DAY) * 60 + now.get(Calendar.MINUTE);
        // At 23:59 the next minute would be 1440, past the end of the day, so the later-today case
        // is skipped.
        if (minute < 23 * 60 + 59) {
            PreferenceManager.getDefaultSharedPreferences(app).edit().putInt(DevotionReminderActivity.PREF_REMINDER_TIME, minute + 1).commit();
            DevotionReminderActivity.scheduleNext(app);
            // For example, minute + 1 = 601 gives at(10, 1, 0), 10:01 today.
            assertEquals(at((minute + 1) / 60, (minute + 1) % 60, 0), alarms().getNextScheduledAlarm().triggerAtTime);
        }
        // Midnight has always passed by the time the test runs, so the alarm falls on tomorrow.
        PreferenceManager.getDefaultSharedPreferences(app).edit().putInt(DevotionReminderActivity.PREF_REMINDER_TIME, 0).commit();
        DevotionReminderActivity.scheduleNext(app);
        assertEquals(at(0, 0, 1), alarms().peekNextScheduledAlarm().triggerAtTime);
    }

    @Test
    public void alarmPostsTheNotificationThatOpensTheSplashAndSetsTomorrows() {
        ShadowAlarmManager.setCanScheduleExactAlarms(true);
        PreferenceManager.getDefaultSharedPreferences(app).edit().putInt(DevotionReminderActivity.PREF_REMINDER_TIME, 0).commit();
        // The receiver needs no extras. With the stored time at midnight, it must both post the
        // notification and schedule tomorrow's alarm.
        new DevotionReminderReceiver().onReceive(app, new Intent());
        Notification n = shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).getAllNotifications().get(0);
        assertEquals(NotificationSplashScreen.class.getName(), shadowOf(n.contentIntent).getSavedIntent().getComponent().getClassName());
        assertEquals(at(0, 0, 1), alarms().getNextScheduledAlarm().triggerAtTime);
    }

    @Test
    public void notificationSplashOpensReaderUnderDevotionsPastTheUnfilledInterstitial() {
        // The click counter starts at 4 and is expected to be reset to 0 once the splash screen is
        // set up.
        Utility.interstitialAdsClickCountRecentAndCat = 4;
        NotificationSplashScreen a = Robolectric.buildActivity(NotificationSplashScreen.class).setup().get();
        assertEquals(0, Utility.interstitialAdsClickCountRecentAndCat);
        // Running the queued main looper work starts the next screens straight away, without
        // waiting for the splash timeout.
        shadowOf(Looper.getMainLooper()).idle();
        // the most recent first: DevotionTabActivity on top of IsiActivity
        assertEquals(DevotionTabActivity.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
        assertEquals(IsiActivity.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
        assertTrue(a.isFinishing());
        // dispatchOnPreDraw returns true when a listener cancels the draw; false means nothing
        // holds the content back after the splash has finished.
        assertFalse("the content draws again", a.findViewById(android.R.id.content).getViewTreeObserver().dispatchOnPreDraw());

        // With pro bought, the same two screens start after the splash timeout has passed.
        Preferences.setBoolean(Utility.PREFS_KEY_PURCHASE_PRO, true);
        a = Robolectric.buildActivity(NotificationSplashScreen.class).setup().get();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(SplashScreen.SPLASH_TIME_OUT));
        assertEquals(DevotionTabActivity.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
        assertEquals(IsiActivity.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void permissionScreenSaysGrantedOrOpensTheSystemPage() {
        // The permission screen colours its toolbar from this theme colour preference.
        app.getSharedPreferences("MyPref", Context.MODE_PRIVATE).edit().putString("ThemeColour", "#112233").commit();
        ShadowAlarmManager.setCanScheduleExactAlarms(true);
        NotificationPermissionActivity a = Robolectric.buildActivity(NotificationPermissionActivity.class).setup().get();
        Toolbar toolbar = a.findViewById(R.id.toolbar);
        assertEquals(Color.parseColor("#112233"), ((ColorDrawable) toolbar.getBackground()).getColor());
        assertEquals(app.getString(R.string.alarm_notification_permission), toolbar.getTitle().toString());
        // With the permission already granted, the card shows a dialog saying so instead of
        // leaving the app.
        a.findViewById(R.id.cardPermissionButton).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog instanceof MaterialDialog && dialog.isShowing());
        assertEquals(app.getString(R.string.already_grant_permisson), ((MaterialDialog) dialog).getContentView().getText().toString());

        // Without the permission, a new screen's card opens the system page for requesting exact
        // alarms.
        ShadowAlarmManager.setCanScheduleExactAlarms(false);
        a = Robolectric.buildActivity(NotificationPermissionActivity.class).setup().get();
        a.findViewById(R.id.cardPermissionButton).performClick();
        assertEquals(Settings.ACTION_REQUEST_SCHEDULE_EXACT_ALARM, shadowOf(a).getNextStartedActivity().getAction());
        ShadowAlarmManager.setCanScheduleExactAlarms(true);
    }

    @Test
    public void privacyPolicyShowsItsTextWithBannerForUnpaidAndGoesUp() {
        PrivacyPolicyActivity a = Robolectric.buildActivity(PrivacyPolicyActivity.class).setup().get();
        TextView text = a.findViewById(R.id.txtPrivacyPolicy);
        assertTrue(text.getText().toString().startsWith("Privacy Policy"));
        // The policy text uses a typeface other than the default.
        assertTrue(text.getTypeface() != null && text.getTypeface() != Typeface.DEFAULT);
        FrameLayout banner = a.findViewById(R.id.layoutAdView);
        // For a user without pro, the banner holder contains exactly one AdView.
        assertTrue(banner.getChildCount() == 1 && banner.getChildAt(0) instanceof AdView);

        Toolbar toolbar = a.findViewById(R.id.toolbar);
        // Clicks every ImageButton child of the toolbar; these include its up button, which must
        // start the reader and finish this screen.
        for (int i = 0; i < toolbar.getChildCount(); i++) {
            if (toolbar.getChildAt(i) instanceof ImageButton) toolbar.getChildAt(i).performClick();
        }
        assertEquals(IsiActivity.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
        assertTrue(a.isFinishing());

        // Once pro is bought, a new policy screen leaves the banner holder empty.
        Preferences.setBoolean(Utility.PREFS_KEY_PURCHASE_PRO, true);
        a = Robolectric.buildActivity(PrivacyPolicyActivity.class).setup().get();
        assertEquals(0, ((FrameLayout) a.findViewById(R.id.layoutAdView)).getChildCount());
    }
}
