/*
 * Binds one User per row as a comment line: a name text and a content text. Views are inflated
 * only for fresh rows and cached in a holder on the tag. The name gets a full-width colon
 * appended, so "abc" shows as "abc：", and a null name shows as "null：" because of string
 * concatenation.
 */
package com.dorretra.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.example.dorretra.R;
import com.dorretra.entity.User;

import java.util.List;

/**
 * Comments of one post: the commenter's name and the comment text.
 */
public class PostDetailsListAdapter extends BaseAdapter {

	private Context mContext;
	private List<User> mData;

	public PostDetailsListAdapter(Context context, List<User> data) {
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
	public View getView(int position, View convertView, ViewGroup parent) {
		// Discarded for recycled views, which carry their own holder in the tag.
		ViewHolder holder = new ViewHolder();
		if (convertView == null) {
			convertView = LayoutInflater.from(mContext).inflate(
					R.layout.post_details_item, null);
			holder.petname = (TextView) convertView.findViewById(R.id.petname);
			holder.content = (TextView) convertView.findViewById(R.id.content);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		// 评论人和评论内容
		holder.petname.setText(mData.get(position).getName() + "：");
		// The comment text comes from getPostEvaluations unchanged.
		holder.content.setText(mData.get(position).getPostEvaluations());
		return convertView;
	}

	private static class ViewHolder {
		TextView petname;
		TextView content;
	}
}
