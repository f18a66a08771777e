/*
 * Checks the chat socket against the IM server from TestSupport.startIm. Each test signs in
 * through the real login screens and waits until SocketManager reports a connection. It then
 * inspects the recorded broadcasts, the local message store, the badge and the platform's session
 * map. The platform data holds one chat-enabled corp and one user, u1, so every session here
 * belongs to u1.
 */
package com.galmetra.android.defaults.eim;

import android.content.Intent;
import android.widget.TextView;

import com.galmetra.android.defaults.IndexActivity;
import com.galmetra.android.defaults.R;
import com.galmetra.android.defaults.TestSupport;
import com.galmetra.android.defaults.eim.model.dao.EimDao;
import com.galmetra.android.defaults.eim.model.domain.EimMessage;
import com.galmetra.android.defaults.eim.service.SocketManager;
import com.galmetra.android.defaults.init.ctrl.InitCenter;
import com.galmetra.android.defaults.init.ctrl.ReleaseCenter;
import com.galmetra.android.defaults.uc.model.service.UserService;
import com.galmetra.android.defaults.uc.view.LoginActivity;
import com.galmetra.android.defaults.uc.view.WelcomeActivity;
import com.galmetra.paas.sdk.core.ServiceManager;
import com.galmetra.paas.sdk.util.SdkContext;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import de.tavendo.autobahn.WebSocketConnection;
import de.tavendo.autobahn.WebSocketConnectionHandler;
import standin.im.ImServerStandIn;
import standin.platform.OpenPlatformStandIn;

import static com.galmetra.android.defaults.TestSupport.toast;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class ImSocketTest {

	private ImServerStandIn im;

	@Before
	public void startServers() {
		TestSupport.platform("{'corps':[{'corpCode':'c1','cloudSetting':{'enableChat':true}}],'users':["
				+ "{'userId':'u1','corpCode':'c1','loginName':'zs','password':'1','userName':'张三'}],"
				+ "'apps':{'ANDROID':[{'appId':'a1','appCode':'im_information_manager','androidApp':true}]}}");
		im = TestSupport.startIm();
	}

	@After
	public void stopServers() {
		// SocketManager is a process-wide singleton, so its state is cleared here; otherwise it
		// would carry over into the next test.
		SocketManager.instance().reset();
		im.stop();
	}

	/** Signs in through the login screen, waits for the IM socket and opens the main tabs. */
	private static IndexActivity signIn() {
		TestSupport.fillLogin("c1", "zs", "1");
		TestSupport.follow(WelcomeActivity.class);
		// Returns only once the socket is up, so callers can assert on what the connection
		// delivered.
		TestSupport.settleUntil(() -> SocketManager.instance().isConnected());
		return TestSupport.launch(IndexActivity.class, TestSupport.mainTabs());
	}

	static boolean broadcast(String action) {
		// Robolectric keeps every broadcast sent during the test, so this reports whether one with
		// the action was ever sent, not only the latest one; with none sent it returns false.
		for (Intent intent : shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents()) {
			if (action.equals(intent.getAction())) {
				return true;
			}
		}
		return false;
	}

	@Test
	public void signInConnectsWaitingMessagesShowOnTheBadgeAndLogoutEndsTheSession() {
		EimMessage msg = new EimMessage();
		msg.setFromUserId("u2");
		msg.setToUserId("u1");
		msg.setToUserType("user");
		msg.setMsgContent("你好");
		// The message is queued before sign-in, so it waits on the server and reaches the client
		// only through the new connection; that is why the unread count and the badge read 1.
		im.queueMessage("u1", msg);

		IndexActivity index = signIn();
		assertTrue(broadcast("com.galmetra.chat.action.connected"));
		assertEquals(1, new EimDao().getTotalUnReadMsgCount());
		assertEquals("1", ((TextView) index.findViewById(R.id.index_eim_badge)).getText().toString());

		// The session is kept before logout, so the platform can afterwards be asked about this
		// exact session; a null user id means it was ended.
		String session = (String) SdkContext.attributes.get("session_");
		ReleaseCenter.releaseAfterLogout(index);
		TestSupport.settleUntil(() -> broadcast("com.galmetra.chat.action.logout"));
		assertNull(OpenPlatformStandIn.userIdOfSession(session));
	}

	@Test
	public void notLoginRenewsTheSessionAndSignInElsewhereKicks() throws Exception {
		IndexActivity index = signIn();
		String stale = (String) SdkContext.attributes.get("session_");
		// The socket is dropped and the session ended on the platform, so re-initialising has to
		// obtain a new session for u1 and reconnect with it.
		SocketManager.instance().reset();
		OpenPlatformStandIn.endSession(stale);
		InitCenter.initAfterReLogin(index);
		TestSupport.settleUntil(() -> SocketManager.instance().isConnected());
		assertEquals("u1", OpenPlatformStandIn.userIdOfSession((String) SdkContext.attributes.get("session_")));
		// Forgets the screens started so far, so the later next(LoginActivity) can only match the
		// login screen opened by the kick.
		shadowOf(RuntimeEnvironment.getApplication()).clearNextStartedActivities();

		// the same user signs in on another phone
		String other = ServiceManager.getService(UserService.class).loginV2("zs", "1", "c1", "CloudStudy", "");
		WebSocketConnection phone = new WebSocketConnection();
		// A second client for the same user, connected as an android device with the fresh
		// session; the settle below waits until the first client's session_ is gone.
		phone.connect("ws://" + SdkContext.openServerName + "/eim-server/websocket/" + other + "/android/1",
				new WebSocketConnectionHandler());
		TestSupport.settleUntil(() -> SdkContext.attributes.get("session_") == null);
		assertEquals(index.getString(R.string.kick_by_phone_tip), toast());
		TestSupport.next(LoginActivity.class);
		assertFalse(SocketManager.instance().isConnected());
		phone.disconnect();
	}
}
