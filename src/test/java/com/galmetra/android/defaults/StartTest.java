/*
 * Checks the app's start. Application.onCreate sets up the image loader, picks phone or pad from
 * the SIM state, and runs the version check against the served versions. MainActivity keeps a push
 * token and opens the welcome screen, marking it for single sign-on when a partner app passes
 * encrypted credentials.
 */
package com.galmetra.android.defaults;

import android.app.Application;
import android.content.*;
import android.telephony.TelephonyManager;

import com.galmetra.android.defaults.uc.view.*;
import com.galmetra.android.defaults.util.ApplicationContext;
import com.galmetra.android.mc.enums.ClientType;
import com.galmetra.android.mc.storage.SharedPreferenceUtils;
import com.nostra13.universalimageloader.core.ImageLoader;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.*;

import java.util.Base64;

import javax.crypto.*;
import javax.crypto.spec.DESKeySpec;

import static com.galmetra.android.defaults.TestSupport.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

/** The app start and the launch screen. */
@RunWith(RobolectricTestRunner.class)
public class StartTest {

	@Test
	public void appStartSetsUpAndChecksVersion() {
		Application app = RuntimeEnvironment.getApplication();
		SharedPreferences sp = SharedPreferenceUtils.getSharePreference();
		var phone = shadowOf(app.getSystemService(TelephonyManager.class));
		platform("{appVersions:{Android:[{version:'9.0.0'}]}}");
		// With no SIM the app counts the device as a pad; the ready SIM further down makes it a
		// phone.
		phone.setSimState(TelephonyManager.SIM_STATE_ABSENT);
		app.onCreate();
		settle();
		assertTrue(ImageLoader.getInstance().isInited());
		assertEquals(ClientType.ANDROID_PAD, ApplicationContext.clientType);
		assertTrue(sp.getLong("check_appversion_time", 0) > 0);
		// With no latest version stored yet, the check writes 1; once 9.0.0 is stored as the
		// latest, it writes 0.
		assertEquals(1, sp.getInt("is_the_last", -1));

		sp.edit().putString("latest_appversion", "9.0.0").commit();
		phone.setSimState(TelephonyManager.SIM_STATE_READY);
		app.onCreate();
		settle();
		assertEquals(ClientType.ANDROID_PHONE, ApplicationContext.clientType);
		assertEquals(0, sp.getInt("is_the_last", -1));

		// With no versions served and the preferences cleared, the check writes neither its time
		// nor its flag.
		platform("{}");
		sp.edit().clear().commit();
		app.onCreate();
		settle();
		assertFalse(sp.contains("check_appversion_time") || sp.contains("is_the_last"));
	}

	@Test
	public void launchKeepsPushTokenAndOpensWelcome() {
		ApplicationContext.setDevice_token(null);
		// MainActivity finishes at once after starting the welcome screen, which gets no sso flag
		// when there are no partner extras.
		assertTrue(launch(MainActivity.class, null).isFinishing());
		assertFalse(next(WelcomeActivity.class).getBooleanExtra("sso", false));
		assertFalse(ApplicationContext.getDevice_token().isEmpty());
	}

	/** The extras as the partner app sends them: DES with the key that MainActivity names, then Base64. */
	static Intent partner(String loginName, String password) throws Exception {
		// Uses ECB with PKCS5 padding and no IV. doFinal leaves the cipher ready for reuse, so
		// both values go through the same cipher.
		Cipher des = Cipher.getInstance("DES/ECB/PKCS5Padding");
		des.init(Cipher.ENCRYPT_MODE,
				SecretKeyFactory.getInstance("DES").generateSecret(new DESKeySpec("DES_KEY_PLACEHOLDER".getBytes())));
		Base64.Encoder base64 = Base64.getEncoder();
		return new Intent().putExtra("username", base64.encodeToString(des.doFinal(loginName.getBytes())))
				.putExtra("password", base64.encodeToString(des.doFinal(password.getBytes())));
	}

	@Test
	public void partnerAppSignsInBySso() throws Exception {
		String corp = str(R.string.haier_corpcode);
		platform("{corps:[{corpCode:'" + corp + "'}],users:[{userId:'u1',corpCode:'" + corp
				+ "',loginName:'ann',password:'pw'}],apps:{ANDROID:[{appId:'a1',appCode:'up_my_course'}]}}");
		// Marks the help guide as seen, so the flow goes on to sign in rather than to the guide.
		SharedPreferenceUtils.setMemory("IS_SHOW_HELP_ACTIVITY", 0);
		launch(MainActivity.class, partner("ann", "pw"));
		Intent welcome = next(WelcomeActivity.class);
		assertTrue(welcome.getBooleanExtra("sso", false));
		launch(WelcomeActivity.class, welcome);
		mainTabs();
		assertEquals("u1", ApplicationContext.getUserId());

		// A wrong password still reaches the welcome screen, which shows the name-or-password
		// error and falls back to login.
		launch(MainActivity.class, partner("ann", "bad"));
		follow(WelcomeActivity.class);
		assertEquals(str(R.string.LOGIN_ERROR_NAME_PASSWORD_ERROR), toast());
		next(LoginActivity.class);
	}
}
