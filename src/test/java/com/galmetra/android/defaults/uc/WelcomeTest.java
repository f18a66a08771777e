package com.galmetra.android.defaults.uc;

import com.galmetra.android.defaults.IndexActivity;
import com.galmetra.android.defaults.R;
import com.galmetra.android.defaults.home.model.dao.AppDao;
import com.galmetra.android.defaults.uc.view.LoginActivity;
import com.galmetra.android.defaults.uc.view.WelcomeActivity;
import com.galmetra.android.defaults.util.ApplicationContext;
import com.galmetra.android.mc.storage.SharedPreferenceUtils;
import com.galmetra.android.mdl.core.MDL;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.Date;

import standin.platform.OpenPlatformStandIn;

import static com.galmetra.android.defaults.TestSupport.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

@RunWith(RobolectricTestRunner.class)
public class WelcomeTest {

	static final String USERS = "users:[{userId:'u1',corpCode:'c1',loginName:'ann',password:'pw'},"
			+ "{userId:'u2',corpCode:'c1',loginName:'bob',password:'pw',state:'uc.userLocked'}]";

	@Test
	public void savedUserSignsInAndReachesMainTabs() {
		platform("{corps:[{corpCode:'c1'}]," + USERS + ",apps:{ANDROID:[{appId:'a1',appCode:'up_my_course'}]}}");
		savedUser("u1", "c1", "ann", "pw", new Date());
		launch(WelcomeActivity.class, null);
		next(IndexActivity.class);
		assertEquals(1, new AppDao().getAlltMobileApps().size());
	}

	@Test
	public void welcomeOpensLoginScreenWhenSignInCannotGoOn() {
		platform("{corps:[{corpCode:'c1'}]," + USERS + "}");
		SharedPreferenceUtils.setMemory("IS_SHOW_HELP_ACTIVITY", 0);
		ApplicationContext.setUser(null);
		launch(WelcomeActivity.class, null);
		next(LoginActivity.class);

		savedUser("u1", "c1", "ann", "pw", new Date());
		SharedPreferenceUtils.setMemory("is_the_last", 1);
		launch(WelcomeActivity.class, null);
		next(LoginActivity.class);
		SharedPreferenceUtils.setMemory("is_the_last", 0);

		savedUser("u2", "c1", "bob", "pw", new Date());
		launch(WelcomeActivity.class, null);
		assertEquals(RuntimeEnvironment.getApplication().getString(R.string.LOGIN_ERROR_USER_LOCKED), toast());
		next(LoginActivity.class);

		savedUser("u1", "c1", "ann", "pw", new Date());
		launch(WelcomeActivity.class, null);
		assertEquals(RuntimeEnvironment.getApplication().getString(R.string.app_list_is_empty), toast());
		next(LoginActivity.class);

		OpenPlatformStandIn.stop();
		for (int i = 0; i < 2; i++) { // server unreachable, then no network
			savedUser("u1", "c1", "ann", "pw", new Date(System.currentTimeMillis() - 8 * 24 * 3600 * 1000L));
			launch(WelcomeActivity.class, null);
			assertEquals("登录信息已失效，请重新登录", toast());
			next(LoginActivity.class);
			assertEquals(0, MDL.getMDL().getCount("SELECT COUNT(*) FROM user_info WHERE user_id = ?", new String[] { "u1" }));
			assertNull(ApplicationContext.cloudSetting);
			ShadowToast.reset();
			offline();
		}
	}
}
