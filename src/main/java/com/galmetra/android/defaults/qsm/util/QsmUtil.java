/*
 * Opens the survey index screen with the given survey id attached under SURVEY_ID.
 */
package com.galmetra.android.defaults.qsm.util;

import android.app.Activity;
import android.content.Intent;

import com.galmetra.android.defaults.qsm.view.QsmIndexActivity;

/**
 * 调查模块工具
 */
public class QsmUtil {

	/** 打开调查页面时传递调查ID的键 */
	public static final String SURVEY_ID = "surveyId";

	/**
	 * 打开指定调查（调查模块首页，带上调查ID）
	 */
	public void openQsmPrepareById(Activity activity, String surveyId) {
		// The calling activity serves as both the Intent context and the starter, so no NEW_TASK
		// flag is needed.
		Intent intent = new Intent(activity, QsmIndexActivity.class);
		intent.putExtra(SURVEY_ID, surveyId);
		activity.startActivity(intent);
	}
}
