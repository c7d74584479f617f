/*
 * Shows one verse per day, picked by the number of whole days between a fixed reference day and
 * the day shown, wrapped around the row count of the daily-verse table that DBHelper reads. Each
 * row's book, chapter and verse are encoded to an ari, whose text comes from S.activeVersion and
 * is formatted with the book name and chapter:verse. The arrows step currentDateOfVerseToChange
 * one day at a time, and tempCount (the shown day) and finalToadyVersediff (today) bound that
 * stepping. The shown text is what the Facebook, share, copy and tap-to-open actions use.
 */
package yuku.alkitab.devbib.ac;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.Toolbar;

import bibledevotion.devotions.bible.dailydevotion.christiandevotion.R;

import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.FacebookSdk;
import com.facebook.share.Sharer;
import com.facebook.share.widget.ShareDialog;
import com.google.android.material.snackbar.Snackbar;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.concurrent.TimeUnit;

import yuku.afw.App;
import yuku.afw.V;
import yuku.alkitab.devbib.IsiActivity;
import yuku.alkitab.devbib.S;
import yuku.alkitab.devbib.U;
import yuku.alkitab.devbib.ac.base.BaseActivity;
import yuku.alkitab.devbib.storage.DBHelper;
import yuku.alkitab.util.Ari;
import yuku.alkitab.util.ShareMediaUtil;
import yuku.alkitabintegration.display.Launcher;

public class DailyBibleVerseActivityWithBackButton extends BaseActivity implements View.OnClickListener {
    int id = 0;

    TextView verse;
    DBHelper dBHelper;
    /**
     * Every parse and format in this class uses this same day-month-year pattern, so a date string
     * made here can be parsed back by the other methods.
     */
    SimpleDateFormat myFormat = new SimpleDateFormat("dd MM yyyy");
    String currentDateOfVerseToChange;

    /**
     * Day zero of the verse count: the day index of any date is its whole-day distance from this
     * day.
     */
    String refernceDate = "3 12 2017";
    /**
     * Index of today, set once by getVerse; it is the upper bound the next arrow checks and the
     * right side of the position label.
     */
    long finalToadyVersediff = 0;
    /**
     * Unwrapped index of the day now shown; the arrows read it before it is recomputed, and it is
     * the left side of the position label.
     */
    long tempCount;
    /**
     * Encoded reference of the last verse loaded; tapping the verse opens the Bible at this
     * location.
     */
    int ari;

    int selectedBookId;
    int selectedChapterId;
    int selectedVerseId;

    ImageView imgNext;
    ImageView imgPrevious;

    TextView txtVersePosition;

    private CallbackManager callbackManager;
    private ShareDialog shareDialog;


