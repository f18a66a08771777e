package com.galmetra.android.defaults;

import android.content.Intent;

import com.galmetra.android.defaults.uc.view.LoginActivity;
import com.galmetra.android.defaults.uc.view.WelcomeActivity;
import com.galmetra.android.defaults.util.ApplicationContext;
import com.galmetra.android.mc.storage.SharedPreferenceUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Base64;

import javax.crypto.Cipher;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;

import static com.galmetra.android.defaults.TestSupport.*;
import static org.junit.Assert.*;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

	/** The extras as the partner app sends them: DES with the key MainActivity names, then Base64. */
	static Intent partner(String loginName, String password) throws Exception {
		Cipher des = Cipher.getInstance("DES/ECB/PKCS5Padding");
		des.init(Cipher.ENCRYPT_MODE, SecretKeyFactory.getInstance("DES")
				.generateSecret(new DESKeySpec("DES_KEY_PLACEHOLDER".getBytes("UTF-8"))));
		return new Intent().putExtra("username", Base64.getEncoder().encodeToString(des.doFinal(loginName.getBytes("UTF-8"))))
				.putExtra("password", Base64.getEncoder().encodeToString(des.doFinal(password.getBytes("UTF-8"))));
	}

	@Test
	public void launchKeepsPushTokenAndOpensWelcome() {
		ApplicationContext.setDevice_token(null);
		assertTrue(launch(MainActivity.class, null).isFinishing());
		assertFalse(next(WelcomeActivity.class).getBooleanExtra("sso", false));
		assertFalse(ApplicationContext.getDevice_token().isEmpty());
	}

	@Test
	public void partnerAppSignsInBySso() throws Exception {
		String corp = RuntimeEnvironment.getApplication().getString(R.string.haier_corpcode);
		platform("{corps:[{corpCode:'" + corp + "'}],users:[{userId:'u1',corpCode:'" + corp
				+ "',loginName:'ann',password:'pw'}],apps:{ANDROID:[{appId:'a1',appCode:'up_my_course'}]}}");
		SharedPreferenceUtils.setMemory("IS_SHOW_HELP_ACTIVITY", 0);
		launch(MainActivity.class, partner("ann", "pw"));
		Intent welcome = next(WelcomeActivity.class);
		assertTrue(welcome.getBooleanExtra("sso", false));
		launch(WelcomeActivity.class, welcome);
		next(IndexActivity.class);
		assertEquals("u1", ApplicationContext.getUserId());

		launch(MainActivity.class, partner("ann", "bad"));
		follow(WelcomeActivity.class);
		assertEquals(RuntimeEnvironment.getApplication().getString(R.string.LOGIN_ERROR_NAME_PASSWORD_ERROR), toast());
		next(LoginActivity.class);
	}
}
