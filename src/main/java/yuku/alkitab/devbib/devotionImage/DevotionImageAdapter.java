/*
 * Adapts a list of DevotionItem objects to ListView rows showing a thumbnail, a heading and a
 * relative date. The list is held by reference, not copied, and getCount reads its size on every
 * call, so a caller that clears it and calls notifyDataSetChanged gets an empty list view.
 * Thumbnails load asynchronously through Picasso while the text is set at once.
 */
package yuku.alkitab.devbib.devotionImage;

import android.app.Activity;
import android.content.Context;
import android.text.format.DateUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import bibledevotion.devotions.bible.dailydevotion.christiandevotion.R;

import com.squareup.picasso.Picasso;

import java.util.List;

import yuku.alkitab.devbib.ac.Utility;

public class DevotionImageAdapter extends BaseAdapter {

    private Activity activity;
    private LayoutInflater inflater;
    /**
     * Shared with the creating activity; changes made there show up only after
     * notifyDataSetChanged.
     */
    private List devotionImageItems;

    public DevotionImageAdapter(Activity activity, List devotionImageItems) {
        this.activity = activity;
        this.devotionImageItems = devotionImageItems;
    }

    @Override
    public int getCount() {
        return devotionImageItems.size();
    }

    @Override
    public Object getItem(int location) {
        return devotionImageItems.get(location);
    }

    @Override
    public long getItemId(int position) {
        // The row index serves as the id, so ids shift when the list changes.
        return position;
    }


    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        // The inflater is fetched from the activity on the first getView and reused after that.
        if (inflater == null)
            inflater = (LayoutInflater) activity
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // A recycled row is reused as is; only a new row is inflated, and with no parent.
        if (convertView == null)
            convertView = inflater.inflate(R.layout.devotion_image_row, null);


        ImageView imgNews = convertView.findViewById(R.id.thumbnail);

        TextView txtTitle = convertView.findViewById(R.id.news_title);
        TextView txtDate = convertView.findViewById(R.id.news_date);
        // Every element must be a DevotionItem or this cast throws ClassCastException.
        DevotionItem m = (DevotionItem) devotionImageItems.get(position);

        // Image
        imgNews.setImageResource(R.drawable.loading);
        // The thumbnail address is the fixed thumbs path plus the item's image name, adjusted by
        // Utility.getCorrectURL.
        String imagePath = "https://content.example/dailydevotion/upload/thumbs/" + m.getNewsImage();
        String resultURL = Utility.getCorrectURL(imagePath);

        // Loads asynchronously; Picasso tracks requests per ImageView, so a recycled row's older
        // request is replaced, the loading drawable shows meanwhile, and a failed load shows the
        // system alert icon.
        Picasso.get()
                .load(resultURL)
                .placeholder(R.drawable.loading)
                .error(android.R.drawable.ic_dialog_alert)
                .into(imgNews);

        // Heading
        txtTitle.setText(m.getNewsHeading());

        // Date
        CharSequence date = DateUtils.getRelativeTimeSpanString(Long.parseLong(m.getNewsDate()) * DateUtils.SECOND_IN_MILLIS,
                System.currentTimeMillis(), DateUtils.MINUTE_IN_MILLIS);

        // news_date is read as seconds since the epoch and multiplied by SECOND_IN_MILLIS (1000):
        // "1700000000" becomes 1700000000000. A non-numeric value throws NumberFormatException.
        // The text is relative to now at minute resolution.
        txtDate.setText(date);

        return convertView;
    }

}
