/*
 * Drives a signed-in session with Robolectric, OpenPlatformStandIn data and, where sockets matter,
 * the IM server from TestSupport. It covers the post-login init, the main tabs with their badge
 * and announcement dialog, and the ways a session ends. Static state in ApplicationContext,
 * SdkContext and SocketManager carries over between tests, so each test sets what it reads.
 */
package com.galmetra.android.defaults;

import android.app.*;
import android.content.Intent;
import android.os.*;
import android.view.*;
import android.widget.*;

import com.galmetra.android.defaults.eim.model.dao.EimDao;
import com.galmetra.android.defaults.eim.model.domain.EimRecentChatInfo;
import com.galmetra.android.defaults.eim.service.*;
import com.galmetra.android.defaults.els.model.dao.ElsCourseRateDao;
import com.galmetra.android.defaults.home.ctrl.HomeAppsCtrl;
import com.galmetra.android.defaults.home.model.dao.AppDao;
import com.galmetra.android.defaults.home.model.domain.CloudSetting;
import com.galmetra.android.defaults.init.ctrl.*;
import com.galmetra.android.defaults.pm.service.PmService;
import com.galmetra.android.defaults.pm.util.GetInformation;
import com.galmetra.android.defaults.sys.model.service.AppNoticeService;
import com.galmetra.android.defaults.uc.view.*;
import com.galmetra.android.defaults.util.*;
import com.galmetra.android.mc.storage.SharedPreferenceUtils;
import com.galmetra.android.mdl.core.MDL;
import com.galmetra.paas.sdk.core.ServiceManager;
import com.galmetra.paas.sdk.util.SdkContext;

import org.junit.*;
import org.junit.runner.RunWith;
import org.robolectric.*;
import org.robolectric.shadows.*;

import java.lang.reflect.Proxy;
import java.util.*;

import standin.im.ImServerStandIn;
import standin.platform.OpenPlatformStandIn;

import static com.galmetra.android.defaults.TestSupport.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

/** Post-login init, the main tabs and the session's end. */
@RunWith(RobolectricTestRunner.class)
public class SessionTest {

	final Application app = RuntimeEnvironment.getApplication();
	/**
	 * Set only by tests that start the IM server; stopIm skips teardown while it is null.
	 */
	ImServerStandIn im;

	void startIm() {
		im = TestSupport.startIm();
	}

	@After
	public void stopIm() {
		if (im != null) {
			// The reset comes before stopping the server, so no later test keeps a connection to a
			// closed port.
			SocketManager.instance().reset();
			im.stop();
		}
	}

