/*
 * Exposes the Favorite table of InternalDb through the ContentProvider interface. query, insert,
 * delete and update each pass their selection, values and order straight to the database from
 * S.getDb(), and the uri does not choose the rows or the table. onCreate opens nothing, so the
 * database is first touched on the first call.
 */
package yuku.alkitab.devbib.sync;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.net.Uri;

import yuku.alkitab.devbib.S;
import yuku.alkitab.devbib.storage.InternalDb;

/**
 * The favourites of the daily devotions and prayers, kept in the app's own database.
 */
public class DevotionProvider extends ContentProvider {
    public static final String AUTHORITY = "bibledevotion.devotions.bible.dailydevotion.christiandevotion.devotion";
    public static final Uri FAVORITE_URI = Uri.parse("content://" + AUTHORITY + "/favorite");

    @Override
    public boolean onCreate() {
        return true;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        return S.getDb().getReadableDatabase().query(InternalDb.TABLE_FAVORITE, projection, selection, selectionArgs, null, null, sortOrder);
    }

    @Override
    public String getType(Uri uri) {
        // Returning null reports no MIME type for any uri.
        return null;
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        long id = S.getDb().getWritableDatabase().insert(InternalDb.TABLE_FAVORITE, null, values);
        return Uri.withAppendedPath(FAVORITE_URI, String.valueOf(id));
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        return S.getDb().getWritableDatabase().delete(InternalDb.TABLE_FAVORITE, selection, selectionArgs);
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        return S.getDb().getWritableDatabase().update(InternalDb.TABLE_FAVORITE, values, selection, selectionArgs);
    }
}
