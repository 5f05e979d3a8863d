/*
 * Binds one Repair per row, showing its response and response time in two text views. A fresh row
 * is inflated from the item layout with its views cached in a holder on the tag; recycled rows
 * take that holder back instead. No try block surrounds the binding, so an exception from a list
 * entry leaves getView.
 */
package com.dorretra.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.example.dorretra.R;
import com.dorretra.entity.Repair;

import java.util.List;

/**
 * Lists the staff replies of one repair (reply text and time). The caller's list is held by
 * reference.
 */
public class MyRepairDetailsAdapter extends BaseAdapter {

	private Context mContext;
	private List<Repair> mData;

	public MyRepairDetailsAdapter(Context context, List<Repair> data) {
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
		// Kept only for a freshly inflated view; otherwise replaced by the holder on the tag.
		ViewHolder holder = new ViewHolder();

		if (convertView == null) {
			convertView = LayoutInflater.from(mContext).inflate(R.layout.my_repair_details_item, null);
			holder.reply = (TextView) convertView.findViewById(R.id.reply);
			holder.texttime = (TextView) convertView.findViewById(R.id.texttime);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		// The reply text comes from getResponse, while MySuggestedRecordDetailAdapter reads
		// getResponseContent from the same Repair type.
		holder.reply.setText(mData.get(position).getResponse());
		holder.texttime.setText(mData.get(position).getResponseTime());
		return convertView;
	}

	private static class ViewHolder {
		// 回复内容
		TextView reply;
		// 回复时间
		TextView texttime;
	}
}
