/*
 * Robolectric test of push-notification clicks. `click` builds a UMessage with messageType,
 * activityId and groupId extras and delivers it through PushAgent as a notification click.
 * TamActivitiesTest.activitiesTab first prepares the signed-in data. PUBLISH_ACTIVITY is expected
 * to open TamMainActivity and PUBLISH_MATERIAL to open TamMyActionActivity with the ids, both as
 * new tasks. Any other type, including null, should start nothing.
 */
package com.galmetra.android.defaults.tam;

import android.app.Application;
import android.content.Intent;

import com.galmetra.android.defaults.R;
import com.galmetra.android.defaults.TestSupport;
import com.galmetra.android.defaults.tam.view.TamMainActivity;
import com.galmetra.android.defaults.tam.view.TamMyActionActivity;
import com.umeng.message.PushAgent;
import com.umeng.message.entity.UMessage;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class PushClickTest {

	private static void click(String type, String activityId, String groupId) {
		Application app = RuntimeEnvironment.getApplication();
		UMessage msg = new UMessage();
		msg.extra.put("messageType", type);
		msg.extra.put("activityId", activityId);
		msg.extra.put("groupId", groupId);
		PushAgent.getInstance(app).deliverNotificationClick(app, msg);
	}

	@Test
	public void notificationClickOpensActivitiesOrTheActivityPage() {
		TamActivitiesTest.activitiesTab();
		click("PUBLISH_ACTIVITY", null, null);
		// The flags are compared exactly here, so FLAG_ACTIVITY_NEW_TASK must be the only flag
		// set. The material page only needs that flag among others.
		assertEquals(Intent.FLAG_ACTIVITY_NEW_TASK, TestSupport.next(TamMainActivity.class).getFlags());

		click("PUBLISH_MATERIAL", "a2", "g2");
		Intent page = TestSupport.next(TamMyActionActivity.class);
		assertEquals("a2", page.getStringExtra("activityId"));
		assertEquals("g2", page.getStringExtra("activity_group_id"));
		assertEquals(Intent.FLAG_ACTIVITY_NEW_TASK, page.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK);
		TamMyActionActivity my = TestSupport.launch(TamMyActionActivity.class, page);
		assertEquals("张三", TamActivitiesTest.text(my, R.id.tam_my_action_username));

		click("OTHER", "a2", "g2");
		click(null, null, null);
		// getNextStartedActivity consumes started intents. A null result after both clicks shows
		// that neither the unknown type nor the null type started a screen.
		assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
	}
}