    private SharedPreferences sharedPreferences;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_daily_bible_verse_activity_with_back_button);

        Toolbar toolbar = V.get(this, R.id.toolbar);
        setSupportActionBar(toolbar);
        this.setTitle(getResources().getString(R.string.menuDailyBibleVerse));
        toolbar.setNavigationIcon(R.drawable.abc_ic_ab_back_material);
        toolbar.setNavigationOnClickListener(view -> {
            navigateUp();
        });
        verse = findViewById(R.id.verse);
        Calendar cal = Calendar.getInstance();
        currentDateOfVerseToChange = myFormat.format(cal.getTime());

        imgNext = findViewById(R.id.imgNext);
        imgPrevious = findViewById(R.id.imgPrevious);
        txtVersePosition = findViewById(R.id.txtVersePosition);
        imgNext.setOnClickListener(this);
        imgPrevious.setOnClickListener(this);


        findViewById(R.id.btn_shareFacebookVerse).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Facebook sharing is tried only when Utility reports a connection; otherwise a
                // toast is shown and nothing is shared.
                if (Utility.isConnectingToInternet(DailyBibleVerseActivityWithBackButton.this)) {
                    shareViaFacebook(verse.getText().toString());

                } else {
                    Toast.makeText(getApplicationContext(), "No Internet Connection!", Toast.LENGTH_SHORT).show();
                }
            }
        });
        findViewById(R.id.btn_share_this_verse).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                shareVerse();
            }
        });

        // Must come before getVerse, and so must opening dBHelper, because getVerse queries the
        // table; txtVersePosition is also found above for the same reason.
        sharedPreferences = this.getSharedPreferences("DailyVerse", Context.MODE_PRIVATE);

        dBHelper = new DBHelper(this);
        dBHelper.openDataBase();

        verse.setText(getVerse());

        FacebookSdk.sdkInitialize(App.context);
        callbackManager = CallbackManager.Factory.create();

        shareDialog = new ShareDialog(this);


        shareDialog.registerCallback(
                callbackManager,
                new FacebookCallback<Sharer.Result>() {
                    @Override
                    public void onSuccess(Sharer.Result result) {
                        // Shared
                    }

                    @Override
                    public void onCancel() {
                        // Canceled
                    }

                    @Override
                    public void onError(FacebookException error) {
                        // Error
                    }
                });
        // Loads a banner ad into layoutAdView using the id from resources.
        AdmobUtils.loadBannerAdd(this,getResources().getString(R.string.admob_banner_ads_id),
                findViewById(R.id.layoutAdView));
        verse.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The new and clear-task flags replace the current task with the Bible screen at
                // the verse in ari.
                startActivity(Launcher.openAppAtBibleLocationWithVerseSelected(ari)
                        .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK));
            }
        });
    }

    /**
     * Computes today's index, stores it in both finalToadyVersediff and tempCount, sets the label
     * to "n / n", and returns the formatted verse for the wrapped index, or an empty string if no
     * row matches.
     */
    private String getVerse() {
        String returnString = "";
        SimpleDateFormat myFormat = new SimpleDateFormat("dd MM yyyy");
        Calendar cal = Calendar.getInstance();
        String today = myFormat.format(cal.getTime());
        long toadyVersediff = 0;
        try {

            Date date1 = myFormat.parse(refernceDate);
            Date date2 = myFormat.parse(today);
            long diff = date2.getTime() - date1.getTime();
            // Rounded, not truncated: a span across a daylight-saving change is an hour off whole days.
            toadyVersediff = Math.round(diff / (double) TimeUnit.DAYS.toMillis(1));
            finalToadyVersediff = toadyVersediff;
            tempCount = toadyVersediff;
        } catch (ParseException e) {
            e.printStackTrace();
        }
        String txtSl = "" + toadyVersediff;
        String txtTotal = "" + finalToadyVersediff;
        txtVersePosition.setText(txtSl + " / " + txtTotal);

        // The label above shows the raw day count; only the lookup below uses the folded and
        // wrapped index.
        long numberOfRows = dBHelper.getDailyBibleCount();

        if (toadyVersediff < 0) {
            // A date before the reference day is folded to its distance, so five days before uses
            // the same index as five days after.
            toadyVersediff = Math.abs(toadyVersediff);
        }

        // wrap the day index around the number of stored daily verses
        while (toadyVersediff > numberOfRows) {
            // With 366 rows, 500 becomes 134 and 732 becomes 366: any positive count ends in 1 to
            // numberOfRows, while a count of 0 stays 0.
            toadyVersediff -= numberOfRows;
        }

        Cursor cursor = dBHelper.getDailyBibleVersesFromId(toadyVersediff);
        cursor.moveToFirst();
        // Each row overwrites the fields and the result, so if several rows match, the last one
        // wins.
        while (!cursor.isAfterLast()) {
            selectedBookId = cursor.getInt(cursor.getColumnIndex("book_id"));
            selectedChapterId = cursor.getInt(cursor.getColumnIndex("chapter_id"));
            selectedVerseId = cursor.getInt(cursor.getColumnIndex("verse_id"));
            ari = Ari.encode(cursor.getInt(cursor.getColumnIndex("book_id")),
                    cursor.getInt(cursor.getColumnIndex("chapter_id")), cursor.getInt(cursor.getColumnIndex("verse_id")));
            String verseText = S.activeVersion.loadVerseText(ari);

            // A null verse text makes replace throw; the catch leaves returnString as it was.
            try {
                returnString = "\"" + verseText.replace("@@", "").replace("@9", "")
                        .replace("@7", "").replace("@6", "").replace("@5", "").replace("@^", "¶") + " " + cursor.getString(cursor.getColumnIndex("book_name"))
                        + " " + cursor.getInt(cursor.getColumnIndex("chapter_id")) + ":" + cursor.getInt(cursor.getColumnIndex("verse_id")) + "\"";

            } catch (NullPointerException e) {

            }
            cursor.moveToNext();
        }
        cursor.close();
        return returnString;
    }



    private void shareViaFacebook(String verse) {
        // The store link is built from this app's package name, so it follows whatever package the
        // app is installed under.
        Uri link = Uri.parse("https://play.google.com/store/apps/details?id=" + getPackageName());
        String caption = "King James Bible";
        String description = "Download the app";
        Uri picture = Uri.parse("https://images.example/kjv.png");
        ShareMediaUtil.shareViaFacebook(this, link, caption, verse, description, picture);
    }


    /**
     * Built on the application context, so a caller needs no Activity to create it.
     */
    public static Intent createIntent() {
        return new Intent(App.context, DailyBibleVerseActivityWithBackButton.class);
    }

    /**
     * Closes the database, then restarts IsiActivity in a cleared task instead of returning to the
     * previous screen.
     */
    @Override
    public void onBackPressed() {
        super.onBackPressed();
        dBHelper.close();
        finish();
        startActivity(new Intent(this, IsiActivity.class).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK));
    }

    @Override
    protected void onDestroy() {
        // Closes the database that onCreate opened.
        dBHelper.close();
        super.onDestroy();
    }

    @Override
    protected void onResume() {
        super.onResume();



    }


    public void shareVerse() {
        String verseToShare = verse.getText().toString();
        ShareMediaUtil.shareOnOtherSocialMedia(this, verseToShare, false);

    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.activity_daily_bible_verses, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        if (id == R.id.menuCopy) {
            // Copies the shown verse, a blank line, and the store link; the Snackbar is anchored
            // to the verse view.
            U.copyToClipboard(verse.getText() + "\n" + "\n" + "https://play.google.com/store/apps/details?id=" + getPackageName());
            Snackbar.make(verse,"Verse has been copied.",Snackbar.LENGTH_SHORT).show();
            return true;
        } else if (id == R.id.menuShare) {
            shareVerse();
            return true;
        }

        // Items not handled here, such as the toolbar's own, go to the base class.
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.imgNext:
                // getNextDate and getPreviousDate move currentDateOfVerseToChange as a side
                // effect, before the bound check below; at a bound the move is undone.
                String nextDate = getNextDate(currentDateOfVerseToChange);
                // tempCount still holds the index of the day shown before this click, because
                // getVerseForDate has not run yet; if that day is already today, moving forward is
                // refused.
                if (tempCount != finalToadyVersediff) {
                    imgPrevious.setVisibility(View.VISIBLE);
                    imgNext.setVisibility(View.VISIBLE);
                    String nextVerse = getVerseForDate(nextDate);

                    // matches("") is true only for an empty string, so a day with no row or no
                    // verse text keeps the old text while the label still moves.
                    if (!nextVerse.matches("")) {
                        verse.setText(nextVerse);
                    }

                } else {
                    getPreviousDate(currentDateOfVerseToChange);
                    imgNext.setVisibility(View.INVISIBLE);
                    imgPrevious.setVisibility(View.VISIBLE);
                }
                break;
            case R.id.imgPrevious:
                String previousDate = getPreviousDate(currentDateOfVerseToChange);
                // Index 1 is the lowest day the previous arrow goes to; from there the step back
                // is undone and the arrow is hidden.
                if (tempCount != 1) {
                    imgPrevious.setVisibility(View.VISIBLE);
                    imgNext.setVisibility(View.VISIBLE);
                    String previousVerse = getVerseForDate(previousDate);

                    if (!previousVerse.matches("")) {
                        verse.setText(previousVerse);
                    }
                } else {
                    getNextDate(currentDateOfVerseToChange);
                    // The next arrow's visibility is left as it is here.
                    imgPrevious.setVisibility(View.INVISIBLE);
                }

                break;
        }
    }

    /**
     * Same index arithmetic as getVerse, but for the given date; it updates tempCount and the
     * label and leaves finalToadyVersediff unchanged.
     */
    private String getVerseForDate(String verseDate) {
        long toadyVersediff = 0;

        try {

            Date date1 = myFormat.parse(refernceDate);
            Date date2 = myFormat.parse(verseDate);
            long diff = date2.getTime() - date1.getTime();
            // Rounding matches getVerse, so stepping back to today gives the same index as
            // finalToadyVersediff and the bound check holds.
            toadyVersediff = Math.round(diff / (double) TimeUnit.DAYS.toMillis(1));
            tempCount = toadyVersediff;
        } catch (ParseException e) {
            e.printStackTrace();
        }

        long numberOfRows = dBHelper.getDailyBibleCount();

        // Dates before the reference day fold as in getVerse.
        if (toadyVersediff < 0) {
            toadyVersediff = Math.abs(toadyVersediff);
        }
        // Wraps the index the same way as in getVerse, for example 500 to 134 with 366 rows.
        while (toadyVersediff > numberOfRows) {
            toadyVersediff -= numberOfRows;
        }

        // The label shows the raw count, which can differ from the row actually looked up after
        // wrapping.
        String txtSl = ""+tempCount;
        String txtTotal = ""+finalToadyVersediff;
        txtVersePosition.setText(txtSl + " / " + txtTotal);
        return getVerseText(toadyVersediff);

    }

    /**
     * Returns the formatted text of the last matching row for the wrapped day number; it is empty
     * when there is no row or the verse text is null.
     */
    private String getVerseText(long dayNumber) {
        String nextVerseText = "";
        Cursor cursor = dBHelper.getDailyBibleVersesFromId(dayNumber);
        cursor.moveToFirst();
        while (!cursor.isAfterLast()) {
            selectedBookId = cursor.getInt(cursor.getColumnIndex("book_id"));
            selectedChapterId = cursor.getInt(cursor.getColumnIndex("chapter_id"));
            selectedVerseId = cursor.getInt(cursor.getColumnIndex("verse_id"));
            ari = Ari.encode(cursor.getInt(cursor.getColumnIndex("book_id")),
                    cursor.getInt(cursor.getColumnIndex("chapter_id")), cursor.getInt(cursor.getColumnIndex("verse_id")));
            String verseText = S.activeVersion.loadVerseText(ari);

            // The null check here keeps a missing verse from clearing a text built from an earlier
            // row.
            if (verseText != null) {
                try {
                    nextVerseText = "\"" + verseText.replace("@@", "").replace("@9", "")
                            .replace("@7", "").replace("@6", "").replace("@5", "").replace("@^", "¶") + " " + cursor.getString(cursor.getColumnIndex("book_name"))
                            + " " + cursor.getInt(cursor.getColumnIndex("chapter_id")) + ":" + cursor.getInt(cursor.getColumnIndex("verse_id")) + "\"";

                } catch (NullPointerException e) {

                }
            }
            cursor.moveToNext();
        }
        cursor.close();
        return nextVerseText;
    }

    /**
     * Steps the date back one day with Calendar, which handles month and year boundaries, and
     * stores the result as the current date; on a parse failure it returns an empty string and
     * leaves the current date unchanged.
     */
    private String getPreviousDate(String currentDate) {
        String previousDate = "";
        SimpleDateFormat dateFormat = new SimpleDateFormat("dd MM yyyy");
        try {
            Date date = dateFormat.parse(currentDate);
            Calendar c = Calendar.getInstance();
            c.setTime(date);
            c.add(Calendar.DATE, -1);
            previousDate = dateFormat.format(c.getTime());
            Log.d("asd", "selected date : " + previousDate);
            currentDateOfVerseToChange = previousDate;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return previousDate;
    }

    /**
     * Mirror of getPreviousDate going forward one day, with the same side effect on
     * currentDateOfVerseToChange and the same empty result on failure.
     */
    private String getNextDate(String currentDate) {
        String nextDate = "";
        SimpleDateFormat dateFormat = new SimpleDateFormat("dd MM yyyy");
        try {
            Date date = dateFormat.parse(currentDate);
            Calendar c = Calendar.getInstance();
            c.setTime(date);
            c.add(Calendar.DATE, 1);
            nextDate = dateFormat.format(c.getTime());
            currentDateOfVerseToChange = nextDate;
            Log.d("asd", "selected date : " + nextDate);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return nextDate;
    }
}
