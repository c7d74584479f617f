/*
 * Fetches one category's devotions from a JSON endpoint, shows them in a list that can be filtered
 * by heading, and opens a detail screen for a tapped row, sometimes after an interstitial ad.
 * onCreate reads the category from the intent and, when online, starts getCatDevotionImages.
 * onRefresh starts the same fetch. Each response replaces both item lists and sets a new adapter.
 * Typing in the search box rebuilds devotionItemList from devotionItemListSearch, so the detail
 * screen gets the filtered list and the tapped position indexes into it. An interstitial is loaded
 * once, only when the pro flag is false, and its callbacks open the detail screen after it closes
 * or fails to show.
 */
package yuku.alkitab.devbib.devotionImage;

import android.content.Intent;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.SearchView;
import androidx.appcompat.widget.Toolbar;
import androidx.core.view.MenuItemCompat;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import bibledevotion.devotions.bible.dailydevotion.christiandevotion.R;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.VolleyLog;
import com.android.volley.toolbox.JsonObjectRequest;
import com.google.ads.mediation.admob.AdMobAdapter;
import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.initialization.InitializationStatus;
import com.google.android.gms.ads.initialization.OnInitializationCompleteListener;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import yuku.afw.storage.Preferences;
import yuku.alkitab.devbib.App;
import yuku.alkitab.devbib.ac.AdmobUtils;
import yuku.alkitab.devbib.ac.Utility;
import yuku.alkitab.devbib.ac.base.BaseActivity;

