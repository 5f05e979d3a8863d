/*
 * Binds one evaluation row per Service item: the user's name, the evaluation text, its time, the
 * user's photo and two rating bars. Texts and photo share one try block. Each rating is parsed in
 * its own try block, so a bad photo path doesn't stop the ratings, and an unparsable score in one
 * bar doesn't affect the other. Views are found once per inflated row and reused through a holder
 * kept on the view's tag.
 */
package com.dorretra.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.TextView;

import com.example.dorretra.R;
import com.dorretra.entity.Service;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

/**
 * The evaluations of one service: the user's photo and name, the two ratings, the text and its
 * time.
 */
public class MainServiceDetailsAdapter extends BaseAdapter {

	private Context mContext;

	private List<Service> mData;

	protected ImageLoader imageLoader;

	public MainServiceDetailsAdapter(Context context, List<Service> mData) {
		this.mContext = context;
		this.mData = mData;
	}

	@Override
	public int getCount() {
		return mData.size();
	}

	@Override
	public Object getItem(int position) {
		return mData.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View view, ViewGroup parent) {

		// Discarded for recycled views, which bring their own holder from the tag.
		ViewHolder holder = new ViewHolder();

		if (view == null) {

			view = LayoutInflater.from(mContext).inflate(
					R.layout.main_service_details_item, null);

			holder.photo = (ImageView) view.findViewById(R.id.photo);

			holder.name = (TextView) view.findViewById(R.id.name);

			holder.flag1 = (RatingBar) view.findViewById(R.id.flag1);

			holder.flag2 = (RatingBar) view.findViewById(R.id.flag2);

			holder.textcontent = (TextView) view.findViewById(R.id.textcontent);

			holder.time = (TextView) view.findViewById(R.id.time);

			view.setTag(holder);
		} else {
			holder = (ViewHolder) view.getTag();
		}

		try {

			holder.name.setText(mData.get(position).getUserName());

			holder.textcontent.setText(mData.get(position).getEvaluationContent());

			holder.time.setText(mData.get(position).getEvaluationTime());

			// Fetches the loader singleton and builds fresh options on each bind: one placeholder
			// drawable for loading, empty URI and failure, with memory and disk caching.
			imageLoader = ImageLoader.getInstance();
			DisplayImageOptions options = new DisplayImageOptions.Builder()
					.showImageOnLoading(R.drawable.test)
					.showImageForEmptyUri(R.drawable.test)
					.showImageOnFail(R.drawable.test).cacheInMemory(true)
					.cacheOnDisk(true).build();
			// Backslashes in the user photo path become forward slashes before loading. A null
			// path throws inside this block after the three texts are already set.
			imageLoader.displayImage(mData.get(position).getUserPhoto()
					.replace("\\", "/"), holder.photo, options);

		} catch (Exception e) {

		}

		// The points come as text such as "8", two per star (MyEvaluationOrderActivity sends
		// stars x 2); one that doesn't parse leaves its bar as it was.
		try {
			// Halving maps the score to stars: a quality point of "7" parses to 7.0 and becomes a
			// rating of 3.5.
			holder.flag1.setRating(Float.parseFloat(mData.get(position).getQualityPoint()) / 2);
		} catch (Exception e) {

		}
		try {
			// The attitude score is halved the same way, so "10" becomes 5.0.
			holder.flag2.setRating(Float.parseFloat(mData.get(position).getAttitudePoint()) / 2);
		} catch (Exception e) {

		}

		return view;
	}

	private static class ViewHolder {

		//用户头像
		ImageView photo;
		//用户名
		TextView name;
		//服务质量
		RatingBar flag1;
		//服务态度
		RatingBar flag2;
		//评价内容
		TextView textcontent;
		//评价时间
		TextView time;

	}

}
