/*
 * Starts ElsLastExamActivity for the given paper type, sending its enum name as "paper_type" and,
 * when ElsDetailCtrl.course is set, that course's id as "course_id".
 */
package com.galmetra.android.defaults.els.util;

import android.app.Activity;
import android.content.Intent;

import com.galmetra.android.defaults.els.ctrl.detail.ElsDetailCtrl;
import com.galmetra.android.defaults.els.model.enums.ElsExaminePaperType;
import com.galmetra.android.defaults.els.view.exam.ElsLastExamActivity;

/**
 * 课后考试
 */
public class ElsLastExamUtil {

	/**
	 * 打开当前课程的课后考试
	 */
	public static void loadLastExam(Activity activity, ElsExaminePaperType paperType) {
		Intent intent = new Intent(activity, ElsLastExamActivity.class);
		// With no current course the intent goes out without "course_id" at all.
		if (ElsDetailCtrl.course != null)
			intent.putExtra("course_id", ElsDetailCtrl.course.getId());
		intent.putExtra("paper_type", paperType.name());
		activity.startActivity(intent);
	}
}
