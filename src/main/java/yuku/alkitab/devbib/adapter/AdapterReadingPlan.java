/*
 * Renders a list of ReadingPlanBean items as rows. Each row shows the plan's HTML title and
 * description, a day-count badge tinted with the saved theme colour, and a downloaded or
 * download-now marker. The marker depends on whether the plan's name appears among the reading
 * plan names stored in the app database. A new row view is inflated on every call, and convertView
 * is ignored.
 */
package yuku.alkitab.devbib.adapter;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import bibledevotion.devotions.bible.dailydevotion.christiandevotion.R;

import java.util.ArrayList;
import java.util.List;

import yuku.alkitab.devbib.S;
import yuku.alkitab.devbib.model.ReadingPlanBean;

public class AdapterReadingPlan extends BaseAdapter {
	public AdapterReadingPlan(Context context, ArrayList listPlanAll) {
		this.mContext = context;
		this.listPlanAll = listPlanAll;
	}

	Context mContext;


	/**
	 * Raw list; getView casts each element to ReadingPlanBean, so any other element type throws
	 * there.
	 */
	ArrayList listPlanAll;

	@Override
	public int getCount() {
		return listPlanAll.size();
	}

	@Override
	public Object getItem(int position) {
		// Returns the index itself, not the bean at that index.
		return position;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		LayoutInflater inflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View view = inflater.inflate(R.layout.item_readingplan_list, null);

		TextView txtPlanName = view.findViewById(R.id.txtPlanName);
		TextView txtPlanDescription = view.findViewById(R.id.txtPlanDescription);
		TextView txtPlanDays = view.findViewById(R.id.txtPlanDays);
		TextView txtDownload = view.findViewById(R.id.txtDownload);
		ImageView imgDownload = view.findViewById(R.id.imgDownload);

		txtPlanName.setText(Html.fromHtml(((ReadingPlanBean) listPlanAll.get(position)).title));
		txtPlanDescription.setText(Html.fromHtml(((ReadingPlanBean) listPlanAll.get(position)).plan_desc));

		// theme colour as background color
		SharedPreferences sharedPreferences = mContext.getSharedPreferences("MyPref", Context.MODE_PRIVATE);
		// The stored string must be accepted by Color.parseColor, for example "#RRGGBB", and the
		// badge background must be a GradientDrawable for the cast.
		String color_str = sharedPreferences.getString(
			"ThemeColour",
			mContext.getString(R.string.pref_themeColor_default)
		);
		((GradientDrawable) txtPlanDays.getBackground()).setColor(Color.parseColor(color_str));

		// plan_days is split on spaces and its first two parts go on separate lines, so "30 Days"
		// shows "30" above "Days"; the value needs at least one space or parts[1] throws.
		String[] parts = ((ReadingPlanBean) listPlanAll.get(position)).plan_days.split(" ");
		txtPlanDays.setText(parts[0] + "\n" + parts[1]);

		// The stored plan names are queried once per row, and a plan counts as downloaded only
		// when its name matches one exactly.
		List<String> readingPlanName = S.getDb().listReadingPlanNames();
		if (readingPlanName.contains(((ReadingPlanBean) listPlanAll.get(position)).name)) {
			txtDownload.setText(mContext.getResources().getString(R.string.downloded));
			imgDownload.setImageDrawable(mContext.getResources().getDrawable(R.drawable.okay));
		} else {
			txtDownload.setText(mContext.getResources().getString(R.string.download_now));
			imgDownload.setImageDrawable(mContext.getResources().getDrawable(R.drawable.download));
		}
		return view;
	}
}
