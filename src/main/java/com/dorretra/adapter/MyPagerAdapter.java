package com.dorretra.adapter;

import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.ImageView;

import java.util.List;

/**
 * Endless pager over the home page's ad images: the count is Integer.MAX_VALUE and position p
 * shows image p % size, so one ImageView can serve several positions.
 */
public class MyPagerAdapter extends PagerAdapter {

	private List<ImageView> list;

	public MyPagerAdapter(List<ImageView> list) {
		this.list = list;
	}

	@Override
	public int getCount() {
		return Integer.MAX_VALUE;
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		return view == object;
	}

	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		ImageView view = list.get(position % list.size());
		// With few ads the same view is asked for again while it still sits on another page, so
		// it is taken off its old parent first.
		ViewParent parent = view.getParent();
		if (parent != null) {
			((ViewGroup) parent).removeView(view);
		}
		container.addView(view);
		return view;
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		// Only a view still hanging on this container is removed; one moved meanwhile stays.
		View view = (View) object;
		if (view.getParent() == container) {
			container.removeView(view);
		}
	}

}
