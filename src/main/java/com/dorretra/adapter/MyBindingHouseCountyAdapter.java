/*
 * Adds nothing to MyBindingHouseAdapter; its constructor only hands the context and strings
 * upward.
 */
package com.dorretra.adapter;

import android.content.Context;

import java.util.List;

/**
 * 描述：区域选择中的区县名称列表
 */
public class MyBindingHouseCountyAdapter extends MyBindingHouseAdapter {

	public MyBindingHouseCountyAdapter(Context context, List<String> mData) {
		super(context, mData);
	}
}
