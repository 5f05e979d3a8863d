/*
 * Lists Community items by name, one text view per row of the my_citylist_item layout. The fresh
 * view is inflated and its text view cached in a holder on the tag; recycled views reuse that
 * holder. The list is kept by reference, so getCount and getView always read its current contents.
 */
package com.dorretra.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.example.dorretra.R;
import com.dorretra.entity.Community;

import java.util.List;

/**
 * 描述：地区选择中的小区列表
 */
public class MycomunityAdapter extends BaseAdapter {

	private List<Community> lists;
	private Context context;

	/**
	 * Takes the list before the context, the same order as MyDoorListAdapter and
	 * MyFloorListAdapter.
	 */
	public MycomunityAdapter(List<Community> lists,Context context) {
		this.lists = lists;
		this.context = context;

	}

	@Override
	public int getCount() {
		return lists.size();
	}

	@Override
	public Object getItem(int position) {
		return lists.get(position);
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
			view = LayoutInflater.from(context).inflate(
					R.layout.my_citylist_item, null);
			holder.textcity = (TextView) view.findViewById(R.id.textcity);

			view.setTag(holder);
		} else {
			holder = (ViewHolder) view.getTag();
		}

		// Only the name of each Community is shown; a null name appears as empty text.
		holder.textcity.setText(lists.get(position).getName());

		return view;
	}

	private static class ViewHolder {

		TextView textcity;
	}
}