public class DevotionListByCategoryActivity extends BaseActivity implements SwipeRefreshLayout.OnRefreshListener {
    /**
     * The category id is appended to this query suffix. For example, id "7" becomes
     * "...api.php?cat_id=7" before Utility.getCorrectURL is applied.
     */
    String API_GET_NEWS_WITH_CATEGORY = "?cat_id=";
    private static String TAG = DevotionImageActivity.class.getSimpleName();
    ListView listView;
    DevotionImageAdapter devotionImageAdapter;
    /**
     * devotionItemList is what the adapter shows and what the detail screen receives.
     * devotionItemListSearch holds the full fetched list that search filters from. After a fetch
     * both refer to the same list object.
     */
    public ArrayList devotionItemList, devotionItemListSearch;
    private SwipeRefreshLayout swipeRefreshLayout;
    String catId;
    String catName;
    /**
     * Length of the current search text, compared against each heading's length.
     */
    int textlength = 0;
    TextView txtNoInternet;
    /**
     * Holds at most one loaded ad. It is cleared after one show or show failure and only loaded
     * from the ads init callback, so after that every tap opens the detail screen directly.
     */
    private InterstitialAd mInterstitialAd;
    private Toolbar toolbar;
    /**
     * Index of the last tapped row. The ad callbacks read it later, so it must be set before the
     * ad is shown.
     */
    int clickPosition = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.enableNonToolbarUpButton();
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_devotion_list_by_category);
        // The banner is requested here whatever the pro flag is. Only the interstitial depends on
        // it.
        AdmobUtils.loadBannerAdd(this, getResources().getString(R.string.admob_banner_ads_id), findViewById(R.id.layoutAdView));
        toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        toolbar.setNavigationIcon(R.drawable.abc_ic_ab_back_material);
        toolbar.setNavigationOnClickListener(view -> navigateUp());
        Intent intent = getIntent();
        // If these extras are absent the values are null, and string concatenation would put the
        // text "null" into the request URL.
        catId = intent.getStringExtra("CAT_ID");
        catName = intent.getStringExtra("CAT_NAME");
        setTitle(catName);
        // The pro flag defaults to false when unset. In that case the ads SDK is initialised and
        // one interstitial is requested once init completes.
        if (!Preferences.getBoolean(Utility.PREFS_KEY_PURCHASE_PRO, false)) {
            MobileAds.initialize(this, new OnInitializationCompleteListener() {
                @Override
                public void onInitializationComplete(InitializationStatus initializationStatus) {
                    setupInterstitialAdd();
                }
            });
        }
        listView = findViewById(R.id.list_view);
        txtNoInternet = findViewById(R.id.txt_no_internet);
        swipeRefreshLayout = findViewById(R.id.swipe_refresh_layout);

        swipeRefreshLayout.setOnRefreshListener(this);
        // When offline at start, nothing is fetched and the message stays until a pull-to-refresh
        // finds a connection.
        if (Utility.isConnectingToInternet(DevotionListByCategoryActivity.this)) {
            listView.setVisibility(View.VISIBLE);
            txtNoInternet.setVisibility(View.GONE);
            // Posting defers the spinner and request until the layout has run, so the refresh
            // indicator is actually drawn.
            swipeRefreshLayout.post(new Runnable() {
                                        @Override
                                        public void run() {
                                            swipeRefreshLayout.setRefreshing(true);
                                            getCatDevotionImages(catId);
                                        }
                                    }
            );
        } else {
            listView.setVisibility(View.GONE);
            txtNoInternet.setVisibility(View.VISIBLE);
        }
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long l) {
                clickPosition = position;
                // The counter is a static in Utility, shared with other screens. The first tap
                // makes it 1 and opens directly. The second makes it 2, which is above 1, so an ad
                // shows if one is loaded. It is reset only when an ad actually shows, so without
                // an ad it keeps growing and every tap opens directly.
                if (++Utility.interstitialAdsClickCountRecentAndCat > 1) {

                    if (mInterstitialAd != null && !Preferences.getBoolean(Utility.PREFS_KEY_PURCHASE_PRO, false)) {
                        // The detail screen is not opened here. The FullScreenContentCallback
                        // opens it when the ad is dismissed or fails.
                        mInterstitialAd.show(DevotionListByCategoryActivity.this);
                    } else {
                        openDevotionDetailActivity();
                    }
                } else {
                    openDevotionDetailActivity();

                }

            }
        });
    }

    private void openDevotionDetailActivity() {
        Intent intent = new Intent(DevotionListByCategoryActivity.this, DevotionDetailActivity.class);
        intent.putExtra("POSITION", clickPosition);
        // The raw ArrayList goes in as a Serializable extra, so every DevotionItem in it must be
        // serializable for the intent to be delivered.
        intent.putExtra("DEVOTION_LIST", devotionItemList);
        startActivity(intent);
    }

    private void setListener(InterstitialAd interstitialAd) {
        interstitialAd.setFullScreenContentCallback(new FullScreenContentCallback() {
            @Override
            public void onAdDismissedFullScreenContent() {
                // An interstitial can only be shown once, so the reference is dropped before
                // moving on.
                mInterstitialAd = null;
                openDevotionDetailActivity();
            }

            @Override
            public void onAdFailedToShowFullScreenContent(AdError adError) {
                // The ad that failed is dropped like a dismissed one, and the click still opens.
                mInterstitialAd = null;
                openDevotionDetailActivity();
            }

            @Override
            public void onAdShowedFullScreenContent() {
                // Restarts the tap count, so the next ad chance needs two more taps.
                Utility.interstitialAdsClickCountRecentAndCat = 0;
            }
        });
    }

    private void setupInterstitialAdd() {
        AdRequest adRequest;
        // The consent preference defaults to true. While it is true, the request carries the AdMob
        // "npa" extra asking for non-personalised ads.
        if (PreferenceManager.getDefaultSharedPreferences(this)
                .getBoolean(getResources().getString(R.string.pref_consent_key), true)) {
            Bundle extras = new Bundle();
            extras.putString("npa", "1");
            adRequest = new AdRequest.Builder().addNetworkExtrasBundle(AdMobAdapter.class, extras).build();
        } else {
            adRequest = new AdRequest.Builder().build();
        }
        InterstitialAd.load(this, getString(R.string.admob_intertestial_ads_id), adRequest, new InterstitialAdLoadCallback() {
            @Override
            public void onAdLoaded(InterstitialAd interstitialAd) {
                // Callbacks are attached as soon as the ad loads, before any tap can show it.
                mInterstitialAd = interstitialAd;
                setListener(mInterstitialAd);
            }

            @Override
            public void onAdFailedToLoad(LoadAdError loadAdError) {
                mInterstitialAd = null;
            }
        });
    }

    private void getCatDevotionImages(String cat_id) {
        JsonObjectRequest jsObjRequest = new JsonObjectRequest(
                Request.Method.GET, Utility.getCorrectURL("https://devotions.example/dailydevotion/api.php" + API_GET_NEWS_WITH_CATEGORY + cat_id), null, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                Log.d(TAG, response.toString());
                try {
                    devotionItemList = new ArrayList();
                    devotionItemListSearch = new ArrayList();
                    // Expects a "NewsApp" array. getString throws if any of the eight keys is
                    // missing. That ends the loop, but the items parsed so far are kept.
                    JSONArray jsonArray = response.getJSONArray("NewsApp");
                    for (int i = 0; i < jsonArray.length(); i++) {
                        JSONObject innerObject = jsonArray.getJSONObject(i);
                        DevotionItem devotionItem = new DevotionItem();
                        devotionItem.setcId(innerObject.getString("cid"));
                        devotionItem.setCategoryName(innerObject.getString("category_name"));
                        devotionItem.setCatId(innerObject.getString("cat_id"));
                        devotionItem.setNewsImage(innerObject.getString("news_image"));
                        devotionItem.setNewsHeading(innerObject.getString("news_heading"));
                        devotionItem.setnId(innerObject.getString("nid"));
                        devotionItem.setNewsDescription(innerObject.getString("news_description"));
                        devotionItem.setNewsDate(innerObject.getString("news_date"));
                        devotionItemList.add(devotionItem);
                    }
                } catch (JSONException e) {
                    // The toast is shown only when the exception carries a message.
                    if (e.getMessage() != null) {
                        e.printStackTrace();
                        Toast.makeText(getApplicationContext(), "Error: " + e.getMessage(), Toast.LENGTH_LONG).show();
                    }
                }
                // This runs after both a full parse and a parse error, so a partial list is still
                // displayed.
                swipeRefreshLayout.setRefreshing(false);
                // Search now filters over the same object that is displayed, until the first query
                // replaces devotionItemList with a new list.
                devotionItemListSearch = devotionItemList;
                devotionImageAdapter = new DevotionImageAdapter(DevotionListByCategoryActivity.this, devotionItemList);
                listView.setAdapter(devotionImageAdapter);
            }

        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // On a network error only the spinner stops. The previous adapter and lists stay
                // as they were.
                if (error != null && error.getMessage() != null) {
                    VolleyLog.d(TAG, "Error: " + error.getMessage());
                }
                swipeRefreshLayout.setRefreshing(false);
            }
        });
        App.getInstance().addToRequestQueue(jsObjRequest);
    }

    @Override
    public void onRefresh() {
        // Same flow as in onCreate, except that when offline the spinner has to be stopped because
        // the pull gesture already started it.
        if (Utility.isConnectingToInternet(DevotionListByCategoryActivity.this)) {
            listView.setVisibility(View.VISIBLE);
            txtNoInternet.setVisibility(View.GONE);
            swipeRefreshLayout.post(new Runnable() {
                                        @Override
                                        public void run() {
                                            swipeRefreshLayout.setRefreshing(true);
                                            getCatDevotionImages(catId);
                                        }
                                    }
            );
        } else {
            swipeRefreshLayout.setRefreshing(false);
            listView.setVisibility(View.GONE);
            txtNoInternet.setVisibility(View.VISIBLE);
        }

    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_search, menu);
        final SearchView searchView = (SearchView) MenuItemCompat.getActionView(menu.findItem(R.id.search));
        final MenuItem searchMenuItem = menu.findItem(R.id.search);
        searchView.setOnQueryTextFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                // Losing focus collapses the search and clears the text. Clearing fires
                // onQueryTextChange with "", which every heading contains, so the full list comes
                // back.
                if (!hasFocus) {
                    searchMenuItem.collapseActionView();
                    searchView.setQuery("", false);
                }
            }
        });
        searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
            @Override
            public boolean onQueryTextSubmit(String query) {
                return true;
            }

            @Override
            public boolean onQueryTextChange(String newText) {
                textlength = newText.length();
                // A new list is built each keystroke, so devotionItemListSearch is never altered
                // by filtering.
                devotionItemList = new ArrayList<>();
                // This is null until the first successful response. Until then typing changes
                // nothing on screen.
                if (devotionItemListSearch != null) {
                    for (int i = 0; i < devotionItemListSearch.size(); i++) {
                        if (textlength <= ((DevotionItem) devotionItemListSearch.get(i)).getNewsHeading().length()) {
                            // Case-insensitive substring match. For example, "GRACE" matches the
                            // heading "Amazing grace".
                            if (((DevotionItem) devotionItemListSearch.get(i)).getNewsHeading().toLowerCase().contains(newText.toLowerCase())) {
                                devotionItemList.add(devotionItemListSearch.get(i));
                            }
                        }
                    }
                    devotionImageAdapter = new DevotionImageAdapter(DevotionListByCategoryActivity.this, devotionItemList);
                    listView.setAdapter(devotionImageAdapter);
                }
                return false;
            }
        });
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            // Respond to the action bar's Up/Home button
            case android.R.id.home:
                // Up navigation is handled by the toolbar's own click listener set in onCreate.
                // This branch only consumes the home item.
                return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
