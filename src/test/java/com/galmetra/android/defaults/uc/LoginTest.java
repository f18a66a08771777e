package com.galmetra.android.defaults.uc;

import android.app.*;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.ViewGroup;
import android.widget.*;

import com.galmetra.android.defaults.*;
import com.galmetra.android.defaults.home.model.dao.AppDao;
import com.galmetra.android.defaults.init.ctrl.InitCenter;
import com.galmetra.android.defaults.uc.model.domain.UserInfo;
import com.galmetra.android.defaults.uc.view.*;
import com.galmetra.android.defaults.util.ApplicationContext;
import com.galmetra.android.defaults.util.comp.ConfigOptionView;
import com.galmetra.android.mc.character.DesEncrypt;
import com.galmetra.android.mc.storage.SharedPreferenceUtils;
import com.galmetra.android.mdl.core.MDL;
import com.galmetra.paas.sdk.util.*;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.*;
import org.robolectric.shadows.*;

import java.util.Date;

import standin.platform.OpenPlatformStandIn;

import static com.galmetra.android.defaults.TestSupport.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

/** Welcome routing, the help guide and the login screen. */
@RunWith(RobolectricTestRunner.class)
public class LoginTest {

	/**
	 * The first %s takes extra user objects and the second extra top-level keys. Corp c2 is
	 * expired, and only ann with pw in c1 can sign in unless more users are added; without APPS
	 * the user has no Android apps.
	 */
	static final String DATA = "{corps:[{corpCode:'c1'},{corpCode:'c2',expired:true}],users:[{userId:'u1',corpCode:'c1',"
			+ "loginName:'ann',password:'pw'}%s]%s}";
	static final String APPS = ",apps:{ANDROID:[{appId:'a1',appCode:'up_my_course'}]}";

	@Test
	public void savedUserSignsInAndReachesMainTabs() {
		// An online saved user with the apps list reaches the main tabs, and the one app in the
		// list is stored, as AppDao shows.
		platform(String.format(DATA, "", APPS));
		savedUser("u1", "c1", "ann", "pw", new Date());
		launch(WelcomeActivity.class, null);
		mainTabs();
		assertEquals(1, new AppDao().getAlltMobileApps().size());

		OpenPlatformStandIn.stop();
		offline();
		// Offline, a saved user whose sign-in is two days old still reaches the main tabs from
		// what is kept, and the kept password stays DES-encrypted; the eight-day-old sign-in in
		// the next test is refused.
		savedUser("u1", "c1", "ann", "pw", new Date(System.currentTimeMillis() - 2 * 24 * 3600 * 1000L));
		launch(WelcomeActivity.class, null);
		mainTabs();
		assertEquals(DesEncrypt.encrypt("pw", "tbc"), ApplicationContext.getUser().getPassword());
	}

	@Test
	public void welcomeOpensLoginScreenWhenSignInCannotGoOn() {
		platform(String.format(DATA, ",{userId:'u2',corpCode:'c1',loginName:'bob',password:'pw',state:'uc.userLocked'}", ""));
		// With the help flag at 0 and no current user, Welcome goes straight to the login screen.
		SharedPreferenceUtils.setMemory("IS_SHOW_HELP_ACTIVITY", 0);
		ApplicationContext.setUser(null);
		launch(WelcomeActivity.class, null);
		next(LoginActivity.class);

		savedUser("u1", "c1", "ann", "pw", new Date());
		// is_the_last at 1 sends even a saved user to the login screen; it is set back to 0 so
		// that the loops below sign in.
		SharedPreferenceUtils.setMemory("is_the_last", 1);
		launch(WelcomeActivity.class, null);
		next(LoginActivity.class);
		SharedPreferenceUtils.setMemory("is_the_last", 0);

		// Pairs of login name and expected toast. bob is locked in the data. ann passes the
		// credentials but gets an empty app list, because this DATA has no apps. Both end on the
		// login screen.
		String[] refusals = { "bob", str(R.string.LOGIN_ERROR_USER_LOCKED), "ann", str(R.string.app_list_is_empty) };
		for (int i = 0; i < refusals.length; i += 2) {
			savedUser("u" + i, "c1", refusals[i], "pw", new Date());
			launch(WelcomeActivity.class, null);
			assertEquals(refusals[i + 1], toast());
			once(LoginActivity.class);
		}

		OpenPlatformStandIn.stop();
		for (int i = 0; i < 2; i++) { // server unreachable, then no network
			savedUser("u1", "c1", "ann", "pw", new Date(System.currentTimeMillis() - 8 * 24 * 3600 * 1000L));
			// Clears the previous pass's toast so that toast() reads this pass's message.
			ShadowToast.reset();
			launch(WelcomeActivity.class, null);
			assertEquals("登录信息已失效，请重新登录", toast());
			once(LoginActivity.class); // expiry stays in force: the main tabs never open
			assertEquals(0, MDL.getMDL().getCount("SELECT COUNT(*) FROM user_info WHERE user_id = ?", new String[] { "u1" }));
			assertNull(ApplicationContext.cloudSetting);
			offline();
		}
	}

