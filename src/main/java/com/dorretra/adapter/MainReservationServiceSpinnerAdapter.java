/*
 * Supplies spinner rows from a list of plain strings, one text view per row. getView inflates the
 * row layout only when no view is offered for reuse and keeps the text view in a holder on the
 * tag. getDropDownView passes its arguments straight to getView, so both paths recycle views
 * through the same holder.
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
 * Rows of the service list's two spinners (category and sort): one text each. The drop-down
 * rows look the same as the closed spinner.
 */
public class MainReservationServiceSpinnerAdapter extends BaseAdapter {

	private Context mContext;

	private List<String> mData;

	public MainReservationServiceSpinnerAdapter(Context context, List<String> mData) {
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

		// Used only when a view is inflated; a recycled view supplies its own holder from the tag.
		ViewHolder holder = new ViewHolder();

		if (view == null) {

			view = LayoutInflater.from(mContext).inflate(
					R.layout.main_reservation_service_spinner, null);

			holder.textdetails = (TextView) view.findViewById(R.id.textdetails);

			view.setTag(holder);
		} else {
			holder = (ViewHolder) view.getTag();
		}

		// The string is shown as given; a null entry leaves the text empty.
		holder.textdetails.setText(mData.get(position));

		return view;
	}

	@Override
	public View getDropDownView(int position, View view, ViewGroup parent) {
		return getView(position, view, parent);
	}

	private static class ViewHolder {

		//类别或排序
		TextView textdetails;

	}

}
