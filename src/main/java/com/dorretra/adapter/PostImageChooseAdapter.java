/*
 * Shows one grid cell per ImageItem: a picture drawn by ImageDisplayer, plus a tag and a
 * background that appear only for selected items. The cell is inflated with View.inflate on first
 * use, and its three views are cached in a holder on the tag. Selection lives in each item's
 * isSelected field, which the adapter only reads, so whoever toggles it must refresh the adapter
 * to redraw.
 */
package com.dorretra.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.example.dorretra.R;
import com.dorretra.entity.ImageItem;
import com.dorretra.utils.ImageDisplayer;

import java.util.ArrayList;
import java.util.List;

/**
 * Pictures of one album; a picked picture shows the selected mark and background.
 */
public class PostImageChooseAdapter extends BaseAdapter {

	private Context mContext;
	/**
	 * The empty list created here is replaced by the constructor argument, so the caller's list is
	 * the one read.
	 */
	private List<ImageItem> mDataList = new ArrayList<ImageItem>();

	public PostImageChooseAdapter(Context context, List<ImageItem> data) {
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
			convertView = View.inflate(mContext, R.layout.post_image_choose_item, null);
			holder.imageIv = (ImageView) convertView.findViewById(R.id.image);
			holder.selectedIv = (ImageView) convertView.findViewById(R.id.selected_tag);
			holder.selectedBg = convertView.findViewById(R.id.image_selected_bg);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		final ImageItem item = mDataList.get(position);
		// Both the thumbnail path and the source path go to ImageDisplayer, which decides how to
		// use them.
		ImageDisplayer.getInstance(mContext).displayBmp(holder.imageIv,
				item.thumbnailPath, item.sourcePath);

		// 选中状态
		if (item.isSelected) {
			// Tag and background are set together in each branch, so a recycled cell never keeps
			// the previous item's selection.
			holder.selectedIv.setVisibility(View.VISIBLE);
			holder.selectedBg.setVisibility(View.VISIBLE);
		} else {
			holder.selectedIv.setVisibility(View.GONE);
			holder.selectedBg.setVisibility(View.GONE);
		}
		return convertView;
	}

	private static class ViewHolder {
		ImageView imageIv;
		ImageView selectedIv;
		View selectedBg;
	}
}
