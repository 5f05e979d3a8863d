/*
 * Shows the user's own posts as swipeable rows. Each new row inflates a content view and a second
 * view, wraps them in a SwipeItemLayout, and tapping the second view calls
 * MypostOnclickInterface.delete with that row's position. A bind sets a marker image from the
 * post's delete flag, fills time, content and the click and comment counts, and loads up to three
 * images through the ImageLoader singleton. An image slot is hidden when its URL is empty or
 * missing. setOnclickinterface must be called before any tap on the second view, because the click
 * handler calls the interface directly.
 */
package com.dorretra.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.example.dorretra.R;
import com.dorretra.entity.Post;
import com.dorretra.utils.SwipeItemLayout;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

public class MypostAdapter extends BaseAdapter {

	private Context mContext;
	private List<Post> mData;
	protected ImageLoader imageLoader;
	int i = 0;
	private float downX;
	private float upX;
	private Context context;
	private Button button;
	private View view;
	private Animation animation;
	private MypostOnclickInterface onclickinterface;

	public MypostOnclickInterface getOnclickinterface() {
		return onclickinterface;
	}

	public void setOnclickinterface(MypostOnclickInterface onclickinterface) {
		this.onclickinterface = onclickinterface;
	}

	/**
	 * The callback receives the list position of the tapped row; its boolean result is not read by
	 * the click handler.
	 */
	public interface MypostOnclickInterface {
		boolean delete(int position);
	}

	public MypostAdapter(Context context, List<Post> data) {
		mContext = context;
		mData = data;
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
		// The holder is created only on inflation; recycled rows take it from the tag.
		ViewHolder holder=null;
		
		if(convertView==null){
			holder = new ViewHolder();
			// Widgets are looked up in view01 only; view02 is used as a whole as the tap target.
			holder.view01=LayoutInflater.from(mContext).inflate(R.layout.my_post_item,null);
			holder.view02=LayoutInflater.from(mContext).inflate(R.layout.my_post_item1, null);
			holder.textnum1=(TextView)holder.view01.findViewById(R.id.textnum1);
			holder.textnum2=(TextView)holder.view01.findViewById(R.id.textnum2);
			holder.textcontent=(TextView)holder.view01.findViewById(R.id.textcontent);
			holder.texttime=(TextView)holder.view01.findViewById(R.id.texttime);
			holder.iamge1=(ImageView)holder.view01.findViewById(R.id.iamge1);
			holder.iamge2=(ImageView)holder.view01.findViewById(R.id.iamge2);
			holder.iamge3=(ImageView)holder.view01.findViewById(R.id.iamge3);
			holder.iamge4=(ImageView)holder.view01.findViewById(R.id.iamge4);
			holder.iamge5=(ImageView)holder.view01.findViewById(R.id.iamge5);
			holder.imagsure=(ImageView)holder.view01.findViewById(R.id.imagsure);
			holder.imagedelete=(ImageView)holder.view01.findViewById(R.id.imagedelete);
			holder.linear=(LinearLayout)holder.view01.findViewById(R.id.linear);
			
			// item content plus a swipe-revealed delete view
			convertView=new SwipeItemLayout(holder.view01,holder.view02,null,null);
			
			// The tag goes on the SwipeItemLayout because that wrapper is what the list hands back
			// as convertView.
			convertView.setTag(holder);
		}else {
			holder=(ViewHolder)convertView.getTag();
		}
		
		// The listener is replaced on every bind because it captures the current position; a
		// recycled row would otherwise report the position it showed before.
		holder.view02.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				onclickinterface.delete(position);
			}
		});
		
     
        try {
        	// Both branches set visibility explicitly, so a recycled row never keeps the marker of
        	// an earlier post.
        	if(mData.get(position).isDeleteflag()){
        		holder.imagsure.setVisibility(View.VISIBLE);
        	}else {
        		holder.imagsure.setVisibility(View.GONE);
			}
		} catch (Exception e) {
		}
		try {
			holder.texttime.setText(mData.get(position).getPostTime());
			holder.textcontent.setText(mData.get(position).getContent());
			// Counts are wrapped in parentheses, e.g. a click count of 12 shows as "(12)".
			holder.textnum1.setText("("+mData.get(position).getCountClick()+")");
			holder.textnum2.setText("("+mData.get(position).getCountComment()+")");
		} catch (Exception ex) {

		}
		
		try {
			imageLoader = ImageLoader.getInstance();
			// The same drawable is used for loading, empty URI and failure; images are cached in
			// memory and on disk, and the options are rebuilt on each bind.
			DisplayImageOptions options = new DisplayImageOptions.Builder()
					.showImageOnLoading(R.drawable.test)
					.showImageForEmptyUri(R.drawable.test)
					.showImageOnFail(R.drawable.test).cacheInMemory(true)
					.cacheOnDisk(true).build();
			try {
				// Each slot is checked on its own. With a list of one URL, get(1) and get(2) throw
				// IndexOutOfBoundsException and the catches hide slots 2 and 3; a null list hides
				// all three. Backslashes become slashes, e.g. "upload\pic.jpg" loads as
				// "upload/pic.jpg".
				if (mData.get(position).getImage1().get(0).equals("")) {
					holder.iamge1.setVisibility(View.GONE);
				} else {
					holder.iamge1.setVisibility(View.VISIBLE);
					imageLoader.displayImage(mData.get(position).getImage1()
							.get(0).replace("\\", "/"), holder.iamge1, options);
					String image=mData.get(position).getImage1()
							.get(0).replace("\\", "/");
					System.out.println("image"+image);
					System.out.println("1");
				}
			} catch (Exception e) {
				holder.iamge1.setVisibility(View.GONE);
			}
			
			try {
				if (mData.get(position).getImage1().get(1).equals("")) {
					holder.iamge2.setVisibility(View.GONE);
				} else {
					holder.iamge2.setVisibility(View.VISIBLE);
					imageLoader.displayImage(mData.get(position).getImage1()
							.get(1).replace("\\", "/"), holder.iamge2, options);
				}
			} catch (Exception e) {
				holder.iamge2.setVisibility(View.GONE);
			}

			try {
				if (mData.get(position).getImage1().get(2).equals("")) {
					holder.iamge3.setVisibility(View.GONE);
				} else {
					holder.iamge3.setVisibility(View.VISIBLE);
					imageLoader.displayImage(mData.get(position).getImage1()
							.get(2).replace("\\", "/"), holder.iamge3, options);
				}
			} catch (Exception e) {
				holder.iamge3.setVisibility(View.GONE);
			}

		} catch (Exception ex) {

		}

		return convertView;
	}

	/**
	 * Holds both halves of the swipe row, view01 and view02, together with the widgets found in
	 * view01.
	 */
	public static class ViewHolder {
		TextView textcontent;
		TextView textnum1;
		TextView textnum2;
		TextView texttime;
		Button button;
		ImageView iamge1;
		ImageView iamge2;
		ImageView iamge3;
		ImageView iamge4;
		ImageView iamge5;
		ImageView imagedelete;
		ImageView imagsure;
		View view01;
		View view02;
		LinearLayout linear;
	}
}
