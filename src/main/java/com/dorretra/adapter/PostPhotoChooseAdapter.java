/*
 * Shows one row per ImageBucket: a cover drawn from the bucket's first image, the bucket name, its
 * count followed by "张", and a tag visible only when the bucket is marked selected. Rows are
 * inflated once with View.inflate, and their four views are cached in a holder on the tag. The
 * count shown is the bucket's stored count field, not the size of its image list.
 */
package com.dorretra.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.example.dorretra.R;
import com.dorretra.entity.ImageBucket;
import com.dorretra.entity.ImageItem;
import com.dorretra.utils.ImageDisplayer;

import java.util.ArrayList;
import java.util.List;

/**
 * Albums of the device: cover (first picture), name, picture count, and a mark on the chosen album.
 */
public class PostPhotoChooseAdapter extends BaseAdapter {

	private Context mContext;
	/**
	 * This initial empty list is replaced in the constructor, so the caller's list is what gets
	 * read.
	 */
	private List<ImageBucket> mDataList = new ArrayList<ImageBucket>();

	public PostPhotoChooseAdapter(Context context, List<ImageBucket> data) {
		mContext = context;
		mDataList = data;
	}

	@Override
	public int getCount() {
		return mDataList.size();
	}

	@Override
	public Object getItem(int position) {
		return mDataList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder = new ViewHolder();
		if (convertView == null) {
			convertView = View.inflate(mContext, R.layout.post_photo_choose_item, null);
			holder.coverIv = (ImageView) convertView.findViewById(R.id.cover);
			holder.titleTv = (TextView) convertView.findViewById(R.id.name);
			holder.countTv = (TextView) convertView.findViewById(R.id.count);
			holder.selectedIv = (ImageView) convertView.findViewById(R.id.selected_tag);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		// The cover is imageList.get(0), so every bucket needs at least one image; an empty list
		// throws out of getView, since nothing here catches it.
		final ImageBucket item = mDataList.get(position);
		// 相册封面取第一张图片
		ImageItem cover = item.imageList.get(0);
		ImageDisplayer.getInstance(mContext).displayBmp(holder.coverIv,
				cover.thumbnailPath, cover.sourcePath);
		holder.titleTv.setText(item.bucketName);
		// A count of 12 shows as "12张".
		holder.countTv.setText(item.count + "张");

		// Set in both branches, so a recycled row drops the previous bucket's mark.
		if (item.selected) {
			holder.selectedIv.setVisibility(View.VISIBLE);
		} else {
			holder.selectedIv.setVisibility(View.GONE);
		}
		return convertView;
	}

	private static class ViewHolder {
		ImageView coverIv;
		TextView titleTv;
		TextView countTv;
		ImageView selectedIv;
	}
}
