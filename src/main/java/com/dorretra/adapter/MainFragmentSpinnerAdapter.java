package com.dorretra.adapter;

import android.content.Context;

import java.util.List;

/**
 * One text per row, for the home page's community picker. MainFragment only declares a field of
 * this type and never builds one.
 */
public class MainFragmentSpinnerAdapter extends MainReservationServiceSpinnerAdapter {

	public MainFragmentSpinnerAdapter(Context context, List<String> mData) {
		super(context, mData);
	}
}