	@Test
	public void initAfterLoginPreparesTheSession() throws Exception {
		// Corp c1 has chat on and super admin u9, user u1 can sign in, and two Android apps plus
		// one today task are served. The assertions below trace each of these into the app's
		// state.
		platform("{corps:[{corpCode:'c1',superAdminId:'u9',cloudSetting:{enableChat:true}}],users:[{userId:'u1',"
				+ "corpCode:'c1',loginName:'ann',password:'pw'}],apps:{ANDROID:[{appId:'a1',appCode:'up_my_course'},"
				+ "{appId:'a2',appCode:'zz'}]},todayTasks:{u1:[{id:'t1'}]}}");
		startIm();
		signIn("u1", "c1", "ann", "pw");
		// A device token must exist before init, because the deregister check at the end expects
		// the push relation to have been registered.
		ApplicationContext.setDevice_token("tok");
		// The handler adds each message's what value here. Once all five tasks have reported, the
		// expected total is 5.
		final int[] reports = { 0 };
		new InitCenter().initAfterLogin(app, new Handler(Looper.getMainLooper()) {
			@Override
			public void handleMessage(Message msg) {
				reports[0] += msg.what;
			}
		});
		assertEquals(5, InitCenter.runningTaskCount); // counted before any task can report
		settle();
		assertEquals(5, reports[0]);
		assertEquals(1, MDL.getMDL().getCount("SELECT COUNT(*) FROM user_info WHERE user_id = ?", new String[] { "u1" }));
		assertEquals(1, MDL.getMDL().getCount("SELECT COUNT(*) FROM app_common_info WHERE content_key = ? AND content = ?",
				new String[] { "LAST_LOGIN_USER_ID", "u1" }));
		assertTrue(SocketManager.instance().isConnected());
		assertEquals(2, new AppDao().getAlltMobileApps().size());
		// Both served apps are stored, but only one of them ends up in
		// HomeAppsCtrl.localMobileAppList.
		assertEquals(1, HomeAppsCtrl.localMobileAppList.size());
		assertEquals("u9", ApplicationContext.SUPER_ADMIN_ID);
		assertEquals(80f, new ElsCourseRateDao().getCurrentCorpCourseRate().getCourseRate(), 0f);
		assertTrue(ApplicationContext.cloudSetting.getEnableChat());
		assertEquals(1, ApplicationContext.todayTaskList.size());
		// True here means init registered the push relation for c1 and u1; the logout test expects
		// false once the session ends.
		assertTrue(ServiceManager.getService(PmService.class).deregisterMobileAppRel("YOUR_APP_ID", "c1", "u1"));
		assertTrue(shadowOf(app).getBroadcastIntents().stream()
				.anyMatch(sent -> "load_my_course_success".equals(sent.getAction())));
	}

	/**
	 * Opens the main tabs for a saved user, with the database ready and chat enabled or not, and
	 * settles the work the screen starts.
	 */
	static IndexActivity index(boolean chat) {
		MdlUtil.initMdl();
		savedUser("u1", "c1", "ann", "pw", new Date());
		ApplicationContext.cloudSetting = new CloudSetting();
		ApplicationContext.cloudSetting.setEnableChat(chat);
		return launch(IndexActivity.class, null);
	}

	/**
	 * Sends through IMMessageManager and then settles, so the tabs' receivers have run before the
	 * next assertion.
	 */
	static void broadcast(String action) {
		IMMessageManager.instance().sendBroadcast(action);
		settle();
	}

	@Test
	public void tabsFollowRadioButtonsAndBroadcasts() {
		// The chat tab shows only when the cloud setting enables chat.
		assertEquals(View.GONE, index(false).findViewById(R.id.index_tab_communication).getVisibility());
		IndexActivity index = index(true);
		assertEquals(View.VISIBLE, index.findViewById(R.id.index_tab_communication).getVisibility());
		((RadioButton) index.findViewById(R.id.index_tab_user)).setChecked(true);
		assertEquals("tab_tag_user", index.getTabHost().getCurrentTabTag());
		broadcast("index_open_im");
		assertEquals("tab_tag_communication", index.getTabHost().getCurrentTabTag());
		broadcast("index_open_tam");
		assertEquals("tab_tag_activities", index.getTabHost().getCurrentTabTag());
		// Back asks for confirmation, and pressing the dialog's positive button is what finishes
		// the tabs.
		index.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		ShadowAlertDialog.getLatestAlertDialog().getButton(Dialog.BUTTON_POSITIVE).performClick();
		settle();
		assertTrue(index.isFinishing());
	}

	@Test
	public void chatBadgeShowsUnreadCount() {
		TextView badge = (TextView) index(true).findViewById(R.id.index_eim_badge);
		assertEquals(View.INVISIBLE, badge.getVisibility());
		// The second pass stores entity e95 beside e5, after which the badge shows ··· instead of
		// a number.
		for (int count : new int[] { 5, 95 }) {
			EimRecentChatInfo chat = new EimRecentChatInfo();
			chat.setEntityId("e" + count);
			chat.setUnreadCount(count);
			new EimDao().saveOrReplaceRecentInfo(chat);
			broadcast("action_unread_msg_count_changed");
			assertEquals(View.VISIBLE, badge.getVisibility());
			assertEquals(count == 5 ? "5" : "···", badge.getText().toString());
		}
	}

