package com.ab.view.pullview;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

/**
 * Stand-in for AndBase's AbListViewFooter, written from this project's callers; not the library's
 * code. The strip AbPullToRefreshView shows below its list: a spinner and 加载更多 / 正在加载...
 */
public class AbListViewFooter extends LinearLayout {

	final ProgressBar progressBar;
	final TextView textView;

	public AbListViewFooter(Context context) {
		super(context);
		setOrientation(HORIZONTAL);
		setGravity(Gravity.CENTER);
		int pad = (int) (10 * context.getResources().getDisplayMetrics().density);
		setPadding(pad, pad, pad, pad);
		progressBar = new ProgressBar(context, null, android.R.attr.progressBarStyleSmall);
		addView(progressBar);
		textView = new TextView(context);
		textView.setPadding(pad, 0, 0, 0);
		addView(textView);
		setVisibility(View.GONE);
	}

	public void setFooterProgressBarDrawable(Drawable drawable) {
		progressBar.setIndeterminateDrawable(drawable);
	}

	/** Shows "pull" (spinner hidden) or "refreshing" (spinner running); hide() ends both. */
	void show(boolean running) {
		progressBar.setVisibility(running ? View.VISIBLE : View.GONE);
		textView.setText(running ? "正在加载..." : "加载更多");
		setVisibility(View.VISIBLE);
	}

	void hide() {
		setVisibility(View.GONE);
	}
}
