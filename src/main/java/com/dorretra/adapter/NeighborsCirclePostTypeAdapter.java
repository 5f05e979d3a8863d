/*
 * Shows one text button per Post type, with the type name as its text and the view's selected
 * state taken from the item's type flag. The adapter only reads the flags. Choosing another type
 * means changing the flags in the shared list and refreshing the adapter.
 */
package com.dorretra.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.example.dorretra.R;
import com.dorretra.entity.Post;

import java.util.List;

/**
 * Post type buttons of the neighbours circle. The type whose typeflag is set shows selected.
 */
public class NeighborsCirclePostTypeAdapter extends BaseAdapter {

	private Context mContext;
	private List<Post> mData;

	public NeighborsCirclePostTypeAdapter(Context context, List<Post> data) {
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
	public View getView(int position, View convertView, ViewGroup parent) {
		// Used only for a newly inflated view; a recycled view's holder comes from its tag.
		ViewHolder holder = new ViewHolder();
		if (convertView == null) {
			convertView = LayoutInflater.from(mContext).inflate(
					R.layout.neighborscircle_posttype_gridview_item, null);
			holder.text = (TextView) convertView.findViewById(R.id.text);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		holder.text.setText(mData.get(position).getTypeName());
		// Selected is set on every bind, true or false, so a recycled button never keeps the
		// previous item's highlight.
		holder.text.setSelected(mData.get(position).isTypeflag());
		return convertView;
	}

	private static class ViewHolder {
		TextView text;
	}
}
