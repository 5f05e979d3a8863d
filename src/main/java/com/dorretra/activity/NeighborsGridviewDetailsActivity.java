/*
 * Shows up to nine image URLs, taken from the launching intent's "list" extra, as swipeable
 * full-size pages in a ViewPager that opens on the page given by the "arg2" extra. onCreate
 * inflates nine copies of the item layout, then for each list index below the list size adds that
 * page to mViews and loads the URL into its image through Universal Image Loader, with memory and
 * disk caching and one placeholder drawable for loading, empty and failed loads. When every page
 * is added, mViews goes to NeighborsGridviewDetailsAdapter and the pager jumps to the requested
 * page. imageclick closes the screen.
 */
package com.dorretra.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;

import com.example.dorretra.R;
import com.dorretra.adapter.NeighborsGridviewDetailsAdapter;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.List;

/**
 * gridview的图片放大显示
 * 
 */
@SuppressLint("InflateParams")
public class NeighborsGridviewDetailsActivity extends Activity {

	/**
	 * Holds only the pages that received an image, in list order, so page i of the pager shows
	 * list entry i; the adapter reads this list.
	 */
	private List<View> mViews = new ArrayList<View>();
	private ViewPager viewpager;
	/**
	 * Static, so it is shared by every instance of this activity and replaced by the intent extra
	 * each time onCreate runs.
	 */
	public static List<String> list = new ArrayList<String>();
	private NeighborsGridviewDetailsAdapter adapter;

	int listnum;

	ImageView item_grid_image, item_grid_image1, item_grid_image2,
			item_grid_image3, item_grid_image4, item_grid_image5,
			item_grid_image6, item_grid_image7, item_grid_image8;