	/** FirstLaunchTest swipes past the guide that Welcome starts for the login screen; started otherwise, it only closes. */
	@Test
	public void helpGuideStartedForNothingOnlyCloses() {
		HelpActivity help = launch(HelpActivity.class, null);
		ViewPager pager = (ViewPager) help.findViewById(R.id.viewpager);
		// The guide has two pages. Dragging left by half the width on the last one finishes it,
		// and noScreen checks that no next screen was started.
		assertEquals(2, pager.getAdapter().getCount());
		pager.setCurrentItem(1, false);
		settle();
		pager.beginFakeDrag();
		pager.fakeDragBy(-pager.getWidth() / 2f);
		pager.endFakeDrag();
		settle();
		assertTrue(help.isFinishing());
		noScreen();
	}

	@Test
	public void signInKeepsUserAndReachesMainTabs() {
		platform(String.format(DATA, "", APPS));
		fillLogin("c1", "ann", "pw");
		Intent welcome = next(WelcomeActivity.class);
		// A successful form sign-in starts Welcome with this result extra rather than the main
		// tabs; the test hands that intent to Welcome itself.
		assertEquals("LOGIN_STSTUS_SUCCESS", welcome.getStringExtra("LOGIN_RESULT"));
		launch(WelcomeActivity.class, welcome);
		mainTabs();
		// The signed-in user is kept as JSON in preferences under current_user_info, with the
		// password encrypted.
		UserInfo kept = JsonUtil.toObject(SharedPreferenceUtils.getMemory("current_user_info", "", String.class), UserInfo.class);
		assertEquals("u1", kept.getUserId());
		assertEquals(DesEncrypt.encrypt("pw", "tbc"), kept.getPassword());
	}

	@Test
	public void blankFieldsAreRefusedAndBackAsksToQuit() {
		// A corp code of only a space counts as blank, like the empty fields below, and none of
		// these refusals starts a screen.
		fillLogin(" ", "ann", "pw");
		assertEquals(str(R.string.login_validate_corpCode_null), toast());
		fillLogin("c1", "", "pw");
		assertEquals(str(R.string.login_validate_loginName_null), toast());
		LoginActivity login = fillLogin("c1", "ann", "");
		assertEquals(str(R.string.login_validate_password_null), toast());
		noScreen();
		login.onBackPressed();
		// Back does not leave at once: it shows a dialog whose positive button finishes the
		// activity.
		ShadowAlertDialog.getLatestAlertDialog().getButton(Dialog.BUTTON_POSITIVE).performClick();
		settle();
		assertTrue(login.isFinishing());
	}

	@Test
	public void eachRefusalShowsItsMessage() {
		// Each entry is an error key followed by a value. For the first seven, the value is the
		// state given to users s0 to s6 in c1; then come the unknown corp c9, the expired corp c2,
		// and c1 with the wrong password bad.
		String[] causes = { "USER_LOCKED uc.userLocked", "USER_LOCKED_TRY_OUT_LIMIT uc.userLocked.tryoutLimitReached",
				"USER_IS_FORBIDDEN uc.userIsFreeze", "USER_ACCOUNT_EXPIRED uc.userAccount.expired",
				"USER_PASSWORD_EXPIRED uc.userPassword.expired", "USER_ROLE_ERROR uc.userRoleError",
				"CONCURRENT_MORE_THAN uc.concurrent.moreThan", "CORP_NOT_EXISTS c9", "CORP_EXPIRED c2",
				"NAME_PASSWORD_ERROR c1" };
		StringBuilder users = new StringBuilder();
		for (int i = 0; i < 7; i++) {
			users.append(",{userId:'s" + i + "',corpCode:'c1',loginName:'s" + i + "',password:'pw',state:'"
					+ causes[i].split(" ")[1] + "'}");
		}
		platform(String.format(DATA, users, ""));
		for (int i = 0; i < causes.length; i++) {
			String[] cause = causes[i].split(" ");
			fillLogin(i < 7 ? "c1" : cause[1], i < 7 ? "s" + i : "ann", i < 9 ? "pw" : "bad");
			// The expected text is looked up by resource name: e.g. i = 3 signs in s3, whose state
			// is uc.userAccount.expired, and expects LOGIN_ERROR_USER_ACCOUNT_EXPIRED.
			assertEquals(str(RuntimeEnvironment.getApplication().getResources()
					.getIdentifier("LOGIN_ERROR_" + cause[0], "string", "com.galmetra.android.defaults")), toast());
			noScreen();
		}
	}

