package com.galmetra.android.defaults.uc;

import android.content.Intent;
import android.support.v4.view.ViewPager;

import com.galmetra.android.defaults.R;
import com.galmetra.android.defaults.uc.view.HelpActivity;
import com.galmetra.android.defaults.uc.view.LoginActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static com.galmetra.android.defaults.TestSupport.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class HelpTest {

	static HelpActivity swipePastLastPage(boolean startLogin) {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), HelpActivity.class);
		HelpActivity help = launch(HelpActivity.class, intent.putExtra(HelpActivity.startLogin, startLogin));
		ViewPager pager = (ViewPager) help.findViewById(R.id.viewpager);
		assertEquals(2, pager.getAdapter().getCount());
		pager.setCurrentItem(1, false);
		settle();
		pager.beginFakeDrag();
		pager.fakeDragBy(-pager.getWidth() / 2f);
		pager.endFakeDrag();
		settle();
		assertTrue(help.isFinishing());
		return help;
	}

	@Test
	public void helpGuideEndsInLoginOnlyWhenStartedForIt() {
		swipePastLastPage(true);
		next(LoginActivity.class);
		swipePastLastPage(false);
		assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
	}
}