	/**
	 * Reassigned in every block below, but getInstance returns the library's single shared loader,
	 * so each assignment yields the same object.
	 */
	protected ImageLoader imageLoader;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.neighbors_gridview_details_layout);
		// 初始化LayoutInflater
		LayoutInflater mInflater = LayoutInflater.from(this);
		this.getIntent();
		// 获取其中的一个数据集合
		list = (List<String>) this.getIntent().getSerializableExtra("list");
		// All nine pages are inflated up front whether or not they are used; with a null root, the
		// layout params declared on the item layout's root are not applied.
		View mPlayView1 = mInflater.inflate(
				R.layout.neighbors_gridview_details_item, null);
		View mPlayView2 = mInflater.inflate(
				R.layout.neighbors_gridview_details_item, null);
		View mPlayView3 = mInflater.inflate(
				R.layout.neighbors_gridview_details_item, null);
		View mPlayView4 = mInflater.inflate(
				R.layout.neighbors_gridview_details_item, null);
		View mPlayView5 = mInflater.inflate(
				R.layout.neighbors_gridview_details_item, null);
		View mPlayView6 = mInflater.inflate(
				R.layout.neighbors_gridview_details_item, null);
		View mPlayView7 = mInflater.inflate(
				R.layout.neighbors_gridview_details_item, null);
		View mPlayView8 = mInflater.inflate(
				R.layout.neighbors_gridview_details_item, null);
		View mPlayView9 = mInflater.inflate(
				R.layout.neighbors_gridview_details_item, null);
		// Each block runs only when the list has more than N entries, so a three-entry list adds
		// pages for indexes 0, 1 and 2 and leaves the other six unused; if the intent carries no
		// list, list is null and this call throws.
		if (list.size() > 0) {
			mViews.add(mPlayView1);
			item_grid_image = (ImageView) mPlayView1
					.findViewById(R.id.item_grid_image);
			imageLoader = ImageLoader.getInstance();
			DisplayImageOptions options = new DisplayImageOptions.Builder()
					.showImageOnLoading(R.drawable.test).showImageForEmptyUri(R.drawable.test)
					.showImageOnFail(R.drawable.test).cacheInMemory(true)
					.cacheOnDisk(true).build();
			// Backslashes are turned into forward slashes before loading, so "img\a\b.jpg" becomes
			// "img/a/b.jpg".
			imageLoader.displayImage(
					list.get(0).replace("\\", "/"),
					item_grid_image, options);
		}
		if (list.size() > 1) {
			mViews.add(mPlayView2);
			item_grid_image1 = (ImageView) mPlayView2
					.findViewById(R.id.item_grid_image);
			imageLoader = ImageLoader.getInstance();
			DisplayImageOptions options = new DisplayImageOptions.Builder()
					.showImageOnLoading(R.drawable.test).showImageForEmptyUri(R.drawable.test)
					.showImageOnFail(R.drawable.test).cacheInMemory(true)
					.cacheOnDisk(true).build();
			imageLoader.displayImage(
					list.get(1).replace("\\", "/"),
					item_grid_image1, options);
		}
		if (list.size() > 2) {
			mViews.add(mPlayView3);
			item_grid_image2 = (ImageView) mPlayView3
					.findViewById(R.id.item_grid_image);
			imageLoader = ImageLoader.getInstance();
			DisplayImageOptions options = new DisplayImageOptions.Builder()
					.showImageOnLoading(R.drawable.test).showImageForEmptyUri(R.drawable.test)
					.showImageOnFail(R.drawable.test).cacheInMemory(true)
					.cacheOnDisk(true).build();
			imageLoader.displayImage(
					list.get(2).replace("\\", "/"),
					item_grid_image2, options);
		}
		// From this block on, the item_grid_image field is reused for each new page's ImageView;
		// the loader is handed the view directly, so only the last page's view stays in the field.
		if (list.size() > 3) {
			mViews.add(mPlayView4);
			item_grid_image = (ImageView) mPlayView4
					.findViewById(R.id.item_grid_image);
			imageLoader = ImageLoader.getInstance();
			DisplayImageOptions options = new DisplayImageOptions.Builder()
					.showImageOnLoading(R.drawable.test).showImageForEmptyUri(R.drawable.test)
					.showImageOnFail(R.drawable.test).cacheInMemory(true)
					.cacheOnDisk(true).build();
			imageLoader.displayImage(
					list.get(3).replace("\\", "/"),
					item_grid_image, options);
		}
		if (list.size() > 4) {
			mViews.add(mPlayView5);
			item_grid_image = (ImageView) mPlayView5
					.findViewById(R.id.item_grid_image);
			imageLoader = ImageLoader.getInstance();
			DisplayImageOptions options = new DisplayImageOptions.Builder()
					.showImageOnLoading(R.drawable.test).showImageForEmptyUri(R.drawable.test)
					.showImageOnFail(R.drawable.test).cacheInMemory(true)
					.cacheOnDisk(true).build();
			imageLoader.displayImage(
					list.get(4).replace("\\", "/"),
					item_grid_image, options);
		}
		if (list.size() > 5) {
			mViews.add(mPlayView6);
			item_grid_image = (ImageView) mPlayView6
					.findViewById(R.id.item_grid_image);
			imageLoader = ImageLoader.getInstance();
			DisplayImageOptions options = new DisplayImageOptions.Builder()
					.showImageOnLoading(R.drawable.test).showImageForEmptyUri(R.drawable.test)
					.showImageOnFail(R.drawable.test).cacheInMemory(true)
					.cacheOnDisk(true).build();
			imageLoader.displayImage(
					list.get(5).replace("\\", "/"),
					item_grid_image, options);
		}
		if (list.size() > 6) {
			mViews.add(mPlayView7);
			item_grid_image = (ImageView) mPlayView7
					.findViewById(R.id.item_grid_image);
			imageLoader = ImageLoader.getInstance();
			DisplayImageOptions options = new DisplayImageOptions.Builder()
					.showImageOnLoading(R.drawable.test).showImageForEmptyUri(R.drawable.test)
					.showImageOnFail(R.drawable.test).cacheInMemory(true)
					.cacheOnDisk(true).build();
			imageLoader.displayImage(
					list.get(6).replace("\\", "/"),
					item_grid_image, options);
		}
		if (list.size() > 7) {
			mViews.add(mPlayView8);
			item_grid_image = (ImageView) mPlayView8
					.findViewById(R.id.item_grid_image);
			imageLoader = ImageLoader.getInstance();
			DisplayImageOptions options = new DisplayImageOptions.Builder()
					.showImageOnLoading(R.drawable.test).showImageForEmptyUri(R.drawable.test)
					.showImageOnFail(R.drawable.test).cacheInMemory(true)
					.cacheOnDisk(true).build();
			imageLoader.displayImage(
					list.get(7).replace("\\", "/"),
					item_grid_image, options);
		}
		// This is the last block, so list entries past index 8 get no page and cannot be reached
		// by swiping.
		if (list.size() > 8) {
			mViews.add(mPlayView9);
			item_grid_image = (ImageView) mPlayView9
					.findViewById(R.id.item_grid_image);
			imageLoader = ImageLoader.getInstance();
			DisplayImageOptions options = new DisplayImageOptions.Builder()
					.showImageOnLoading(R.drawable.test).showImageForEmptyUri(R.drawable.test)
					.showImageOnFail(R.drawable.test).cacheInMemory(true)
					.cacheOnDisk(true).build();
			imageLoader.displayImage(
					list.get(8).replace("\\", "/"),
					item_grid_image, options);
		}
		// The adapter is built only after all pages are added, so it sees the complete page list
		// when the pager asks for its count.
		viewpager = (ViewPager) findViewById(R.id.viewpager);
		// The start position comes from the "arg2" extra and falls back to 0, the first page, when
		// the extra is absent.
		adapter = new NeighborsGridviewDetailsAdapter(this, mViews);
		// 为ViewPager设置适配器
		viewpager.setAdapter(adapter);
		// 获取从NeighborsPostDetailsActivity传入的position（其实这里是int arg2）
		Integer num = this.getIntent().getIntExtra("arg2", 0);
		// 使用setCurrentItem()方法将ViewPager跳转到所点击图片的位置
		viewpager.setCurrentItem(num);
	}

	// back按钮
	public void imageclick(View v) {
		// Finishing returns to the activity that started this viewer; nothing is handed back to
		// it.
		this.finish();
	}
}
