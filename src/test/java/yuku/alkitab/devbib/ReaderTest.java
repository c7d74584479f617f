/*
 * Robolectric tests for reaching and using the Bible reader IsiActivity: from the splash screen,
 * from a Launcher intent, and from the daily verse screen. They also cover Ari round trips, the
 * menu key opening the navigation drawer, and the daily verse screen's day stepping, copy, share
 * and back navigation. Verse positions are Ari values built from book 19, which the reader shows
 * as Psalms. The daily verse is picked by a day count from today(), wrapped over the twelve
 * entries of DAILY.
 */
package yuku.alkitab.devbib;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import androidx.drawerlayout.widget.DrawerLayout;

import bibledevotion.devotions.bible.dailydevotion.christiandevotion.R;

import java.time.Duration;
import java.time.LocalDate;
import java.time.temporal.ChronoUnit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import yuku.alkitab.devbib.ac.DailyBibleVerseActivityWithBackButton;
import yuku.alkitab.devbib.ac.NotificationPermissionActivity;
import yuku.alkitab.devbib.ac.SplashScreen;
import yuku.alkitab.devbib.ac.base.PrivacyPolicyActivity;
import yuku.alkitab.devbib.devotionImage.DevotionTabActivity;
import yuku.alkitab.util.Ari;
import yuku.alkitabintegration.display.Launcher;

@RunWith(RobolectricTestRunner.class)
public class ReaderTest {
    /** The daily verses of kjvbibledb.db, by id: Psalms chapter:verse. */
    static final String[] DAILY = {"23:1", "1:1", "100:4", "121:1", "23:4", "117:1", "1:3", "121:8", "133:1", "100:5", "23:6", "121:2"};

    @Test
    public void launcherStartReachesReaderShowingItsChapter() {
        Robolectric.buildActivity(SplashScreen.class).setup();
        // Advancing the main looper by the splash timeout runs the splash screen's delayed start
        // of the next screen.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(SplashScreen.SPLASH_TIME_OUT));
        IsiActivity reader = TestSupport.startNext(IsiActivity.class);
        assertEquals("Psalms 1", reader.getTitle().toString());
        ListView verses = reader.findViewById(R.id.lsVerses);
        // Psalm 1 has six verses, one list row each.
        assertEquals(6, verses.getCount());
        assertTrue(verses.getItemAtPosition(0).toString().startsWith("1  Blessed is the man that walketh not"));
    }

    @Test
    public void launcherIntentOpensReaderAtVerseSelected() {
        IsiActivity reader = Robolectric.buildActivity(IsiActivity.class,
                Launcher.openAppAtBibleLocationWithVerseSelected(Ari.encode(19, 23, 4))).setup().get();
        assertEquals("Psalms 23", reader.getTitle().toString());
        assertEquals(3, ((ListView) reader.findViewById(R.id.lsVerses)).getCheckedItemPosition());

        reader = Robolectric.buildActivity(IsiActivity.class,
                Launcher.openAppAtBibleLocationWithVerseSelected(Ari.encode(19, 23, 40))).setup().get();
        assertEquals(ListView.INVALID_POSITION, ((ListView) reader.findViewById(R.id.lsVerses)).getCheckedItemPosition());
    }

    @Test
    public void ariGoesThereAndBack() {
        // Psalm 119:176 has the largest chapter and verse numbers in Psalms, so the round trip
        // covers the widest values the test uses.
        int ari = Ari.encode(19, 119, 176);
        assertEquals(19, Ari.toBook(ari));
        assertEquals(119, Ari.toChapter(ari));
        assertEquals(176, Ari.toVerse(ari));
    }

    @Test
    public void menuKeyTogglesDrawerWhoseEntriesOpenTheScreens() {
        IsiActivity reader = Robolectric.buildActivity(IsiActivity.class).setup().get();
        DrawerLayout drawer = reader.findViewById(R.id.drawer);
        pressMenuKey(reader, drawer);
        assertTrue(drawer.isDrawerOpen(Gravity.START));
        pressMenuKey(reader, drawer);
        // isDrawerVisible is false only once the slide has fully finished, which is stricter than
        // just not being open.
        assertFalse(drawer.isDrawerVisible(Gravity.START));

        // Entries and screens are paired by index: clicking entries[i] must start screens[i].
        int[] entries = {R.id.menuDailyBibleVerse, R.id.menuDevotions, R.id.menuPrivacy, R.id.menuAlarmPermission};
        Class<?>[] screens = {DailyBibleVerseActivityWithBackButton.class, DevotionTabActivity.class, PrivacyPolicyActivity.class, NotificationPermissionActivity.class};
        for (int i = 0; i < entries.length; i++) {
            reader.findViewById(entries[i]).performClick();
            assertEquals(screens[i].getName(), shadowOf(reader).getNextStartedActivity().getComponent().getClassName());
        }
    }

