/*
 * Base for activities that own a left drawer: each subclass supplies the drawer, and releasing the
 * hardware menu key toggles it.
 */
package yuku.alkitab.devbib.ac.base;

import android.view.KeyEvent;

import yuku.alkitab.devbib.widget.LeftDrawer;

public abstract class BaseLeftDrawerActivity extends BaseActivity {

    /**
     * Called on every menu-key release, so it must return a non-null drawer.
     */
    protected abstract LeftDrawer getLeftDrawer();

    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        // The hardware menu key toggles the left drawer
        if (keyCode == KeyEvent.KEYCODE_MENU) {
            openOrCloseLeftDrawer();
            return true;
        }
        return super.onKeyUp(keyCode, event);
    }

    private void openOrCloseLeftDrawer() {
        getLeftDrawer().toggleDrawer();
    }
}
