/*
 * A PlainActivity whose only customisation is the title "课前测试" from getPlainTitle.
 */
package com.galmetra.android.defaults.els.view.test;

import com.galmetra.android.defaults.mc.activity.PlainActivity;

public class ElsPreTestActivity extends PlainActivity {

	@Override
	protected String getPlainTitle() {
		return "课前测试";
	}
}
