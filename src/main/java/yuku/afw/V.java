package yuku.afw;

import android.app.Activity;
import android.view.View;

public class V {
    /** The view with that id, typed as the caller wants. */
    @SuppressWarnings("unchecked")
    public static <T extends View> T get(Activity activity, int id) {
        return (T) activity.findViewById(id);
    }
}
