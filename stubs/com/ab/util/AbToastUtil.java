package com.ab.util;

import android.content.Context;
import android.widget.Toast;

/**
 * Stand-in for AndBase's AbToastUtil, written from this project's callers; not the library's code.
 */
public class AbToastUtil {

	/** A short Toast. */
	public static void showToast(Context context, String text) {
		Toast.makeText(context, text, Toast.LENGTH_SHORT).show();
	}
}
