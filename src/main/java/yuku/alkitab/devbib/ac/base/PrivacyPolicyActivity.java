/*
 * Shows the privacy policy screen: onCreate sets the layout, fills the toolbar and a text view
 * with HTML read from an app asset in a custom font, then loads a banner ad into the ad container.
 */
package yuku.alkitab.devbib.ac.base;

import android.graphics.Typeface;
import android.os.Bundle;
import android.text.Html;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import bibledevotion.devotions.bible.dailydevotion.christiandevotion.R;

import java.io.IOException;
import java.io.InputStream;

import yuku.afw.V;
import yuku.alkitab.devbib.ac.AdmobUtils;

public class PrivacyPolicyActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_privacy_policy);
        setupUI();
        // The ad container view comes from activity_privacy_policy, so this runs only after
        // setContentView.
        AdmobUtils.loadBannerAdd(this, getResources().getString(R.string.admob_banner_ads_id), findViewById(R.id.layoutAdView));
    }

    private void setupUI() {
        Toolbar toolbar = V.get(this, R.id.toolbar);
        TextView txtPrivacyPolicy = findViewById(R.id.txtPrivacyPolicy);
        setupToolbar(toolbar);
        // The asset text is parsed as HTML, so its markup becomes styled text; a failed read
        // yields an empty string and an empty view.
        txtPrivacyPolicy.setText(Html.fromHtml(LoadData("privacypolicy.html")));
        Typeface font = Typeface.createFromAsset(getAssets(), "fonts/NunitoSemiBold.ttf");
        txtPrivacyPolicy.setTypeface(font);
    }

    private void setupToolbar(Toolbar toolbar) {
        setSupportActionBar(toolbar);
        setTitle(getResources().getString(R.string.privacy));
        toolbar.setNavigationIcon(R.drawable.abc_ic_ab_back_material);
        // The back arrow calls navigateUp instead of finishing the activity directly.
        toolbar.setNavigationOnClickListener(view -> navigateUp());
    }


    public String LoadData(String inFile) {
        // Stays empty if opening or reading the asset throws, because the exception is swallowed
        // below.
        String text = "";
        try {
            InputStream stream = getAssets().open(inFile);
            // available() is taken as the whole asset length; the buffer is sized to it and filled
            // by a single read call.
            int size = stream.available();
            byte[] buffer = new byte[size];
            stream.read(buffer);
            stream.close();
            // Bytes are decoded with the platform default charset.
            text = new String(buffer);
        } catch (IOException e) {
        }
        return text;
    }
}
