/*
 * Binds Points history entries to rows of my_points_item: the remark, an event label and icon
 * chosen by the numeric event code, the date part of the event time, and the signed change. Every
 * field is set in one try, so the first failing step leaves the later views as the recycled row
 * had them.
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
import com.dorretra.entity.Points;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

public class MyPointsAdapter extends BaseAdapter {

	private Context mContext;

	private List<Points> mData;

	protected ImageLoader imageLoader;

	public MyPointsAdapter(Context context, List<Points> mData) {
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

		// Filled only when a new view is inflated; a recycled view's tagged holder replaces it.
		ViewHolder holder = new ViewHolder();

		if (view == null) {

			view = LayoutInflater.from(mContext).inflate(R.layout.my_points_item,
					null);

			holder.remark = (TextView) view.findViewById(R.id.remark);

			holder.event = (TextView) view.findViewById(R.id.event);

			holder.time = (TextView) view.findViewById(R.id.time);
			
			holder.iamge1 = (ImageView) view.findViewById(R.id.iamge1);
			
			holder.pointsnum = (TextView) view.findViewById(R.id.pointsnum);


			view.setTag(holder);
		} else {
			holder = (ViewHolder) view.getTag();
		}

		try {

			
			holder.remark.setText(mData.get(position).getRemark());
			
			// A non-numeric or null event code throws here, so only the remark is updated for that
			// row.
			int event = Integer.parseInt((mData.get(position).getEvent()));
			
			// Events 1 to 5 set both the label and the icon, and 6 sets the label and clears the icon.
			// Any other value changes neither view.
			switch (event) {
			case 1:
				holder.event.setText("评价订单");
				holder.iamge1.setImageResource(R.drawable.order1);
				break;
			case 2:
				holder.event.setText("发帖/评论/点赞");
				holder.iamge1.setImageResource(R.drawable.neighbor1);
				break;
			case 3:
				holder.event.setText("完善个人资料");
				holder.iamge1.setImageResource(R.drawable.data1);
				break;
			case 4:
				holder.event.setText("添加收货地址");
				holder.iamge1.setImageResource(R.drawable.address1);
				break;
			case 5:
				holder.event.setText("成为会员");
				holder.iamge1.setImageResource(R.drawable.phone1);
				break;
			case 6:
				holder.event.setText("使用积分");
				holder.iamge1.setImageDrawable(null);
				break;
			}
			
			// Keeps the first 10 characters of the event time; a shorter or null value throws
			// before the points text is set.
			holder.time.setText(mData.get(position).getEventTime().substring(0, 10));
			
			// Operate "1" adds a plus sign and any other value a minus. For example, a change of
			// 20 shows "+20" for operate "1" and "-20" for operate "2".
			if(mData.get(position).getOperate().equals("1")){
				holder.pointsnum.setText("+"+mData.get(position).getChangePoints());
			}else{
				holder.pointsnum.setText("-"+mData.get(position).getChangePoints());
			}
			

		} catch (Exception e) {

		}


		return view;
	}

	private static class ViewHolder {

		//事件
		TextView event;
		
		//积分变更数量
		TextView pointsnum;
		//时间
		TextView time;
		//图标
		ImageView iamge1;
		
		//备注
		TextView remark;
		
	}

}
