/*
 * Puts text on the system clipboard as unlabelled plain text, through the stored application
 * context, so callers need no context.
 */
package yuku.alkitab.devbib;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;

import yuku.afw.App;

public class U {
    public static void copyToClipboard(CharSequence text) {
        ClipboardManager clipboard = (ClipboardManager) App.context.getSystemService(Context.CLIPBOARD_SERVICE);
        clipboard.setPrimaryClip(ClipData.newPlainText(null, text));
    }
}
