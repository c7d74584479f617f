package yuku.alkitab.devbib.storage;

import android.content.Context;
import android.database.Cursor;
import android.database.DatabaseUtils;

import java.util.ArrayList;
import java.util.List;

import yuku.alkitab.devbib.ac.DataBaseHelper;
import yuku.alkitab.util.Ari;

/**
 * Reads the bundled kjvbibledb.db: the daily verses (tb_daily_verses), the book names and chapter
 * counts (tb_chapter_name) and the Bible text (tb_verses, with its "@" formatting codes).
 */
public class DBHelper extends DataBaseHelper {

    public DBHelper(Context context) {
        super(context);
    }

    public void openDataBase() {
        getReadableDatabase();
    }

    public long getDailyBibleCount() {
        return DatabaseUtils.queryNumEntries(getReadableDatabase(), "tb_daily_verses");
    }

    /** The daily verse of that day number: book_id, chapter_id, verse_id, book_name. */
    public Cursor getDailyBibleVersesFromId(long id) {
        return getReadableDatabase().rawQuery("SELECT d.book_id, d.chapter_id, d.verse_id, c.book_name"
                + " FROM tb_daily_verses d JOIN tb_chapter_name c ON c.book_id = d.book_id WHERE d.id = ?",
                new String[]{String.valueOf(id)});
    }

    /** The text of the verse at ari, or null where the text lacks it. */
    public String loadVerseText(int ari) {
        try (Cursor c = getReadableDatabase().rawQuery("SELECT verse_text FROM tb_verses"
                + " WHERE book_id = ? AND chapter_id = ? AND verse_id = ?", args(Ari.toBook(ari), Ari.toChapter(ari), Ari.toVerse(ari)))) {
            return c.moveToFirst() ? c.getString(0) : null;
        }
    }

    /** The verses of a chapter in order; empty where the text lacks the chapter. */
    public List<String> loadChapterText(int book, int chapter) {
        List<String> verses = new ArrayList<>();
        try (Cursor c = getReadableDatabase().rawQuery("SELECT verse_text FROM tb_verses"
                + " WHERE book_id = ? AND chapter_id = ? ORDER BY verse_id", args(book, chapter))) {
            while (c.moveToNext()) verses.add(c.getString(0));
        }
        return verses;
    }

    /** The location of the first verse of the text. */
    public int firstAri() {
        try (Cursor c = getReadableDatabase().rawQuery("SELECT book_id, chapter_id FROM tb_verses"
                + " ORDER BY book_id, chapter_id, verse_id LIMIT 1", null)) {
            return c.moveToFirst() ? Ari.encode(c.getInt(0), c.getInt(1), 1) : 0;
        }
    }

    public String getBookName(int book) {
        return DatabaseUtils.stringForQuery(getReadableDatabase(), "SELECT book_name FROM tb_chapter_name WHERE book_id = ?", args(book));
    }

    /** How many chapters the book has, those that the text lacks included. */
    public int getChapterCount(int book) {
        return (int) DatabaseUtils.longForQuery(getReadableDatabase(), "SELECT chapters FROM tb_chapter_name WHERE book_id = ?", args(book));
    }

    private static String[] args(int... values) {
        String[] res = new String[values.length];
        for (int i = 0; i < values.length; i++) res[i] = String.valueOf(values[i]);
        return res;
    }
}
