package com.galmetra.android.defaults.init;

import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;
import android.telephony.TelephonyManager;

import com.galmetra.android.defaults.util.ApplicationContext;
import com.galmetra.android.defaults.util.CrashHandler;
import com.galmetra.android.mc.enums.ClientType;
import com.galmetra.android.mc.storage.SharedPreferenceUtils;
import com.nostra13.universalimageloader.core.ImageLoader;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static com.galmetra.android.defaults.TestSupport.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class AppStartTest {

	@Test
	public void appStartSetsUpAndChecksVersion() {
		Application app = RuntimeEnvironment.getApplication();
		SharedPreferences sp = SharedPreferenceUtils.getSharePreference();
		TelephonyManager phone = (TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE);
		platform("{appVersions:{Android:[{version:'9.0.0'}]}}");
		shadowOf(phone).setSimState(TelephonyManager.SIM_STATE_ABSENT);
		app.onCreate();
		settle();
		assertTrue(ImageLoader.getInstance().isInited());
		assertTrue(Thread.getDefaultUncaughtExceptionHandler() instanceof CrashHandler);
		assertEquals(ClientType.ANDROID_PAD, ApplicationContext.clientType);
		assertTrue(sp.getLong("check_appversion_time", 0) > 0);
		assertEquals(1, sp.getInt("is_the_last", -1));

		sp.edit().putString("latest_appversion", "9.0.0").commit();
		shadowOf(phone).setSimState(TelephonyManager.SIM_STATE_READY);
		app.onCreate();
		settle();
		assertEquals(ClientType.ANDROID_PHONE, ApplicationContext.clientType);
		assertEquals(0, sp.getInt("is_the_last", -1));

		platform("{}");
		sp.edit().clear().commit();
		app.onCreate();
		settle();
		assertFalse(sp.contains("check_appversion_time") || sp.contains("is_the_last"));
	}
}
