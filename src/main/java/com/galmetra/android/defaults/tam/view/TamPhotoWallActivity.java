/*
 * Reuses PlainActivity as it is and overrides only getPlainTitle to give a fixed title.
 */
package com.galmetra.android.defaults.tam.view;

import com.galmetra.android.defaults.mc.activity.PlainActivity;

/**
 * 照片墙
 */
public class TamPhotoWallActivity extends PlainActivity {

	@Override
	protected String getPlainTitle() {
		return "照片墙";
	}
}
