package com.dorretra.utils;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.GridView;

/**
 * 描述：不滚动的GridView,按内容撑开全部行,可放在ScrollView中
 */
public class MyGridview extends GridView {

	public MyGridview(Context context) {
		super(context);
	}

	public MyGridview(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public MyGridview(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int expandSpec = MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2,
				MeasureSpec.AT_MOST);
		super.onMeasure(widthMeasureSpec, expandSpec);
	}
}
