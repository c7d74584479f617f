/*
 * Feeds an expandable list of devotion entries, where each group position indexes a set of
 * parallel lists: titles, headers, bitmaps, ids, image names, time-of-day strings and favorite
 * flags. Each group has one child, the full text looked up in listChild by the group's title.
 * Group rows show the title, the header, a small thumbnail and an "hours ago" label that depends
 * on isCurrentDate and the current clock time. Child rows show the full-size image, the plain text
 * and a favorite checkbox. Toggling the checkbox inserts or deletes a row through
 * DevotionProvider.FAVORITE_URI and rewrites the matching entry in favorites.
 */
package yuku.alkitab.devbib.widget;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.net.ConnectivityManager;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import bibledevotion.devotions.bible.dailydevotion.christiandevotion.R;

import com.makeramen.roundedimageview.RoundedImageView;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;

import yuku.alkitab.devbib.sync.DevotionProvider;

public class ExpandableDevotionAdapter extends BaseExpandableListAdapter {

    Context context;
    /**
     * These raw lists are read by group position, so titles, headers, timeOfDay, ids, imagesNames
     * and favorites must have an entry for every group; images may be empty, which hides every
     * image view.
     */
    ArrayList images, titles, headers, ids, imagesNames;
    /**
     * Keys are group titles; values are read back as the child's String text.
     */
    HashMap listChild;
    boolean isCurrentDate;
    ArrayList timeOfDay;
    /**
     * Holds one Boolean per group, which seeds the checkbox and is replaced in place when it is
     * toggled.
     */
    ArrayList favorites;

    public ExpandableDevotionAdapter(Context context, ArrayList images, ArrayList headers, HashMap listChild, boolean isCurrentDate, ArrayList titles, ArrayList timeOfDay, ArrayList ids, ArrayList imagesNames, ArrayList favorites) {
        this.context = context;
        this.images = images;
        this.headers = headers;
        this.listChild = listChild;
        this.titles = titles;
        this.isCurrentDate = isCurrentDate;
        this.timeOfDay = timeOfDay;
        this.ids = ids;
        this.imagesNames = imagesNames;
        this.favorites = favorites;
    }

    @Override
    public Object getChild(int groupPosition, int childPosition) {
        // childPosition is ignored because each group has a single child; groups with equal titles
        // share the same text.
        return this.listChild.get(this.titles.get(groupPosition));
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        return childPosition;
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        return 1;
    }

    @Override
    public Object getGroup(int groupPosition) {
        return this.titles.get(groupPosition);
    }

    @Override
    public int getGroupCount() {
        return this.titles.size();
    }

    @Override
    public boolean hasStableIds() {
        // Ids are just positions, which change whenever the lists change.
        return false;
    }

    @Override
    public View getGroupView(final int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
        if (convertView == null) {
            LayoutInflater inflater = (LayoutInflater) this.context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            // A recycled view keeps its old visibility and text, so every branch below sets
            // visibility explicitly.
            convertView = inflater.inflate(R.layout.expandable_parent_view, parent, false);
        }
        TextView dailyTitle = convertView.findViewById(R.id.dailyTitle);
        TextView dailyDescription = convertView.findViewById(R.id.dailyDescription);
        TextView timePassed = convertView.findViewById(R.id.timePassed);
        RoundedImageView dailyImage = convertView.findViewById(R.id.dailyImage);
        // Outside the current date, all views are shown, then only timePassed is hidden; the empty
        // time string skips the hours computation.
        if (!isCurrentDate) {
            setVisibilityToViews(dailyTitle, dailyDescription, timePassed, dailyImage, View.VISIBLE);
            setVisibilityDependOnFactors(groupPosition, dailyTitle, dailyDescription, timePassed, dailyImage, "", View.GONE);
        } else {
            setVisibilityToViews(dailyTitle, dailyDescription, timePassed, dailyImage, View.VISIBLE);
            // Before 7 AM the whole row is hidden. Before 11 PM the label counts from 7 AM, so at
            // 10:00 PM it reads "15 hours ago". From 11 PM, groups whose timeOfDay is "06:00:00
            // AM" still count from 7 AM, and the others count from 11 PM.
            int res = compareTimeForVisibility();
            if (res == 0) {
                setVisibilityToViews(dailyTitle, dailyDescription, timePassed, dailyImage, View.GONE);
            } else if (res == 1) {
                setVisibilityDependOnFactors(groupPosition, dailyTitle, dailyDescription, timePassed, dailyImage, "07:00:00 AM", View.VISIBLE);
            } else {
                if (this.timeOfDay.get(groupPosition).equals("06:00:00 AM")) {
                    setVisibilityDependOnFactors(groupPosition, dailyTitle, dailyDescription, timePassed, dailyImage, "07:00:00 AM", View.VISIBLE);
                } else {
                    setVisibilityDependOnFactors(groupPosition, dailyTitle, dailyDescription, timePassed, dailyImage, "11:00:00 PM", View.VISIBLE);
                }
            }
        }
        return convertView;
    }

