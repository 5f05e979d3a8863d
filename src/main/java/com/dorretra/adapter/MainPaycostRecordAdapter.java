/*
 * Adapter for payment records: each row shows the fee type, the amount with a 元 suffix, a time and
 * the order id of one Property. Rows are reused through a ViewHolder kept in the view's tag.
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
 * 缴费记录
 * 
 */
public class MainPaycostRecordAdapter extends BaseAdapter {

	private Context mContext;

	private List<Property> mData;

	public MainPaycostRecordAdapter(Context context, List<Property> mData) {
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

		if (convertView == null) {

			// The holder is made only for a newly inflated row; reused rows take theirs from the
			// tag.
			holder = new ViewHolder();

			convertView = LayoutInflater.from(mContext).inflate(R.layout.main_paycost_record_item, null);
			holder.texttype = (TextView) convertView.findViewById(R.id.texttype);
			holder.money = (TextView) convertView.findViewById(R.id.money);
			holder.texttime = (TextView) convertView.findViewById(R.id.texttime);
			holder.textorder = (TextView) convertView.findViewById(R.id.textorder);

			convertView.setTag(holder);
		} else {

			holder = (ViewHolder) convertView.getTag();

		}

		// Only type codes "1" and "2" set a label. Any other code leaves the text as it was, which
		// on a reused row is the earlier item's type. Exceptions, such as a null type, are
		// swallowed.
		try {
			// 1 物业费 2 水费
			if (mData.get(position).getPaymentType().equals("1")) {
				holder.texttype.setText("物业费");
			} else if (mData.get(position).getPaymentType().equals("2")) {
				holder.texttype.setText("水费");
			}
			// The value is shown as is with 元 appended, e.g. 120 shows as 120元.
			holder.money.setText(mData.get(position).getTotalFee() + "元");
			// An unpaid order has no payment time yet, so its creation time is shown instead.
			String time = mData.get(position).getPaymentTime();
			// A missing payment time may arrive as null, empty or the text "null"; all three fall
			// back to the creation time.
			if (time == null || time.equals("") || time.equals("null")) {
				time = mData.get(position).getCreateTime();
			}
			holder.texttime.setText(time);
			holder.textorder.setText(mData.get(position).getOrderId());
		} catch (Exception e) {

		}

		return convertView;

	}

	public static class ViewHolder {
		TextView texttype, money, texttime, textorder;
	}

}
