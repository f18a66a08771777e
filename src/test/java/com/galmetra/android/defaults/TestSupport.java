/*
 * Static helpers shared by the Robolectric tests. They load data into OpenPlatformStandIn, start
 * the IM server, build screens and take the intents the app started, and sign in or save a user
 * the way the app does. Waiting works by polling: settle and waitFor run the main looper every 25
 * ms and watch either AsyncTask's pool or a condition. As a result, work on threads of its own is
 * only awaited through settleUntil and next.
 */
package com.galmetra.android.defaults;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.galmetra.android.defaults.eim.service.SocketManager;
import com.galmetra.android.defaults.uc.ctrl.LoginCtrl;
import com.galmetra.android.defaults.uc.model.domain.UserInfo;
import com.galmetra.android.defaults.uc.view.LoginActivity;
import com.galmetra.android.defaults.util.ApplicationContext;
import com.galmetra.android.mc.character.DesEncrypt;
import com.galmetra.android.mc.storage.SharedPreferenceUtils;

import com.galmetra.paas.sdk.util.SdkContext;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.StringReader;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.Date;

import standin.im.ImServerStandIn;
import standin.platform.OpenPlatformStandIn;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

/** Shared steps of the tests: stand-in data, launching screens as Android does, and waiting for the app's work. */
public final class TestSupport {

	private TestSupport() {
	}

	/** Serves the given JSON data (single quotes stand for double quotes) from the open-platform stand-in. */
	public static void platform(String json) {
		// Stopping first drops any data an earlier test served. The quote swap lets JSON sit in
		// Java strings without escapes.
		OpenPlatformStandIn.stop();
		OpenPlatformStandIn.start(new StringReader(json.replace('\'', '"')));
	}

	/** Starts the IM stand-in and points the SDK at it; a socket manager left by an earlier test keeps its old server, so it is reset. */
	public static ImServerStandIn startIm() {
		ImServerStandIn im = ImServerStandIn.start(0);
		// The server's port is read back after start, so the SDK follows whatever port the server
		// got.
		SdkContext.openServerName = "localhost:" + im.getPort();
		SocketManager.instance().reset();
		return im;
	}

