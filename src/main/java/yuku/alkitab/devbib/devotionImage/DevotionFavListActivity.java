/*
 * Loads the saved favorite devotions from the local database and shows them in a pull-to-refresh
 * list, or a "no favorites" text when there are none. getFavDevotionFromDb runs the query on a
 * background AsyncTask and swaps the result into devotionItemList and a new DevotionImageAdapter
 * on the main thread. It runs on first layout, on every onResume and on each swipe refresh, so the
 * list is re-read whenever the screen returns to the foreground. A tap hands the whole list and
 * the tapped index to DevotionDetailActivity.
 */
package yuku.alkitab.devbib.devotionImage;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import bibledevotion.devotions.bible.dailydevotion.christiandevotion.R;

import java.util.ArrayList;

import yuku.afw.App;
import yuku.alkitab.devbib.S;
import yuku.alkitab.devbib.ac.AdmobUtils;
import yuku.alkitab.devbib.ac.base.BaseActivity;

public class DevotionFavListActivity extends BaseActivity implements SwipeRefreshLayout.OnRefreshListener {
    private ListView listView;
    private SwipeRefreshLayout swipeRefreshLayout;
    /**
     * Replaced by the query result on each load, and also handed to the current adapter, so both
     * refer to the same list until the next load; it is sent as a Serializable extra, so its
     * elements must serialize too.
     */
    public ArrayList devotionItemList = new ArrayList();
    private TextView txtNoFav;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.enableNonToolbarUpButton();
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_devotion_fav_list);
        AdmobUtils.loadBannerAdd(DevotionFavListActivity.this, getResources().getString(R.string.admob_banner_ads_id), findViewById(R.id.layoutAdView));


        listView = findViewById(R.id.list_view);
        swipeRefreshLayout = findViewById(R.id.swipe_refresh_layout);
        txtNoFav = findViewById(R.id.txt_no_fav);

        swipeRefreshLayout.setOnRefreshListener(this);

        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // selected item
                // launching new screen
                Intent in = new Intent(DevotionFavListActivity.this, DevotionDetailActivity.class);
                // The detail screen gets the full list plus the tapped index rather than just one
                // item.
                in.putExtra("DEVOTION_LIST", devotionItemList);
                in.putExtra("POSITION", position);
                startActivity(in);
            }
        });

        // Posting defers the work until the layout has run, so setRefreshing(true) can show the
        // spinner on the first load.
        swipeRefreshLayout.post(new Runnable() {
            @Override
            public void run() {
                swipeRefreshLayout.setRefreshing(true);
                getFavDevotionFromDb();
            }
        });

    }

    public void getFavDevotionFromDb(){

        // This empties the list the current adapter holds, and tells the adapter. The query below
        // then replaces the field with a new list rather than refilling this one.
        if(devotionItemList != null && devotionItemList.size()>0){
            devotionItemList.clear();
            ((DevotionImageAdapter) listView.getAdapter()).notifyDataSetChanged();
        }

        // background task for getting data from db
        new AsyncTask<Void, Void, ArrayList>() {
            @Override
            protected ArrayList doInBackground(Void... params) {
                // Runs off the main thread. The field is reassigned in onPostExecute, on the main
                // thread that reads it.
                return S.getDb().listAllDevotionFav();
            }

            @Override
            protected void onPostExecute(ArrayList result) {
                super.onPostExecute(result);
                devotionItemList = result;
                // The spinner stops before the views are switched, whether or not anything was
                // found.
                swipeRefreshLayout.setRefreshing(false);

                // An empty result hides the list and shows txtNoFav; no new adapter is set in that
                // case.
                if(devotionItemList.isEmpty()){
                    listView.setVisibility(View.GONE);
                    txtNoFav.setVisibility(View.VISIBLE);
                }else{
                    listView.setVisibility(View.VISIBLE);
                    txtNoFav.setVisibility(View.GONE);
                    listView.setAdapter(new DevotionImageAdapter(DevotionFavListActivity.this, devotionItemList));
                }
            }
        }.execute();
    }

    @Override
    public void onRefresh() {
        // SwipeRefreshLayout has already shown its spinner, so only the query needs starting;
        // onPostExecute stops it.
        getFavDevotionFromDb();
    }



    /**
     * Built from the application context, not an activity, so callers need no activity reference.
     */
    public static Intent createIntent() {
        return new Intent(App.context, DevotionFavListActivity.class);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Any exception thrown while starting the reload is caught and dropped, so onResume always
        // returns normally.
        try {
            getFavDevotionFromDb();
        }catch (Exception e){

        }
    }
}
