package com.dorretra.adapter;

import android.content.Context;
import android.view.View;

import java.util.List;

/**
 * Pages of the full-screen picture gallery of one post: one fixed view per picture.
 */
public class NeighborsGridviewDetailsAdapter extends NeighborsPagerAdapter {

	public NeighborsGridviewDetailsAdapter(Context context, List<View> views) {
		super(views);
	}
}
