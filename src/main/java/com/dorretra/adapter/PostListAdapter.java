/*
 * Binds one Neighbors entry per row, showing only its time text in a single text view. Rows follow
 * the holder pattern: the view is inflated and found once, the holder is stored on the tag, and
 * recycled rows reuse it. The entry list is held by reference and read on each call.
 */
package com.dorretra.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.example.dorretra.R;
import com.dorretra.entity.Neighbors;

import java.util.List;

/**
 * Rows of the "消息" list; each row shows the entry's time text.
 */
public class PostListAdapter extends BaseAdapter {

	private Context mContext;
	private List<Neighbors> mData;

	public PostListAdapter(Context context, List<Neighbors> data) {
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
		// Used only when the row is inflated; otherwise the tag's holder takes over.
		ViewHolder holder = new ViewHolder();
		if (convertView == null) {
			convertView = LayoutInflater.from(mContext).inflate(
					R.layout.post_list_item, null);
			holder.texttime = (TextView) convertView.findViewById(R.id.texttime);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		// Only getTime reaches the row; no other field of the entry is shown.
		holder.texttime.setText(mData.get(position).getTime());
		return convertView;
	}

	private static class ViewHolder {
		TextView texttime;
	}
}
