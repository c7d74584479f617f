package yuku.alkitabintegration.display;

import android.content.Intent;

import yuku.afw.App;
import yuku.alkitab.devbib.IsiActivity;

public class Launcher {
    public static final String EXTRA_ari = "ari";
    public static final String EXTRA_selectVerse = "selectVerse";

    /** Opens the reader at the verse's chapter with the verse selected. */
    public static Intent openAppAtBibleLocationWithVerseSelected(int ari) {
        return new Intent(App.context, IsiActivity.class)
                .putExtra(EXTRA_ari, ari)
                .putExtra(EXTRA_selectVerse, true);
    }
}
