/*
 * Adapts Repair records into suggestion rows that show content, creation time and a status label.
 * Rows are recycled through a ViewHolder in the view tag. The label text comes from the parsed
 * status, and its visibility depends on how that status compares with the status of the row above.
 * The status step runs before the text fill, and each step swallows its own exceptions, so a bad
 * status still lets content and time be filled.
 */
package com.dorretra.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.example.dorretra.R;
import com.dorretra.entity.Repair;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

public class MySuggestedRecordAdapter extends BaseAdapter {

    private Context mContext;
    private List<Repair> mData;
    protected ImageLoader imageLoader;


    /**
     * The constructor stores the caller's list by reference, so getCount and getView read whatever
     * that list holds at call time.
     */
    public MySuggestedRecordAdapter(Context context,List<Repair> data){
        mContext=context;
        mData=data;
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
        // This holder is discarded for recycled rows in favour of the tagged one.
        ViewHolder holder = new ViewHolder();

        if(convertView == null){
            // Only three views are looked up; the holder's rl field is not set here.
            convertView = LayoutInflater.from(mContext).inflate(R.layout.my_suggestions_item,null);
            holder.textcontent = (TextView) convertView.findViewById(R.id.textcontent);
            holder.texttime = (TextView) convertView.findViewById(R.id.texttime);
            holder.textdetail = (TextView) convertView.findViewById(R.id.textdetail);
            convertView.setTag(holder);
        } else{
            holder = (ViewHolder)convertView.getTag();
        }
        
        // parseInt on a null or non-numeric status throws, the catch below ignores it, and the
        // label keeps its previous text and visibility.
        try {
    //        0未处理   1处理中，2已处理
            switch (Integer.parseInt(mData.get(position).getStatus())){
                case  0:
                    holder.textdetail.setText("未处理");
                    try {
                        // With statuses "0","0": row 0 reaches get(-1), which throws, so the catch
                        // shows the label; row 1 has "0" above, so the label is hidden.
                        if (mData.get(position-1).getStatus().equals("0")&&mData.get(position).getStatus().equals("0")){
                            holder.textdetail.setVisibility(View.GONE);
                        }
                    } catch (Exception e) {
                        // Position 0 always lands here for status 0, because get(-1) throws.
                        holder.textdetail.setVisibility(View.VISIBLE);
                    }

                    break;
                case  1:
                    holder.textdetail.setText("处理中");

                    try {
                        // Status 1 is hidden under a 1 and shown under a 0; at position 0, get(-1)
                        // throws and the catch shows it.
                        if (mData.get(position-1).getStatus().equals("1")){
                            if (mData.get(position).getStatus().equals("1")){
                                holder.textdetail.setVisibility(View.GONE);
                            }
                        }else {

                            // A status "2" above falls through both branches and leaves visibility
                            // unchanged.
                            if (mData.get(position-1).getStatus().equals("0")){
                                holder.textdetail.setVisibility(View.VISIBLE);
                            }
                        }
                    } catch (Exception e) {
                        holder.textdetail.setVisibility(View.VISIBLE);
                    }
                    break;
                case  2:
                    holder.textdetail.setText("已处理");
                    try {
                        // Status 2 hides under a 2 and shows under anything else; at position 0,
                        // get(-1) throws and the catch shows it.
                        if (mData.get(position-1).getStatus().equals("2")){
                            if (mData.get(position).getStatus().equals("2")){
                                holder.textdetail.setVisibility(View.GONE);
                            }
                        }else {
                            holder.textdetail.setVisibility(View.VISIBLE);
                        }
                    } catch (Exception e) {
                        holder.textdetail.setVisibility(View.VISIBLE);
                    }
                    break;

            }
        }
        catch (Exception ex){

        }

        // If getContent throws, the time setText is skipped as well, since both calls share this
        // block.
        try {
        	
            holder.textcontent.setText(mData.get(position).getContent());
            holder.texttime.setText(mData.get(position).getCreateTime());


        } catch (Exception ex) {

        }
        return convertView;
    }
    /**
     * Caches the row's views so that recycled rows need no lookups.
     */
    private static class ViewHolder {
        TextView textcontent;
        TextView texttime;
        TextView textdetail;
        RelativeLayout rl;
    }
}
