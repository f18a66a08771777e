/*
 * Screen that shows only the fixed title it returns from PlainActivity's getPlainTitle hook.
 */
package com.galmetra.android.defaults.tam.view;

import com.galmetra.android.defaults.mc.activity.PlainActivity;

/**
 * 我的积分
 */
public class TamUserScoreAcitvity extends PlainActivity {

	@Override
	protected String getPlainTitle() {
		return "我的积分";
	}
}
