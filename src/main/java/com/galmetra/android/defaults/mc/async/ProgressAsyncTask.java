/*
 * Wraps AsyncTask with a progress dialog tied to the task's lifetime. The dialog is created on the
 * UI thread before the work starts and removed on completion or cancellation. Its cancel button
 * cancels the task, dismisses the dialog and then tells the optional listener.
 */
package com.galmetra.android.defaults.mc.async;

import android.app.Activity;
import android.os.AsyncTask;
import android.view.View;

import com.galmetra.android.mc.comp.dialog.TbcProgressBar;

/**
 * 执行期间显示进度框的异步任务：onPreExecute 显示，onPostExecute 关闭；
 * 点击进度框的取消按钮时取消任务、关闭进度框并通知 CancelBtnListener。
 * 子类覆盖 onPostExecute 时需调用 super.onPostExecute。
 */
public abstract class ProgressAsyncTask<Params, Progress, Result> extends AsyncTask<Params, Progress, Result> {

	/** 取消按钮监听 */
	public interface CancelBtnListener {
		void clickCancelBtn();
	}

	protected Activity activity;

	private String message;

	private TbcProgressBar progressBar;

	private CancelBtnListener cancelListener;

	public ProgressAsyncTask(Activity activity) {
		this(activity, null);
	}

	public ProgressAsyncTask(Activity activity, String message) {
		this.activity = activity;
		this.message = message;
	}

	public void setCancelListener(CancelBtnListener cancelListener) {
		this.cancelListener = cancelListener;
	}

	@Override
	protected void onPreExecute() {
		super.onPreExecute();
		// No dialog is shown for a missing or finishing activity, but the task still runs.
		if (activity == null || activity.isFinishing()) {
			return;
		}
		progressBar = new TbcProgressBar(activity);
		if (message != null) {
			progressBar.setMessage(message);
		}
		progressBar.setCancelBtnListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Passing true lets the running background work be interrupted.
				cancel(true);
				dismissProgress();
				if (cancelListener != null) {
					cancelListener.clickCancelBtn();
				}
			}
		});
		progressBar.show();
	}

	@Override
	protected void onPostExecute(Result result) {
		super.onPostExecute(result);
		dismissProgress();
	}

	@Override
	protected void onCancelled() {
		super.onCancelled();
		dismissProgress();
	}

	private void dismissProgress() {
		if (progressBar != null && progressBar.isShowing()) {
			// Dismissing after the window is gone throws IllegalArgumentException, which is
			// ignored.
			try {
				progressBar.dismiss();
			} catch (IllegalArgumentException e) {
				// 页面已关闭
			}
		}
		// Dismissal can happen twice, from the cancel button and from onCancelled; nulling the
		// field makes the second call do nothing.
		progressBar = null;
	}
}
