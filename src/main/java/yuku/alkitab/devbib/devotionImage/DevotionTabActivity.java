/*
 * Shows the devotion categories in a list, fetched by one Volley request when the screen is
 * created. A tap opens DevotionListByCategoryActivity with that category's id and name. With no
 * connection the list is hidden and a message shown instead, and no request is made. The
 * categories list and the adapter's names are filled together, so list positions line up with the
 * categories.
 */
package yuku.alkitab.devbib.devotionImage;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import bibledevotion.devotions.bible.dailydevotion.christiandevotion.R;

import com.android.volley.Request;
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

/**
 * The devotions home: the devotion categories from the server, and the ways to the latest
 * devotions and to the favourites.
 */
public class DevotionTabActivity extends BaseActivity {
    private final List<DevotionItemCategory> categories = new ArrayList<>();
    private ListView listView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Must come before super.onCreate, since BaseActivity reads the flag there to show Up.
        super.enableNonToolbarUpButton();
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_devotion_tab);
        AdmobUtils.loadBannerAdd(this, getString(R.string.admob_banner_ads_id), findViewById(R.id.layoutAdView));

        findViewById(R.id.btnLatest).setOnClickListener(v -> startActivity(new Intent(this, DevotionImageActivity.class)));
        findViewById(R.id.btnFavourites).setOnClickListener(v -> startActivity(DevotionFavListActivity.createIntent()));

        listView = findViewById(R.id.list_view);
        // Position indexes categories directly; this holds because each category and its name are
        // added in the same loop iteration. The id travels as a string in CAT_ID.
        listView.setOnItemClickListener((parent, view, position, id) -> startActivity(new Intent(this, DevotionListByCategoryActivity.class)
                .putExtra("CAT_ID", String.valueOf(categories.get(position).getCategoryId()))
                .putExtra("CAT_NAME", categories.get(position).getCategoryName())));

        if (Utility.isConnectingToInternet(this)) {
            getCategories();
        } else {
            listView.setVisibility(View.GONE);
            findViewById(R.id.txt_no_internet).setVisibility(View.VISIBLE);
        }
    }

    private void getCategories() {
        // Volley calls back on the main thread, so the adapter can be set inside the response
        // listener.
        App.getInstance().addToRequestQueue(new JsonObjectRequest(Request.Method.GET,
                Utility.getCorrectURL("https://content.example/dailydevotion/api.php?cat_list"), null, response -> {
            List<String> names = new ArrayList<>();
            try {
                // Expects a "NewsApp" array whose entries each have an int "cid", a
                // "category_name" and a "category_image".
                JSONArray array = response.getJSONArray("NewsApp");
                for (int i = 0; i < array.length(); i++) {
                    JSONObject obj = array.getJSONObject(i);
                    DevotionItemCategory category = new DevotionItemCategory();
                    category.setCategoryId(obj.getInt("cid"));
                    category.setCategoryName(obj.getString("category_name"));
                    category.setCategoryImageurl(obj.getString("category_image"));
                    categories.add(category);
                    names.add(category.getCategoryName());
                }
            } catch (JSONException e) {
                // A bad entry ends the loop, but the categories parsed before it stay and are
                // still shown.
                e.printStackTrace();
            }
            listView.setAdapter(new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, names));
        }, error -> {
        }));
    }

    public static Intent createIntent() {
        return new Intent(App.context, DevotionTabActivity.class);
    }
}