    /** The menu key, then the drawer's slide run frame by frame, as drawing would. */
    static void pressMenuKey(IsiActivity reader, DrawerLayout drawer) {
        // Sends the key-up directly to the activity, with no dispatch through the window.
        reader.onKeyUp(KeyEvent.KEYCODE_MENU, new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_MENU));
        // Sixty 16 ms frames give about a second of main looper time. computeScroll advances the
        // drawer's settling slide each frame, as a real draw pass would.
        for (int frame = 0; frame < 60; frame++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(16));
            drawer.computeScroll();
        }
    }

    /** Today's day count since 3 12 2017, and its daily verse id: the count wrapped over the 12 rows. */
    static long today() {
        // Counts whole days, so it is 0 on the start day itself.
        return ChronoUnit.DAYS.between(LocalDate.of(2017, 12, 3), LocalDate.now());
    }

    static DailyBibleVerseActivityWithBackButton dailyVerse() {
        return Robolectric.buildActivity(DailyBibleVerseActivityWithBackButton.class).setup().get();
    }

    static String text(DailyBibleVerseActivityWithBackButton a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    @Test
    public void dailyVerseShowsTodaysVerseAndStepsThroughTheDays() {
        DailyBibleVerseActivityWithBackButton a = dailyVerse();
        long n = today();
        // Today is the last day offered, so the position shows n of n.
        assertEquals(n + " / " + n, text(a, R.id.txtVersePosition));
        // For example, n = 14 gives index (14 - 1) % 12 = 1, so the text must end with "Psalms
        // 1:1". The failure message carries the actual text.
        assertTrue(text(a, R.id.verse), text(a, R.id.verse).endsWith(" Psalms " + DAILY[(int) ((n - 1) % 12)] + "\""));
        // The "@" codes of the stored text must not show on screen.
        assertFalse(text(a, R.id.verse).contains("@"));

        a.findViewById(R.id.imgPrevious).performClick();
        assertEquals((n - 1) + " / " + n, text(a, R.id.txtVersePosition));
        assertTrue(text(a, R.id.verse).endsWith(" Psalms " + DAILY[(int) ((n - 2) % 12)] + "\""));
        assertEquals(View.VISIBLE, a.findViewById(R.id.imgNext).getVisibility());
        a.findViewById(R.id.imgNext).performClick();
        assertEquals(n + " / " + n, text(a, R.id.txtVersePosition));
        // A click on next while already at today leaves the position at n and hides the next
        // button.
        a.findViewById(R.id.imgNext).performClick();
        assertEquals(View.INVISIBLE, a.findViewById(R.id.imgNext).getVisibility());

        // back to the day of row 1, Psalm 23:1, whose text carries "@" codes
        while (!text(a, R.id.verse).endsWith("Psalms 23:1\"")) a.findViewById(R.id.imgPrevious).performClick();
        assertEquals("\"A Psalm of David. The LORD is my shepherd; I shall not want. Psalms 23:1\"", text(a, R.id.verse));

        // the first day: previous hides there
        while (!text(a, R.id.txtVersePosition).startsWith("1 /")) a.findViewById(R.id.imgPrevious).performClick();
        // One more previous on day 1 leaves the position at 1 and hides the button.
        a.findViewById(R.id.imgPrevious).performClick();
        assertEquals(View.INVISIBLE, a.findViewById(R.id.imgPrevious).getVisibility());
        assertEquals("1 / " + n, text(a, R.id.txtVersePosition));
    }

    @Test
    public void dailyVerseOpensReaderCopiesSharesAndGoesBack() {
        TestSupport.hostServices();
        DailyBibleVerseActivityWithBackButton a = dailyVerse();
        String verse = text(a, R.id.verse);

        // Tapping the verse opens the reader at today's daily verse, passed as an Ari in
        // Launcher.EXTRA_ari.
        a.findViewById(R.id.verse).performClick();
        Intent reader = shadowOf(a).getNextStartedActivity();
        String[] at = DAILY[(int) ((today() - 1) % 12)].split(":");
        assertEquals(Ari.encode(19, Integer.parseInt(at[0]), Integer.parseInt(at[1])), reader.getIntExtra(Launcher.EXTRA_ari, 0));
        assertEquals(Ari.encode(19, 23, 1), Launcher.openAppAtBibleLocationWithVerseSelected(Ari.encode(19, 23, 1)).getIntExtra(Launcher.EXTRA_ari, 0));

        shadowOf(a).clickMenuItem(R.id.menuCopy);
        ClipboardManager clipboard = (ClipboardManager) a.getSystemService(Context.CLIPBOARD_SERVICE);
        // The copied text is the verse, a blank line, then a store link built from this app's
        // package name.
        assertEquals(verse + "\n\nhttps://play.google.com/store/apps/details?id=" + a.getPackageName(),
                clipboard.getPrimaryClip().getItemAt(0).getText().toString());

        shadowOf(a).clickMenuItem(R.id.menuShare);
        assertSharesText(shadowOf(a).getNextStartedActivity(), verse);
        a.findViewById(R.id.btn_share_this_verse).performClick();
        assertSharesText(shadowOf(a).getNextStartedActivity(), verse);

        // While a network is available, the share button starts the share SDK's activity.
        a.findViewById(R.id.btn_shareFacebookVerse).performClick();
        assertEquals("com.facebook.FacebookActivity", shadowOf(a).getNextStartedActivity().getComponent().getClassName());
        // With no active network the same button shows a toast instead of starting anything.
        shadowOf((android.net.ConnectivityManager) a.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        a.findViewById(R.id.btn_shareFacebookVerse).performClick();
        assertEquals("No Internet Connection!", ShadowToast.getTextOfLatestToast());

        // Back does not just finish; it starts the reader.
        a.onBackPressed();
        assertEquals(IsiActivity.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
    }

    /**
     * Checks that a share is a chooser wrapping an ACTION_SEND intent. The text only has to be
     * contained, so extra text added around the verse passes.
     */
    static void assertSharesText(Intent chooser, String text) {
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertTrue(send.getStringExtra(Intent.EXTRA_TEXT).contains(text));
    }
}
