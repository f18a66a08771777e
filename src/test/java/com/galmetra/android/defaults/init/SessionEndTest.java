package com.galmetra.android.defaults.init;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.widget.EditText;

import com.galmetra.android.defaults.IndexActivity;
import com.galmetra.android.defaults.R;
import com.galmetra.android.defaults.eim.service.SocketManager;
import com.galmetra.android.defaults.eim.util.EimUtil;
import com.galmetra.android.defaults.init.ctrl.ReleaseCenter;
import com.galmetra.android.defaults.pm.service.PmService;
import com.galmetra.android.defaults.pm.util.GetInformation;
import com.galmetra.android.defaults.uc.view.HelpActivity;
import com.galmetra.android.defaults.uc.view.LoginActivity;
import com.galmetra.android.defaults.util.ApplicationContext;
import com.galmetra.paas.sdk.core.ServiceManager;
import com.galmetra.paas.sdk.util.SdkContext;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Date;

import standin.im.ImServerStandIn;
import standin.platform.OpenPlatformStandIn;

import static com.galmetra.android.defaults.TestSupport.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class SessionEndTest {

	@Test
	public void sessionExpiredClosesScreensAndOpensLoginOnce() {
		savedUser("u1", "c1", "ann", "pw", new Date());
		Activity below = Robolectric.buildActivity(IndexActivity.class).setup().pause().stop().get();
		Activity top = launch(HelpActivity.class, null);
		RuntimeEnvironment.getApplication().sendBroadcast(new Intent(SdkContext.SESSION_EXPIRED_INTENT_ACTION));
		settle();
		assertTrue(below.isFinishing() && top.isFinishing());
		next(LoginActivity.class);
		assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
	}

	@Test
	public void logoutAndKickEndTheSessionButKeepTheUser() throws Exception {
		Application app = RuntimeEnvironment.getApplication();
		platform("{users:[{userId:'u1',corpCode:'c1',loginName:'ann',password:'pw'}]}");
		ImServerStandIn im = ImServerStandIn.start(0);
		SdkContext.openServerName = "localhost:" + im.getPort();
		try {
			SocketManager.instance().reset();
			signIn("u1", "c1", "ann", "pw");
			String session = (String) SdkContext.attributes.get("session_");
			EimUtil.eimLogin();
			ApplicationContext.setDevice_token("tok");
			new GetInformation().initPushMessageInfo();
			settle();
			ReleaseCenter.releaseAfterLogout(app);
			settle();
			assertNull(OpenPlatformStandIn.userIdOfSession(session));
			assertFalse(ServiceManager.getService(PmService.class).deregisterMobileAppRel("YOUR_APP_ID", "c1", "u1"));
			assertNull(SdkContext.attributes.get("session_"));

			signIn("u1", "c1", "ann", "pw");
			ApplicationContext.todayTaskList = new java.util.ArrayList<>();
			ReleaseCenter.releaseAfterKicked(app);
			assertNull(SdkContext.attributes.get("session_"));
			assertNull(ApplicationContext.todayTaskList);
			LoginActivity login = launch(LoginActivity.class, null);
			assertEquals("ann", ((EditText) login.findViewById(R.id.login_loginName)).getText().toString());
		} finally {
			im.stop();
		}
	}
}
