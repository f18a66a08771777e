/*
 * Chat screen built on PlainActivity; its only customisation is the title.
 */
package com.galmetra.android.defaults.eim.view;

import com.galmetra.android.defaults.mc.activity.PlainActivity;

public class EimChatActivity extends PlainActivity {

	@Override
	protected String getPlainTitle() {
		return "聊天";
	}
}
