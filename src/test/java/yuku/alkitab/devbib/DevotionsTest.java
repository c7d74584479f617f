/*
 * Drives the devotion screens under Robolectric against TestSupport.LocalServer, whose lambda maps
 * each request's q and body to the JSON reply. Helpers build one devotion's JSON, cut the network
 * through the shadow ConnectivityManager, read a view's text, and pop the next started activity
 * while checking its class. The tests cover the category home and its offline state, the latest
 * list with a malformed item, case-blind search and interstitial counting in a category, the paged
 * detail with sharing, and the signed-in comment thread from loading through editing to a post
 * that fails.
 */
package yuku.alkitab.devbib;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.appcompat.widget.SearchView;
import androidx.appcompat.widget.Toolbar;
import androidx.viewpager.widget.ViewPager;

import bibledevotion.devotions.bible.dailydevotion.christiandevotion.R;

import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicInteger;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import yuku.afw.storage.Preferences;
import yuku.alkitab.devbib.ac.Utility;
import yuku.alkitab.devbib.devotionImage.DevotionDetailActivity;
import yuku.alkitab.devbib.devotionImage.DevotionFavListActivity;
import yuku.alkitab.devbib.devotionImage.DevotionImageActivity;
import yuku.alkitab.devbib.devotionImage.DevotionItem;
import yuku.alkitab.devbib.devotionImage.DevotionListByCategoryActivity;
import yuku.alkitab.devbib.devotionImage.DevotionTabActivity;

@RunWith(RobolectricTestRunner.class)
public class DevotionsTest {

    /**
     * news_date is in epoch seconds two hours back (now / 1000 - 7200), which the list shows as "2
     * hours ago". Every item falls in category 1, Faith, and its image is named d<nid>.png.
     */
    static String item(String nid, String heading) {
        return "{\"cid\":\"1\",\"category_name\":\"Faith\",\"cat_id\":\"1\",\"news_image\":\"d" + nid + ".png\",\"news_heading\":\"" + heading
                + "\",\"nid\":\"" + nid + "\",\"news_description\":\"<p>About " + heading + "</p>\",\"news_date\":\"" + (System.currentTimeMillis() / 1000 - 7200) + "\"}";
    }

