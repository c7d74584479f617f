/*
 * Builds the reader when created. It takes a location from the launching intent, loads that
 * chapter's verses into a numbered list and wires the drawer entries and the audio controls. The
 * player views are kept in static fields so that SongService and NotificationBroadcast can reach
 * them. Pressing play sets PlayerConstants.SONG_NUMBER from the chapter before starting
 * SongService; later taps go through Controls to the service's handlers.
 */
package yuku.alkitab.devbib;

import android.content.Intent;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import androidx.appcompat.app.ActionBarDrawerToggle;

import bibledevotion.devotions.bible.dailydevotion.christiandevotion.R;

import java.util.ArrayList;
import java.util.List;

import yuku.afw.App;
import yuku.afw.V;
import yuku.alkitab.devbib.ac.DailyBibleVerseActivityWithBackButton;
import yuku.alkitab.devbib.ac.NotificationPermissionActivity;
import yuku.alkitab.devbib.ac.base.BaseLeftDrawerActivity;
import yuku.alkitab.devbib.ac.base.PrivacyPolicyActivity;
import yuku.alkitab.devbib.audio.Controls;
import yuku.alkitab.devbib.audio.NotificationBroadcast;
import yuku.alkitab.devbib.audio.PlayerConstants;
import yuku.alkitab.devbib.audio.SongService;
import yuku.alkitab.devbib.devotionImage.DevotionTabActivity;
import yuku.alkitab.devbib.widget.LeftDrawer;
import yuku.alkitab.util.Ari;
import yuku.alkitabintegration.display.Launcher;

/**
 * The Bible reader and main screen: the chapter of its location (the Launcher extras, else the
 * first chapter of the text) with the chosen verse selected, the drawer and the audio player.
 */
public class IsiActivity extends BaseLeftDrawerActivity {
    /** The audio player's views, which NotificationBroadcast hides when the player closes. */
    public static View fabPlayAudio;
    public static View mediaLayout;
    public static View linearLayoutPlayingSong;

    private LeftDrawer leftDrawer;
    private ActionBarDrawerToggle drawerToggle;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_isi);
        leftDrawer = V.get(this, R.id.drawer);
        // The toggle listens to the drawer and draws the Up indicator; syncState after setup makes
        // the icon match the drawer's current open or closed state.
        drawerToggle = new ActionBarDrawerToggle(this, leftDrawer, R.string.app_name, R.string.app_name);
        leftDrawer.addDrawerListener(drawerToggle);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        drawerToggle.syncState();

        // A missing extra yields 0, and 0 falls back to the first verse of the text, so the screen
        // always has a chapter to show.
        int ari = getIntent().getIntExtra(Launcher.EXTRA_ari, 0);
        if (ari == 0) ari = S.activeVersion.firstAri();
        int book = Ari.toBook(ari);
        int chapter = Ari.toChapter(ari);
        setTitle(S.activeVersion.getBookName(book) + " " + chapter);

        List<String> rows = new ArrayList<>();
        for (String text : S.activeVersion.loadChapterText(book, chapter)) {
            // Rows are numbered by list position, not by verse_id, and each "@" is removed
            // together with the character after it, e.g. "a@xb" becomes "ab".
            rows.add((rows.size() + 1) + "  " + text.replaceAll("@.", ""));
        }
        ListView lsVerses = V.get(this, R.id.lsVerses);
        lsVerses.setAdapter(new ArrayAdapter<>(this, android.R.layout.simple_list_item_activated_1, rows));
        int verse = Ari.toVerse(ari);
        // The verse is 1-based while rows are 0-based; the range check skips selection when the
        // verse lies outside the chapter, e.g. verse 5 in a 3-verse chapter.
        if (getIntent().getBooleanExtra(Launcher.EXTRA_selectVerse, false) && verse >= 1 && verse <= rows.size()) {
            lsVerses.setItemChecked(verse - 1, true);
            lsVerses.setSelection(verse - 1);
        }

        // Each intent is built once here and reused for every tap on that entry.
        openFromDrawer(R.id.menuDailyBibleVerse, DailyBibleVerseActivityWithBackButton.createIntent());
        openFromDrawer(R.id.menuDevotions, DevotionTabActivity.createIntent());
        openFromDrawer(R.id.menuPrivacy, new Intent(this, PrivacyPolicyActivity.class));
        openFromDrawer(R.id.menuAlarmPermission, new Intent(this, NotificationPermissionActivity.class));

        fabPlayAudio = V.get(this, R.id.fabPlayAudio);
        mediaLayout = V.get(this, R.id.mediaLayout);
        linearLayoutPlayingSong = V.get(this, R.id.linearLayoutPlayingSong);
        fabPlayAudio.setOnClickListener(v -> {
            // The service reads the track from this shared field, so it must be set before
            // startService; chapter 3 becomes track 2.
            PlayerConstants.SONG_NUMBER = chapter - 1;
            startService(new Intent(this, SongService.class).putExtra(SongService.EXTRA_BOOK, book));
            mediaLayout.setVisibility(View.VISIBLE);
            linearLayoutPlayingSong.setVisibility(View.VISIBLE);
            fabPlayAudio.setVisibility(View.GONE);
        });
        findViewById(R.id.btnPlayPause).setOnClickListener(v -> {
            // The shared paused flag picks the command, so this single button both plays and
            // pauses.
            if (PlayerConstants.SONG_PAUSED) Controls.playControl(this);
            else Controls.pauseControl(this);
        });
        findViewById(R.id.btnNext).setOnClickListener(v -> Controls.nextControl(this));
        findViewById(R.id.btnPrevious).setOnClickListener(v -> Controls.previousControl(this));
        // Sends the same action that the notification's Close button sends.
        findViewById(R.id.btnClose).setOnClickListener(v -> sendBroadcast(
                new Intent("com.bible.kingjamesbiblelite.audio.delete").setClass(this, NotificationBroadcast.class)));
    }

    /**
     * Closes the drawer before opening the screen, so it is shut on return.
     */
    private void openFromDrawer(int id, Intent intent) {
        findViewById(id).setOnClickListener(v -> {
            leftDrawer.closeDrawers();
            startActivity(intent);
        });
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The toggle gets the home tap first, so it opens the drawer instead of BaseActivity's
        // navigateUp.
        return drawerToggle.onOptionsItemSelected(item) || super.onOptionsItemSelected(item);
    }

    @Override
    protected LeftDrawer getLeftDrawer() {
        return leftDrawer;
    }

    public static Intent createIntent() {
        // Uses the stored application context, so callers need no context of their own.
        return new Intent(App.context, IsiActivity.class);
    }
}
