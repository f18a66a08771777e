package com.galmetra.android.defaults;

import android.app.Dialog;
import android.view.KeyEvent;
import android.view.View;
import android.widget.RadioButton;
import android.widget.TextView;

import com.galmetra.android.defaults.eim.model.dao.EimDao;
import com.galmetra.android.defaults.eim.model.domain.EimRecentChatInfo;
import com.galmetra.android.defaults.eim.service.IMMessageManager;
import com.galmetra.android.defaults.home.model.domain.CloudSetting;
import com.galmetra.android.defaults.util.ApplicationContext;
import com.galmetra.android.defaults.util.MdlUtil;
import com.galmetra.android.mc.storage.SharedPreferenceUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import java.util.Date;

import static com.galmetra.android.defaults.TestSupport.*;
import static org.junit.Assert.*;

@RunWith(RobolectricTestRunner.class)
public class IndexTest {

	static IndexActivity open(boolean chat) {
		MdlUtil.initMdl();
		savedUser("u1", "c1", "ann", "pw", new Date());
		ApplicationContext.cloudSetting = new CloudSetting();
		ApplicationContext.cloudSetting.setEnableChat(chat);
		return launch(IndexActivity.class, null);
	}

	static void unread(String entityId, int count) {
		EimRecentChatInfo chat = new EimRecentChatInfo();
		chat.setEntityId(entityId);
		chat.setUnreadCount(count);
		new EimDao().saveOrReplaceRecentInfo(chat);
		IMMessageManager.instance().sendBroadcast("action_unread_msg_count_changed");
		settle();
	}

	@Test
	public void tabsFollowRadioButtonsAndBroadcasts() {
		assertEquals(View.GONE, open(false).findViewById(R.id.index_tab_communication).getVisibility());
		IndexActivity index = open(true);
		assertEquals(View.VISIBLE, index.findViewById(R.id.index_tab_communication).getVisibility());
		((RadioButton) index.findViewById(R.id.index_tab_user)).setChecked(true);
		assertEquals("tab_tag_user", index.getTabHost().getCurrentTabTag());
		IMMessageManager.instance().sendBroadcast("index_open_im");
		settle();
		assertEquals("tab_tag_communication", index.getTabHost().getCurrentTabTag());
		IMMessageManager.instance().sendBroadcast("index_open_tam");
		settle();
		assertEquals("tab_tag_activities", index.getTabHost().getCurrentTabTag());
		index.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		ShadowAlertDialog.getLatestAlertDialog().getButton(Dialog.BUTTON_POSITIVE).performClick();
		settle();
		assertTrue(index.isFinishing());
	}

	@Test
	public void chatBadgeShowsUnreadCount() {
		TextView badge = (TextView) open(true).findViewById(R.id.index_eim_badge);
		assertEquals(View.INVISIBLE, badge.getVisibility());
		unread("u2", 5);
		assertEquals(View.VISIBLE, badge.getVisibility());
		assertEquals("5", badge.getText().toString());
		unread("u3", 95);
		assertEquals("···", badge.getText().toString());
	}

	@Test
	public void newAnnouncementShowsAtMostOnceInHalfAnHour() {
		platform("{notices:[{noticeContent:'n1',releaseTime:'2024-05-01 09:00:00'}]}");
		open(false);
		Dialog dialog = ShadowDialog.getLatestDialog();
		assertTrue(dialog.isShowing());
		assertTrue(clickText(dialog.getWindow().getDecorView(), "n1"));
		open(false);
		SharedPreferenceUtils.getSharePreference().edit().putLong("get_announcement_time", System.currentTimeMillis() - 31 * 60000).commit();
		open(false);
		assertEquals(1, ShadowDialog.getShownDialogs().size());
	}
}
