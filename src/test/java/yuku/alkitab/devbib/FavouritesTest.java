/*
 * Robolectric tests for the app's favourites: the heart menu item on the devotion detail screen,
 * the favourites list screen, the reading plan adapter, the favourite checkboxes of the expandable
 * devotion adapter, and the click callback of CallbackSpan. Favourites are written through
 * S.getDb() or through the DevotionProvider content provider, and the tests read them back the
 * same way. The first two tests call TestSupport.hostServices() before building any screen. The
 * adapter tests build their rows directly with a FrameLayout as parent, without any activity.
 */
package yuku.alkitab.devbib;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.view.View;
import android.widget.CheckBox;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import bibledevotion.devotions.bible.dailydevotion.christiandevotion.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import yuku.alkitab.devbib.adapter.AdapterReadingPlan;
import yuku.alkitab.devbib.devotionImage.DevotionDetailActivity;
import yuku.alkitab.devbib.devotionImage.DevotionFavListActivity;
import yuku.alkitab.devbib.devotionImage.DevotionItem;
import yuku.alkitab.devbib.model.ReadingPlanBean;
import yuku.alkitab.devbib.sync.DevotionProvider;
import yuku.alkitab.devbib.widget.CallbackSpan;
import yuku.alkitab.devbib.widget.ExpandableDevotionAdapter;

@RunWith(RobolectricTestRunner.class)
public class FavouritesTest {

    /**
     * Reads the drawable resource id that the favourite menu item's icon was created from. This
     * lets the tests tell the outline heart from the filled heart by resource rather than by
     * comparing Drawable instances.
     */
    static int heart(DevotionDetailActivity a) {
        return shadowOf(shadowOf(a).getOptionsMenu().findItem(R.id.menu_fav).getIcon()).getCreatedFromResId();
    }

    @Test
    public void heartStoresAndRemovesTheDevotion() {
        TestSupport.hostServices();
        // The assertions below expect the devotion shown here to have id "12" and heading "Evening
        // Rest".
        DevotionDetailActivity a = DevotionsTest.detail(1);
        assertEquals(R.drawable.ic_favorite_outline_white, heart(a));
        shadowOf(a).clickMenuItem(R.id.menu_fav);
        assertEquals("Evening Rest", S.getDb().findDevotionFav("12").get(0).getNewsHeading());
        assertEquals(R.drawable.ic_favorite_white, heart(a));
        // A second detail screen for the same devotion also shows the filled heart, so the heart
        // state comes from the stored favourite and not only from the first activity.
        assertEquals(R.drawable.ic_favorite_white, heart(DevotionsTest.detail(1)));

        // Clicking the heart a second time deletes the row and puts back the outline icon.
        shadowOf(a).clickMenuItem(R.id.menu_fav);
        assertTrue(S.getDb().findDevotionFav("12").isEmpty());
        assertEquals(R.drawable.ic_favorite_outline_white, heart(a));
    }

