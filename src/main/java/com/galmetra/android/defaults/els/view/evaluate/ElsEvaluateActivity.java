/*
 * A PlainActivity whose only customisation is the title "课程评估" from getPlainTitle.
 */
package com.galmetra.android.defaults.els.view.evaluate;

import com.galmetra.android.defaults.mc.activity.PlainActivity;

public class ElsEvaluateActivity extends PlainActivity {

	@Override
	protected String getPlainTitle() {
		return "课程评估";
	}
}
