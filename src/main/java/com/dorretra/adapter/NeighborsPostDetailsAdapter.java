/*
 * Fills a grid with one image per URL string, loaded through the ImageLoader singleton with
 * backslashes turned into slashes and a shared placeholder drawable. Cells are recycled through a
 * ViewHolder, and each cell's address view is hidden. An OnclickInterface can be stored and read
 * back through its getter and setter.
 */
package com.dorretra.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.example.dorretra.R;
import com.dorretra.utils.Constants;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.List;

public class NeighborsPostDetailsAdapter extends BaseAdapter {

	private Context mContext;
	private List<String> mDataList = new ArrayList<String>();
	protected ImageLoader imageLoader;
	private OnclickInterface onclickinterface;

	public OnclickInterface getOnclickinterface() {
		return onclickinterface;
	}

	public void setOnclickinterface(OnclickInterface onclickinterface) {
		this.onclickinterface = onclickinterface;
	}

	/**
	 * The given list replaces the default empty list, so getCount reads the caller's list
	 * directly.
	 */
	public NeighborsPostDetailsAdapter(Context context,
			List<String> data) {
		this.mContext = context;
		mDataList = data;
	}

	public int getCount() {
		return mDataList.size();
	}

	public Object getItem(int position) {
		// Positions map directly onto entries, as in getView; outside the list gives null.
		if (mDataList != null && mDataList.size() == Constants.MAX_IMAGE_SIZE) {
			// When the list size equals Constants.MAX_IMAGE_SIZE this branch indexes without the
			// range check, so an out-of-range position throws instead of returning null.
			return mDataList.get(position);
		} else if (mDataList == null || position < 0
				|| position >= mDataList.size()) {
			return null;
		}
		return mDataList.get(position);
	}

	public long getItemId(int position) {
		return position;
	}

	/**
	 * Suppresses the lint warning about the view holder pattern for this method.
	 */
	@SuppressLint("ViewHolder")
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder = new ViewHolder();
		if (convertView == null) {
			convertView = View.inflate(mContext,
					R.layout.post_message_detail_gridviewitem, null);

			// The address view is hidden with INVISIBLE, which keeps its space in the cell; this
			// happens only on inflation, and recycled cells keep that state.
			holder.imageitem = (ImageView) convertView
					.findViewById(R.id.item_grid_image);
			(convertView.findViewById(R.id.address))
					.setVisibility(View.INVISIBLE);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		try {
			imageLoader = ImageLoader.getInstance();
			DisplayImageOptions options = new DisplayImageOptions.Builder()
					.showImageOnLoading(R.drawable.test)
					.showImageForEmptyUri(R.drawable.test)
					.showImageOnFail(R.drawable.test).cacheInMemory(true)
					.cacheOnDisk(true).build();
			// Indexes the list directly, as getItem does.
			imageLoader.displayImage(mDataList.get(position)
					.replace("\\", "/"), holder.imageitem, options);
		} catch (Exception e) {
		}

		return convertView;
	}

	private static class ViewHolder {
		ImageView imageitem;
	}

	/** * 判断 当前index 是否等于 adpater.getCount() */
	private boolean isShowAddItem(int position) {
		// A null list counts as size 0, so position 0 then gives true; for three entries only
		// position 3 gives true.
		int size = mDataList == null ? 0 : mDataList.size();
		return position == size;
	}

	/**
	 * The callback takes the position of the cell to delete.
	 */
	public interface OnclickInterface {
		void delete(int postion);
	}
}
