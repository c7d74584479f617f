package yuku.alkitab.devbib.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;

import androidx.drawerlayout.widget.DrawerLayout;

/**
 * The main screen's drawer layout, whose left drawer holds the ways to the app's screens.
 */
public class LeftDrawer extends DrawerLayout {

    public LeftDrawer(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void toggleDrawer() {
        if (isDrawerOpen(Gravity.START)) {
            closeDrawer(Gravity.START);
        } else {
            openDrawer(Gravity.START);
        }
    }
}
