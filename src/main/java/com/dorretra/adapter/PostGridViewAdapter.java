/*
 * Shows a grid of chosen images followed by one extra add tile, which disappears once the list
 * holds Constants.MAX_IMAGE_SIZE images. getCount sizes the grid, isShowAddItem tells the add tile
 * from image tiles, and getView draws each tile through ImageDisplayer. Taps on a tile's delete
 * icon are passed by position to the OnclickInterface set through the setter.
 */
package com.dorretra.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.example.dorretra.R;
import com.dorretra.entity.ImageItem;
import com.dorretra.utils.Constants;
import com.dorretra.utils.ImageDisplayer;

import java.util.ArrayList;
import java.util.List;

public class PostGridViewAdapter extends BaseAdapter {

    private Context mContext;
    /**
     * The constructor replaces this empty list with the caller's list, which may be null, and
     * keeps that same reference.
     */
    private List<ImageItem> mDataList = new ArrayList<ImageItem>();
    /**
     * Must be set before any delete icon is tapped, since the click handler calls it directly.
     */
    private OnclickInterface onclickinterface;

    public PostGridViewAdapter(Context context, List<ImageItem> data) {
        this.mContext = context;
        mDataList = data;
    }

    public PostGridViewAdapter.OnclickInterface getOnclickinterface() {
		return onclickinterface;
	}

	public void setOnclickinterface(PostGridViewAdapter.OnclickInterface onclickinterface) {
		this.onclickinterface = onclickinterface;
	}

	@Override
    public int getCount() {
        // Examples: a null list gives 1 (only the add tile), 3 images give 4, 9 images give 9 with
        // no add tile.
        int count = 1;

        // 未满最大数量时多出一项用于“添加图片”
        if (mDataList == null) {
            count = 1;
        } else if (mDataList.size() == Constants.MAX_IMAGE_SIZE) {
            count = mDataList.size();
        } else {
            count = mDataList.size() + 1;
        }
        return count;
    }
    

    @Override
    public Object getItem(int position) {
		
        // Positions map one-to-one onto list indexes; the add tile after them has no item.
        if (mDataList != null && mDataList.size() == Constants.MAX_IMAGE_SIZE) {
            return mDataList.get(position);
        } else if (mDataList != null && position >= 0 && position < mDataList.size()) {
            return mDataList.get(position);
        }
        // Null for the add tile, a null list, or a position outside the list.
        return null;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @SuppressLint("ViewHolder")
	@Override
    public View getView(final int position, View convertView, ViewGroup parent) {
    	
        // A new tile layout is inflated on every call; convertView is not reused.
        View view= View.inflate(mContext, R.layout.post_message_gridviewitem, null);
		
		// 把布局中的控件找出来
        ImageView  imageIv = (ImageView) view.findViewById(R.id.item_grid_image);
		ImageView  imagedelete = (ImageView) view.findViewById(R.id.address);
		imagedelete.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v) 
			{
				// Reports the position this tile was built for, captured as a final parameter.
				onclickinterface.delete(position);
			}
		});
        // The add tile shows the add drawable and hides its delete icon, so it cannot be deleted.
        if (isShowAddItem(position)) {
        	imageIv.setImageResource(R.drawable.addimage);
        	imagedelete.setVisibility(View.INVISIBLE);
        } else {
	        imagedelete.setVisibility(View.VISIBLE);
	        final ImageItem item = mDataList.get(position);
	        ImageDisplayer.getInstance(mContext).displayBmp(imageIv, item.thumbnailPath,
	            item.sourcePath);
        }
        return view;
	}

	private boolean isShowAddItem(int position) {
        // The add tile sits right after the last image; when the list is full, getCount equals
        // size, so no position matches.
        int size = mDataList == null ? 0 : mDataList.size();
        return position == size;
    }
	/**
	 * Callback for delete taps, given the grid position, which equals the list index.
	 */
	public interface OnclickInterface {
		public void delete(int possion);
	 }
}
