package com.ab.util;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import com.ab.fragment.AbAlertDialogFragment;

/**
 * Stand-in for AndBase's AbDialogUtil, written from this project's callers; not the library's
 * code. Shows one dialog at a time as a support-v4 DialogFragment with the tag "dialog" (a
 * progress dialog, an alert, or a dialog holding a view); removeDialog removes whichever shows.
 * Transactions are executed at once so the dialog is up when the call returns.
 */
public class AbDialogUtil {

	public static final String DIALOG_TAG = "dialog";

	public static void showProgressDialog(Context context, int indeterminateDrawable, String message) {
		ProgressFragment f = new ProgressFragment();
		f.indeterminateDrawable = indeterminateDrawable;
		f.message = message;
		show((FragmentActivity) context, f);
	}

	public static void showAlertDialog(Context context, String title, String message,
			AbAlertDialogFragment.AbDialogOnClickListener listener) {
		showAlertDialog(context, 0, title, message, listener);
	}

	public static void showAlertDialog(Context context, int icon, String title, String message,
			AbAlertDialogFragment.AbDialogOnClickListener listener) {
		show((FragmentActivity) context, AbAlertDialogFragment.newInstance(icon, title, message, listener));
	}

	/** A dialog holding the view, placed at the gravity; the view's context is the activity. */
	public static void showDialog(View view, int gravity) {
		ViewFragment f = new ViewFragment();
		f.view = view;
		f.gravity = gravity;
		show((FragmentActivity) view.getContext(), f);
	}

	/** Removes the dialog shown by this class; does nothing when none shows. */
	public static void removeDialog(Context context) {
		FragmentActivity activity = (FragmentActivity) context;
		if (activity.isDestroyed()) {
			return; // a late HTTP callback after the screen was closed
		}
		FragmentManager fm = activity.getSupportFragmentManager();
		fm.executePendingTransactions();
		Fragment old = fm.findFragmentByTag(DIALOG_TAG);
		if (old != null) {
			fm.beginTransaction().remove(old).commitAllowingStateLoss();
			fm.executePendingTransactions();
		}
	}

	private static void show(FragmentActivity activity, DialogFragment fragment) {
		if (activity.isDestroyed()) {
			return; // a late HTTP callback after the screen was closed
		}
		FragmentManager fm = activity.getSupportFragmentManager();
		fm.executePendingTransactions();
		android.support.v4.app.FragmentTransaction ft = fm.beginTransaction();
		Fragment old = fm.findFragmentByTag(DIALOG_TAG);
		if (old != null) {
			ft.remove(old);
		}
		ft.add(fragment, DIALOG_TAG);
		ft.commitAllowingStateLoss();
		fm.executePendingTransactions();
	}

	/** The progress dialog (spinner and message). */
	public static class ProgressFragment extends DialogFragment {
		int indeterminateDrawable;
		String message;

		@Override
		public Dialog onCreateDialog(Bundle savedInstanceState) {
			ProgressDialog dialog = new ProgressDialog(getActivity());
			dialog.setIndeterminate(true);
			if (indeterminateDrawable != 0) {
				dialog.setIndeterminateDrawable(getResources().getDrawable(indeterminateDrawable));
			}
			dialog.setMessage(message);
			return dialog;
		}
	}

	/** The dialog holding a caller's view. */
	public static class ViewFragment extends DialogFragment {
		View view;
		int gravity;

		@Override
		public Dialog onCreateDialog(Bundle savedInstanceState) {
			Dialog dialog = new Dialog(getActivity());
			dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
			if (view != null) {
				dialog.setContentView(view);
			}
			Window window = dialog.getWindow();
			window.setGravity(gravity);
			window.setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
			return dialog;
		}
	}
}
