/*
 * Opens the bundled kjvbibledb.db asset database through SQLiteAssetHelper at version 2, with
 * forced upgrade replacing an older installed copy.
 */
package yuku.alkitab.devbib.ac;

import android.content.Context;

import com.readystatesoftware.sqliteasset.SQLiteAssetHelper;

public class DataBaseHelper extends SQLiteAssetHelper {

    private final String TABLE_TOPICAL_VERSES = "tb_topical_verses";
    private final String TABLE_CHAPTER_NAME = "tb_chapter_name";


    public DataBaseHelper(Context context) {
        super(context, "kjvbibledb.db", null, 2);
        setForcedUpgrade();
    }
}
