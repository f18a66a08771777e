package com.galmetra.android.defaults.uc;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;

import com.galmetra.android.defaults.IndexActivity;
import com.galmetra.android.defaults.R;
import com.galmetra.android.defaults.init.ctrl.InitCenter;
import com.galmetra.android.defaults.uc.model.domain.UserInfo;
import com.galmetra.android.defaults.uc.view.LoginActivity;
import com.galmetra.android.defaults.uc.view.WelcomeActivity;
import com.galmetra.android.defaults.util.ApplicationContext;
import com.galmetra.android.defaults.util.comp.ConfigOptionView;
import com.galmetra.android.mc.character.DesEncrypt;
import com.galmetra.android.mc.storage.SharedPreferenceUtils;
import com.galmetra.paas.sdk.util.JsonUtil;
import com.galmetra.paas.sdk.util.SdkContext;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import standin.platform.OpenPlatformStandIn;

import static com.galmetra.android.defaults.TestSupport.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class LoginTest {

	static final String DATA = "{corps:[{corpCode:'c1'},{corpCode:'c2',expired:true}],users:[{userId:'u1',corpCode:'c1',"
			+ "loginName:'ann',password:'pw'}%s],apps:{ANDROID:[{appId:'a1',appCode:'up_my_course'}]}}";

	static String str(int id) {
		return RuntimeEnvironment.getApplication().getString(id);
	}

	static void noScreen() {
		Intent started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		assertNull(String.valueOf(started), started);
	}

	@Test
	public void signInKeepsUserAndReachesMainTabs() {
		platform(String.format(DATA, ""));
		fillLogin("c1", "ann", "pw");
		Intent welcome = next(WelcomeActivity.class);
		assertEquals("LOGIN_STSTUS_SUCCESS", welcome.getStringExtra("LOGIN_RESULT"));
		launch(WelcomeActivity.class, welcome);
		next(IndexActivity.class);
		UserInfo kept = JsonUtil.toObject(SharedPreferenceUtils.getMemory("current_user_info", "", String.class), UserInfo.class);
		assertEquals("u1", kept.getUserId());
		assertEquals(DesEncrypt.encrypt("pw", "tbc"), kept.getPassword());
	}

	@Test
	public void blankFieldsAreRefusedAndBackAsksToQuit() {
		fillLogin(" ", "ann", "pw");
		assertEquals(str(R.string.login_validate_corpCode_null), toast());
		fillLogin("c1", "", "pw");
		assertEquals(str(R.string.login_validate_loginName_null), toast());
		LoginActivity login = fillLogin("c1", "ann", "");
		assertEquals(str(R.string.login_validate_password_null), toast());
		noScreen();
		login.onBackPressed();
		ShadowAlertDialog.getLatestAlertDialog().getButton(Dialog.BUTTON_POSITIVE).performClick();
		settle();
		assertTrue(login.isFinishing());
	}

	@Test
	public void eachRefusalShowsItsMessage() {
		String[] states = { "uc.userLocked", "uc.userLocked.tryoutLimitReached", "uc.userIsFreeze",
				"uc.userAccount.expired", "uc.userPassword.expired", "uc.userRoleError", "uc.concurrent.moreThan" };
		int[] messages = { R.string.LOGIN_ERROR_USER_LOCKED, R.string.LOGIN_ERROR_USER_LOCKED_TRY_OUT_LIMIT,
				R.string.LOGIN_ERROR_USER_IS_FORBIDDEN, R.string.LOGIN_ERROR_USER_ACCOUNT_EXPIRED,
				R.string.LOGIN_ERROR_USER_PASSWORD_EXPIRED, R.string.LOGIN_ERROR_USER_ROLE_ERROR,
				R.string.LOGIN_ERROR_CONCURRENT_MORE_THAN };
		StringBuilder users = new StringBuilder();
		for (int i = 0; i < states.length; i++) {
			users.append(",{userId:'s" + i + "',corpCode:'c1',loginName:'s" + i + "',password:'pw',state:'" + states[i] + "'}");
		}
		platform(String.format(DATA, users));
		String[][] tries = { { "c9", "ann", "pw" }, { "c2", "ann", "pw" }, { "c1", "ann", "bad" } };
		int[] tryMessages = { R.string.LOGIN_ERROR_CORP_NOT_EXISTS, R.string.LOGIN_ERROR_CORP_EXPIRED,
				R.string.LOGIN_ERROR_NAME_PASSWORD_ERROR };
		for (int i = 0; i < tries.length + states.length; i++) {
			boolean t = i < tries.length;
			fillLogin(t ? tries[i][0] : "c1", t ? tries[i][1] : "s" + (i - tries.length), t ? tries[i][2] : "pw");
			assertEquals(str(t ? tryMessages[i] : messages[i - tries.length]), toast());
			noScreen();
		}
	}

	@Test
	public void lastUserIsFilledInAndOfflineOnlyThatUserSignsIn() {
		platform(String.format(DATA, ""));
		fillLogin("c1", "ann", "pw");
		follow(WelcomeActivity.class);
		next(IndexActivity.class);
		LoginActivity login = launch(LoginActivity.class, null);
		assertEquals("c1", ((EditText) login.findViewById(R.id.login_corpCode)).getText().toString());
		assertEquals("ann", ((EditText) login.findViewById(R.id.login_loginName)).getText().toString());

		OpenPlatformStandIn.stop();
		offline();
		fillLogin("c1", "ann", "bad");
		assertEquals("当前网络不可用,请检查网络设置", toast());
		noScreen();
		fillLogin("c1", "ann", "pw");
		next(IndexActivity.class);
	}

	@Test
	public void newerVersionAsksForForcedUpdate() {
		platform("{appVersions:{Android:[{version:'9.0.0',url:'http://download.example.invalid/a.apk',forceUpgrade:true}]}}");
		launch(LoginActivity.class, null);
		Dialog dialog = ShadowDialog.getLatestDialog();
		assertTrue(dialog.isShowing());
		assertFalse(shadowOf(dialog).isCancelable());
		assertTrue(clickText(dialog.getWindow().getDecorView(), "更新"));
		Intent download = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		assertEquals("http://download.example.invalid/a.apk", download.getDataString());
		assertEquals("9.0.0", SharedPreferenceUtils.getMemory("latest_appversion", "", String.class));
	}

	@Test
	public void testBuildChoosesServerOnIpconfig() {
		ApplicationContext.isTest = true;
		try {
			LoginActivity login = launch(LoginActivity.class, null);
			EditText corp = (EditText) login.findViewById(R.id.login_corpCode);
			corp.setText("ipconfig");
			Intent intent = next(ConfigOptionView.class);
			Activity config = launch(ConfigOptionView.class, intent);
			ListView list = (ListView) ((ViewGroup) ((ViewGroup) config.findViewById(android.R.id.content)).getChildAt(0)).getChildAt(1);
			list.performItemClick(null, 0, 0);
			assertEquals(Activity.RESULT_OK, shadowOf(config).getResultCode());
			assertEquals("localhost:8080,test_app_key,test_app_secret", SharedPreferenceUtils.getMemory("config_memory", "", String.class));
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
