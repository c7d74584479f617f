/*
 * Shows a swipeable pager of the devotions passed in by the launching intent. Each page has an
 * image, a heading, a relative date and an HTML description, and the user can share, favourite or
 * comment on the page in view. The saved menu reference and the page-change listener keep the
 * favourite icon and the first menu item in step with the pager. Comments live in a popup that
 * onShowPopup builds, and its views are later updated by getAllComments, addComment and
 * editComment; both write calls reload the list through getAllComments after the server reports
 * success. The position field is shared by these paths and is refreshed from the pager's current
 * item before most uses.
 */
package yuku.alkitab.devbib.devotionImage;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.graphics.Point;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.text.Editable;
import android.text.Html;
import android.text.TextWatcher;
import android.text.format.DateUtils;
import android.view.Display;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.content.ContextCompat;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import bibledevotion.devotions.bible.dailydevotion.christiandevotion.R;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.makeramen.roundedimageview.RoundedImageView;
import com.squareup.picasso.Picasso;

import java.io.File;
import java.util.ArrayList;
import java.util.Hashtable;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import yuku.afw.storage.Preferences;
import yuku.alkitab.devbib.App;
import yuku.alkitab.devbib.S;
import yuku.alkitab.devbib.ac.AdmobUtils;
import yuku.alkitab.devbib.ac.Utility;
import yuku.alkitab.devbib.ac.base.BaseActivity;
import yuku.alkitab.util.ShareMediaUtil;

public class DevotionDetailActivity extends BaseActivity {
    /**
     * Devotions for the pager, read from the intent; every page, title, favourite check and
     * comment request indexes into this list.
     */
    public ArrayList <DevotionItem> devotionItemList;
    ViewPager viewpager;
    /**
     * Index of the devotion in use. It starts as the intent's "POSITION" value, and the share,
     * favourite, popup and reload code each overwrite it with the pager's current item, so between
     * those calls it keeps the last value written.
     */
    int position;

    /**
     * Views inside the comment popup; they stay null until onShowPopup first inflates it.
     */
    TextView commentHeaderText;
    ProgressBar commentProgressBar;

    ListView commentListView;
    EditText comment;
    /**
     * The comment popup last shown; the back arrow inside it dismisses it through this field.
     */
    PopupWindow mpopup;
    AdapterCommentList adapterCommentList;
    /**
     * Backing list for adapterCommentList; getAllComments clears and refills it in place, so the
     * adapter keeps working on the same list object.
     */
    private List<CommentItem> commentItemsList = new ArrayList<>();

    /**
     * Query suffixes appended to the comment API base address; the get suffix ends with "nid=" so
     * the devotion id can be appended directly.
     */
    String API_GET_COMENTS = "?act=comment&type=get&nid=";
    String API_ADD_COMENTS = "?act=comment&type=add";
    String API_EDIT_COMENTS = "?act=comment&type=edit";



    @Override
    protected void onCreate(Bundle savedInstanceState) {
        enableNonToolbarUpButton();
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_devotion_detail);
        FrameLayout adContainerView = findViewById(R.id.layoutAdView);
        AdmobUtils.loadBannerAdd(this, getResources().getString(R.string.admob_banner_ads_id), adContainerView);

        // A missing POSITION extra opens the first devotion; the list extra must be present, since
        // the title lookup below indexes into it.
        position=getIntent().getIntExtra("POSITION",0);
        devotionItemList =(ArrayList<DevotionItem>) getIntent().getSerializableExtra("DEVOTION_LIST");

        viewpager=findViewById(R.id.news_slider);

