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

public class MyCityListAdapter extends BaseAdapter {

	private List<Community> lists;
	private Context context;

	public MyCityListAdapter(List<Community> lists,Context context) {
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

		// Three steps write the same TextView in the order city, doornum, floornum, and the last
		// non-empty value wins. For example, city "A" with floornum "3" shows "3". A null field
		// throws, and the catch skips only that step. With no value the row is blank.
		holder.textcity.setText("");
		try {

			if (!lists.get(position).getCity().equals("")) {
				holder.textcity.setText(lists.get(position).getCity());
			}
		} catch (Exception e) {

		}
		
		try {

			System.out.println(lists.get(position).getDoornum());
			System.out.println("1111");
			if (!lists.get(position).getDoornum().equals("")) {
				holder.textcity.setText(lists.get(position).getDoornum());
			}
		} catch (Exception e) {

		}
		
		try {

			if (!lists.get(position).getFloornum().equals("")) {
				holder.textcity.setText(lists.get(position).getFloornum());
			}
		} catch (Exception e) {

		}

		return view;
	}

	private static class ViewHolder {

		TextView textcity;
	}
}
