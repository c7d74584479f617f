package yuku.alkitab.util;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.text.Html;

import com.facebook.FacebookSdk;
import com.facebook.share.model.ShareLinkContent;
import com.facebook.share.widget.ShareDialog;

import bibledevotion.devotions.bible.dailydevotion.christiandevotion.R;

public class ShareMediaUtil {

    /**
     * Shares the link with the text through Facebook's share dialog. The SDK takes no caption,
     * description or picture for a link any more: it reads them from the linked page.
     */
    public static void shareViaFacebook(Activity activity, Uri link, String caption, String text, String description, Uri picture) {
        FacebookSdk.sdkInitialize(activity.getApplicationContext());
        ShareLinkContent content = new ShareLinkContent.Builder().setContentUrl(link).setQuote(text).build();
        new ShareDialog(activity).show(content);
    }

    /** A send-text chooser; isHtml: the text is HTML, sent as its plain text. */
    public static void shareOnOtherSocialMedia(Activity activity, String text, boolean isHtml) {
        shareOnOtherSocialMedia(activity, isHtml ? Html.fromHtml(text).toString() : text,
                activity.getString(R.string.app_name), activity.getString(R.string.share_text));
    }

    public static void shareOnOtherSocialMedia(Activity activity, String text, String subject, String chooserTitle) {
        Intent send = new Intent(Intent.ACTION_SEND).setType("text/plain")
                .putExtra(Intent.EXTRA_SUBJECT, subject)
                .putExtra(Intent.EXTRA_TEXT, text);
        activity.startActivity(Intent.createChooser(send, chooserTitle));
    }
}
