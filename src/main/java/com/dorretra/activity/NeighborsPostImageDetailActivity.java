/*
 * Full-screen pager over the images passed in "image_list". One ImageView per item is built up
 * front from its local sourcePath. The pager opens at "current_img_position" and shows an
 * "n/total" counter that follows the current page.
 */
package com.dorretra.activity;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.example.dorretra.R;
import com.dorretra.adapter.NeighborsPagerAdapter;
import com.dorretra.entity.ImageItem;
import com.dorretra.utils.ImageDisplayer;

import java.util.ArrayList;
import java.util.List;

/**
 * 已选图片的预览(只看不删)：extra "image_list" (List<ImageItem>) 和 "current_img_position" (int)
 */
public class NeighborsPostImageDetailActivity extends Activity {
	private List<ImageItem> mDataList = new ArrayList<ImageItem>();
	private List<View> mViews = new ArrayList<View>();
	private int currentPosition;
	TextView photo_num;
	ViewPager viewpager;

	@SuppressWarnings("unchecked")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.post_image_detail);
		mDataList = (List<ImageItem>) getIntent().getSerializableExtra("image_list");
		// Defaults to the first image when the extra is absent.
		currentPosition = getIntent().getIntExtra("current_img_position", 0);
		photo_num = (TextView) findViewById(R.id.photo_num);
		viewpager = (ViewPager) findViewById(R.id.viewpager);
		// 每张图片一页，显示本地的sourcePath
		for (int i = 0; i < mDataList.size(); i++) {
			// All pages are created before the adapter is set, so every image is loaded at once
			// rather than on demand.
			ImageView imageview = new ImageView(this);
			imageview.setScaleType(ImageView.ScaleType.FIT_CENTER);
			ImageDisplayer.getInstance(this).displayBmp(imageview, null,
					mDataList.get(i).sourcePath);
			mViews.add(imageview);
		}
		viewpager.setAdapter(new NeighborsPagerAdapter(mViews));
		viewpager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			@Override
			public void onPageSelected(int position) {
				currentPosition = position;
				// position is zero-based, so the third of five pages shows "3/5".
				photo_num.setText((position + 1) + "/" + mDataList.size());
			}

			@Override
			public void onPageScrolled(int arg0, float arg1, int arg2) {
			}

			@Override
			public void onPageScrollStateChanged(int arg0) {
			}
		});
		// Moving to page 0 on a new pager may not fire onPageSelected, so the counter is also set
		// by hand on the next line.
		viewpager.setCurrentItem(currentPosition);
		photo_num.setText((currentPosition + 1) + "/" + mDataList.size());
	}

	public void back(View view) {
		switch (view.getId()) {
		case R.id.back:
			finish();
			break;
		}
	}
}
