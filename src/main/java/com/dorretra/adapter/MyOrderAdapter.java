/*
 * Binds Order records to rows of my_order_item: order number, a status label, quantity, total and
 * unit price, service name, and a photo loaded with Universal Image Loader. Status "1" shows the
 * pay button, and tapping it passes the position to the MyOrderOnclickInterface the owner sets.
 */
package com.dorretra.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.example.dorretra.R;
import com.dorretra.entity.Order;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;

import java.util.List;

public class MyOrderAdapter extends BaseAdapter {

	private MyOrderOnclickInterface onclickinterface;

	public MyOrderOnclickInterface getOnclickinterface() {
		return onclickinterface;
	}

	public void setOnclickinterface(MyOrderOnclickInterface onclickinterface) {
		this.onclickinterface = onclickinterface;
	}

	public interface MyOrderOnclickInterface {

		public void pay(int position);// 支付

	}

	private Context mContext;

	private List<Order> mData;

	protected ImageLoader imageLoader;

	public MyOrderAdapter(Context context, List<Order> mData) {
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
	public View getView(final int position, View view, ViewGroup parent) {

		// This holder is filled only when a view is inflated; for a recycled view it is replaced
		// by the one stored in the tag.
		ViewHolder holder = new ViewHolder();

		if (view == null) {

			view = LayoutInflater.from(mContext).inflate(R.layout.my_order_item,
					null);

			holder.pay = (TextView) view.findViewById(R.id.pay);

			holder.textorder = (TextView) view.findViewById(R.id.textorder);

			holder.textstate = (TextView) view.findViewById(R.id.textstate);

			holder.textnum1 = (TextView) view.findViewById(R.id.textnum1);

			holder.allprice = (TextView) view.findViewById(R.id.allprice);

			holder.textnum = (TextView) view.findViewById(R.id.textnum);

			holder.detail = (TextView) view.findViewById(R.id.detail);

			holder.textprice = (TextView) view.findViewById(R.id.textprice);
			
			holder.servicePhoto = (ImageView)view.findViewById(R.id.servicePhoto);

			view.setTag(holder);
		} else {
			holder = (ViewHolder) view.getTag();
		}

		try {

			// Every field is set inside one try, so a null status, fee or photo path stops the
			// rest. On a recycled view those fields keep the previous order's values.
			holder.textorder.setText("订单编号" + mData.get(position).getFormNo());

			// Status is compared as a string. Statuses "0", "2" and "3" hide the pay button, and
			// "1" shows it.
			if (mData.get(position).getStatus().equals("0")) {

				holder.pay.setVisibility(View.INVISIBLE);
				holder.textstate.setText("未完成");
				holder.pay.setVisibility(View.INVISIBLE);

			} else if (mData.get(position).getStatus().equals("1")) {

				holder.pay.setVisibility(View.VISIBLE);
				holder.textstate.setText("已受理");

			} else if (mData.get(position).getStatus().equals("2")) {

				holder.pay.setVisibility(View.INVISIBLE);

				// Status "2" shows the first label when getEvaluationNumber() is exactly "0" and
				// the second label for any other value.
				if(mData.get(position).getEvaluationNumber().equals("0")){
					holder.textstate.setText("待评价");
				}else{
					holder.textstate.setText("已完成");
				}
				
				

			} else if (mData.get(position).getStatus().equals("3")) {

				holder.pay.setVisibility(View.INVISIBLE);

				holder.textstate.setText("已关闭");

			}

			holder.textnum1.setText("数量:"
					+ mData.get(position).getServiceNumber() + "    共计");
			// A fee of "0" shows a placeholder instead of a price. Any other string follows the ¥
			// sign as given, so "0.00" prints "¥0.00", not the placeholder.
			if(mData.get(position).getFee().equals("0")){
				holder.allprice.setText("费用待估");
			}else{
				holder.allprice.setText("¥" + mData.get(position).getFee());
			}
			holder.textnum.setText("x" + mData.get(position).getServiceNumber());

			holder.detail.setText(mData.get(position).getServiceName());

			// The unit price uses the same exact "0" test as the total.
			if(mData.get(position).getServicePrice().equals("0")){
				holder.textprice.setText("费用待估");
			}else{
				holder.textprice.setText("¥" + mData.get(position).getServicePrice());
			}
			
			System.out.println("iamge"+mData.get(position).getServicePhoto().replace("\\", "/"));
			
			//显示小图标
			DisplayImageOptions options = new DisplayImageOptions.Builder()
			.cacheInMemory(true).displayer(new RoundedBitmapDisplayer(50))
			.displayer(new FadeInBitmapDisplayer(100)).cacheOnDisk(true)
			.bitmapConfig(Bitmap.Config.RGB_565).build();
	// Backslashes in the photo path become forward slashes before loading. Of the two displayer
	// calls, the builder keeps the last, so images fade in over 100 ms. Caching is on in memory
	// and on disk, and RGB_565 decoding uses 2 bytes per pixel.
	ImageLoader.getInstance().displayImage(mData.get(position).getServicePhoto().replace("\\", "/"),
	holder.servicePhoto, options);
			

		} catch (Exception e) {

		}

		
		  // Re-bound on each call so the tap reports the current position. The inner catch makes a
		  // tap with no interface set do nothing.
		  holder.pay.setOnClickListener(new View.OnClickListener() {
			  
			  @Override public void onClick(View v) {
				  try { onclickinterface.pay(position); } catch (Exception e) { } } });
		 
		return view;
	}

	private static class ViewHolder {

		TextView textorder;

		TextView textstate;

		TextView textnum1;

		TextView textnum;

		TextView detail;

		TextView textprice;

		TextView allprice;

		TextView pay;
		
		ImageView servicePhoto;

	}

}
