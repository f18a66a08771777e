/*
 * Robolectric tests of course syncing and the course-topic web page. The first test signs in on
 * served course data and checks the local records. It then expects login to fill the stored
 * record's missing score from the score served with the course. The second test drives the topic
 * page's JavaScript bridge through `page`. It expects the course detail to open both with the
 * server up and with it stopped, and the login screen to open when asked. `page` reaches bridge
 * methods by reflection and settles after every call, so the assertions see finished screens.
 */
package com.galmetra.android.defaults.els;

import android.view.View;
import android.webkit.*;
import android.widget.TextView;

import com.galmetra.android.defaults.R;
import com.galmetra.android.defaults.els.model.dao.*;
import com.galmetra.android.defaults.els.model.service.ElsService;
import com.galmetra.android.defaults.els.view.detail.ElsDetailActivity;
import com.galmetra.android.defaults.els.view.topic.ElsCourseTopicActivity;
import com.galmetra.android.defaults.uc.view.LoginActivity;
import com.galmetra.paas.sdk.core.ServiceManager;
import com.galmetra.paas.sdk.util.SdkContext;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.lang.reflect.Method;

import standin.platform.OpenPlatformStandIn;

import static com.galmetra.android.defaults.TestSupport.*;
import static com.galmetra.android.defaults.els.Els.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class SyncTest {

	/** Calls the bridge as the page's script would: only methods marked for JavaScript are reachable. */
	private static void page(Object bridge, String name, Object... args) throws Exception {
		// Every public method with the given name is invoked, overloads included. Any such method
		// without @JavascriptInterface fails the test with the name as message. When no method
		// matches, nothing is called and only settle runs.
		for (Method method : bridge.getClass().getMethods())
			if (method.getName().equals(name)) {
				assertTrue(name, method.isAnnotationPresent(JavascriptInterface.class));
				method.invoke(bridge, args);
			}
		settle();
	}

	@Test
	public void loginSyncsMyCoursesWithTheirRecordsAndFillsAMissingScore() throws Exception {
		// Course c1 carries a score of 2, step COURSE_COURSE_STUDY and one completed sco. It is
		// the only course with a study record, so it is the only course expected among the
		// displayed courses. c2 has no record.
		signIn("'courses':[" + course("c1", "TWOSCREEN", ",'stepToGetScore':'COURSE_COURSE_STUDY','score':2,'scos':[{'scoId':'s1'}]")
				+ "," + course("c2", "TWOSCREEN", "") + "],'studyRecords':[{'userId':'u1','courseId':'c1','studyRate':100}],"
				+ "'scoStudyRecords':[{'userId':'u1','courseId':'c1','scoId':'s1','studyComplete':true}]");
		assertEquals(1, new MyCourseDao().getDisplayCourses(0).size());
		assertEquals("c1", new MyCourseDao().getDisplayCourses(0).get(0).getCourseTitle());
		assertTrue(new ElsCourseDao().getElsScoList("c1").get(0).getStudyComplete());
		// Before login the stored record for c1 has no score, although the served course has one.
		// After login it should read 2, both from the DAO and from ElsService.
		assertNull(new ElsCourseDao().getElsCourseStudyRecord("c1").getScore());
		login();
		assertEquals(2f, new ElsCourseDao().getElsCourseStudyRecord("c1").getScore(), 0.01);
		assertEquals(2f, ServiceManager.getService(ElsService.class).loadCourseStudyRecords().get(0).getScore(), 0.01);
	}

	@Test
	public void topicPageOpensTheCourseDetailAndSendsAnExpiredSessionToLogin() throws Exception {
		signIn("'courses':[" + course("c9", "THREESCREEN", ",'scos':[{'scoId':'t1'}]") + "]");
		// The course is chosen through ElsService before the topic screen starts. The web view is
		// then expected to have loaded TOPIC_PATH on the open server name.
		ServiceManager.getService(ElsService.class).chooseCourse("c9");
		ElsCourseTopicActivity topic = launch(ElsCourseTopicActivity.class, null);
		WebView web = (WebView) topic.findViewById(R.id.els_sco_lecture);
		assertEquals("http://" + SdkContext.openServerName + ElsCourseTopicActivity.TOPIC_PATH, shadowOf(web).getLastLoadedUrl());
		Object bridge = shadowOf(web).getJavascriptInterface("elsTopic");
		// Calling the bridge with c9 should start ElsDetailActivity titled c9, with its choose
		// button hidden.
		page(bridge, "goToElsDetailPage", "c9");
		ElsDetailActivity detail = follow(ElsDetailActivity.class);
		assertEquals("c9", ((TextView) detail.findViewById(R.id.els_detail_title)).getText().toString());
		assertEquals(View.GONE, detail.findViewById(R.id.els_detail_choose_btn).getVisibility());
		OpenPlatformStandIn.stop(); // the server can't be reached: the chosen course opens from what is kept
		page(bridge, "goToElsDetailPage", "c9");
		assertEquals("c9", ((TextView) follow(ElsDetailActivity.class).findViewById(R.id.els_detail_title)).getText().toString());
		// Asking for the login page is expected to finish the topic screen and start
		// LoginActivity.
		page(bridge, "goToLoginPage");
		assertTrue(topic.isFinishing());
		next(LoginActivity.class);
	}
}
