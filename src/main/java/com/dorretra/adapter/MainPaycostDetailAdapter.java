/*
 * Binds a list of Property bills to rows of main_paycost_detail_item, each showing a label, an
 * amount, a period and a selectable image. The selected state lives in each Property's flag:
 * getView restores the image from it, and the click listener writes back to it, so checks survive
 * view recycling. After every toggle, the MypaycostOnclickInterface set by the owner is called
 * with the position, so it must be set before the first tap.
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
 * 物费
 * 
 */
public class MainPaycostDetailAdapter extends BaseAdapter {

	private Context mContext;

	/**
	 * Kept by reference, so rows read and write flags on the owner's own Property objects.
	 */
	private List<Property> mData;

	private MypaycostOnclickInterface onclickinterface;

	int i = 1;

	protected ImageLoader imageLoader;

	public MainPaycostDetailAdapter(Context context, List<Property> mData) {
		this.mContext = context;
		this.mData = mData;
	}

	/**
	 * Called after a row's selection flips; the Property at that position already holds the new
	 * flag.
	 */
	public interface MypaycostOnclickInterface {
		public void pay(int position);
	}

	public MypaycostOnclickInterface getOnclickinterface() {
		return onclickinterface;
	}

	public void setOnclickinterface(MypaycostOnclickInterface onclickinterface) {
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
		// Child views are looked up only when a row is first inflated; a recycled view brings its
		// holder back through the tag.
		if (convertView == null) {

			holder = new ViewHolder();

			convertView = LayoutInflater.from(mContext).inflate(R.layout.main_paycost_detail_item, null);
			holder.texttime = (TextView) convertView.findViewById(R.id.texttime);
			holder.textprice = (TextView) convertView.findViewById(R.id.textprice);
			holder.paycost1 = (TextView) convertView.findViewById(R.id.paycost1);
			holder.imagealisure = (ImageView) convertView.findViewById(R.id.imagealisure);

			convertView.setTag(holder);
		} else {

			holder = (ViewHolder) convertView.getTag();

		}

		try {
			// Restored on every bind, because a recycled view still carries the previous row's
			// selected state.
			if (mData.get(position).isFlag()) {
				holder.imagealisure.setSelected(true);
			} else {
				holder.imagealisure.setSelected(false);
			}

			// Types "3" and "1" render the same property-fee row and "2" a water-fee row; any
			// other type leaves the texts from the view's previous row. Each date keeps its first
			// 8 characters, and the two are joined by a hyphen. A shorter date or a null type
			// throws, and the catch skips the rest.
			if (mData.get(position).getDetailtype().equals("3")) {
				holder.paycost1.setText("物业费" + mData.get(position).getPayableMonth());
				holder.textprice.setText(mData.get(position).getPropertyFee() + "元");
				holder.texttime.setText(mData.get(position).getBillStartDate().substring(0, 8) + "-" + mData.get(position).getBillEndDate().substring(0, 8));
			}else if (mData.get(position).getDetailtype().equals("1")) {
				holder.paycost1.setText("物业费" + mData.get(position).getPayableMonth());
				holder.textprice.setText(mData.get(position).getPropertyFee() + "元");
				holder.texttime.setText(mData.get(position).getBillStartDate().substring(0, 8) + "-" + mData.get(position).getBillEndDate().substring(0, 8));
			}else if (mData.get(position).getDetailtype().equals("2")) {
				holder.paycost1.setText("水费" + mData.get(position).getLevelDate());
				holder.textprice.setText(mData.get(position).getWaterFee() + "元");
				holder.texttime.setText(mData.get(position).getPaymentTime());
			}
		} catch (Exception e) {

		}
		finalHolder = holder;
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
		TextView texttime, textprice, paycost1;
		ImageView imagealisure;
	}

}
