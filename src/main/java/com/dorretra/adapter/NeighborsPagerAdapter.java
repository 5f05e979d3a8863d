/*
 * Pages through a fixed list of views. instantiateItem adds the view at the position to the
 * container and returns that same view as the page key, and destroyItem removes it again.
 * isViewFromObject is plain identity, which holds because the key is the view itself.
 */
package com.dorretra.adapter;

import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

import java.util.List;

/**
 * Pages of the neighbours circle: one fixed view (a pull-to-refresh list) per post type.
 */
public class NeighborsPagerAdapter extends PagerAdapter {

	private List<View> mViews;

	public NeighborsPagerAdapter(List<View> views) {
		mViews = views;
	}

	@Override
	public int getCount() {
		return mViews.size();
	}

	@Override
	public boolean isViewFromObject(View arg0, Object arg1) {
		return arg0 == arg1;
	}

	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		container.addView(mViews.get(position));
		return mViews.get(position);
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		container.removeView(mViews.get(position));
	}
}