	@Test
	public void lastUserIsFilledInAndOfflineOnlyThatUserSignsIn() {
		platform(String.format(DATA, "", APPS));
		fillLogin("c1", "ann", "pw");
		follow(WelcomeActivity.class);
		mainTabs();
		// After a successful sign-in, the login screen fills in the last corp code and login name.
		LoginActivity login = launch(LoginActivity.class, null);
		assertEquals("c1", ((EditText) login.findViewById(R.id.login_corpCode)).getText().toString());
		assertEquals("ann", ((EditText) login.findViewById(R.id.login_loginName)).getText().toString());

		OpenPlatformStandIn.stop();
		offline();
		// Offline, a wrong password gives the network-unavailable toast rather than a password
		// error and starts no screen; only the kept user's right password signs in.
		fillLogin("c1", "ann", "bad");
		assertEquals("当前网络不可用,请检查网络设置", toast());
		noScreen();
		fillLogin("c1", "ann", "pw");
		mainTabs();
		fillLogin("c1", "ann", "pw"); // the kept password is still encrypted: a second offline sign-in works too
		mainTabs();
	}

	@Test
	public void newerVersionAsksForForcedUpdate() {
		// A server version newer than the app's, with forceUpgrade set, gives a dialog that cannot
		// be cancelled; its update button starts a view of the download URL.
		platform("{appVersions:{Android:[{version:'9.0.0',url:'http://download.example.invalid/a.apk',forceUpgrade:true}]}}");
		launch(LoginActivity.class, null);
		Dialog dialog = ShadowDialog.getLatestDialog();
		assertTrue(dialog.isShowing());
		assertFalse(shadowOf(dialog).isCancelable());
		assertTrue(clickText(dialog.getWindow().getDecorView(), "更新"));
		assertEquals("http://download.example.invalid/a.apk",
				shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity().getDataString());
		launch(LoginActivity.class, null); // not installed yet: the next start asks again
		assertNotSame(dialog, ShadowDialog.getLatestDialog());
		assertTrue(ShadowDialog.getLatestDialog().isShowing());
		platform("{}"); // the next test's app start checks the version against this server
	}

	@Test
	public void testBuildChoosesServerOnIpconfig() {
		// isTest is static, so it is set back in finally even when an assertion fails, leaving
		// other tests on the normal build.
		ApplicationContext.isTest = true;
		try {
			LoginActivity login = launch(LoginActivity.class, null);
			EditText corp = (EditText) login.findViewById(R.id.login_corpCode);
			// In a test build, typing ipconfig into the corp field opens ConfigOptionView instead
			// of signing in.
			corp.setText("ipconfig");
			Intent intent = next(ConfigOptionView.class);
			Activity config = launch(ConfigOptionView.class, intent);
			ViewGroup root = (ViewGroup) ((ViewGroup) config.findViewById(android.R.id.content)).getChildAt(0);
			((ListView) root.getChildAt(1)).performItemClick(null, 0, 0);
			assertEquals(Activity.RESULT_OK, shadowOf(config).getResultCode());
			shadowOf(login).receiveResult(intent, Activity.RESULT_OK, null);
			assertEquals("", corp.getText().toString());
			SdkContext.openServerName = null;
			InitCenter.initAfterStartApp(RuntimeEnvironment.getApplication());
			assertEquals("localhost:8080", SdkContext.openServerName);
		} finally {
			ApplicationContext.isTest = false;
		}
	}
}
