/*
 * Tests the contact picker used to start chats: how it sorts, indexes and filters a locally stored
 * contact list, and what pressing OK does with the picks. One pick opens a one-to-one chat, and
 * two picks ask the IM server for a new group. Started from a one-to-one chat, the picker returns
 * a temporary group; started from a group chat, it returns the selected members. The contacts come
 * from contacts(), which signs in as u1 first. The picker opens either from the main chat screen
 * or directly with a recent_info extra.
 */
package com.galmetra.android.defaults.eim;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.view.MotionEvent;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.galmetra.android.defaults.R;
import com.galmetra.android.defaults.TestSupport;
import com.galmetra.android.defaults.common.view.SideBar;
import com.galmetra.android.defaults.eim.model.domain.EimContacts;
import com.galmetra.android.defaults.eim.model.domain.EimRecentChatInfo;
import com.galmetra.android.defaults.eim.service.IMGroupManager;
import com.galmetra.android.defaults.eim.service.SocketManager;
import com.galmetra.android.defaults.eim.util.EimUtil;
import com.galmetra.android.defaults.eim.view.*;
import com.galmetra.android.defaults.init.ctrl.InitCenter;
import com.galmetra.android.defaults.uc.model.service.UserService;
import com.galmetra.android.mdl.core.MDL;
import com.galmetra.paas.sdk.core.ServiceManager;
import com.galmetra.paas.sdk.util.SdkContext;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

import standin.im.ImServerStandIn;

