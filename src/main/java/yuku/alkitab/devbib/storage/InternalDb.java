/*
 * Keeps devotion favourites, reading-plan names and the rows of the Favorite table in one SQLite
 * file named InternalDb at schema version 1, and onCreate builds all three tables the first time
 * the file is opened. The DevotionFav helpers share DEVOTION_COLUMNS, so insertDevotionFav writes
 * and queryDevotionFav reads the eight fields in one fixed order. Each DevotionFav row is keyed by
 * nId. The Favorite table is created here, and DevotionProvider reads and writes its rows.
 */
package yuku.alkitab.devbib.storage;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.util.ArrayList;
import java.util.List;

import yuku.alkitab.devbib.devotionImage.DevotionItem;

/**
 * The app's own database: the favourite devotions, the reading plans kept on the device and the
 * favourites of the daily devotions and prayers that {@link yuku.alkitab.devbib.sync.DevotionProvider} serves.
 */
public class InternalDb extends SQLiteOpenHelper {
    public static final String TABLE_FAVORITE = "Favorite";
    /**
     * Index i here pairs with values[i] in insertDevotionFav and with c.getString(i) in
     * queryDevotionFav, so reordering this array without changing both would put fields into the
     * wrong setters.
     */
    private static final String[] DEVOTION_COLUMNS = {"nId", "cId", "CategoryName", "CatId", "NewsImage", "NewsHeading", "NewsDescription", "NewsDate"};

    public InternalDb(Context context) {
        // onCreate runs only when the file does not exist yet, and onUpgrade runs only when the
        // number passed here is raised.
        super(context, "InternalDb", null, 1);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // nId is the primary key, which lets CONFLICT_REPLACE in insertDevotionFav overwrite a
        // favourite instead of adding a second row for the same devotion.
        db.execSQL("CREATE TABLE DevotionFav (nId TEXT PRIMARY KEY, cId TEXT, CategoryName TEXT, CatId TEXT,"
                + " NewsImage TEXT, NewsHeading TEXT, NewsDescription TEXT, NewsDate TEXT)");
        db.execSQL("CREATE TABLE ReadingPlan (_id INTEGER PRIMARY KEY AUTOINCREMENT, name TEXT)");
        db.execSQL("CREATE TABLE " + TABLE_FAVORITE + " (_id INTEGER PRIMARY KEY AUTOINCREMENT, time_of_day TEXT,"
                + " textDate TEXT, header_text TEXT, full_text TEXT, image_name TEXT, tableFrom TEXT, idFrom INTEGER)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }

    public List<DevotionItem> findDevotionFav(String nId) {
        // Because nId is the primary key, the list is empty or holds exactly one item.
        return queryDevotionFav("nId = ?", new String[]{nId});
    }

    public ArrayList<DevotionItem> listAllDevotionFav() {
        // A null selection returns every row, and with no ORDER BY the order is whatever SQLite
        // yields.
        return queryDevotionFav(null, null);
    }

    public void insertDevotionFav(DevotionItem item) {
        ContentValues cv = new ContentValues();
        String[] values = {item.getnId(), item.getcId(), item.getCategoryName(), item.getCatId(), item.getNewsImage(),
                item.getNewsHeading(), item.getNewsDescription(), item.getNewsDate()};
        // A getter that returns null is stored as SQL NULL and comes back as null from
        // queryDevotionFav.
        for (int i = 0; i < values.length; i++) cv.put(DEVOTION_COLUMNS[i], values[i]);
        // Saving nId "5" twice leaves one row that holds the fields from the later call.
        getWritableDatabase().insertWithOnConflict("DevotionFav", null, cv, SQLiteDatabase.CONFLICT_REPLACE);
    }

    public void deleteNonDevotionFavById(String nId) {
        // An nId that matches no row deletes nothing and raises no error.
        getWritableDatabase().delete("DevotionFav", "nId = ?", new String[]{nId});
    }

    public List<String> listReadingPlanNames() {
        List<String> names = new ArrayList<>();
        // try-with-resources closes the cursor even if reading a row throws.
        try (Cursor c = getReadableDatabase().query("ReadingPlan", new String[]{"name"}, null, null, null, null, null)) {
            while (c.moveToNext()) names.add(c.getString(0));
        }
        return names;
    }

    private ArrayList<DevotionItem> queryDevotionFav(String selection, String[] args) {
        ArrayList<DevotionItem> res = new ArrayList<>();
        try (Cursor c = getReadableDatabase().query("DevotionFav", DEVOTION_COLUMNS, selection, args, null, null, null)) {
            while (c.moveToNext()) {
                DevotionItem item = new DevotionItem();
                item.setnId(c.getString(0));
                item.setcId(c.getString(1));
                item.setCategoryName(c.getString(2));
                item.setCatId(c.getString(3));
                item.setNewsImage(c.getString(4));
                item.setNewsHeading(c.getString(5));
                item.setNewsDescription(c.getString(6));
                item.setNewsDate(c.getString(7));
                res.add(item);
            }
        }
        return res;
    }
}
