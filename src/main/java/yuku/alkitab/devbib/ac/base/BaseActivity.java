package yuku.alkitab.devbib.ac.base;

import android.content.Intent;
import android.os.Bundle;
import android.view.MenuItem;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.NavUtils;

/**
 * The base of the app's screens.
 */
public abstract class BaseActivity extends AppCompatActivity {
    private boolean nonToolbarUpButton;

    /** Called before super.onCreate: the window's action bar shows Up. */
    protected void enableNonToolbarUpButton() {
        nonToolbarUpButton = true;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ActionBar actionBar = getSupportActionBar();
        if (nonToolbarUpButton && actionBar != null) {
            actionBar.setDisplayHomeAsUpEnabled(true);
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            navigateUp();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    /** To the parent screen named in the manifest, or back where none is named. */
    protected void navigateUp() {
        Intent up = NavUtils.getParentActivityIntent(this);
        if (up != null) {
            startActivity(up.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP));
        }
        finish();
    }
}