    @Test
    public void favouritesListShowsStoredDevotionsAndReloads() throws Exception {
        TestSupport.hostServices();
        for (String[] d : new String[][]{{"21", "Kept One"}, {"22", "Kept Two"}}) {
            DevotionItem item = new DevotionItem();
            item.setnId(d[0]);
            item.setNewsHeading(d[1]);
            item.setNewsDescription("<p>" + d[1] + "</p>");
            // The date is stored as epoch seconds, so the milliseconds are divided by 1000.
            item.setNewsDate(String.valueOf(System.currentTimeMillis() / 1000));
            item.setNewsImage("k.png");
            S.getDb().insertDevotionFav(item);
        }
        ActivityController<DevotionFavListActivity> controller = Robolectric.buildActivity(DevotionFavListActivity.class).setup();
        DevotionFavListActivity a = controller.get();
        ListView list = a.findViewById(R.id.list_view);
        // The list is not assumed to be filled once setup returns, so the test waits until the
        // adapter is set and both rows are present.
        TestSupport.waitFor(() -> list.getAdapter() != null && list.getCount() == 2);
        assertEquals("Kept Two", ((TextView) list.getAdapter().getView(1, null, list).findViewById(R.id.news_title)).getText().toString());
        // Clicking row 1 starts the detail screen with the whole list and the chosen position as
        // extras; looking up that position in the list must give devotion "22".
        list.performItemClick(null, 1, 1);
        Intent detail = shadowOf(a).getNextStartedActivity();
        assertEquals("22", ((ArrayList<DevotionItem>) detail.getSerializableExtra("DEVOTION_LIST")).get(detail.getIntExtra("POSITION", -1)).getnId());

        S.getDb().deleteNonDevotionFavById("21");
        // The first row was deleted behind the list's back, and then the refresh is triggered
        // directly.
        a.onRefresh();
        // ListView throws on layout when its adapter's rows change unannounced
        assertEquals(list.getAdapter().getCount(), list.getCount());
        TestSupport.waitFor(() -> list.getCount() == 1);
        S.getDb().deleteNonDevotionFavById("22");
        // The last favourite is removed and the activity is paused and resumed. The list must then
        // reload, show the empty-state text and hide itself.
        controller.pause().resume();
        TestSupport.waitFor(() -> a.findViewById(R.id.txt_no_fav).getVisibility() == View.VISIBLE);
        assertEquals(View.GONE, list.getVisibility());
    }

    @Test
    public void readingPlanRowsShowTheirBadgeAndWhetherDownloaded() {
        Application app = RuntimeEnvironment.getApplication();
        // Only plan_a gets a ReadingPlan row, so only plan_a counts as downloaded. plan_b is used
        // for the "download now" case.
        S.getDb().getWritableDatabase().execSQL("INSERT INTO ReadingPlan (name) VALUES (?)", new Object[]{"plan_a"});
        // The adapter reads this theme colour preference and uses it as the fill of the days
        // badge.
        app.getSharedPreferences("MyPref", Context.MODE_PRIVATE).edit().putString("ThemeColour", "#112233").commit();
        ArrayList<ReadingPlanBean> plans = new ArrayList<>();
        for (String[] p : new String[][]{{"plan_a", "30 days"}, {"plan_b", "7 days"}}) {
            ReadingPlanBean bean = new ReadingPlanBean();
            bean.name = p[0];
            // The title is HTML; the row is expected to show "Plan plan_a" with the bold tags
            // rendered away.
            bean.title = "<b>Plan " + p[0] + "</b>";
            bean.plan_desc = "About " + p[0];
            bean.plan_days = p[1];
            plans.add(bean);
        }
        AdapterReadingPlan adapter = new AdapterReadingPlan(app, plans);
        View row = adapter.getView(0, null, new FrameLayout(app));
        TextView days = row.findViewById(R.id.txtPlanDays);
        // The plan_days value "30 days" appears with its space turned into a line break.
        assertEquals("30\ndays", days.getText().toString());
        assertEquals(Color.parseColor("#112233"), ((GradientDrawable) days.getBackground()).getColor().getDefaultColor());
        assertEquals("Plan plan_a", ((TextView) row.findViewById(R.id.txtPlanName)).getText().toString());
        assertEquals(app.getString(R.string.downloded), ((TextView) row.findViewById(R.id.txtDownload)).getText().toString());
        assertEquals(R.drawable.okay, shadowOf(((ImageView) row.findViewById(R.id.imgDownload)).getDrawable()).getCreatedFromResId());

        row = adapter.getView(1, null, new FrameLayout(app));
        assertEquals(app.getString(R.string.download_now), ((TextView) row.findViewById(R.id.txtDownload)).getText().toString());
        assertEquals(R.drawable.download, shadowOf(((ImageView) row.findViewById(R.id.imgDownload)).getDrawable()).getCreatedFromResId());
    }

