package yuku.alkitab.devbib;

import yuku.alkitab.devbib.storage.DBHelper;
import yuku.alkitab.devbib.storage.InternalDb;

/**
 * The app's shared state, set by {@link App} when the app starts.
 */
public class S {
    /** The Bible text in use: the one bundled in kjvbibledb.db. */
    public static DBHelper activeVersion;
    static InternalDb db;

    public static InternalDb getDb() {
        return db;
    }
}
