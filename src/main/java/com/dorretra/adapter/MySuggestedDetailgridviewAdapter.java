/*
 * Fills a grid with one image per string, treating each string as an image URI for Universal Image
 * Loader. Each cell is a single ImageView, found once after inflation and kept in a holder on the
 * view's tag. Loading is asynchronous. The options show a placeholder while loading, for an empty
 * URI and on failure, and cache results in memory and on disk.
 */
package com.dorretra.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.example.dorretra.R;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

/**
 * The pictures of one complaint: one image per URL, loaded with the image loader.
 */
public class MySuggestedDetailgridviewAdapter extends BaseAdapter {

	private Context mContext;
	private List<String> mData;
	/**
	 * Set to the loader singleton on each bind rather than in the constructor.
	 */
	protected ImageLoader imageLoader;

	public MySuggestedDetailgridviewAdapter(Context context, List<String> data) {
		mContext = context;
		mData = data;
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
	public View getView(final int position, View convertView, ViewGroup parent) {
		// Only kept when the cell is inflated; a recycled cell returns its own holder from the
		// tag.
		ViewHolder holder = new ViewHolder();

		if (convertView == null) {
			convertView = LayoutInflater.from(mContext).inflate(R.layout.my_suggestions_details_gridview_item, null);
			holder.image = (ImageView) convertView.findViewById(R.id.image);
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
			// Backslashes become forward slashes before the string is used as a URI. A null entry
			// throws, and the image view keeps whatever it showed before.
			imageLoader.displayImage(mData.get(position).replace("\\", "/"), holder.image, options);
		} catch (Exception e) {

		}
		return convertView;
	}

	private static class ViewHolder {
		// 投诉图片
		ImageView image;
	}
}
