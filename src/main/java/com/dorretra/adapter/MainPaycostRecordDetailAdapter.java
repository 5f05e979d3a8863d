/*
 * Fills payment record rows from a list of Property items, each row showing a fee label, an amount
 * with a "元" suffix and a time text. getView inflates the row layout only for a fresh view and
 * keeps its three text views in a holder on the view's tag, so recycled views skip the lookups.
 * The texts depend on the item's detail type, and any exception while setting them is caught and
 * dropped.
 */
package com.dorretra.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.example.dorretra.R;
import com.dorretra.entity.Property;

import java.util.List;

/**
 * 缴费记录详情
 * 
 */
public class MainPaycostRecordDetailAdapter extends BaseAdapter {

	private Context mContext;

	private List<Property> mData;

	public MainPaycostRecordDetailAdapter(Context context, List<Property> mData) {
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
	public View getView(final int position, View convertView, ViewGroup parent) {

		ViewHolder holder;

		// Only a fresh view is inflated and gets a new holder; a recycled one brings back the
		// holder stored on its tag below.
		if (convertView == null) {

			holder = new ViewHolder();

			convertView = LayoutInflater.from(mContext).inflate(R.layout.main_paycost_record_detail_item, null);
			holder.texttime = (TextView) convertView.findViewById(R.id.texttime);
			holder.textprice = (TextView) convertView.findViewById(R.id.textprice);
			holder.paycost1 = (TextView) convertView.findViewById(R.id.paycost1);

			convertView.setTag(holder);
		} else {

			holder = (ViewHolder) convertView.getTag();

		}

		// A detail type other than "1" or "2" sets no text, and a null one throws into the catch.
		// Either way a recycled row keeps the texts of the row it showed before.
		try {
			// Detail type "1" is a property-fee bill and "2" a water-fee bill.
			if (mData.get(position).getDetailtype().equals("1")) {
				holder.paycost1.setText("物业费" + mData.get(position).getPayableMonth());
				holder.textprice.setText(mData.get(position).getPropertyFee() + "元");
				// Only the first eight characters of each bill date are kept, joined by a hyphen.
				// A date shorter than eight characters throws, and the time text keeps its old
				// value.
				holder.texttime.setText(mData.get(position).getBillStartDate().substring(0, 8) + "-" + mData.get(position).getBillEndDate().substring(0, 8));
			} else if (mData.get(position).getDetailtype().equals("2")) {
				holder.paycost1.setText("水费" + mData.get(position).getLevelDate());
				holder.textprice.setText(mData.get(position).getWaterFee() + "元");
				holder.texttime.setText(mData.get(position).getPaymentTime());
			}
		} catch (Exception e) {

		}

		return convertView;

	}

	/**
	 * Caches one row's three text views; the instance stays on the row view's tag for as long as
	 * that view is recycled.
	 */
	public static class ViewHolder {
		TextView texttime, textprice, paycost1;
	}

}
