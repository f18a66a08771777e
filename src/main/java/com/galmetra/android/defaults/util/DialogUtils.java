/*
 * Shows a two-button confirm dialog and routes the clicks to an Operation callback.
 */
package com.galmetra.android.defaults.util;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;

import com.galmetra.android.defaults.R;

/**
 * 对话框工具
 */
public class DialogUtils {

	/** 确认框的操作 */
	public interface Operation {
		/** 点击确定 */
		void positive();

		/** 点击取消 */
		void negative();
	}

	/**
	 * 显示确认框
	 */
	public static void showConfirmDialog(Activity activity, final Operation operation, String title, String message) {
		// operation must not be null, because each button dismisses the dialog and then calls it.
		// Closing the dialog with back or an outside tap calls neither method.
		new AlertDialog.Builder(activity)
				.setTitle(title)
				.setMessage(message)
				.setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
						operation.positive();
					}
				})
				.setNegativeButton(R.string.util_cancel, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
						operation.negative();
					}
				})
				.show();
	}
}
