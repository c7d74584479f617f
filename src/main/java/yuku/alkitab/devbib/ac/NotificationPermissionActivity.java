/*
 * Shows a screen where the user can grant the exact-alarm permission. onCreate sets up the
 * toolbar, the AlarmManager and the permission card. Each onResume recolours the action bar and
 * status bar from the stored theme colour and re-reads whether exact alarms may be scheduled. This
 * means that coming back from system settings updates the flag the card's click handler checks.
 */
package yuku.alkitab.devbib.ac;

import android.app.AlarmManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.view.View;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.cardview.widget.CardView;

import bibledevotion.devotions.bible.dailydevotion.christiandevotion.R;

import com.afollestad.materialdialogs.MaterialDialog;
import com.afollestad.materialdialogs.Theme;

import yuku.afw.App;
import yuku.afw.V;

public class NotificationPermissionActivity extends AppCompatActivity {


    private CardView cardPermissionButton;

    AlarmManager alarmManager;
    /**
     * Stays false until the first onResume sets it, and is true on versions before Android 12.
     */
    boolean isScheduleAlarm = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);



        setContentView(R.layout.activity_alarm_notification_permission);
        setupUI();
    }

    private void setupUI() {
        setupToolbar();

        // Assigned during onCreate, which always runs before onResume reads alarmManager.
        alarmManager = (AlarmManager) App.context.getSystemService(Context.ALARM_SERVICE);

        cardPermissionButton = findViewById(R.id.cardPermissionButton);
        cardPermissionButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The flag holds the permission state as of the last onResume, not as of the
                // click.
                if(isScheduleAlarm){
                    new MaterialDialog.Builder(NotificationPermissionActivity.this)
                            .title(R.string.app_name)
                            .theme(Theme.LIGHT)
                            .content(R.string.already_grant_permisson)
                            .positiveText(R.string.ok)
                            .show();
                }else {
                    // Opens the system page for granting exact alarms. When the user returns,
                    // onResume refreshes isScheduleAlarm.
                    Intent intent = new Intent(Settings.ACTION_REQUEST_SCHEDULE_EXACT_ALARM);
                    startActivity(intent);
                }
            }
        });


    }

    private void setupToolbar() {
        Toolbar toolbar = V.get(this, R.id.toolbar);
        setSupportActionBar(toolbar);
        toolbar.setTitle(getResources().getString(R.string.alarm_notification_permission));

        toolbar.setNavigationIcon(R.drawable.abc_ic_ab_back_material);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override public void onClick(View v) {
                // The toolbar's back arrow behaves like the system back action.
                onBackPressed();
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        // "ThemeColour" holds a colour string for Color.parseColor, and the default_theme_color
        // resource is used when it is absent. It is re-read on every resume, so a colour changed
        // elsewhere shows on return.
        SharedPreferences pref = getApplicationContext().getSharedPreferences("MyPref", Context.MODE_PRIVATE);
        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setBackgroundDrawable(new ColorDrawable(Color.parseColor(pref.getString("ThemeColour", getResources().getString(R.string.default_theme_color)))));
            getWindow().setStatusBarColor(Color.parseColor(pref.getString("ThemeColour", getResources().getString(R.string.default_theme_color))));

        }
        // canScheduleExactAlarms exists only from API 31 (S). Earlier versions have no such
        // permission, so they count as granted.
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.S) {
            isScheduleAlarm = alarmManager.canScheduleExactAlarms();
        }else
            isScheduleAlarm=true;
    }
}
