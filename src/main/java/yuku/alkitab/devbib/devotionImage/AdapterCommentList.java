/*
 * Shows comments in a list, one inflated comment_row per comment, reusing recycled rows. The three
 * text fields come straight from CommentItem, and Picasso loads the avatar asynchronously into the
 * row's image view.
 */
package yuku.alkitab.devbib.devotionImage;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import bibledevotion.devotions.bible.dailydevotion.christiandevotion.R;

import com.squareup.picasso.Picasso;

import java.util.List;

import yuku.alkitab.devbib.ac.Utility;

/**
 * One row a comment: its author's avatar, name, text and date.
 */
public class AdapterCommentList extends ArrayAdapter<CommentItem> {

    public AdapterCommentList(Context context, List<CommentItem> comments) {
        // Resource 0 because getView inflates its own layout and never uses the adapter's default.
        super(context, 0, comments);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A recycled row already has the layout; every field is overwritten below, so no old
        // comment's data remains.
        if (convertView == null) {
            convertView = LayoutInflater.from(getContext()).inflate(R.layout.comment_row, parent, false);
        }
        CommentItem comment = getItem(position);
        ((TextView) convertView.findViewById(R.id.comment_username)).setText(comment.getUsername());
        ((TextView) convertView.findViewById(R.id.comment_message)).setText(comment.getMessage());
        ((TextView) convertView.findViewById(R.id.comment_date)).setText(comment.getDate());
        // The avatar value is appended as the last path part, and the whole address goes through
        // getCorrectURL. The dummy image shows while loading and whenever the load fails.
        Picasso.get()
                .load(Utility.getCorrectURL("https://api.example/dailydevotion/upload/avatar/" + comment.getAvatar()))
                .placeholder(R.drawable.ic_avtar_dummy)
                .error(R.drawable.ic_avtar_dummy)
                .into((ImageView) convertView.findViewById(R.id.comment_avatar));
        return convertView;
    }
}
