/*
 * Fetches the latest devotions from a remote JSON endpoint with Volley, parses them into
 * DevotionItem objects and shows them through DevotionImageAdapter in a pull-to-refresh list.
 * Connectivity is checked before each fetch, on create and on refresh; when offline no request is
 * made and txtNoInternet replaces the list. Parsed items go into the static devotionItemList,
 * which a row tap passes with its index to DevotionDetailActivity. The options menu opens the
 * reminder screen.
 */
package yuku.alkitab.devbib.devotionImage;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import bibledevotion.devotions.bible.dailydevotion.christiandevotion.R;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.VolleyLog;
import com.android.volley.toolbox.JsonObjectRequest;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import yuku.alkitab.devbib.App;
import yuku.alkitab.devbib.ac.AdmobUtils;
import yuku.alkitab.devbib.ac.Utility;
import yuku.alkitab.devbib.ac.base.BaseActivity;
import yuku.alkitab.reminder.ac.DevotionReminderActivity;

public class DevotionImageActivity extends BaseActivity implements SwipeRefreshLayout.OnRefreshListener {

    /**
     * Tag used when logging the raw response and Volley errors.
     */
    private static String TAG = "DevotionImageActivity";
    ListView listView;
    /**
     * Static, and null until the first response arrives. Taps pass this list with POSITION, so the
     * index refers to the list as it was at the tap.
     */
    public static List devotionItemList;
    /**
     * Recreated on every successful response, wrapping that response's list.
     */
    DevotionImageAdapter devotionImageAdapter;
    private ProgressDialog pDialog;
    /**
     * Holds the index of the most recently tapped row.
     */
    int itemClickedPosition = 0;

