/*
 * A PlainActivity whose only customisation is the title "课后考试" from getPlainTitle.
 */
package com.galmetra.android.defaults.els.view.exam;

import com.galmetra.android.defaults.mc.activity.PlainActivity;

public class ElsLastExamActivity extends PlainActivity {

	@Override
	protected String getPlainTitle() {
		return "课后考试";
	}
}
