/*
 * Lists neighbourhood posts, each with an author name, time, a preview of at most 40 characters, a
 * source type, click and comment counts, an avatar and up to three images. Four tap targets report
 * to OnclickInterface.onclicks with the row position and a code, so the host can tell the two
 * actions apart. The selected state of img5 reflects whether the post is marked as clicked. Rows
 * are recycled through a ViewHolder, and each field group is filled in its own try block so that
 * one failure does not stop the others.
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
import com.dorretra.entity.Post;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

public class NeighborsCircleListAdapter extends BaseAdapter {

	private Context mContext;
	private List<Post> mData;
	protected ImageLoader imageLoader;
	private OnclickInterface onclickinterface;

	public OnclickInterface getOnclickinterface() {
		return onclickinterface;
	}

	public void setOnclickinterface(OnclickInterface onClickListener) {
		this.onclickinterface = onClickListener;
	}

	/**
	 * The code is 0 for taps on img5 or num1 and 1 for taps on img4 or num2. The listener must be
	 * set before the list can be tapped, because the handlers call it directly.
	 */
	public interface OnclickInterface {
		void onclicks(int postion, int code);
	}

	public NeighborsCircleListAdapter(Context context, List<Post> data) {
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
		ViewHolder holder = new ViewHolder();

		if (convertView == null) {
			convertView = LayoutInflater.from(mContext).inflate(
					R.layout.neighbors_circle_item, null);
			holder.textname = (TextView) convertView.findViewById(R.id.textname);
			holder.texttime = (TextView) convertView.findViewById(R.id.texttime);
			holder.texttype = (TextView) convertView.findViewById(R.id.texttype);
			holder.textdetail = (TextView) convertView
					.findViewById(R.id.textdetail);
			holder.num1 = (TextView) convertView.findViewById(R.id.num1);
			holder.num2 = (TextView) convertView.findViewById(R.id.num2);
			holder.imgphoto = (ImageView) convertView
					.findViewById(R.id.imgphoto);
			holder.img1 = (ImageView) convertView.findViewById(R.id.img1);
			holder.img2 = (ImageView) convertView.findViewById(R.id.img2);
			holder.img3 = (ImageView) convertView.findViewById(R.id.img3);
			holder.img4 = (ImageView) convertView.findViewById(R.id.imge4);
			holder.img5 = (ImageView) convertView.findViewById(R.id.iamge5);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		
		// Resetting to false first keeps a recycled row from carrying over an earlier post's
		// state. Either the string "1" or the boolean flag then sets it. A null getIsClick throws
		// before the flag is checked, and the catch leaves the row unselected.
		holder.img5.setSelected(false);
		try {
			if (mData.get(position).getIsClick().equals("1")) {
				holder.img5.setSelected(true);
			}
			if (mData.get(position).isClick()) {
				holder.img5.setSelected(true);
			}
		} catch (Exception e) {

		}
		// Listeners are re-attached on every bind so that each one captures the current position.
		holder.img4.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				onclickinterface.onclicks(position, 1);
			}
		});

		holder.img5.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				onclickinterface.onclicks(position, 0);
			}
		});

		holder.num1.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				onclickinterface.onclicks(position, 0);
			}
		});

		holder.num2.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				onclickinterface.onclicks(position, 1);
			}
		});
		
		try {
			
			// A null name, an empty name or the literal text "null" all fall back to the fixed
			// placeholder label.
			if(mData.get(position).getPetName()==null||mData.get(position).getPetName().equals("")){
				holder.textname.setText("游客");
			}else {
				if(mData.get(position).getPetName().equals("null")){
					holder.textname.setText("游客");
				}else {
					holder.textname.setText(mData.get(position).getPetName());
				}
			}
			
		} catch (Exception e) {
		}
		
		
		try {
			holder.texttime.setText(mData.get(position).getPostTime());
			// Content under 40 characters is shown whole; 40 or more is cut to the first 40 plus
			// "...", so 55 characters show as 43 and exactly 40 show as 40 plus the dots. Null
			// content throws here and skips the type and counts, while the time is already set.
			if(mData.get(position).getContent().length()<40){
				holder.textdetail.setText(mData.get(position).getContent());
			}else {
				holder.textdetail.setText(mData.get(position).getContent().substring(0,40)+"...");
			}
			
			mData.get(position).getTypeName();
			holder.texttype.setText("来自"+mData.get(position).getTypeName());
			holder.num1.setText("("+mData.get(position).getCountClick()+")");
			holder.num2.setText("("+mData.get(position).getCountComment()+")");
		} catch (Exception e) {

		}

		try {
			imageLoader = ImageLoader.getInstance();
			// One placeholder drawable covers loading, an empty URI and failure; images are cached
			// in memory and on disk.
			DisplayImageOptions options = new DisplayImageOptions.Builder()
					.showImageOnLoading(R.drawable.test)
					.showImageForEmptyUri(R.drawable.test)
					.showImageOnFail(R.drawable.test).cacheInMemory(true)
					.cacheOnDisk(true).build();
			// The avatar loads first. A post without one (null photo) shows the empty-URI image,
			// and the image slots below are still set.
			imageLoader.displayImage(mData.get(position).getPhoto() == null ? null
					: mData.get(position).getPhoto().replace("\\", "/"),
					holder.imgphoto, options);

			// Visibility is decided per slot first; the loads below run afterwards in order.
			try {
				if (mData.get(position).getImage1().get(0).equals("")) {
					holder.img1.setVisibility(View.GONE);
				} else {
					holder.img1.setVisibility(View.VISIBLE);
				}
			} catch (Exception e) {
				holder.img1.setVisibility(View.GONE);
			}

			try {
				if (mData.get(position).getImage1().get(1).equals("")) {
					holder.img2.setVisibility(View.GONE);
				} else {
					holder.img2.setVisibility(View.VISIBLE);
				}
			} catch (Exception e) {
				holder.img2.setVisibility(View.GONE);
			}

			try {
				if (mData.get(position).getImage1().get(2).equals("")) {
					holder.img3.setVisibility(View.GONE);
				} else {
					holder.img3.setVisibility(View.VISIBLE);
				}
			} catch (Exception e) {
				holder.img3.setVisibility(View.GONE);
			}

			// The loads share the outer try, so the first missing index stops the rest. For
			// example, with two URLs img1 and img2 load, get(2) throws, and img3 stays hidden from
			// its check above. An empty entry is hidden but is still passed to displayImage.
			imageLoader.displayImage(mData.get(position).getImage1().get(0)
					.replace("\\", "/"), holder.img1, options);

			imageLoader.displayImage(mData.get(position).getImage1().get(1)
					.replace("\\", "/"), holder.img2, options);

			imageLoader.displayImage(mData.get(position).getImage1().get(2)
					.replace("\\", "/"), holder.img3, options);

		} catch (Exception e) {

		}

		return convertView;
	}

	/**
	 * Caches the twelve views found when the row is inflated.
	 */
	private static class ViewHolder {
		TextView textname;
		TextView texttime;
		TextView texttype;
		TextView textdetail;
		TextView num1;
		TextView num2;
		ImageView imgphoto;
		ImageView img1;
		ImageView img2;
		ImageView img3;
		ImageView img4;
		ImageView img5;
	}

}