    private SwipeRefreshLayout swipeRefreshLayout;
    TextView txtNoInternet;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.enableNonToolbarUpButton();

        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_devotion_image);
        AdmobUtils.loadBannerAdd(DevotionImageActivity.this, getResources().getString(R.string.admob_banner_ads_id),findViewById(R.id.layoutAdView));

        listView = findViewById(R.id.list_view);
        swipeRefreshLayout = findViewById(R.id.swipe_refresh_layout);
        txtNoInternet = findViewById(R.id.txt_no_internet);

        swipeRefreshLayout.setOnRefreshListener(this);

        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // selected item
                // launching new screen
                itemClickedPosition = position;
                Intent in = new Intent(DevotionImageActivity.this, DevotionDetailActivity.class);
                in.putExtra("POSITION", position);
                // The cast holds because onResponse always assigns an ArrayList; it is needed
                // because putExtra takes a Serializable and List is not one.
                in.putExtra("DEVOTION_LIST", (ArrayList) devotionItemList);
                startActivity(in);
            }
        });

        // Built with a loading message; hidepDialog dismisses it only if it is showing.
        pDialog = new ProgressDialog(this);
        pDialog.setMessage("Loading...");

        // Checked once here; if offline, nothing is fetched until a swipe refresh finds a
        // connection.
        boolean isConnected = Utility.isConnectingToInternet(this);
        if(isConnected) {
            listView.setVisibility(View.VISIBLE);
            txtNoInternet.setVisibility(View.GONE);

            swipeRefreshLayout.post(new Runnable() {
                @Override
                public void run() {
                    swipeRefreshLayout.setRefreshing(true);
                    getDevotionImages();
                }
            });
        }else{
            hidepDialog();

            listView.setVisibility(View.GONE);
            txtNoInternet.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Method to make json object request where json response starts with {
     */
    private void getDevotionImages() {

        // Passed through Utility.getCorrectURL before the request is built.
        String strGetURL = "https://content.example/dailydevotion/api.php?latest_news";
        // A GET with no request body; Volley calls one of the two listeners on the main thread
        // once the app's shared queue has run it.
        JsonObjectRequest devotionsRequest = new JsonObjectRequest(Request.Method.GET,
                Utility.getCorrectURL(strGetURL), null,
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        Log.d(TAG, response.toString());
                        try {
                            // A fresh list is assigned before parsing, so a failure midway keeps
                            // the items parsed so far: with five entries where the third lacks
                            // "nid", items 0 and 1 are kept, a toast is shown, and the adapter
                            // still displays those two.
                            devotionItemList = new ArrayList();
                            // If the top-level "RecipesApp" array is missing, this throws straight
                            // away and the list stays empty.
                            JSONArray recipeArray = response.getJSONArray("RecipesApp");
                            for (int i = 0; i < recipeArray.length(); i++) {
                                JSONObject obj = recipeArray.getJSONObject(i);
                                DevotionItem devotionItem = new DevotionItem();
                                // Each getString throws JSONException when its key is absent, so
                                // all eight fields must be present for an entry to be added.
                                devotionItem.setcId(obj.getString("cid"));
                                devotionItem.setCategoryName(obj.getString("category_name"));
                                devotionItem.setCatId(obj.getString("cat_id"));
                                devotionItem.setNewsImage(obj.getString("news_image"));
                                devotionItem.setNewsHeading(obj.getString("news_heading"));
                                devotionItem.setnId(obj.getString("nid"));
                                devotionItem.setNewsDescription(obj.getString("news_description"));
                                devotionItem.setNewsDate(obj.getString("news_date"));

                                devotionItemList.add(devotionItem);
                            }

                        } catch (JSONException e) {
                            e.printStackTrace();
                            Toast.makeText(getApplicationContext(),"Error: "+e.getMessage(), Toast.LENGTH_LONG).show();
                        }
                        // Runs after both the success and the parse-failure paths, so the spinner
                        // always stops once a response arrives.
                        swipeRefreshLayout.setRefreshing(false);

                        // Show the loaded items in the list.
                        devotionImageAdapter = new DevotionImageAdapter(DevotionImageActivity.this, devotionItemList);
                        // The adapter and the static field now share the same list object.
                        listView.setAdapter(devotionImageAdapter);
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // On a network or server error the previous list and adapter stay as they were;
                // only a toast is shown and the spinner stops.
                VolleyLog.d(TAG, "Error: " + error.getMessage());

                Toast.makeText(getApplicationContext(), error.getMessage(), Toast.LENGTH_SHORT).show();
                swipeRefreshLayout.setRefreshing(false);
            }
        });

        // Starting the request using the app's request queue.
        App.getInstance().addToRequestQueue(devotionsRequest);
    }

    /**
     * Method to hide the progress dialog if it is showing.
     */
    private void hidepDialog() {
        // Safe to call when the dialog was never shown.
        if (pDialog.isShowing())
            pDialog.dismiss();
    }


    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        MenuInflater inflater = getMenuInflater();
        // Supplies the menu that contains menuReminder.
        inflater.inflate(R.menu.activity_devotion_images, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int itemId = item.getItemId();
        // The reminder item opens DevotionReminderActivity; any other item, such as the up button,
        // goes to the base class.
        if (itemId == R.id.menuReminder) {
            startActivity(DevotionReminderActivity.createIntent());
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onRefresh() {

        // Connectivity is rechecked on every pull, so coming back online and pulling loads the
        // list.
        boolean isConnected = Utility.isConnectingToInternet(this);
        if(isConnected) {
            listView.setVisibility(View.VISIBLE);
            txtNoInternet.setVisibility(View.GONE);

            // Posted in the same way as in onCreate, so both entry points start the fetch
            // identically.
            swipeRefreshLayout.post(new Runnable() {
                @Override
                public void run() {
                    swipeRefreshLayout.setRefreshing(true);
                    getDevotionImages();
                }
            });
        }else{

            // The swipe started the spinner, so it must be stopped here, since no request will
            // finish to stop it.
            swipeRefreshLayout.setRefreshing(false);

            listView.setVisibility(View.GONE);
            txtNoInternet.setVisibility(View.VISIBLE);
        }
    }
}