import static com.galmetra.android.defaults.eim.ImSocketTest.broadcast;
import static com.galmetra.android.defaults.TestSupport.toast;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class NewChatTest {

	/** Signed in as u1 (张三) with the given contacts, u2, u3, ... in order, stored. */
	private static void contacts(List<String> names) {
		ContactsTest.platform("张三", "李四", "王五");
		ContactsTest.signedIn(ContactsTest.corp());
		List<EimContacts> list = new ArrayList<EimContacts>();
		for (String name : names) {
			EimContacts c = new EimContacts();
			// Ids follow list order: the first name gets u2 because the list is still empty, the
			// next u3, so in the second test 李四 is u2 and 王五 is u3.
			c.setUserId("u" + (list.size() + 2));
			c.setUserName(name);
			list.add(c);
		}
		new EimUtil().saveContactsToLocal(list);
	}

	private static EimSelectContactsActivity newChat() {
		TestSupport.launch(EimMainActivity.class, null).findViewById(R.id.eim_main_new_chat).performClick();
		return TestSupport.follow(EimSelectContactsActivity.class);
	}

	private static EimSelectContactsActivity select(EimRecentChatInfo chat) {
		return TestSupport.launch(EimSelectContactsActivity.class, new Intent(RuntimeEnvironment.getApplication(),
				EimSelectContactsActivity.class).putExtra("recent_info", chat));
	}

	private static List<String> rows(Activity screen) {
		ListView lv = screen.findViewById(R.id.eim_select_contacts_lv);
		List<String> names = new ArrayList<String>();
		// Positions below getHeaderViewsCount hold the header rows, which are not EimContacts, so
		// counting starts after them.
		for (int i = lv.getHeaderViewsCount(); i < lv.getCount(); i++) {
			names.add(((EimContacts) lv.getItemAtPosition(i)).getUserName());
		}
		return names;
	}

	/** Picks the contacts by name and presses OK. */
	private static void pick(Activity screen, String... names) {
		ListView lv = screen.findViewById(R.id.eim_select_contacts_lv);
		for (String name : names) {
			// Rows are read again for every name, and the header count is added back because
			// indexOf counts only contact rows.
			shadowOf(lv).performItemClick(lv.getHeaderViewsCount() + rows(screen).indexOf(name));
		}
		screen.findViewById(R.id.eim_select_contacts_ok).performClick();
		TestSupport.settle();
	}

	@Test
	public void contactsListJumpsSearchesAndOpensScreens() {
		List<String> names = new ArrayList<String>();
		for (int i = 10; i < 30; i++) {
			// Ten Amy names and ten Wu names, plus two names in Chinese characters, so the sort
			// has to place those two between A and W.
			names.add((i < 20 ? "Amy" : "Wu") + i);
		}
		names.add("王五");
		names.add("李四");
		contacts(names);
		EimSelectContactsActivity screen = newChat();
		List<String> rows = rows(screen);
		// Amy10 to Amy19 fill rows 0 to 9, so rows 9 to 12 show the two Chinese names sorted after
		// A and before W.
		assertEquals(List.of("Amy19", "李四", "王五", "Wu20"), rows.subList(9, 13));

		SideBar bar = screen.findViewById(R.id.eim_contacts_sideBar);
		// 11.5/27 of the bar height is the middle of slot 11 of 27 equal slots; the next assertion
		// shows that slot is L, and the list scrolls to its first row.
		bar.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 5, bar.getHeight() * 11.5f / 27, 0));
		TestSupport.settle();
		assertEquals("L", ((TextView) screen.findViewById(R.id.eim_letter_tv)).getText().toString());
		ListView lv = screen.findViewById(R.id.eim_select_contacts_lv);
		assertEquals("李四", ((EimContacts) lv.getItemAtPosition(lv.getFirstVisiblePosition())).getUserName());

		EditText search = screen.findViewById(R.id.eim_select_contacts_et);
		// The list filters as soon as the text is set; the two-letter key leaves only 王五.
		search.setText("ww");
		assertEquals(List.of("王五"), rows(screen));
		search.setText("李");
		assertEquals(List.of("李四"), rows(screen));

		// The group entries sit in the list header, so they are found through the list; one opens
		// group selection with GROUP_TYPE group, and the other opens the same screen.
		lv.findViewById(R.id.eim_group_item_group_layout).performClick();
		assertEquals("group", TestSupport.next(EimSelectGroupActivity.class).getStringExtra("GROUP_TYPE"));
		lv.findViewById(R.id.eim_group_item_tmp_group_layout).performClick();
		TestSupport.follow(EimSelectGroupActivity.class);

		pick(screen, "李四");
		assertTrue(screen.isFinishing());
		EimRecentChatInfo chat = (EimRecentChatInfo) TestSupport.follow(EimChatActivity.class).getIntent()
				.getSerializableExtra("recent_info");
		assertEquals("user:李四", chat.getEntityType() + ":" + chat.getName());

		EimSelectContactsActivity none = newChat();
		// An empty selection still finishes the picker.
		pick(none);
		assertTrue(none.isFinishing());
		EimUtil.openContactsInfoActivity(none, "u2", "李四", null, null);
		assertEquals("u2", TestSupport.follow(EimContactsInfoActivity.class).getIntent().getStringExtra("user_id"));
	}

	@Test
	public void picksCreateOrJoinGroupsThroughTheImServer() throws Exception {
		contacts(List.of("李四", "王五"));
		ImServerStandIn im = TestSupport.startIm();
		try {
			// Signs in through UserService instead of the login screens and stores the session as
			// session_; initAfterReLogin then starts the connection with it.
			SdkContext.attributes.put("session_", ServiceManager.getService(UserService.class)
					.loginV2("zs", "1", ContactsTest.corp(), "CloudStudy", ""));
			InitCenter.initAfterReLogin(RuntimeEnvironment.getApplication());
			TestSupport.settleUntil(() -> SocketManager.instance().isConnected());

			EimSelectContactsActivity screen = newChat();
			pick(screen, "李四", "王五");
			TestSupport.settleUntil(screen::isFinishing);
			EimRecentChatInfo group = (EimRecentChatInfo) TestSupport.next(EimChatActivity.class)
					.getSerializableExtra("recent_info");
			// The expected join notice names the creator 张三 and both picks, joined by 、.
			String notice = screen.getString(R.string.join_member, "张三", "李四、王五");
			assertEquals(notice, group.getLastContent());
			// Exactly one stored message in the new group's session carries the notice.
			assertEquals(1, MDL.getMDL().getCount("SELECT COUNT(*) FROM eim_message WHERE session_id = ? AND msg_content = ?",
					new String[] { group.getEntityId(), notice }));
			assertEquals(group.getName(), IMGroupManager.instance().getGroup(group.getEntityId()).getGroupName());
			assertTrue(broadcast("com.galmetra.chat.action.add.group"));

			// from a one-to-one chat with 李四: he is in the new group, the chat info goes back
			EimContacts partner = new EimContacts();
			partner.setUserId("u2");
			partner.setUserName("李四");
			// Opened as if from a one-to-one chat with 李四 (u2). Picking 王五 yields a tmp_group that
			// includes the partner, so its notice matches the one above, and it comes back as the
			// activity result.
			EimSelectContactsActivity fromChat = select(new EimRecentChatInfo(partner));
			pick(fromChat, "王五");
			TestSupport.settleUntil(fromChat::isFinishing);
			Intent back = shadowOf(fromChat).getResultIntent();
			EimRecentChatInfo tmp = (EimRecentChatInfo) back.getSerializableExtra("recent_info");
			assertEquals("tmp_group", tmp.getEntityType());
			assertEquals(notice, tmp.getLastContent());
			TestSupport.launch(EimChatDetailActivity.class, back);

			// from a group chat the picks join it; with no group the server refuses
			EimRecentChatInfo chat = new EimRecentChatInfo();
			chat.setEntityId("g1");
			chat.setEntityType("group");
			EimSelectContactsActivity fromGroup = select(chat);
			pick(fromGroup, "王五");
			TestSupport.settleUntil(fromGroup::isFinishing);
			assertEquals(Activity.RESULT_OK, shadowOf(fromGroup).getResultCode());
			assertTrue(shadowOf(fromGroup).getResultIntent().getStringExtra("selected_members").contains("u3"));
			// Without an entity id, the server refuses, the refusal shows as a toast and the
			// picker stays open.
			chat.setEntityId(null);
			EimSelectContactsActivity refused = select(chat);
			pick(refused, "王五");
			TestSupport.settleUntil(() -> "没有指定群组或成员".equals(toast()));
			assertFalse(refused.isFinishing());

			// The network goes away last because nothing here restores it; with no active network,
			// OK only toasts check_net and the picker stays open.
			shadowOf((ConnectivityManager) RuntimeEnvironment.getApplication()
					.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
			EimSelectContactsActivity offline = newChat();
			pick(offline, "李四", "王五");
			assertEquals(offline.getString(R.string.check_net), toast());
			assertFalse(offline.isFinishing());
		} finally {
			// This class has no @After, so the socket singleton and the server are cleaned up here
			// even when an assertion fails.
			SocketManager.instance().reset();
			im.stop();
		}
	}
}
