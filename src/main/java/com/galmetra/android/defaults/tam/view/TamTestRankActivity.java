/*
 * Screen that shows only the fixed title it returns from PlainActivity's getPlainTitle hook.
 */
package com.galmetra.android.defaults.tam.view;

import com.galmetra.android.defaults.mc.activity.PlainActivity;

/**
 * 测试排名
 */
public class TamTestRankActivity extends PlainActivity {

	@Override
	protected String getPlainTitle() {
		return "测试排名";
	}
}