    static List<String[]> favourites(Context context) {
        List<String[]> rows = new ArrayList<>();
        // Reads every row behind FAVORITE_URI as [tableFrom, idFrom, textDate] strings. The
        // try-with-resources closes the cursor even if a read throws.
        try (Cursor c = context.getContentResolver().query(DevotionProvider.FAVORITE_URI, new String[]{"tableFrom", "idFrom", "textDate"}, null, null, null)) {
            while (c.moveToNext()) rows.add(new String[]{c.getString(0), c.getString(1), c.getString(2)});
        }
        return rows;
    }

    @Test
    public void devotionAndPrayerFavouriteBoxesKeepOneRowEach() {
        Application app = RuntimeEnvironment.getApplication();
        // The first title equals the morning devotion string and the second does not. The rows
        // asserted later are tagged "DevotionTable" for the first and "PrayerTable" for the
        // second.
        ArrayList<Object> titles = new ArrayList<>(List.of(app.getString(R.string.devotionMorning), "Evening Prayer"));
        HashMap<Object, Object> texts = new HashMap<>();
        texts.put(titles.get(0), "<p>Morning text</p>");
        texts.put(titles.get(1), "<p>Prayer text</p>");
        ArrayList<Object> favorites = new ArrayList<>(List.of(false, false));
        // Each list is indexed by group. The ids 5 and 6 and the times come back as idFrom and
        // textDate in the favourite rows, and the favorites flags list is changed in place by the
        // adapter.
        ExpandableDevotionAdapter adapter = new ExpandableDevotionAdapter(app, new ArrayList<>(), new ArrayList<>(List.of("Head 1", "Head 2")),
                texts, false, titles, new ArrayList<>(List.of("06:00:00 AM", "11:00:00 PM")), new ArrayList<>(List.of(5, 6)),
                new ArrayList<>(List.of("a.png", "b.png")), favorites);
        FrameLayout parent = new FrameLayout(app);

        View group = adapter.getGroupView(0, false, null, parent);
        assertEquals(app.getString(R.string.devotionMorning), ((TextView) group.findViewById(R.id.dailyTitle)).getText().toString());
        assertEquals(View.GONE, group.findViewById(R.id.timePassed).getVisibility());

        View child = adapter.getChildView(0, 0, true, null, parent);
        // The paragraph markup is rendered to plain text; trim allows for whitespace around it.
        assertEquals("Morning text", ((TextView) child.findViewById(R.id.dailyText)).getText().toString().trim());
        CheckBox box = child.findViewById(R.id.favorite_button);
        // Click, then uncheck without a click, then click again: the box is checked twice while
        // the row already exists. The count of 1 below shows that the second add does not
        // duplicate the row.
        box.performClick();
        box.setChecked(false);
        box.performClick();
        assertEquals(1, favourites(app).size());
        assertEquals(List.of("DevotionTable", "5", "06:00:00 AM"), List.of(favourites(app).get(0)));
        // The adapter stores the boxed Boolean.TRUE in the shared flags list.
        assertSame(Boolean.TRUE, favorites.get(0));

        // The prayer item's checkbox adds a second row, so that row is read at index 1.
        adapter.getChildView(1, 0, true, null, parent).findViewById(R.id.favorite_button).performClick();
        assertEquals(List.of("PrayerTable", "6", "11:00:00 PM"), List.of(favourites(app).get(1)));

        // The box is checked, so this click unchecks it. The devotion row is removed, only the
        // prayer row is left, and flag 0 goes back to false.
        box.performClick();
        assertEquals(1, favourites(app).size());
        assertFalse((Boolean) favorites.get(0));
    }

    @Test
    public void callbackSpanHandsTheListenerTheWidgetAndData() {
        View widget = new View(RuntimeEnvironment.getApplication());
        Object[] got = new Object[2];
        // onClick must pass the clicked view and the span's data object to the listener unchanged.
        new CallbackSpan("data", (w, data) -> {
            got[0] = w;
            got[1] = data;
        }).onClick(widget);
        assertSame(widget, got[0]);
        assertEquals("data", got[1]);
    }
}