        ImagePagerAdapter adapter=new ImagePagerAdapter();
        viewpager.setAdapter(adapter);
        // The starting page is set before the title, so setTitle reads the same devotion the pager
        // shows.
        viewpager.setCurrentItem(position);
        setTitle(devotionItemList.get(position).getNewsHeading());
        
        
        // Keeps the title and the favourite icon matched to the page the user swipes to.
        viewpager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // The menu is created after onCreate, so a page change before then has nothing to
                // update; onCreateOptionsMenu sets the icon itself once it runs.
                if (menu != null){

                    int pos=viewpager.getCurrentItem();
                    setTitle(devotionItemList.get(pos).getNewsHeading());

                    /*Checking fav devotion*/
                    if (S.getDb().findDevotionFav(devotionItemList.get(pos).getnId()).size() == 0) {
                        // An empty result from findDevotionFav means the devotion is not a
                        // favourite and gets the outline icon; any match gets the filled icon. The
                        // second menu item is the favourite toggle here and in the menu code
                        // below.
                        Drawable icon = ContextCompat.getDrawable(getApplicationContext(), R.drawable.ic_favorite_outline_white);
                        menu.getItem(1).setIcon(icon);

                    } else {
                        Drawable icon = ContextCompat.getDrawable(getApplicationContext(), R.drawable.ic_favorite_white);
                        menu.getItem(1).setIcon(icon);
                    }
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });



    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

    }

    @Override
    public void onBackPressed() {
        // Closes the activity directly; the up button is routed here too.
        finish();
    }
    /**
     * Saved by onCreateOptionsMenu so the page listener and the favourite action can change icons
     * later; it is null until then.
     */
    private Menu menu;
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_devotion, menu);
        this.menu=menu;
        // Same empty-means-not-favourite test as the page listener, using the position field,
        // which holds the starting page here unless a menu action has already updated it.
        if (S.getDb().findDevotionFav(  devotionItemList.get(position).getnId()).size() == 0){
            menu.getItem(1).setIcon(ContextCompat.getDrawable(getApplicationContext(),
                    R.drawable.ic_favorite_outline_white));
        }else{
            menu.getItem(1).setIcon(ContextCompat.getDrawable(getApplicationContext(),
                    R.drawable.ic_favorite_white));
        }

        // The first menu item is shown only when the stored logged-in flag is true; an unset flag
        // counts as false.
        if (Preferences.getBoolean(getResources().getString(R.string.pref_is_user_logged_in_key), false)){
            menu.getItem(0).setVisible(true);
        }else {
            menu.getItem(0).setVisible(false);
        }

        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        // The up button acts like back and finishes the activity.
        if (id == android.R.id.home){
            onBackPressed();
            return true;
        }

        switch (id){
            case R.id.menu_facebook_share:
                {
                    // The chained assignment stores the current page in both pos and the position
                    // field. Html.fromHtml(...).toString() turns the stored HTML description into
                    // plain text for the shared message.
                    int pos=position=viewpager.getCurrentItem();
                    String description = Html.fromHtml(devotionItemList.get(pos).getNewsDescription()).toString();
                    facebookShare(devotionItemList.get(position).getNewsHeading()+"\n"+description+"\n I Would like to share this with you. Here You Can " +
                            "Download This Application from PlayStore ");
                }
                return true;

            case R.id.menu_share:
                {
                    // Builds the same plain-text message with heading, description and the app's
                    // store address on separate lines, and hands it to ShareMediaUtil together
                    // with a title and the share_text string.
                    int pos=position=viewpager.getCurrentItem();
                    String description = Html.fromHtml(devotionItemList.get(pos).getNewsDescription()).toString();
                    ShareMediaUtil.shareOnOtherSocialMedia(this, devotionItemList.get(position).getNewsHeading()+"\n"+description+"\n I Would like to share this with you. Here You Can " +
                                    "Download This Application from PlayStore https://play.google.com/store/apps/details?id="+getPackageName(),
                            "Share Devotion" ,
                            getString(R.string.share_text));
                }
                return true;

            case R.id.menu_fav:
                // Toggles the favourite. With no stored favourite, the icon turns filled and the
                // whole item is inserted; otherwise the icon turns to the outline and the entry
                // with that id is deleted. Tapping twice on a page that was not a favourite
                // inserts it and then deletes it, which ends where it started.
                position=viewpager.getCurrentItem();
                if (S.getDb().findDevotionFav(  devotionItemList.get(position).getnId()).size() == 0){
                    menu.getItem(1).setIcon(ContextCompat.getDrawable(getApplicationContext(),
                            R.drawable.ic_favorite_white));
                    S.getDb().insertDevotionFav(devotionItemList.get(position));
                }else{
                    menu.getItem(1).setIcon(ContextCompat.getDrawable(getApplicationContext(),
                            R.drawable.ic_favorite_outline_white));
                    S.getDb().deleteNonDevotionFavById(devotionItemList.get(position).getnId());
                }

                return true;


            case R.id.menu_comment:
                // The popup loads comments from the network as soon as it opens, so it is opened
                // only when Utility reports a connection; otherwise a short toast is shown.
                if (Utility.isConnectingToInternet(this)){
                    onShowPopup();
                }else {
                    Toast.makeText(this, "No Internet Connection!!", Toast.LENGTH_SHORT).show();
                }


                return true;


            default:return super.onOptionsItemSelected(item);
        }

    }

    /**
     * Passes the given text to ShareMediaUtil.shareViaFacebook along with the app's store page, a
     * fixed title, an action label and an image address.
     */
    public void facebookShare(String shareTextTitle){
         ShareMediaUtil.shareViaFacebook(this,    Uri.parse("https://play.google.com/store/apps/details?id="+getPackageName()),
                "King James Bible", shareTextTitle, "Download the app"
                ,   Uri.parse("https://images.example/kjv.png"));


    }


    ///creating the custom adapter
    private class ImagePagerAdapter extends PagerAdapter
    {

        /**
         * Inflater taken from the activity when the adapter is built and reused for every page.
         */
        private LayoutInflater inflater;

        public ImagePagerAdapter() {
            super();
            inflater = getLayoutInflater();
        }

        @Override
        public int getCount() {
            return devotionItemList.size();
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view.equals(object);
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            // Inflated with attachToRoot false and then added explicitly below, so the same view
            // can be both added and returned as the key.
            View imageLayout = inflater.inflate(R.layout.devotion_pager_item, container, false);

            ImageView imageView = imageLayout.findViewById(R.id.image);
            TextView txtHeading=imageLayout.findViewById(R.id.title);
            TextView txtDate=imageLayout.findViewById(R.id.date);
            TextView txtDescription=imageLayout.findViewById(R.id.txtDescription);



            // building the url of the devotion image and loading it with Picasso
            String correctImageURL= Utility.getCorrectURL("https://api.example/dailydevotion/upload/"+devotionItemList.get(position).getNewsImage());
            // Picasso loads the image asynchronously: the loading drawable shows until it arrives,
            // and the alert icon replaces it if the load fails.
            Picasso.get()
                    .load(correctImageURL)
                    .placeholder(R.drawable.loading)
                    .error(android.R.drawable.ic_dialog_alert)
                    .into(imageView);


            txtHeading.setText(devotionItemList.get(position).getNewsHeading());
            // The stored date is in seconds since the epoch; multiplying by SECOND_IN_MILLIS gives
            // milliseconds, so "90" becomes 90000. A non-numeric date makes Long.parseLong throw
            // NumberFormatException.
            long time=Long.parseLong(devotionItemList.get(position).getNewsDate()) * DateUtils.SECOND_IN_MILLIS;
            // Gives relative text such as "5 minutes ago", measured against the current time with
            // a minute as the smallest unit shown.
            txtDate.setText(DateUtils.getRelativeTimeSpanString(time, System.currentTimeMillis(), DateUtils.MINUTE_IN_MILLIS));
            // Renders the HTML description with its formatting instead of showing the raw tags.
            txtDescription.setText(Html.fromHtml(devotionItemList.get(position).getNewsDescription()));


            // The page is added to the container here and removed in destroyItem, which receives
            // this same view as its key object.
            container.addView(imageLayout, 0);
            return imageLayout;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView((View) object);
        }

    }


    //This is responsible to create the Popup
    public void onShowPopup() {
       // Builds the comment popup from scratch on every call and rebinds the activity's comment
       // fields to the new views. It then starts the comment load and shows the popup at the
       // bottom of the screen.
       LayoutInflater inflater = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);
        // Inflated with a null parent because a PopupWindow, not an existing view hierarchy, hosts
        // it.
        View popupView = inflater.inflate(R.layout.popup_layout, null, false);


        commentListView=popupView.findViewById(R.id.commentsListView);

        comment = popupView.findViewById(R.id.writeComment);
        ImageButton sendComment = popupView.findViewById(R.id.btn_send_comment);
        RelativeLayout commentSection = popupView.findViewById(R.id.comment_section);
        RoundedImageView userAvatar = popupView.findViewById(R.id.user_avatar);

        ImageView imgBack = popupView.findViewById(R.id.imgBack);
        imgBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The back arrow dismisses the popup and then finishes the activity through
                // onBackPressed.
                mpopup.dismiss();
                onBackPressed();
            }
        });

        commentProgressBar = popupView.findViewById(R.id.progress_bar);
        commentHeaderText = popupView.findViewById(R.id.comment_header_text);

        // Fixes the devotion for this popup; the send button and the comment load below both read
        // the position field.
        position=viewpager.getCurrentItem();

        // The write area and the avatar are set only for a logged-in user; otherwise the comment
        // section keeps the visibility from its layout.
        if (Preferences.getBoolean(getResources().getString(R.string.pref_is_user_logged_in_key), false))
        {
            commentSection.setVisibility(View.VISIBLE);
            // A stored avatar value equal to "default_avatar.jpg" uses the bundled dummy image.
            // Any other value, including an unset one read as empty, uses ProfilePic.jpg in
            // SignUpActivity.DIR_PATH if that file exists, and falls back to the dummy otherwise.
            if (Preferences.getString(getResources().getString(R.string.pref_logged_in_user_avatar_key), "").equals("default_avatar.jpg")){
                userAvatar.setImageResource(R.drawable.ic_avtar_dummy);
            }else {
                File imgFile = new  File(SignUpActivity.DIR_PATH + "ProfilePic.jpg");
                if(imgFile.exists()){
                    Uri myUri = Uri.fromFile(imgFile);
                    userAvatar.setImageURI(myUri);
                }else {
                    userAvatar.setImageResource(R.drawable.ic_avtar_dummy);
                }
            }
        }

         comment.addTextChangedListener(new TextWatcher() {
             @Override
             public void beforeTextChanged(CharSequence s, int start, int count, int after) {

             }

             @Override
             public void onTextChanged(CharSequence s, int start, int before, int count) {

             }

             @Override
             public void afterTextChanged(Editable s) {
                 // The send button is hidden whenever the field becomes empty and shown as soon as
                 // it holds text.
                 if (s.length()==0){
                     sendComment.setVisibility(View.INVISIBLE);
                 }else
                      sendComment.setVisibility(View.VISIBLE);

             }
         });
           // Posts the text for the devotion at the position field with the stored user id, which
           // is empty if unset. The field is cleared right away, and addComment's error path puts
           // the text back.
           sendComment.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                //post comment
                addComment(devotionItemList.get(position).getnId(),
                        Preferences.getString(getResources().getString(R.string.pref_logged_in_uid_key), ""),
                        comment.getText().toString());
                comment.setText("");
            }
        });

        // Editing by long press is offered only to a logged-in user whose stored id equals the
        // pressed comment's uid; any other press opens nothing.
        commentListView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> adapterView, View view, int position, long id) {
                if (Preferences.getBoolean(getResources().getString(R.string.pref_is_user_logged_in_key), false)){
                    if (Preferences.getString(getResources().getString(R.string.pref_logged_in_uid_key), "")
                            .equals(commentItemsList.get(position).getUid())){
                        //userId matched

                        final int list_position = position;
                        // list_position copies the pressed index so the OK listener can read it
                        // later; the dialog is prefilled with that comment's message.
                        final Dialog dialog=new Dialog(DevotionDetailActivity.this);
                        dialog.setContentView(R.layout.dialog_edit_comment);
                        // Not cancelable, so the dialog closes only through OK with non-empty text
                        // or through Cancel.
                        dialog.setCancelable(false);
                        dialog.setTitle("Edit comment");
                        // Asks for the keyboard together with the dialog, and showSoftInput below
                        // also requests it for the edit field.
                        dialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
                        final Button okButton = dialog.findViewById(R.id.dialog_ok);
                        Button cancelButton = dialog.findViewById(R.id.dialog_cancel);
                        final EditText comment_dialog_text = dialog.findViewById(R.id.dialog_comment);
                        comment_dialog_text.setText(commentItemsList.get(position).getMessage());
                        // Puts the cursor after the prefilled text.
                        comment_dialog_text.setSelection(comment_dialog_text.getText().length());

                        InputMethodManager imm = (InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE);
                        imm.showSoftInput(comment_dialog_text, InputMethodManager.SHOW_IMPLICIT);

                        okButton.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // Empty text sets an error on the field and keeps the dialog open;
                                // only non-empty text reaches editComment.
                                if (comment_dialog_text.getText().toString().equals("")){
                                    comment_dialog_text.setError("Please enter comment");
                                }
                                else {
                                    // Sends the comment id, the devotion at the activity's
                                    // position field, the user id and the new text. The listener's
                                    // own position parameter shadows that field, hence the
                                    // qualified name.
                                    editComment(
                                            commentItemsList.get(list_position).getId(),
                                            devotionItemList.get(DevotionDetailActivity.this.position).getnId(),
                                            Preferences.getString(getResources().getString(R.string.pref_logged_in_uid_key), ""),
                                            comment_dialog_text.getText().toString());
                                    dialog.dismiss();
                                }
                            }
                        });

                        cancelButton.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                dialog.dismiss();

                            }
                        });
                        dialog.show();

                    }
                }
                // Returning false reports the long press as not consumed.
                return false;
            }
        });


        comment.setFocusable(true);

        // The screen size in pixels sizes the popup; only the width is kept, because the height is
        // switched to WRAP_CONTENT below.
        Display display = getWindowManager().getDefaultDisplay();
        Point size = new Point();
        display.getSize(size);

        // A new adapter over the shared commentItemsList; it has to exist before getAllComments
        // runs, because the reply callback notifies it.
        adapterCommentList=new AdapterCommentList(this,commentItemsList);
        commentListView.setAdapter(adapterCommentList);
         // Starts the load while the popup is still being built; this popup's progress bar shows
         // until the reply or the error arrives.
         getAllComments(Utility.getCorrectURL("https://api.example/dailydevotion/api.php"+API_GET_COMENTS+devotionItemList.get(position).getnId()));

        //Initialize the Popup and Show
        mpopup = new PopupWindow(popupView,
                size.x, size.y, true);
        // Focusable with INPUT_METHOD_NEEDED lets the write field take the keyboard inside the
        // popup; with a background set and outside touch enabled, a tap outside dismisses it.
        mpopup.setInputMethodMode(PopupWindow.INPUT_METHOD_NEEDED);
        mpopup.setHeight(WindowManager.LayoutParams.WRAP_CONTENT);
        mpopup.setBackgroundDrawable(getResources().getDrawable(R.drawable.fb_popup_bg));
        mpopup.setFocusable(true);
        mpopup.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
        mpopup.setOutsideTouchable(true);
        mpopup.setAnimationStyle(R.style.PopupAnimation);
        int OFFSET_X = 0;
        int OFFSET_Y = 100;
        // Anchored to the bottom of the window and raised 100 pixels by the y offset.
        mpopup.showAtLocation(popupView, Gravity.BOTTOM, OFFSET_X, OFFSET_Y);
    }

    /**
     * Fetches the comments at url and rebuilds commentItemsList from the reply. It must be called
     * after onShowPopup, which creates the progress bar and adapter this method uses.
     */
    public void getAllComments(String url){
        commentProgressBar.setVisibility(View.VISIBLE);
        StringRequest getCommentData=new StringRequest(Request.Method.GET, url,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        try {
                            // Old comments are dropped before parsing, so a reply that fails to
                            // parse leaves an empty list.
                            if (!commentItemsList.isEmpty()){
                                commentItemsList.clear();
                            }
                            // Hidden before parsing, so the bar also goes away when the JSON is
                            // rejected.
                            if (commentProgressBar != null){
                                commentProgressBar.setVisibility(View.GONE);
                            }

                            JSONObject jsonObject=new JSONObject(response);
                            // Comments are read from a "NewsApp" array; a missing key throws
                            // JSONException, which is caught below.
                            JSONArray commentArray=jsonObject.getJSONArray("NewsApp");

                            if (commentHeaderText != null){
                                // Three entries, for example, give "3 comments on this devotion".
                                commentHeaderText.setText(String.valueOf(commentArray.length())+" "+"comments on this devotion");
                            }

                            // Walks the array from last to first, so the list shows it reversed:
                            // server order a, b, c appears as c, b, a.
                            for(int i=commentArray.length()-1;i>=0;i--){
                                JSONObject jsonCommentObject= commentArray.getJSONObject(i);
                                CommentItem commentItem=new CommentItem();
                                // Each of the six keys is required; getString throws on a missing
                                // one, which ends the loop and keeps the comments already added.
                                commentItem.setId(jsonCommentObject.getString("id"));
                                commentItem.setUid(jsonCommentObject.getString("uid"));
                                commentItem.setMessage(jsonCommentObject.getString("message"));
                                commentItem.setDate(jsonCommentObject.getString("date"));
                                commentItem.setUsername(jsonCommentObject.getString("username"));
                                commentItem.setAvatar(jsonCommentObject.getString("avatar"));
                                commentItemsList.add(commentItem);
                                adapterCommentList.notifyDataSetChanged();

                            }

                        } catch (JSONException e) {
                            // Parse failures are only logged, and the user sees no message.
                            e.printStackTrace();
                        }

                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // On a network or server error the bar is hidden and a toast is shown; the list
                // keeps whatever it held before.
                commentProgressBar.setVisibility(View.GONE);
                Toast.makeText(DevotionDetailActivity.this, "Comments could not be loaded.", Toast.LENGTH_SHORT).show();
            }
        });

        // The request goes on the queue held by App, and the reply arrives later through the
        // listeners above.
        App.getInstance().addToRequestQueue(getCommentData);
    }

    /**
     * Posts a new comment as the form fields nid, uid and mess, and shows a progress dialog until
     * the server replies or the request fails.
     */
    public void addComment(final String nid, final String uid, final String mess){
        // The last two arguments make the dialog not indeterminate and not cancelable, so the user
        // cannot close it; each callback path dismisses it.
        final ProgressDialog pd=ProgressDialog.show(this, "Please Wait...","Posting comment",false,false);

        StringRequest addCommentRequest=new StringRequest(Request.Method.POST, Utility.getCorrectURL("https://api.example/dailydevotion/api.php"+API_ADD_COMENTS),
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        pd.dismiss();
                        try {
                            JSONObject jsonObject=new JSONObject(response);
                            // Success is the string "1" under "result" and shows the server's
                            // "mess" briefly, then reloads the comments of the page now in the
                            // pager. Any other value shows "mess" for longer.
                            if (jsonObject.getString("result").equals("1")){
                                Toast.makeText(DevotionDetailActivity.this, jsonObject.getString("mess"), Toast.LENGTH_SHORT).show();
                                //fetch the updated comment
                                position=viewpager.getCurrentItem();
                                getAllComments(Utility.getCorrectURL("https://api.example/dailydevotion/api.php"+API_GET_COMENTS+devotionItemList.get(position).getnId()));
                            }else{
                                Toast.makeText(DevotionDetailActivity.this, jsonObject.getString("mess"), Toast.LENGTH_LONG).show();
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                            // A reply that is not the expected JSON shows the parse error's
                            // message.
                            Toast.makeText(DevotionDetailActivity.this, "Error: " + e.getMessage(), Toast.LENGTH_LONG).show();
                        }
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                pd.dismiss();
                // The field was cleared at the tap; the unsent text goes back into it.
                comment.setText(mess);
                Toast.makeText(DevotionDetailActivity.this, "Comment not posted.", Toast.LENGTH_LONG).show();
            }
        }){
            @Override
            protected Map<String, String> getParams() {
                // Volley's StringRequest takes POST form fields from getParams. Hashtable rejects
                // null keys and values, so none of the three arguments may be null.
                Map<String,String> params=new Hashtable<String, String>();
                params.put("nid",nid);
                params.put("uid",uid);
                params.put("mess",mess);
                return params;
            }
        };
        App.getInstance().addToRequestQueue(addCommentRequest);


    }

    /**
     * Follows the same flow as addComment, but targets the edit endpoint and also sends the
     * comment id. On failure the edit dialog is already closed, and the edited text is not kept.
     */
    public void editComment(final String id, final String nid, final String uid, final String mess){
        final ProgressDialog pd=ProgressDialog.show(this, "Please Wait...","Updating comment.",false,false);

        StringRequest addCommentRequest=new StringRequest(Request.Method.POST, Utility.getCorrectURL("https://api.example/dailydevotion/api.php"+API_EDIT_COMENTS),
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        pd.dismiss();
                        try {
                            JSONObject jsonObject=new JSONObject(response);
                            // Same result check as addComment; success reloads the comments of the
                            // page now in the pager.
                            if (jsonObject.getString("result").equals("1")){
                                Toast.makeText(DevotionDetailActivity.this, jsonObject.getString("mess"), Toast.LENGTH_SHORT).show();
                                //fetch the updated comment
                                position=viewpager.getCurrentItem();
                                getAllComments(Utility.getCorrectURL("https://api.example/dailydevotion/api.php"+API_GET_COMENTS+devotionItemList.get(position).getnId()));
                            }else{
                                Toast.makeText(DevotionDetailActivity.this, jsonObject.getString("mess"), Toast.LENGTH_LONG).show();
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                            Toast.makeText(DevotionDetailActivity.this, "Error: " + e.getMessage(), Toast.LENGTH_LONG).show();
                        }
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                pd.dismiss();
                Toast.makeText(DevotionDetailActivity.this, "Comment not updated.", Toast.LENGTH_LONG).show();
            }
        }){
            @Override
            protected Map<String, String> getParams() {
                // All four values must be non-null, because Hashtable rejects nulls.
                Map<String,String> params=new Hashtable<String, String>();
                params.put("id",id);
                params.put("nid",nid);
                params.put("uid",uid);
                params.put("mess",mess);
                return params;
            }
        };
        App.getInstance().addToRequestQueue(addCommentRequest);


    }

}