    @Override
    public View getChildView(final int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
        if (convertView == null) {
            LayoutInflater inflater = (LayoutInflater) this.context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            convertView = inflater.inflate(R.layout.expandable_child_view, parent, false);
        }
        final String text = (String) getChild(groupPosition, childPosition);
        final TextView dailyText = convertView.findViewById(R.id.dailyText);
        ImageView fullSizeImage = convertView.findViewById(R.id.fullSizeImage);
        if (this.images.size() != 0) {
            fullSizeImage.setImageBitmap((Bitmap) this.images.get(groupPosition));
        }
        // Having a bitmap is not enough; without an active network the image stays hidden.
        if (isNetworkConnected()) {
            if (this.images.size() != 0) {
                fullSizeImage.setVisibility(View.VISIBLE);
                fullSizeImage.setImageBitmap((Bitmap) this.images.get(groupPosition));
            } else {
                fullSizeImage.setVisibility(View.GONE);
            }
        } else {
            fullSizeImage.setVisibility(View.GONE);
        }
        final CheckBox favorite = convertView.findViewById(R.id.favorite_button);
        // The cast requires a Boolean in favorites at this position.
        favorite.setChecked((Boolean) this.favorites.get(groupPosition));
        // The listener is rebound on every bind so a recycled view acts on its current group and
        // text.
        favorite.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                workWithFavorite(groupPosition, favorite, text);
            }
        });
        // Converting the Spanned result with toString drops the markup and shows plain text.
        dailyText.setText(Html.fromHtml(text).toString());
        dailyText.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
            }
        });
        return convertView;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        return true;
    }

    @Override
    public long getGroupId(int groupPosition) {
        return groupPosition;
    }

    /**
     * Scales by the smaller ratio so the longer side becomes maxSize and the aspect ratio is kept.
     * For example, 300x200 with maxSize 150 gives ratios 0.5 and 0.75 and a result of 150x100. The
     * boolean is passed as the filter flag of createScaledBitmap.
     */
    private Bitmap resizeBitmapForCircleView(Bitmap bm, float maxSize, boolean isNecessaryToKeepOrig) {
        int width = bm.getWidth();
        int height = bm.getHeight();
        float scaleWidth = maxSize / width;
        float scaleHeight = maxSize / height;
        float scaleC = Math.min (scaleWidth, scaleHeight);
        int newWidth = Math.round (width * scaleC);
        int newHeight = Math.round (height * scaleC);
        return Bitmap.createScaledBitmap(bm, newWidth, newHeight, isNecessaryToKeepOrig);
    }

    private boolean isNetworkConnected() {
        ConnectivityManager cm = (ConnectivityManager) this.context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // Only checks that some active network exists, not that it can reach anything.
        return cm.getActiveNetworkInfo() != null;
    }

    private void setVisibilityToViews(TextView dailyTitle, TextView dailyDescription, TextView timePassed, ImageView dailyImage, int status) {
        dailyTitle.setVisibility(status);
        dailyDescription.setVisibility(status);
        timePassed.setVisibility(status);
        dailyImage.setVisibility(status);
    }

    private void setImageView(RoundedImageView imageView, int groupPosition) {
        if (isNetworkConnected()) {
            if (this.images.size() != 0) {
                imageView.setVisibility(View.VISIBLE);
                // The thumbnail is capped at 150 pixels on its longer side.
                imageView.setImageBitmap(resizeBitmapForCircleView((Bitmap) this.images.get(groupPosition), 150, true));
            } else {
                imageView.setVisibility(View.GONE);
            }
        } else {
            imageView.setVisibility(View.GONE);
        }
    }

    // 0: before 7 AM (or parse error), 1: before 11 PM, 2: 11 PM or later
    private int compareTimeForVisibility() {
        // Remains 0 if parsing fails, so a parse error is treated like the earliest case.
        int firstTime = 0;
        try {
            DateFormat df = new SimpleDateFormat("hh:mm:ss a", Locale.US);
            Date firstDate = df.parse("07:00:00 AM");
            Date secondDate = df.parse("11:00:00 PM");
            // Formatting the current time and parsing it back keeps only the time of day, so all
            // three dates share the same day and compare by clock time.
            Date currentTimeDate = df.parse(df.format(new Date()));
            // At exactly 7:00:00 AM compareTo returns 0, so the check falls through and the result
            // is 1.
            if (currentTimeDate.compareTo(firstDate) == -1) {
                return 0;
            }
            firstTime = currentTimeDate.compareTo(secondDate);
            if (firstTime == -1) {
                return 1;
            }
            return 2;
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return firstTime;
    }

    private String getTimePassed(String time) {
        String stringForTimePassed = "";
        try {
            DateFormat dfTxt = new SimpleDateFormat("hh:mm:ss a", Locale.US);
            Date date = dfTxt.parse(time);
            long secondTime = date.getTime();
            // Same round trip as above: drops the date so only the time of day is compared.
            Date currentTimeDateGallery = dfTxt.parse(dfTxt.format(new Date()));
            long firstTime = currentTimeDateGallery.getTime();
            // Integer division truncates to whole hours: at 10:45 PM against 07:00:00 AM, 15h45m
            // becomes "15 hours ago". On a parse failure the empty string is returned.
            stringForTimePassed = ((firstTime - secondTime) / 1000) / 60 / 60 + " hours ago.";
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return stringForTimePassed;
    }

    private void setVisibilityDependOnFactors(int groupPosition, TextView dailyTitle, TextView dailyDescription, TextView timePassed, RoundedImageView dailyImage, String time, int status) {
        // Title and header are always filled; status only controls the time label.
        dailyTitle.setText((String) getGroup(groupPosition));
        dailyDescription.setText((CharSequence) this.headers.get(groupPosition));
        timePassed.setVisibility(status);
        if (time.length() > 0) {
            timePassed.setText(getTimePassed(time));
        }
        setImageView(dailyImage, groupPosition);
    }

    private void workWithFavorite(int position, CheckBox favorite, String item) {
        if (favorite.isChecked()) {
            // Inserts only when no row with this tableFrom and idFrom already exists, so repeated
            // checks don't create duplicates.
            Cursor favoriteCursor = getDataFromFavoriteTable(position);
            if (favoriteCursor != null) {
                if (favoriteCursor.getCount() == 0) {
                    ContentValues values = new ContentValues();
                    values.put("time_of_day", (String) this.timeOfDay.get(position));
                    values.put("textDate", getTextDateForCurrentPosition(position));
                    values.put("header_text", (String) this.headers.get(position));
                    values.put("full_text", item);
                    values.put("image_name", (String) this.imagesNames.get(position));
                    // tableFrom and idFrom together identify the source entry; the query and the
                    // delete match on the same pair.
                    values.put("tableFrom", getTableNameForCurrentPosition(position));
                    values.put("idFrom", (Integer) this.ids.get(position));
                    this.context.getContentResolver().insert(
                            DevotionProvider.FAVORITE_URI, values
                    );

                    // Removing and re-adding at the same index replaces the flag without changing
                    // the list's length or order.
                    this.favorites.remove(position);
                    this.favorites.add(position, true);
                }
                favoriteCursor.close();
            }
        } else {
            // Unchecking always records false in favorites, whether or not a row was deleted.
            Cursor favoriteCursor = getDataFromFavoriteTable(position);
            if (favoriteCursor != null) {
                if (favoriteCursor.getCount() != 0) {
                    this.context.getContentResolver().delete(DevotionProvider.FAVORITE_URI, "tableFrom='" + getTableNameForCurrentPosition(position) + "' AND idFrom='" + this.ids.get(position) + "'", null);
                }
                this.favorites.remove(position);
                this.favorites.add(position, false);
                favoriteCursor.close();
            }
        }
    }

    /**
     * The caller owns the returned cursor and closes it; a null result skips the favorite update.
     */
    private Cursor getDataFromFavoriteTable(int position) {
        return this.context.getContentResolver().query(DevotionProvider.FAVORITE_URI, null, "tableFrom='" + getTableNameForCurrentPosition(position) + "' AND idFrom='" + this.ids.get(position) + "'", null, null, null);
    }

    private String getTextDateForCurrentPosition(int position) {
        // Morning devotion and morning prayer titles map to "06:00:00 AM"; every other title maps
        // to "11:00:00 PM".
        return this.titles.get(position).equals(this.context.getString(R.string.devotionMorning)) || this.titles.get(position).equals(this.context.getString(R.string.prayerMorning)) ? "06:00:00 AM" : "11:00:00 PM";
    }

    private String getTableNameForCurrentPosition(int position) {
        // Both devotion titles map to DevotionTable; any other title, prayers included, maps to
        // PrayerTable.
        return this.titles.get(position).equals(this.context.getString(R.string.devotionMorning)) || this.titles.get(position).equals(this.context.getString(R.string.devotionEvening)) ? "DevotionTable" : "PrayerTable";
    }
}
