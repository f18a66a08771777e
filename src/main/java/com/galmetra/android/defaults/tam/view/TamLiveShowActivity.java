/*
 * Live show screen that only gives PlainActivity its title.
 */
package com.galmetra.android.defaults.tam.view;

import com.galmetra.android.defaults.mc.activity.PlainActivity;

/**
 * 现场直播
 */
public class TamLiveShowActivity extends PlainActivity {

	@Override
	protected String getPlainTitle() {
		return "现场直播";
	}
}
