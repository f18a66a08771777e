/*
 * Contact info screen built on PlainActivity; only its title is set.
 */
package com.galmetra.android.defaults.eim.view;

import com.galmetra.android.defaults.mc.activity.PlainActivity;

public class EimContactsInfoActivity extends PlainActivity {

	@Override
	protected String getPlainTitle() {
		return "联系人信息";
	}
}
