/*
 * Adapter for the ad grid: each cell shows the photo of one Neighbors item through Universal Image
 * Loader. The test drawable is shown while loading, for an empty URI and on failure, and images
 * are cached in memory and on disk.
 */
package com.dorretra.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.example.dorretra.R;
import com.dorretra.entity.Neighbors;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

/**
 * The home page's bottom ad grid: one image per ad. Clicks are handled by the fragment.
 */
public class MainGridviewAdapter extends BaseAdapter {

	private Context mContext;

	private List<Neighbors> mData;

	protected ImageLoader imageLoader;

	public MainGridviewAdapter(Context context, List<Neighbors> mData) {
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

		ViewHolder holder = new ViewHolder();

		if (view == null) {

			view = LayoutInflater.from(mContext).inflate(
					R.layout.main_fragment_advertisement_bottom, null);

			holder.iamge1 = (ImageView) view.findViewById(R.id.iamge1);

			view.setTag(holder);
		} else {
			holder = (ViewHolder) view.getTag();
		}

		try {
			// Returns the shared loader, which must have been set up with init before displayImage
			// can work.
			imageLoader = ImageLoader.getInstance();
			// The options are rebuilt on every getView call; they are the same each time.
			DisplayImageOptions options = new DisplayImageOptions.Builder()
					.showImageOnLoading(R.drawable.test)
					.showImageForEmptyUri(R.drawable.test)
					.showImageOnFail(R.drawable.test).cacheInMemory(true)
					.cacheOnDisk(true).build();
			// Backslashes in the stored path become forward slashes, e.g. img\a.jpg loads as
			// img/a.jpg. A null photo throws here and is swallowed, leaving the cell's previous
			// image.
			imageLoader.displayImage(mData.get(position).getPhoto()
					.replace("\\", "/"), holder.iamge1, options);
		} catch (Exception e) {

		}

		return view;
	}

	private static class ViewHolder {

		//广告图片
		ImageView iamge1;

	}

}