	@Test
	public void newAnnouncementShowsAtMostOnceInHalfAnHour() throws Exception {
		platform("{notices:[{noticeContent:'n1',releaseTime:'2024-05-01 09:00:00'}]}");
		AppNoticeService server = ServiceManager.getService(AppNoticeService.class);
		// Wraps the real service so that any call on the main looper throws, which fails the test
		// unless the app fetches notices off the main thread.
		ServiceManager.register(AppNoticeService.class, (AppNoticeService) Proxy.newProxyInstance(getClass().getClassLoader(),
				new Class<?>[] { AppNoticeService.class }, (proxy, method, args) -> {
					if (Looper.myLooper() == Looper.getMainLooper())
						throw new NetworkOnMainThreadException(); // as the SDK's HTTP call does there
					return method.invoke(server, args);
				}));
		index(false);
		Dialog dialog = ShadowDialog.getLatestDialog();
		assertTrue(dialog.isShowing());
		// The dialog must show the notice text n1 as a visible view.
		assertTrue(clickText(dialog.getWindow().getDecorView(), "n1"));
		// A second launch within the half hour must not show the notice again.
		index(false);
		// Moves the last fetch 31 minutes back, past the half hour; even so, only the first dialog
		// may have been shown across all three launches.
		SharedPreferenceUtils.getSharePreference().edit()
				.putLong("get_announcement_time", System.currentTimeMillis() - 31 * 60000).commit();
		index(false);
		assertEquals(1, ShadowDialog.getShownDialogs().size());
	}

	@Test
	public void sessionExpiredClosesScreensAndOpensLoginOnce() {
		savedUser("u1", "c1", "ann", "pw", new Date());
		ApplicationContext.cloudSetting = null;
		// The tabs sit paused and stopped behind the help screen, so the expired session must also
		// finish screens that are not in front.
		Activity below = Robolectric.buildActivity(IndexActivity.class).setup().pause().stop().get();
		Activity top = launch(HelpActivity.class, null);
		app.sendBroadcast(new Intent(SdkContext.SESSION_EXPIRED_INTENT_ACTION));
		settle();
		assertTrue(below.isFinishing() && top.isFinishing());
		// Login is started exactly once, with no second screen after it.
		next(LoginActivity.class);
		noScreen();
	}

	@Test
	public void logoutAndKickEndTheSessionButKeepTheUser() throws Exception {
		platform("{users:[{userId:'u1',corpCode:'c1',loginName:'ann',password:'pw'}]}");
		startIm();
		signIn("u1", "c1", "ann", "pw");
		// The session id is kept so that OpenPlatformStandIn can be asked afterwards whether
		// logout ended it on the server.
		String session = (String) SdkContext.attributes.get("session_");
		InitCenter.initAfterReLogin(app);
		ApplicationContext.setDevice_token("tok");
		new GetInformation().initPushMessageInfo();
		settle();
		ReleaseCenter.releaseAfterLogout(app);
		settle();
		assertNull(OpenPlatformStandIn.userIdOfSession(session));
		assertFalse(ServiceManager.getService(PmService.class).deregisterMobileAppRel("YOUR_APP_ID", "c1", "u1"));
		assertNull(SdkContext.attributes.get("session_"));

		signIn("u1", "c1", "ann", "pw");
		// Set to a non-null value so the kick release can be seen clearing it.
		ApplicationContext.todayTaskList = new ArrayList<>();
		ReleaseCenter.releaseAfterKicked(app);
		settle();
		assertNull(SdkContext.attributes.get("session_"));
		assertNull(ApplicationContext.todayTaskList);
		// The login field still holds the login name, showing that logout and kick end the session
		// but keep the saved user.
		LoginActivity login = launch(LoginActivity.class, null);
		assertEquals("ann", ((EditText) login.findViewById(R.id.login_loginName)).getText().toString());
	}
}
