/*
 * Binds Property water bills to rows of main_paywater_detail_item, showing usage, a bill label,
 * the fee and a selectable image. Selection is stored in each Property's flag, which getView
 * restores and the click listener updates. Each toggle is reported through
 * MypaywaterOnclickInterface, which must be set before the first tap.
 */
package com.dorretra.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.example.dorretra.R;
import com.dorretra.entity.Property;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

/**
 * 水费
 * 
 */
public class MainPaywaterDetailAdapter extends BaseAdapter {

	private Context mContext;

	private List<Property> mData;

	private MypaywaterOnclickInterface onclickinterface;

	int i = 0;

	protected ImageLoader imageLoader;

	public MainPaywaterDetailAdapter(Context context, List<Property> mData) {
		this.mContext = context;
		this.mData = mData;
	}

	public interface MypaywaterOnclickInterface {
		public void pay(int position);
	}

	public MypaywaterOnclickInterface getOnclickinterface() {
		return onclickinterface;
	}

	public void setOnclickinterface(MypaywaterOnclickInterface onclickinterface) {
		this.onclickinterface = onclickinterface;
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

		final ViewHolder finalHolder;
		if (convertView == null) {
			convertView = LayoutInflater.from(mContext).inflate(R.layout.main_paywater_detail_item, null);
			holder = new ViewHolder();
			holder.textprice = (TextView) convertView.findViewById(R.id.textprice);
			holder.waternum = (TextView) convertView.findViewById(R.id.waternum);
			holder.paycost1 = (TextView) convertView.findViewById(R.id.paycost1);
			holder.imagealisure = (ImageView) convertView.findViewById(R.id.imagealisure);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		try {
			// Reset from the model on every bind, since a recycled view keeps the last row's
			// selected state.
			if (mData.get(position).isFlag()) {
				holder.imagealisure.setSelected(true);
			} else {
				holder.imagealisure.setSelected(false);
			}
			
			// String concatenation turns a null getter result into the text "null" rather than
			// throwing, so a missing value shows as "null" followed by the unit.
			holder.waternum.setText(mData.get(position).getWaterRecord() + "吨");
			holder.paycost1.setText(mData.get(position).getLevelDate() + "水费账单");
			holder.textprice.setText(mData.get(position).getWaterFee() + "元");

		} catch (Exception e) {

		}
		finalHolder = holder;
		// Re-attached on each bind so the captured position and holder match the row now shown.
		// The flag is flipped before pay is called, so the callback sees the new state.
		holder.imagealisure.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				if (finalHolder.imagealisure.isSelected()) {
					finalHolder.imagealisure.setSelected(false);
					mData.get(position).setFlag(false);
				} else {
					finalHolder.imagealisure.setSelected(true);
					mData.get(position).setFlag(true);
				}

				onclickinterface.pay(position);
			}

		});

		return convertView;

	}

	public static class ViewHolder {
		TextView texttime, textprice, paycost1, waternum;
		ImageView imagealisure;
	}

}
