/*
 * Adapter that fills each bulletin row from an Announcement and reuses inflated rows through a
 * ViewHolder kept in the view's tag. The list is held by reference, so changes to it show after
 * notifyDataSetChanged.
 */
package com.dorretra.adapter;

import android.content.Context;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.example.dorretra.R;
import com.dorretra.entity.Announcement;

import java.util.List;

/**
 * The community's bulletins: title, publish time and the start of the content.
 */
public class MainCommunityBulletinAdapter extends BaseAdapter {

	private Context mContext;

	private List<Announcement> mData;

	public MainCommunityBulletinAdapter(Context context, List<Announcement> mData) {
		this.mContext = context;
		this.mData = mData;
	}

	@Override
	public int getCount() {
		// mData must not be null, or the list cannot even be counted.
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

	@SuppressWarnings("deprecation")
	@Override
	public View getView(final int position, View view, ViewGroup parent) {

		// A fresh holder is made on every call but is replaced by the tagged one when a row is
		// reused.
		ViewHolder holder = new ViewHolder();

		if (view == null) {

			view = LayoutInflater.from(mContext).inflate(
					R.layout.main_community_bulletin_item, null);

			holder.texttitle = (TextView) view.findViewById(R.id.texttitle);

			holder.time = (TextView) view.findViewById(R.id.time);

			holder.textdetail = (TextView) view.findViewById(R.id.textdetail);

			view.setTag(holder);
		} else {
			holder = (ViewHolder) view.getTag();
		}

		// Any exception while binding is swallowed. A reused row then keeps the texts of the item
		// it showed before.
		try {

			holder.texttitle.setText(mData.get(position).getTitle());

			holder.time.setText(mData.get(position).getPublihtime());

			// The content is HTML; the row shows its plain text, cut short by the layout.
			holder.textdetail.setText(Html.fromHtml(mData.get(position).getContent()).toString().trim());

		} catch (Exception e) {

		}

		return view;
	}

	private static class ViewHolder {

		//标题
		TextView texttitle;
		//发布时间
		TextView time;
		//内容
		TextView textdetail;

	}

}
