package com.galmetra.android.defaults.init;

import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.galmetra.android.defaults.els.model.dao.ElsCourseRateDao;
import com.galmetra.android.defaults.eim.service.SocketManager;
import com.galmetra.android.defaults.home.ctrl.HomeAppsCtrl;
import com.galmetra.android.defaults.home.model.dao.AppDao;
import com.galmetra.android.defaults.init.ctrl.InitCenter;
import com.galmetra.android.defaults.pm.service.PmService;
import com.galmetra.android.defaults.util.ApplicationContext;
import com.galmetra.android.mdl.core.MDL;
import com.galmetra.paas.sdk.core.ServiceManager;
import com.galmetra.paas.sdk.util.SdkContext;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import standin.im.ImServerStandIn;

import static com.galmetra.android.defaults.TestSupport.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class InitAfterLoginTest {

	@Test
	public void initAfterLoginPreparesTheSession() throws Exception {
		platform("{corps:[{corpCode:'c1',superAdminId:'u9',cloudSetting:{enableChat:true}}],users:[{userId:'u1',"
				+ "corpCode:'c1',loginName:'ann',password:'pw'}],apps:{ANDROID:[{appId:'a1',appCode:'up_my_course'},"
				+ "{appId:'a2',appCode:'zz'}]},todayTasks:{u1:[{id:'t1'}]}}");
		ImServerStandIn im = ImServerStandIn.start(0);
		SdkContext.openServerName = "localhost:" + im.getPort();
		SocketManager.instance().reset();
		signIn("u1", "c1", "ann", "pw");
		ApplicationContext.setDevice_token("tok");
		final int[] reports = { 0 };
		new InitCenter().initAfterLogin(RuntimeEnvironment.getApplication(), new Handler(Looper.getMainLooper()) {
			@Override
			public void handleMessage(Message msg) {
				reports[0] += msg.what;
			}
		});
		settle();
		try {
			assertEquals(5, reports[0]);
			assertEquals(1, MDL.getMDL().getCount("SELECT COUNT(*) FROM user_info WHERE user_id = ?", new String[] { "u1" }));
			assertEquals(1, MDL.getMDL().getCount("SELECT COUNT(*) FROM app_common_info WHERE content_key = ? AND content = ?",
					new String[] { "LAST_LOGIN_USER_ID", "u1" }));
			assertTrue(SocketManager.instance().isConnected());
			assertEquals(2, new AppDao().getAlltMobileApps().size());
			assertEquals(1, HomeAppsCtrl.localMobileAppList.size());
			assertEquals("u9", ApplicationContext.SUPER_ADMIN_ID);
			assertEquals(80f, new ElsCourseRateDao().getCurrentCorpCourseRate().getCourseRate(), 0f);
			assertTrue(ApplicationContext.cloudSetting.getEnableChat());
			assertEquals(1, ApplicationContext.todayTaskList.size());
			assertTrue(ServiceManager.getService(PmService.class).deregisterMobileAppRel("YOUR_APP_ID", "c1", "u1"));
			boolean synced = false;
			for (Intent sent : shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents()) {
				synced |= "load_my_course_success".equals(sent.getAction());
			}
			assertTrue(synced);
		} finally {
			SocketManager.instance().reset();
			im.stop();
		}
	}
}
