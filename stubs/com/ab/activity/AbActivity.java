package com.ab.activity;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;

/**
 * Stand-in for AndBase's AbActivity, written from this project's callers; not the library's code.
 * A support-v4 FragmentActivity without a title, with the inflater field and the back(View)
 * click target that the subclasses use.
 */
public class AbActivity extends FragmentActivity {

	/** LayoutInflater.from(this), set in onCreate. */
	public LayoutInflater mInflater;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		mInflater = LayoutInflater.from(this);
	}

	/** Target of android:onClick="back"; subclasses override it. */
	public void back(View v) {
		finish();
	}
}
