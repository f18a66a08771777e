/*
 * Follows the first launch through Robolectric. The main screen starts the welcome screen, which
 * starts the two-page help guide; dragging past the guide's last page finishes it and starts
 * login.
 */
package com.galmetra.android.defaults;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.view.ViewPager;

import com.galmetra.android.defaults.uc.view.HelpActivity;
import com.galmetra.android.defaults.uc.view.LoginActivity;
import com.galmetra.android.defaults.uc.view.WelcomeActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class FirstLaunchTest {

	/**
	 * Takes the intent that the given screen started, checks its class, and builds the next screen
	 * from that same intent, so each step sees the extras the app passed.
	 */
	private static Activity next(Activity from, Class<? extends Activity> expected) {
		Intent intent = shadowOf(from).getNextStartedActivity();
		assertEquals(expected.getName(), intent.getComponent().getClassName());
		return Robolectric.buildActivity(expected, intent).setup().get();
	}

	@Test
	public void firstLaunchShowsHelpGuideThenLoginAfterLastPage() {
		Activity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		Activity welcome = next(main, WelcomeActivity.class);
		HelpActivity help = (HelpActivity) next(welcome, HelpActivity.class);
		ViewPager pager = (ViewPager) help.findViewById(R.id.viewpager);
		assertEquals(2, pager.getAdapter().getCount());

		// Jumps straight to the last page without animation, then fake-drags half a width
		// leftwards, which asks for a page after the last one.
		pager.setCurrentItem(1, false);
		shadowOf(Looper.getMainLooper()).idle();
		pager.beginFakeDrag();
		pager.fakeDragBy(-pager.getWidth() / 2f);
		pager.endFakeDrag();
		shadowOf(Looper.getMainLooper()).idle();

		assertTrue(help.isFinishing());
		next(help, LoginActivity.class);
	}
}
