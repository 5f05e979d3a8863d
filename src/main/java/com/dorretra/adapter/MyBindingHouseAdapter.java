/*
 * Shows a list of plain strings, one per row, in a single text view. getView inflates the row
 * layout only for a fresh view and stores the holder on its tag; recycled views reuse it. The list
 * is held by reference, so its size and items are read anew on each call, and changes show once
 * the adapter is told to refresh.
 */
package com.dorretra.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.example.dorretra.R;

import java.util.List;

/**
 * 描述：区域选择中的小区名称列表
 */
public class MyBindingHouseAdapter extends BaseAdapter {

	private Context mContext;

	private List<String> mData;

	public MyBindingHouseAdapter(Context context, List<String> mData) {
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
	public View getView(int position, View view, ViewGroup parent) {
		final ViewHolder holder;
		if (view == null) {
			holder = new ViewHolder();
			view = LayoutInflater.from(mContext).inflate(
					R.layout.my_binding_house_item, null);
			holder.hometext2 = (TextView) view.findViewById(R.id.hometext2);

			view.setTag(holder);
		} else {
			holder = (ViewHolder) view.getTag();
		}

		// The string is shown unchanged; a null entry shows as empty text.
		holder.hometext2.setText(mData.get(position));

		return view;
	}

	private static class ViewHolder {

		TextView hometext2;
	}
}
