/*
 * Shows saved contacts (Neighbors) as rows, each a SwipeItemLayout built from a front view with
 * name, address and phone fields and a second view inflated from my_post_item1. Taps on the front
 * image report collect(position), and taps on the second view report delete(position), both
 * through the MyCollectOnclickInterface the owner sets. The adapter itself never changes the list.
 */
package com.dorretra.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.example.dorretra.R;
import com.dorretra.entity.Neighbors;
import com.dorretra.utils.SwipeItemLayout;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

public class MyCollectAddressAdapter extends BaseAdapter {


	protected ImageLoader imageLoader;

	private MyCollectOnclickInterface onclickinterface;

	public MyCollectOnclickInterface getOnclickinterface() {
		return onclickinterface;
	}

	public void setOnclickinterface(MyCollectOnclickInterface onclickinterface) {
		this.onclickinterface = onclickinterface;
	}

	/**
	 * This adapter does not read the boolean returned by delete, so removing the item and
	 * refreshing the list are left to the implementer.
	 */
	public static interface MyCollectOnclickInterface {

		public boolean delete(int position);//根据position删除数据
		public void collect(int position);

	}

	private Context mContext;

	private List<Neighbors> mData;

	public MyCollectAddressAdapter(Context context, List<Neighbors> mData) {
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

		mData.get(position).getTime();

		ViewHolder holder;

		// A new row inflates both layouts without a parent and wraps them. The holder is tagged on
		// the wrapper, so a recycled view brings back both inner views.
		if (view == null) {
			holder = new ViewHolder();
			holder.view01 = LayoutInflater.from(mContext).inflate(
					R.layout.my_collect_address_item, null);

			holder.view02 = LayoutInflater.from(mContext).inflate(
					R.layout.my_post_item1, null);

			holder.rl = (RelativeLayout) holder.view01.findViewById(R.id.rl);

			holder.user = (EditText) holder.view01.findViewById(R.id.user);
			
			holder.editaddress = (EditText) holder.view01.findViewById(R.id.editaddress);
			
			holder.editphone = (EditText) holder.view01.findViewById(R.id.editphone);
			
			holder.iamge2 = (ImageView) holder.view01.findViewById(R.id.iamge2);
			view = new SwipeItemLayout(holder.view01, holder.view02, null, null);

			view.setTag(holder);
		} else {
			holder = (ViewHolder) view.getTag();
		}

		try {

			holder.user.setText(mData.get(position).getContactName());
			// The division and the street address are joined with no separator between them.
			holder.editaddress.setText(mData.get(position).getAdministrativeDivision()+mData.get(position).getAddress());
			holder.editphone.setText(mData.get(position).getContactPhone());

		} catch (Exception e) {

		}

		// Listeners are re-bound on every call so the captured position is the current row's. This
		// try covers only attaching them, not the later taps.
		try{
			
			//收藏
			holder.iamge2.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {

					onclickinterface.collect(position);
				}
			});

			// 删除
			holder.view02.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					onclickinterface.delete(position);
				}
			
			});		
		}catch(Exception e){
			
		}
		
		return view;
	}

	private static class ViewHolder {
		
		TextView tvletter;
		
		RelativeLayout rl;

		EditText user,editaddress,editphone;
		
		ImageView iamge2;

		View view01, view02;
	}
}
