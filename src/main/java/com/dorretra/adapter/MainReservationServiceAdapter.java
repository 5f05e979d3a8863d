/*
 * Shows one row per Service: its name, its price text and a picture that Universal Image Loader
 * loads asynchronously. A fresh row is inflated and its three child views are found once, then the
 * holder rides on the view's tag for reuse. All binding runs in one try block in order (name,
 * price, picture), so an exception silently skips the remaining steps for that row.
 */
package com.dorretra.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.example.dorretra.R;
import com.dorretra.entity.Service;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

/**
 * The services of one category: picture, name and price.
 */
public class MainReservationServiceAdapter extends BaseAdapter {

	private Context mContext;

	private List<Service> mData;

	/**
	 * Holds the loader singleton; it is fetched again on each getView call rather than once.
	 */
	protected ImageLoader imageLoader;

	public MainReservationServiceAdapter(Context context, List<Service> mData) {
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

		// This holder is kept only when a view is inflated; for a recycled view it is replaced by
		// the one from the tag.
		ViewHolder holder = new ViewHolder();

		if (view == null) {

			view = LayoutInflater.from(mContext).inflate(
					R.layout.main_reservation_service_item, null);

			holder.image = (ImageView) view.findViewById(R.id.image);

			holder.detail = (TextView) view.findViewById(R.id.detail);

			holder.price = (TextView) view.findViewById(R.id.price);

			view.setTag(holder);
		} else {
			holder = (ViewHolder) view.getTag();
		}

		try {

			holder.detail.setText(mData.get(position).getServiceName());

			holder.price.setText(mData.get(position).getServicePrice());

			imageLoader = ImageLoader.getInstance();
			// Built anew on every bind: the same placeholder drawable shows while loading, for an
			// empty URI and on failure, and images are cached in memory and on disk.
			DisplayImageOptions options = new DisplayImageOptions.Builder()
					.showImageOnLoading(R.drawable.test)
					.showImageForEmptyUri(R.drawable.test)
					.showImageOnFail(R.drawable.test).cacheInMemory(true)
					.cacheOnDisk(true).build();
			// Backslashes in the stored path become forward slashes before the path is used as the
			// image URI, so a\b\c.jpg is requested as a/b/c.jpg. A null photo throws here after
			// name and price are already set.
			imageLoader.displayImage(mData.get(position).getPhoto()
					.replace("\\", "/"), holder.image, options);

		} catch (Exception e) {

		}

		return view;
	}

	private static class ViewHolder {

		//服务图片
		ImageView image;
		//服务名称
		TextView detail;
		//价格
		TextView price;

	}

}
