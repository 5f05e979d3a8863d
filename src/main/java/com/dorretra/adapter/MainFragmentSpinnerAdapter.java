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
 * One text per row, for the home page's community picker. MainFragment only declares a field of
 * this type and never builds one.
 */
public class MainFragmentSpinnerAdapter extends BaseAdapter {

	private Context mContext;

	private List<String> mData;

	public MainFragmentSpinnerAdapter(Context context, List<String> mData) {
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

		ViewHolder holder = new ViewHolder();

		if (view == null) {

			view = LayoutInflater.from(mContext).inflate(
					R.layout.main_fragment_spinner, null);

			holder.spinner = (TextView) view.findViewById(R.id.spinner);

			view.setTag(holder);
		} else {
			holder = (ViewHolder) view.getTag();
		}

		holder.spinner.setText(mData.get(position));

		return view;
	}

	private static class ViewHolder {

		//小区名
		TextView spinner;

	}

}
