package com.ab.view.wheel;

import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.ab.activity.AbActivity;
import com.ab.util.AbDialogUtil;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;

/**
 * Stand-in for AndBase's AbWheelUtil, written from this project's callers; not the library's code.
 * Fills date and time wheels, writes the start value into the TextView at once, and lets OK write
 * the chosen value ("yyyy-MM-dd" / "HH:mm") and close the dialog; Cancel only closes it.
 */
public class AbWheelUtil {

	/**
	 * Years startYear..startYear+endYearOffset, months 1-12, days of the chosen month. Starts at
	 * defaultYear/defaultMonth (1-12)/defaultDay, or at today when initStart is true.
	 */
	public static void initWheelDatePicker(AbActivity activity, final TextView mText, final AbWheelView mWheelViewY,
			final AbWheelView mWheelViewM, final AbWheelView mWheelViewD, Button okBtn, Button cancelBtn,
			int defaultYear, int defaultMonth, int defaultDay, final int startYear, int endYearOffset,
			boolean initStart) {
		if (initStart) {
			Calendar now = Calendar.getInstance();
			defaultYear = now.get(Calendar.YEAR);
			defaultMonth = now.get(Calendar.MONTH) + 1;
			defaultDay = now.get(Calendar.DAY_OF_MONTH);
		}
		mText.setText(date(defaultYear, defaultMonth, defaultDay));
		mWheelViewY.setItems(numbers(startYear, startYear + endYearOffset, "%d"));
		mWheelViewY.setCurrentItem(defaultYear - startYear);
		mWheelViewM.setItems(numbers(1, 12, "%02d"));
		mWheelViewM.setCurrentItem(defaultMonth - 1);
		mWheelViewD.setItems(numbers(1, daysOf(startYear + mWheelViewY.getCurrentItem(), mWheelViewM.getCurrentItem() + 1), "%02d"));
		mWheelViewD.setCurrentItem(defaultDay - 1);
		AbWheelView.OnItemChangedListener monthChanged = new AbWheelView.OnItemChangedListener() {
			@Override
			public void onItemChanged(AbWheelView wheel, int oldIndex, int newIndex) {
				int day = mWheelViewD.getCurrentItem();
				mWheelViewD.setItems(numbers(1, daysOf(startYear + mWheelViewY.getCurrentItem(),
						mWheelViewM.getCurrentItem() + 1), "%02d"));
				mWheelViewD.setCurrentItem(day);
			}
		};
		mWheelViewY.setOnItemChangedListener(monthChanged);
		mWheelViewM.setOnItemChangedListener(monthChanged);
		okBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				mText.setText(date(startYear + mWheelViewY.getCurrentItem(), mWheelViewM.getCurrentItem() + 1,
						mWheelViewD.getCurrentItem() + 1));
				AbDialogUtil.removeDialog(v.getContext());
			}
		});
		cancelBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				AbDialogUtil.removeDialog(v.getContext());
			}
		});
	}

	/**
	 * Hours 0-23 and minutes 0-59. Starts at the current time when initStart is true, else at
	 * defaultHour:defaultMinute.
	 */
	public static void initWheelTimePicker2(AbActivity activity, final TextView mText, final AbWheelView mWheelViewHH,
			final AbWheelView mWheelViewMM, Button okBtn, Button cancelBtn, int defaultHour, int defaultMinute,
			boolean initStart) {
		if (initStart) {
			Calendar now = Calendar.getInstance();
			defaultHour = now.get(Calendar.HOUR_OF_DAY);
			defaultMinute = now.get(Calendar.MINUTE);
		}
		mText.setText(time(defaultHour, defaultMinute));
		mWheelViewHH.setItems(numbers(0, 23, "%02d"));
		mWheelViewHH.setCurrentItem(defaultHour);
		mWheelViewMM.setItems(numbers(0, 59, "%02d"));
		mWheelViewMM.setCurrentItem(defaultMinute);
		okBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				mText.setText(time(mWheelViewHH.getCurrentItem(), mWheelViewMM.getCurrentItem()));
				AbDialogUtil.removeDialog(v.getContext());
			}
		});
		cancelBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				AbDialogUtil.removeDialog(v.getContext());
			}
		});
	}

	private static String date(int year, int month, int day) {
		return String.format(Locale.US, "%04d-%02d-%02d", year, month, day);
	}

	private static String time(int hour, int minute) {
		return String.format(Locale.US, "%02d:%02d", hour, minute);
	}

	private static List<String> numbers(int from, int to, String format) {
		List<String> list = new ArrayList<String>();
		for (int i = from; i <= to; i++) {
			list.add(String.format(Locale.US, format, i));
		}
		return list;
	}

	private static int daysOf(int year, int month) {
		Calendar c = Calendar.getInstance();
		c.clear();
		c.set(year, month - 1, 1);
		return c.getActualMaximum(Calendar.DAY_OF_MONTH);
	}
}
