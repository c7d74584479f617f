/*
 * Starts the app: the base class stores the context first, then the Bible text and the app
 * database are opened into S. A single Volley queue is shared for the whole process.
 */
package yuku.alkitab.devbib;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.toolbox.Volley;

import yuku.alkitab.devbib.storage.DBHelper;
import yuku.alkitab.devbib.storage.InternalDb;

/**
 * The application: opens the Bible text and the app's own database, and holds one Volley queue.
 */
public class App extends yuku.afw.App {
    private static App instance;
    private RequestQueue requestQueue;

    @Override
    public void onCreate() {
        // Must run first: it sets the static context that Preferences and the createIntent helpers
        // read.
        super.onCreate();
        instance = this;
        S.activeVersion = new DBHelper(this);
        S.db = new InternalDb(this);
    }

    public static App getInstance() {
        return instance;
    }

    public <T> void addToRequestQueue(Request<T> request) {
        // Created lazily on the first request, then reused, so every screen's requests go through
        // one queue.
        if (requestQueue == null) {
            requestQueue = Volley.newRequestQueue(this);
        }
        requestQueue.add(request);
    }
}
