/*
 * Adds no behaviour to MyCityListAdapter; the constructor passes the Community list and context up
 * unchanged, in that order.
 */
package com.dorretra.adapter;

import android.content.Context;

import com.dorretra.entity.Community;

import java.util.List;

/**
 * 描述：地区选择中的门牌号列表(行里只有getDoornum有值,MyCityListAdapter显示它)
 */
public class MyDoorListAdapter extends MyCityListAdapter {

	public MyDoorListAdapter(List<Community> lists,Context context) {
		super(lists, context);
	}
}
