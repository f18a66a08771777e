/*
 * Entry page of the messaging module. init loads the layout and shows the title, and the new-chat
 * button opens the contact selector with an empty recent-chat info, which that page reads as a new
 * conversation.
 */
package com.galmetra.android.defaults.eim.view;

import android.content.Intent;
import android.view.View;

import com.galmetra.android.defaults.R;
import com.galmetra.android.defaults.eim.model.domain.EimRecentChatInfo;
import com.galmetra.android.defaults.home.util.HomeClassTitleUtil;
import com.galmetra.android.defaults.mc.activity.BaseActivity;

/**
 * 沟通：发起新的聊天（在选择联系人页面选人）
 */
public class EimMainActivity extends BaseActivity {

	@Override
	public void init() {
		super.init();
		setContentView(R.layout.eim_main);
		HomeClassTitleUtil.useIdShowTitle(this, R.id.eim_main_title);
		findViewById(R.id.eim_main_new_chat).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				startNewChat();
			}
		});
	}

	/**
	 * 会话类型为空的会话信息表示新会话：选一人单聊，选多人建群
	 */
	private void startNewChat() {
		Intent intent = new Intent(this, EimSelectContactsActivity.class);
		// The extra key "recent_info" is what the contact selector reads to tell a new chat from
		// an existing one.
		intent.putExtra("recent_info", new EimRecentChatInfo());
		startActivity(intent);
	}
}
