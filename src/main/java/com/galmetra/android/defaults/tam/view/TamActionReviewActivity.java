/*
 * Activity review screen that only gives PlainActivity its title.
 */
package com.galmetra.android.defaults.tam.view;

import com.galmetra.android.defaults.mc.activity.PlainActivity;

/**
 * 活动回顾
 */
public class TamActionReviewActivity extends PlainActivity {

	@Override
	protected String getPlainTitle() {
		return "活动回顾";
	}
}
