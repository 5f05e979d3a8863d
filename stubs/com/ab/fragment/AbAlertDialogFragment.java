package com.ab.fragment;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;

/**
 * Stand-in for AndBase's AbAlertDialogFragment, written from this project's callers; not the
 * library's code. The alert that AbDialogUtil.showAlertDialog shows: an android.app.AlertDialog
 * with icon, title, message and, when a listener is given, the buttons 确认 and 取消.
 */
public class AbAlertDialogFragment extends DialogFragment {

	/** Answers of the alert; both buttons also dismiss it. */
	public interface AbDialogOnClickListener {
		void onPositiveClick();

		void onNegativeClick();
	}

	int icon;
	String title;
	String message;
	AbDialogOnClickListener listener;

	public AbAlertDialogFragment() {
	}

	public static AbAlertDialogFragment newInstance(int icon, String title, String message,
			AbDialogOnClickListener listener) {
		AbAlertDialogFragment f = new AbAlertDialogFragment();
		f.icon = icon;
		f.title = title;
		f.message = message;
		f.listener = listener;
		return f;
	}

	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState) {
		AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
		if (icon != 0) {
			builder.setIcon(icon);
		}
		builder.setTitle(title).setMessage(message);
		if (listener != null) {
			builder.setPositiveButton("确认", new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					listener.onPositiveClick();
				}
			});
			builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					listener.onNegativeClick();
				}
			});
		}
		return builder.create();
	}
}
