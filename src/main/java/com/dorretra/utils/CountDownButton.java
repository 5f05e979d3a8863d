/*
 * Button that, once countDown is called, disables itself and shows the whole seconds left, then
 * re-enables. The length, suffix and final text come from XML attributes, read once in the
 * three-argument constructor.
 */
package com.dorretra.utils;

import android.content.Context;
import android.content.res.TypedArray;
import android.os.CountDownTimer;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.widget.Button;

import com.example.luckyhomes.R;

/**
 * 描述：按秒倒计时的按钮(默认60秒),倒计时期间不可点击,结束后显示afterText
 */
public class CountDownButton extends Button {
	private int seconds;
	private String afterText;
	private String addionalText;

	public CountDownButton(Context context) {
		this(context, null);
	}

	public CountDownButton(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public CountDownButton(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		TypedArray obtainStyledAttributes = context
				.obtainStyledAttributes(attrs, R.styleable.CountDownButton);
		// Defaults to 60 seconds when the layout omits the attribute.
		seconds = obtainStyledAttributes.getInteger(R.styleable.CountDownButton_seconds, 60);
		afterText = obtainStyledAttributes.getString(R.styleable.CountDownButton_afterText);
		addionalText = obtainStyledAttributes.getString(R.styleable.CountDownButton_additionalText);
		// The TypedArray must be recycled after reading and is not used again.
		obtainStyledAttributes.recycle();
	}

	public void countDown() {
		// Total time in milliseconds with one tick per second, so 60 seconds gives 60000 ms.
		new CountDownTimer(seconds * 1000, 1000) {

			@Override
			public void onTick(long millisUntilFinished) {
				setFocusable(false);
				setClickable(false);
				setEnabled(false);
				// Integer division drops the fraction: 45300 ms left shows 45, plus the suffix if
				// set.
				setText((millisUntilFinished / 1000) + (addionalText == null ? "" : addionalText));
			}

			@Override
			public void onFinish() {
				setFocusable(true);
				setClickable(true);
				setEnabled(true);
				// With no afterText, the last tick's text stays on the button.
				if (!TextUtils.isEmpty(afterText))
					setText(afterText);
			}

		}.start();
	}
}
