/*
 * Checks how study time and video positions become sco completion, course rates and the current
 * step for each course standard. Each test serves courses already chosen by u1 and opens their
 * detail. It then leaves a study screen whose start time was moved back by a set number of
 * milliseconds, so the screen counts that much study time on exit. Results are read back from the
 * local ElsCourseDao or, for uploads, from ElsService.
 */
package com.galmetra.android.defaults.els;

import android.app.Activity;
import android.webkit.WebView;
import android.widget.ListView;

import com.galmetra.android.defaults.R;
import com.galmetra.android.defaults.els.model.dao.ElsCourseDao;
import com.galmetra.android.defaults.els.model.domain.ElsCourseStudyRecord;
import com.galmetra.android.defaults.els.model.service.ElsService;
import com.galmetra.android.defaults.els.view.detail.ElsDetailActivity;
import com.galmetra.android.defaults.els.view.study.*;
import com.galmetra.paas.sdk.core.ServiceManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity.IntentForResult;

import static com.galmetra.android.defaults.TestSupport.*;
import static com.galmetra.android.defaults.els.Els.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class StudyRecordTest {

	private static ElsCourseStudyRecord record(String courseId) {
		return new ElsCourseDao().getElsCourseStudyRecord(courseId);
	}

	private static boolean complete(String courseId) {
		// Reports completion of the course's first sco only.
		return new ElsCourseDao().getElsScoList(courseId).get(0).getStudyComplete();
	}

	/** Opens the page the row leads to, lets it load, and leaves it after the given time of study. */
	private static void read(ListView rows, int row, Class<? extends Activity> cls, String url, long millis) throws Exception {
		click(rows, row);
		Activity screen = follow(cls);
		WebView page = (WebView) screen.findViewById(R.id.els_sco_lecture);
		assertEquals(url, shadowOf(page).getLastLoadedUrl());
		// The finished callback is fired by hand because Robolectric's WebView loads no page.
		shadowOf(page).getWebViewClient().onPageFinished(page, url);
		// Backdates the public startStudyTime field, so exiting counts about millis of study.
		cls.getField("startStudyTime").setLong(screen, System.currentTimeMillis() - millis);
		screen.findViewById(R.id.els_sco_exit_btn).performClick();
	}

	/** Plays the row's video to the position (of the duration) for the given time, then returns to the detail. */
	private static void play(ActivityController<ElsDetailActivity> detail, int row, int position, int duration, long millis) {
		click(rows(detail.get()), row);
		ActivityController<ElsPlayerActivity> screen = open(ElsPlayerActivity.class);
		// The detail is paused and stopped as if covered by the player, so its later restart and
		// resume run as when the user comes back.
		detail.pause().stop();
		ElsPlayerActivity player = screen.get();
		player.player.seekTo(position);
		player.durationPlayer = duration;
		player.startStudyTime = System.currentTimeMillis() - millis;
		player.findViewById(R.id.els_player_back_btn).performClick();
		screen.pause().stop().destroy();
		detail.restart().resume();
	}

	@Test
	public void lectureTimeAddsToTheScoRateOrTheCourseRateAndMovesTheStep() throws Exception {
		signIn(courses(new String[] { course("c1", "TWOSCREEN", ",'allSteps':'COURSE_COURSE_STUDY,COURSE_EXAM,COURSE_EVALUATE','scos':"
				+ "[{'scoId':'s1','lectureUrl':'http://l.invalid/1','minStudyTime':60000},{'scoId':'s2'}]"),
				course("c2", "ONLINEDOC", ",'courseModifyType':'m','minStudyTime':60000,'allSteps':'COURSE_COURSE_STUDY,COURSE_EXAM',"
						+ "'scos':[{'scoId':'d1','lectureUrl':'http://l.invalid/d'}]") }, "c1", "c2")
				+ ",'scoStudyRecords':[{'userId':'u1','courseId':'c1','scoId':'s2','studyComplete':true}]");
		ListView rows = rows(detail(0).get());
		// Two visits of 30000 ms each: the first leaves s1 short of its 60000 ms minimum, and the
		// second reaches it. s2 was already complete, so the course rate reaches 100.
		read(rows, 2, ElsLectureActivity.class, "http://l.invalid/1", 30000);
		assertFalse(complete("c1"));
		read(rows, 2, ElsLectureActivity.class, "http://l.invalid/1", 30000);
		assertTrue(complete("c1"));
		assertEquals(100f, record("c1").getStudyRate(), 0.01);
		assertEquals("COURSE_EVALUATE", record("c1").getCurrentStep());

		// c2 has one sco and sets its minimum on the course, so one 60000 ms visit takes the rate
		// to 100.
		read(rows(detail(1).get()), 2, ElsLectureActivity.class, "http://l.invalid/d", 60000);
		assertEquals(100f, record("c2").getStudyRate(), 0.01);
		assertTrue(record("c2").getStudyTime() >= 60000);
		assertEquals("COURSE_EXAM", record("c2").getCurrentStep());
	}

	@Test
	public void threeScreenVideoRateShowsInTheRowsAndBackUploadsTheRecords() throws Exception {
		signIn(courses(new String[] { course("c3", "THREESCREEN", ",'scos':[{'scoId':'v1','videoUrl':'http://v.invalid/1.mp4'},"
				+ "{'scoId':'v2','videoUrl':'http://v.invalid/2.mp4'}]") }, "c3"));
		ActivityController<ElsDetailActivity> detail = detail(0);
		// v1 played to 500 of 1000 shows 50%, and v2 played to 700 of 1000 shows as complete.
		play(detail, 2, 500, 1000, 1000);
		play(detail, 3, 700, 1000, 1000);
		ListView rows = rows(detail.get());
		assertEquals("50%", text(rows, 2, R.id.study_rate_text).getText().toString());
		assertEquals("已完成", text(rows, 3, R.id.els_course_info_complete_tv).getText().toString());
		// Back finishes the detail and uploads the records. With one of two scos complete, the
		// server gets a course rate of 50 and v1's position of 500.
		detail.get().findViewById(R.id.els_detail_back_btn).performClick();
		settle();
		assertTrue(detail.get().isFinishing());
		ElsService server = ServiceManager.getService(ElsService.class);
		assertEquals(50f, server.loadCourseStudyRecords().get(0).getStudyRate(), 0.01);
		assertEquals(Integer.valueOf(500), server.loadScoStudyRecords("c3").get(0).getCurrentPosition());
	}

	@Test
	public void twoScreenVideoCountsAgainstTheMinimumTimeAndOneScreenByElapsedTime() {
		signIn(courses(new String[] { course("c4", "TWOSCREEN", ",'scos':[{'scoId':'w1','videoUrl':'http://v.invalid/w.mp4','minStudyTime':1000}]"),
				course("c5", "ONESCREEN", ",'videoUrl':'http://v.invalid/o.mp4','minStudyTime':60000") }, "c4", "c5"));
		// Position 1000 of 2000 is half the video, yet 1000 ms of play meets w1's 1000 ms minimum,
		// so the sco completes.
		play(detail(0), 2, 1000, 2000, 1000);
		assertTrue(complete("c4"));
		assertEquals(100f, record("c4").getStudyRate(), 0.01);
		// With duration 0, 30000 ms against the course's 60000 ms minimum gives 50, and the
		// position 5000 is still stored.
		play(detail(1), 2, 5000, 0, 30000);
		assertEquals(50f, record("c5").getStudyRate(), 0.1);
		assertTrue(record("c5").getStudyTime() >= 30000);
		assertEquals(Integer.valueOf(5000), new ElsCourseDao().getElsScoList("c5").get(0).getCurrentPosition());
	}

	@Test
	public void packageWebPageAddsStudyTimeAndKuaikeAsksTheServer() throws Exception {
		signIn(courses(new String[] { course("c6", "ONLINEPACKAGE", ",'accessUrl':'http://p.invalid/6','minStudyTime':60000"),
				course("c7", "KUAIKE", ",'accessUrl':'http://k.invalid/7'") }, "c6", "c7"));
		// 30000 ms in the package page against its 60000 ms minimum gives 50.
		read(rows(detail(0).get()), 2, ElsWebActivity.class, "http://p.invalid/6", 30000);
		assertEquals(50f, record("c6").getStudyRate(), 0.1);
		ElsDetailActivity detail = detail(1).get();
		click(rows(detail), 2);
		// The KUAIKE row opens its accessUrl for a result, and RESULT_OK coming back sets the rate
		// to 100.
		IntentForResult browser = shadowOf(detail).getNextStartedActivityForResult();
		assertEquals("http://k.invalid/7", browser.intent.getDataString());
		shadowOf(detail).receiveResult(browser.intent, Activity.RESULT_OK, null);
		settle();
		assertEquals(100f, record("c7").getStudyRate(), 0.01);
	}
}
