/*
 * Review management screen that only gives PlainActivity its title.
 */
package com.galmetra.android.defaults.tam.view;

import com.galmetra.android.defaults.mc.activity.PlainActivity;

/**
 * 回顾管理
 */
public class TamActionReviewManageActivity extends PlainActivity {

	@Override
	protected String getPlainTitle() {
		return "回顾管理";
	}
}
