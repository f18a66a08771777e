/*
 * Small screen helpers: showing a progress box, showing quit and message dialogs, starting another
 * screen, and handing a URL to another app for download.
 */
package com.galmetra.android.defaults.util;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;

import com.galmetra.android.defaults.R;
import com.galmetra.android.defaults.mc.activity.ActivityUtils;
import com.galmetra.android.mc.comp.dialog.TbcProgressBar;

/**
 * 页面相关的常用操作
 */
public class Utils {

	/**
	 * 创建并显示进度框
	 */
	public static TbcProgressBar getProgressBar(Activity activity) {
		TbcProgressBar progressBar = new TbcProgressBar(activity);
		// The box is already shown when returned, so the caller keeps it and must dismiss it.
		progressBar.show();
		return progressBar;
	}

	/**
	 * 退出确认框：确定后关闭页面
	 */
	public static void showQuitDialog(final Activity activity) {
		// The cancel button has no listener and only closes the dialog. Confirming also finishes
		// the activity.
		new AlertDialog.Builder(activity)
				.setTitle(R.string.util_quit_title)
				.setMessage(R.string.util_quit_message)
				.setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
						activity.finish();
					}
				})
				.setNegativeButton(R.string.util_cancel, null)
				.show();
	}

	/**
	 * 显示只有确定按钮的提示框
	 */
	public static void showTbcMessageDialog(Activity activity, String message) {
		new AlertDialog.Builder(activity)
				.setMessage(message)
				.setPositiveButton(R.string.ok, null)
				.show();
	}

	/**
	 * 打开页面
	 * @param finish 是否关闭当前页面
	 */
	public static void startActivity(Activity activity, Class<?> cls, boolean finish) {
		// The new screen is started before the current one is optionally finished, so the new one
		// takes its place.
		activity.startActivity(new Intent(activity, cls));
		if (finish) {
			activity.finish();
		}
	}

	/**
	 * 交给系统（浏览器或下载程序）下载文件
	 */
	public static void downloadFile(Activity activity, String url) {
		try {
			// When no installed app can handle the URL, the exception is caught and a short
			// message is shown instead of crashing.
			activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
		} catch (ActivityNotFoundException e) {
			ActivityUtils.showShortMessage(R.string.util_download_failed);
		}
	}
}
