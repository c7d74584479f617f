package yuku.alkitab.util;

/**
 * A verse location in one int: the book in bits 16-23, the chapter in bits 8-15, the verse in bits 0-7.
 */
public class Ari {
    public static int encode(int book, int chapter, int verse) {
        return (book & 0xff) << 16 | (chapter & 0xff) << 8 | (verse & 0xff);
    }

    public static int toBook(int ari) {
        return (ari >> 16) & 0xff;
    }

    public static int toChapter(int ari) {
        return (ari >> 8) & 0xff;
    }

    public static int toVerse(int ari) {
        return ari & 0xff;
    }
}