	/** Runs the main looper and waits for background tasks until a second passes with nothing left to do. */
	public static void settle() {
		ThreadPoolExecutor tasks = (ThreadPoolExecutor) AsyncTask.THREAD_POOL_EXECUTOR;
		// Runs at most 1200 rounds of 25 ms, about 30 s. It stops earlier once 40 rounds in a row,
		// about 1 s, find no AsyncTask running.
		for (int i = 0, quiet = 0; i < 1200 && quiet < 40; i++) {
			shadowOf(Looper.getMainLooper()).idle();
			quiet = tasks.getActiveCount() == 0 ? quiet + 1 : 0;
			try {
				Thread.sleep(25);
			} catch (InterruptedException e) {
				// An interrupt ends the wait without the last idle.
				return;
			}
		}
		// One more idle runs any messages the last background tasks posted.
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Settles until the condition holds (real sockets and threads), failing after thirty seconds. */
	public static void settleUntil(java.util.function.BooleanSupplier condition) {
		org.junit.Assert.assertTrue("condition not reached", waitFor(condition));
	}

	/** Runs the main looper until the condition holds or thirty seconds pass, and tells whether it holds. */
	private static boolean waitFor(java.util.function.BooleanSupplier condition) {
		for (int i = 0; i < 1200 && !condition.getAsBoolean(); i++) {
			shadowOf(Looper.getMainLooper()).idle();
			try {
				Thread.sleep(25);
			} catch (InterruptedException e) {
				break;
			}
		}
		// The condition is read again after this idle, so a condition that the idle makes true
		// still counts.
		shadowOf(Looper.getMainLooper()).idle();
		return condition.getAsBoolean();
	}

	public static <T extends Activity> T launch(Class<T> cls, Intent intent) {
		// setup takes the screen through create, start and resume before settling on the work it
		// started.
		T activity = Robolectric.buildActivity(cls, intent).setup().get();
		settle();
		return activity;
	}

	/** The next screen that the app started (waiting for the app's work to start one), checked to be of the expected class. */
	public static Intent next(Class<? extends Activity> expected) {
		// Peeking leaves the intent in place, so the wait does not consume it before it is taken
		// below.
		waitFor(() -> shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null);
		Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		assertNotNull("no screen was started, expected " + expected.getSimpleName(), intent);
		assertEquals(expected.getName(), intent.getComponent().getClassName());
		return intent;
	}

	/** The main tabs that a sign-in opened, started once. */
	public static Intent mainTabs() {
		settle();
		return once(IndexActivity.class);
	}

	/** The next started screen, of the expected class, with no other screen started after it once the app's work is done. */
	public static Intent once(Class<? extends Activity> expected) {
		Intent intent = next(expected);
		settle();
		noScreen();
		return intent;
	}

	/** Opens the next started screen, which must be of the given class. */
	public static <T extends Activity> T follow(Class<T> expected) {
		return launch(expected, next(expected));
	}

	/** Signs in through the login screen, as a returning user would, and returns the screen that follows it. */
	public static LoginActivity fillLogin(String corpCode, String loginName, String password) {
		SharedPreferenceUtils.setMemory("IS_SHOW_HELP_ACTIVITY", 0);
		LoginActivity login = launch(LoginActivity.class, null);
		((EditText) login.findViewById(R.id.login_corpCode)).setText(corpCode);
		((EditText) login.findViewById(R.id.login_loginName)).setText(loginName);
		((EditText) login.findViewById(R.id.login_password)).setText(password);
		// The click sends the login through the app's own code, and settle then lets the sign-in
		// finish.
		login.findViewById(R.id.login_login_btn).performClick();
		settle();
		return login;
	}

	/** Keeps a user as the app keeps the last signed-in one (password DES-encrypted), past the help guide. */
	public static UserInfo savedUser(String userId, String corpCode, String loginName, String password, Date lastLogin) {
		SharedPreferenceUtils.setMemory("IS_SHOW_HELP_ACTIVITY", 0);
		UserInfo user = new UserInfo();
		user.setUserId(userId);
		user.setCorpCode(corpCode);
		user.setLoginName(loginName);
		// Stored encrypted, as the app keeps it; signIn swaps in the plain password only for the
		// server call.
		user.setPassword(DesEncrypt.encrypt(password, "tbc"));
		user.setAutoLogin(true);
		user.setLastLoginTime(lastLogin);
		ApplicationContext.setUser(user);
		return user;
	}

	/** Opens a session as the login screen does, then keeps the user as the app does. */
	public static UserInfo signIn(String userId, String corpCode, String loginName, String password) {
		// The first save puts the user into ApplicationContext before loginServer runs. The final
		// save keeps the password encrypted, with the current time as the last login.
		UserInfo login = savedUser(userId, corpCode, loginName, password, null);
		login.setPassword(password);
		new LoginCtrl(null).loginServer(login);
		return savedUser(userId, corpCode, loginName, password, new Date());
	}

	public static String str(int id) {
		return RuntimeEnvironment.getApplication().getString(id);
	}

	/** The text of the latest message the app showed (in its toast layout). */
	public static String toast() {
		// Reads the text view in the app's toast layout, so it fails on a toast built without that
		// layout.
		return ((TextView) ShadowToast.getLatestToast().getView().findViewById(R.id.tbc_toast_text)).getText().toString();
	}

	/**
	 * Fails if any started screen has not yet been taken.
	 */
	public static void noScreen() {
		assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
	}

	/** Takes the device off the network. */
	public static void offline() {
		// A null active network is how ConnectivityManager reports no connection.
		shadowOf((ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE))
				.setActiveNetworkInfo(null);
	}

	/** Clicks the shown view under root with the given text; false when there is none. */
	public static boolean clickText(View root, String text) {
		// contentEquals compares characters whatever CharSequence type getText returns. isShown
		// also requires every ancestor to be visible.
		if (root instanceof TextView && text.contentEquals(((TextView) root).getText()) && root.isShown()) {
			// Returns true even when no click listener handled the click.
			return root.performClick() || true;
		}
		// A view that is not a group ends the loop at once; children are searched depth first, in
		// order.
		for (int i = 0; root instanceof ViewGroup && i < ((ViewGroup) root).getChildCount(); i++) {
			if (clickText(((ViewGroup) root).getChildAt(i), text)) {
				return true;
			}
		}
		return false;
	}
}
