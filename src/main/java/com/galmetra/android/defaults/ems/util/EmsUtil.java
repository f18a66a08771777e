/*
 * Opens EmsIndexActivity for one exam, putting the id in the intent under EXAM_ID. The method is
 * not static, so callers need an EmsUtil instance.
 */
package com.galmetra.android.defaults.ems.util;

import android.app.Activity;
import android.content.Intent;

import com.galmetra.android.defaults.ems.view.EmsIndexActivity;

/**
 * 考试模块工具
 */
public class EmsUtil {

	/** 打开考试页面时传递考试ID的键 */
	public static final String EXAM_ID = "examId";

	/**
	 * 打开指定考试（考试模块首页，带上考试ID）
	 */
	public void openExamPrepareById(Activity activity, String examId) {
		Intent intent = new Intent(activity, EmsIndexActivity.class);
		intent.putExtra(EXAM_ID, examId);
		activity.startActivity(intent);
	}
}
