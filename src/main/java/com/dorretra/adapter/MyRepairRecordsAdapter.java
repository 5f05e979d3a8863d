/*
 * Binds a list of Repair records to list rows, reusing inflated rows through a ViewHolder kept in
 * each row's tag. getView fills the user name, description, commit time and community name. It
 * then turns the numeric status string into a status label and compares it with the previous row's
 * status, so that the label is hidden on some rows and shown on others. Each fill step sits in its
 * own try block that swallows exceptions, so a bad record only skips the rest of that step.
 */
package com.dorretra.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.example.dorretra.R;
import com.dorretra.entity.Repair;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

/**
 * The constructor keeps a reference to the caller's list, not a copy, so the counts and rows
 * follow later changes to that list once the adapter is told to refresh.
 */
public class MyRepairRecordsAdapter extends BaseAdapter {

    private Context mContext;
    private List<Repair> mData;
    protected ImageLoader imageLoader;


    public MyRepairRecordsAdapter(Context context,List<Repair> data){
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
        // The position doubles as the id, so an id names a slot in the list rather than a
        // particular record.
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        // This fresh holder is only used when a row is inflated; for a recycled row it is replaced
        // by the one stored in the row's tag.
        ViewHolder holder = new ViewHolder();

        if(convertView == null){
            // Passing a null parent means the parent's layout params are not applied to the
            // inflated root.
            convertView = LayoutInflater.from(mContext).inflate(R.layout.my_repair_records_item,null);

            holder.textname = (TextView) convertView.findViewById(R.id.textname);
            holder.textcontent = (TextView) convertView.findViewById(R.id.textcontent);
            holder.texttime = (TextView) convertView.findViewById(R.id.texttime);
            holder.textcommunity = (TextView) convertView.findViewById(R.id.textcommunity);

            holder.textdetail = (TextView) convertView.findViewById(R.id.textdetail);
            // The holder is stored in the tag so that recycled rows skip the findViewById lookups.
            convertView.setTag(holder);
        } else{
            holder = (ViewHolder)convertView.getTag();
        }


        // All four fields come from the same record; if one getter throws, the setText calls after
        // it in this block are skipped.
        try {
            holder.textname.setText(mData.get(position).getUserName());
            holder.textcontent.setText(mData.get(position).getDescription());
            holder.texttime.setText(mData.get(position).getCommitTime());
            holder.textcommunity.setText(mData.get(position).getCommunityName());


        } catch (Exception ex) {

        }

        // A null or non-numeric status makes parseInt throw, and the outer catch leaves the label
        // as it was. A number other than 0, 1 or 2 matches no case and also leaves the label
        // untouched.
        try {
//            0未处理   1处理中，2已处理
            switch (Integer.parseInt(mData.get(position).getStatus())){
                case  0:
                    holder.textdetail.setText("未处理");
                    try {
                        // Worked example with statuses "0","0","1": row 0 calls get(-1), which
                        // throws, so the catch shows the label; row 1 sees "0" above and "0"
                        // itself, so the label is hidden.
                        if (mData.get(position-1).getStatus().equals("0")&&mData.get(position).getStatus().equals("0")){
                            holder.textdetail.setVisibility(View.GONE);
                        }
                    } catch (Exception e) {
                        // At position 0 this catch is what makes the label visible.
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

                            // A previous status of "2" matches neither branch, so visibility is
                            // not changed for that case.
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
        return convertView;
    }
    /**
     * Holds the five TextViews found once when the row is inflated.
     */
    private static class ViewHolder {
        TextView textname;
        TextView textcontent;
        TextView texttime;
        TextView textcommunity;
        TextView textdetail;
    }
}
