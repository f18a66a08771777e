/*
 * Scan screen that only gives PlainActivity its title through getPlainTitle.
 */
package com.galmetra.android.defaults.qrc.view;

import com.galmetra.android.defaults.mc.activity.PlainActivity;

/**
 * 扫一扫（只需打开的模块页面）
 */
public class QrcodeMainActivity extends PlainActivity {

	@Override
	protected String getPlainTitle() {
		return "扫一扫";
	}
}
