/*
 * Change-password screen that only gives PlainActivity its title through getPlainTitle.
 */
package com.galmetra.android.defaults.me.view;

import com.galmetra.android.defaults.mc.activity.PlainActivity;

public class MeModifyPasswordActivity extends PlainActivity {

	@Override
	protected String getPlainTitle() {
		return "修改密码";
	}
}