    static void goOffline() {
        // A null active network makes the screens see no connection for the rest of the test.
        shadowOf((ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
    }

    static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    /**
     * Pops the next started intent. If no activity was started, the test fails here.
     */
    static Intent next(Activity a, Class<?> expected) {
        Intent intent = shadowOf(a).getNextStartedActivity();
        assertEquals(expected.getName(), intent.getComponent().getClassName());
        return intent;
    }

    @Test
    public void homeListsCategoriesAndOpensTheirDevotionsTheLatestAndTheFavourites() throws Exception {
        // Only the "cat_list" request gets a category; every other request gets "{}".
        try (TestSupport.LocalServer server = new TestSupport.LocalServer((q, body) -> q.equals("cat_list")
                ? "{\"NewsApp\":[{\"cid\":\"2\",\"category_name\":\"Hope\",\"category_image\":\"h.png\"}]}" : "{}")) {
            DevotionTabActivity a = Robolectric.buildActivity(DevotionTabActivity.class).setup().get();
            ListView list = a.findViewById(R.id.list_view);
            // The list is filled once the reply arrives, so the test waits for an adapter that
            // holds the one category.
            TestSupport.waitFor(() -> list.getAdapter() != null && list.getCount() == 1);
            // The extras come from the tapped category: cid "2" becomes CAT_ID and category_name
            // "Hope" becomes CAT_NAME.
            list.performItemClick(null, 0, 0);
            Intent category = next(a, DevotionListByCategoryActivity.class);
            assertEquals("2", category.getStringExtra("CAT_ID"));
            assertEquals("Hope", category.getStringExtra("CAT_NAME"));
            a.findViewById(R.id.btnLatest).performClick();
            next(a, DevotionImageActivity.class);
            a.findViewById(R.id.btnFavourites).performClick();
            next(a, DevotionFavListActivity.class);
        }
        // The server is closed by now, and with no network a fresh home screen shows
        // txt_no_internet.
        goOffline();
        DevotionTabActivity offline = Robolectric.buildActivity(DevotionTabActivity.class).setup().get();
        assertEquals(View.VISIBLE, offline.findViewById(R.id.txt_no_internet).getVisibility());
    }

    @Test
    public void latestDevotionsKeepTheItemsBeforeAMissingFieldRefreshAndOpenTheDetail() throws Exception {
        AtomicInteger asked = new AtomicInteger();
        // This item has only cid and nid and lacks every field that a row displays.
        String broken = "{\"cid\":\"1\",\"nid\":\"3\"}";
        try (TestSupport.LocalServer server = new TestSupport.LocalServer((q, body) -> {
            asked.incrementAndGet();
            return "{\"RecipesApp\":[" + item("1", "First") + "," + item("2", "Second") + "," + broken + "," + item("4", "Fourth") + "]}";
        })) {
            DevotionImageActivity a = Robolectric.buildActivity(DevotionImageActivity.class).setup().get();
            ListView list = a.findViewById(R.id.list_view);
            TestSupport.waitFor(() -> list.getAdapter() != null);
            // Four items arrive but only the two before the broken third are listed, so the fourth
            // is dropped as well.
            assertEquals(2, list.getCount());
            View row = list.getAdapter().getView(1, null, list);
            assertEquals("Second", text(row, R.id.news_title));
            assertEquals("2 hours ago", text(row, R.id.news_date));

            list.performItemClick(null, 1, 1);
            Intent detail = next(a, DevotionDetailActivity.class);
            // The detail gets the whole list plus the tapped index, which lets it page between
            // devotions.
            assertEquals(1, detail.getIntExtra("POSITION", -1));
            assertEquals("2", ((ArrayList<DevotionItem>) detail.getSerializableExtra("DEVOTION_LIST")).get(1).getnId());

            // The count is taken first so that waitFor can tell when onRefresh has sent a new
            // request.
            int before = asked.get();
            a.onRefresh();
            TestSupport.waitFor(() -> asked.get() > before);
            goOffline();
            // With no network, a refresh hides the list and shows txt_no_internet.
            a.onRefresh();
            assertEquals(View.VISIBLE, a.findViewById(R.id.txt_no_internet).getVisibility());
            assertEquals(View.GONE, list.getVisibility());
        }
    }

    @Test
    public void byCategorySearchesHeadingsAndOpensTheTappedDevotionPastTheInterstitial() throws Exception {
        // Only the "cat_id=1" request returns devotions.
        try (TestSupport.LocalServer server = new TestSupport.LocalServer((q, body) -> q.equals("cat_id=1")
                ? "{\"NewsApp\":[" + item("1", "Walking by Faith") + "," + item("2", "Hope Rising") + "," + item("3", "Faithful Love") + "]}" : "{}")) {
            // The counter is a static field, so it is zeroed to make the counts below start from a
            // known value.
            Utility.interstitialAdsClickCountRecentAndCat = 0;
            DevotionListByCategoryActivity a = Robolectric.buildActivity(DevotionListByCategoryActivity.class,
                    new Intent().putExtra("CAT_ID", "1").putExtra("CAT_NAME", "Faith")).setup().get();
            assertEquals("Faith", a.getTitle().toString());
            ListView list = a.findViewById(R.id.list_view);
            TestSupport.waitFor(() -> list.getAdapter() != null && list.getCount() == 3);

            SearchView search = (SearchView) ((Toolbar) a.findViewById(R.id.toolbar)).getMenu().findItem(R.id.search).getActionView();
            // "FAITH" matches "Walking by Faith" and "Faithful Love" regardless of case, so 2 rows
            // remain and position 1 is nid 3.
            search.setQuery("FAITH", false);
            assertEquals(2, list.getCount());
            list.performItemClick(null, 1, 1);
            assertEquals(1, Utility.interstitialAdsClickCountRecentAndCat);
            Intent detail = next(a, DevotionDetailActivity.class);
            // Looking up POSITION in DEVOTION_LIST must give the tapped filtered row, nid 3.
            assertEquals("3", ((ArrayList<DevotionItem>) detail.getSerializableExtra("DEVOTION_LIST")).get(detail.getIntExtra("POSITION", -1)).getnId());
            search.setQuery("", false);
            // Clearing the query restores all three rows, so position 1 is now nid 2.
            assertEquals(3, list.getCount());

            // the second tap goes to the interstitial, which never fills, so the detail opens
            list.performItemClick(null, 1, 1);
            // The counter rises on every tap, whether or not the interstitial is shown.
            assertEquals(2, Utility.interstitialAdsClickCountRecentAndCat);
            detail = next(a, DevotionDetailActivity.class);
            assertEquals("2", ((ArrayList<DevotionItem>) detail.getSerializableExtra("DEVOTION_LIST")).get(detail.getIntExtra("POSITION", -1)).getnId());
        }
    }

    /**
     * Builds two devotions in memory, so no server is needed, and idles the looper so that the
     * pager has built its pages before the caller asserts.
     */
    static DevotionDetailActivity detail(int position) {
        ArrayList<DevotionItem> items = new ArrayList<>();
        for (String[] d : new String[][]{{"11", "Morning Light"}, {"12", "Evening Rest"}}) {
            DevotionItem item = new DevotionItem();
            item.setnId(d[0]);
            item.setNewsHeading(d[1]);
            item.setNewsDescription("<p>About " + d[1] + "</p>");
            item.setNewsDate("1700000000");
            item.setNewsImage("d.png");
            items.add(item);
        }
        DevotionDetailActivity a = Robolectric.buildActivity(DevotionDetailActivity.class,
                new Intent().putExtra("DEVOTION_LIST", items).putExtra("POSITION", position)).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        return a;
    }

    @Test
    public void detailPagesTheDevotionsAndShares() {
        TestSupport.hostServices();
        DevotionDetailActivity a = detail(1);
        ViewPager pager = a.findViewById(R.id.news_slider);
        assertEquals(1, pager.getCurrentItem());
        assertEquals("Evening Rest", a.getTitle().toString());
        boolean shown = false;
        // The pager keeps neighbouring pages as children, so the loop searches them instead of
        // assuming which child index shows page 1.
        for (int i = 0; i < pager.getChildCount(); i++) {
            shown |= text(pager.getChildAt(i), R.id.title).equals("Evening Rest") && text(pager.getChildAt(i), R.id.txtDescription).startsWith("About Evening Rest");
        }
        assertTrue(shown);
        // The title follows the current page.
        pager.setCurrentItem(0);
        assertEquals("Morning Light", a.getTitle().toString());

        shadowOf(a).clickMenuItem(R.id.menu_share);
        // The shared text is the heading, a newline, then the description with its HTML dropped:
        // "<p>About Morning Light</p>" becomes "About Morning Light".
        ReaderTest.assertSharesText(shadowOf(a).getNextStartedActivity(), "Morning Light\nAbout Morning Light");
        shadowOf(a).clickMenuItem(R.id.menu_facebook_share);
        next(a, com.facebook.FacebookActivity.class);
    }

    static long volleyThreads() {
        return Thread.getAllStackTraces().keySet().stream().filter(t -> t instanceof com.android.volley.NetworkDispatcher).count();
    }

    @Test
    public void signedInUserReadsPostsAndEditsComments() throws Exception {
        // Each row is {id, uid, message}, with ids counting from 1 so that edit can index by id.
        List<String[]> comments = new ArrayList<>(List.of(new String[]{"1", "5", "Older"}, new String[]{"2", "7", "Newer"}));
        try (TestSupport.LocalServer server = new TestSupport.LocalServer((q, body) -> {
            Map<String, String> form = new HashMap<>();
            // Decodes the form body. Pairs without '=' are skipped, and each value is split off at
            // its first '='.
            for (String pair : body.split("&")) {
                if (pair.contains("=")) form.put(pair.split("=")[0], URLDecoder.decode(pair.substring(pair.indexOf('=') + 1), StandardCharsets.UTF_8));
            }
            synchronized (comments) {
                // An add takes the next id: the third comment gets id 3, with the poster's uid and
                // "mess".
                if (q.endsWith("type=add")) comments.add(new String[]{String.valueOf(comments.size() + 1), form.get("uid"), form.get("mess")});
                // An edit uses id - 1 as the index, so id 3 edits comments.get(2).
                if (q.endsWith("type=edit")) comments.get(Integer.parseInt(form.get("id")) - 1)[2] = form.get("mess");
                // Every request except the comment list for nid 11 is answered with result 1,
                // "Done".
                if (!q.startsWith("act=comment&type=get&nid=11")) return "{\"result\":\"1\",\"mess\":\"Done\"}";
                StringBuilder json = new StringBuilder("{\"NewsApp\":[");
                for (String[] c : comments) {
                    // Only the entry with id "1" has no leading comma, and each username is "U"
                    // followed by the uid.
                    json.append(c[0].equals("1") ? "" : ",").append("{\"id\":\"").append(c[0]).append("\",\"uid\":\"").append(c[1])
                            .append("\",\"message\":\"").append(c[2]).append("\",\"date\":\"today\",\"username\":\"U").append(c[1]).append("\",\"avatar\":\"a.jpg\"}");
                }
                return json.append("]}").toString();
            }
        })) {
            // The logged-in flag and uid 7 make the comment menu item visible and make posts go
            // out as uid 7.
            Preferences.setBoolean(RuntimeEnvironment.getApplication().getString(R.string.pref_is_user_logged_in_key), true);
            android.preference.PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit()
                    .putString(RuntimeEnvironment.getApplication().getString(R.string.pref_logged_in_uid_key), "7").commit();
            DevotionDetailActivity a = detail(0);
            assertTrue(shadowOf(a).getOptionsMenu().findItem(R.id.menu_comment).isVisible());
            shadowOf(a).clickMenuItem(R.id.menu_comment);
            PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
            View content = popup.getContentView();
            ListView list = content.findViewById(R.id.commentsListView);
            TestSupport.waitFor(() -> list.getCount() == 2);
            long dispatchers = volleyThreads();
            assertEquals("2 comments on this devotion", text(content, R.id.comment_header_text));
            // The server lists Older before Newer, yet row 0 shows Newer, so the list puts the
            // newest first.
            assertEquals("Newer", text(list.getAdapter().getView(0, null, list), R.id.comment_message));

            ((EditText) content.findViewById(R.id.writeComment)).setText("Mine");
            content.findViewById(R.id.btn_send_comment).performClick();
            // After the post the thread reloads from the server with three comments, and "Mine" on
            // top.
            TestSupport.waitFor(() -> list.getCount() == 3);
            assertEquals("Mine", text(list.getAdapter().getView(0, null, list), R.id.comment_message));

            // A long press on row 0 opens the edit dialog for that comment.
            list.getOnItemLongClickListener().onItemLongClick(list, null, 0, 0);
            Dialog dialog = ShadowDialog.getLatestDialog();
            EditText edit = dialog.findViewById(R.id.dialog_comment);
            edit.setText("");
            // Empty text sets an error on the field, and the dialog is used again below.
            dialog.findViewById(R.id.dialog_ok).performClick();
            assertEquals("Please enter comment", edit.getError().toString());
            edit.setText("Mine, edited");
            dialog.findViewById(R.id.dialog_ok).performClick();
            TestSupport.waitFor(() -> text(list.getAdapter().getView(0, null, list), R.id.comment_message).equals("Mine, edited"));
            // An unchanged count shows that the post and edit did not start more dispatcher
            // threads.
            assertEquals(dispatchers, volleyThreads());

            // With the server closed, the post fails: a toast appears and the typed text stays in
            // the box for another try.
            server.close();
            EditText input = content.findViewById(R.id.writeComment);
            input.setText("Unsent");
            content.findViewById(R.id.btn_send_comment).performClick();
            TestSupport.waitFor(() -> "Comment not posted.".equals(ShadowToast.getTextOfLatestToast()));
            assertEquals("Unsent", input.getText().toString());
        }
        // Clearing the flag on a fresh detail screen hides the comment menu item.
        Preferences.setBoolean(RuntimeEnvironment.getApplication().getString(R.string.pref_is_user_logged_in_key), false);
        assertFalse(shadowOf(detail(0)).getOptionsMenu().findItem(R.id.menu_comment).isVisible());
    }
}
