package com.galmetra.android.defaults.els;

import android.app.Activity;
import android.webkit.WebView;
import android.widget.ListView;
import android.widget.TextView;

import com.galmetra.android.defaults.R;
import com.galmetra.android.defaults.TestSupport;
import com.galmetra.android.defaults.els.model.dao.ElsCourseDao;
import com.galmetra.android.defaults.els.model.domain.ElsCourseStudyRecord;
import com.galmetra.android.defaults.els.model.service.ElsService;
import com.galmetra.android.defaults.els.view.detail.ElsDetailActivity;
import com.galmetra.android.defaults.els.view.study.ElsLectureActivity;
import com.galmetra.android.defaults.els.view.study.ElsPlayerActivity;
import com.galmetra.android.defaults.els.view.study.ElsWebActivity;
import com.galmetra.paas.sdk.core.ServiceManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class StudyRecordTest {

	private static final String STUDY = "'currentStep':'COURSE_COURSE_STUDY'}";

	private static ListView rows(Activity detail) {
		return (ListView) detail.findViewById(R.id.els_detail_sco_list);
	}

	private static ElsCourseStudyRecord record(String courseId) {
		return new ElsCourseDao().getElsCourseStudyRecord(courseId);
	}

	/** Opens the page the row leads to, lets it load, and leaves it after the given time of study. */
	private static void read(ListView rows, int row, Class<? extends Activity> cls, String url, long millis) {
		Els.click(rows, row);
		Activity screen = TestSupport.follow(cls);
		WebView page = (WebView) screen.findViewById(R.id.els_sco_lecture);
		assertEquals(url, shadowOf(page).getLastLoadedUrl());
		shadowOf(page).getWebViewClient().onPageFinished(page, url);
		if (screen instanceof ElsLectureActivity)
			((ElsLectureActivity) screen).startStudyTime -= millis;
		else
			((ElsWebActivity) screen).startStudyTime -= millis;
		screen.findViewById(R.id.els_sco_exit_btn).performClick();
		assertTrue(screen.isFinishing());
	}

	/** Plays the row's video to the given position (of the given duration) for the given time, then goes back to the detail. */
	private static void play(ActivityController<ElsDetailActivity> detail, int row, int position, int duration, long millis) {
		Els.click(rows(detail.get()), row);
		ActivityController<ElsPlayerActivity> screen = Els.open(ElsPlayerActivity.class);
		detail.pause().stop();
		ElsPlayerActivity player = screen.get();
		player.player.seekTo(position);
		player.durationPlayer = duration;
		player.startStudyTime = System.currentTimeMillis() - millis;
		player.findViewById(R.id.els_player_back_btn).performClick();
		screen.pause().stop().destroy();
		detail.restart().resume();
	}

	private static String text(ListView rows, int row, int id) {
		return ((TextView) rows.getAdapter().getView(row, null, rows).findViewById(id)).getText().toString();
	}

	@Test
	public void lectureTimeAddsToScoRateOrToCourseRateAndMovesTheStep() {
		Els.signIn("'courses':[{'id':'c1','courseTitle':'Two','courseStandard':'TWOSCREEN','allSteps':'COURSE_COURSE_STUDY,COURSE_EXAM,COURSE_EVALUATE',"
				+ "'scos':[{'scoId':'s1','scoName':'Read','lectureUrl':'http://l.invalid/1','minStudyTime':60000},{'scoId':'s2','scoName':'Old'}]},"
				+ "{'id':'c2','courseTitle':'Doc','courseStandard':'ONLINEDOC','courseModifyType':'m','minStudyTime':60000,'allSteps':'COURSE_COURSE_STUDY,COURSE_EXAM',"
				+ "'scos':[{'scoId':'d1','scoName':'Page','lectureUrl':'http://l.invalid/d'}]}],"
				+ "'studyRecords':[{'userId':'u1','courseId':'c1'," + STUDY + ",{'userId':'u1','courseId':'c2','studyTime':1000," + STUDY + "],"
				+ "'scoStudyRecords':[{'userId':'u1','courseId':'c1','scoId':'s2','studyComplete':true}]");
		ListView rows = rows(Els.detail(0).get());
		read(rows, 2, ElsLectureActivity.class, "http://l.invalid/1", 30000);
		assertEquals(false, new ElsCourseDao().getElsScoList("c1").get(0).getStudyComplete());
		read(rows, 2, ElsLectureActivity.class, "http://l.invalid/1", 30000);
		assertEquals(true, new ElsCourseDao().getElsScoList("c1").get(0).getStudyComplete());
		assertEquals(100f, record("c1").getStudyRate(), 0.01);
		assertEquals("COURSE_EVALUATE", record("c1").getCurrentStep());

		read(rows(Els.detail(1).get()), 2, ElsLectureActivity.class, "http://l.invalid/d", 60000);
		assertEquals(100f, record("c2").getStudyRate(), 0.01);
		assertTrue(record("c2").getStudyTime() >= 61000);
		assertEquals("COURSE_EXAM", record("c2").getCurrentStep());
	}

	@Test
	public void threeScreenVideoRateShowsInTheRowsAndBackUploadsTheRecords() throws Exception {
		Els.signIn("'courses':[{'id':'c3','courseTitle':'Video','courseStandard':'THREESCREEN','allSteps':'COURSE_COURSE_STUDY',"
				+ "'scos':[{'scoId':'v1','scoName':'A','videoUrl':'http://v.invalid/a.mp4'},{'scoId':'v2','scoName':'B','videoUrl':'http://v.invalid/b.mp4'}]}],"
				+ "'studyRecords':[{'userId':'u1','courseId':'c3'," + STUDY + "]");
		ActivityController<ElsDetailActivity> detail = Els.detail(0);
		play(detail, 2, 500, 1000, 1000);
		play(detail, 3, 700, 1000, 1000);
		ListView rows = rows(detail.get());
		assertEquals("50%", text(rows, 2, R.id.study_rate_text));
		assertEquals("已完成", text(rows, 3, R.id.els_course_info_complete_tv));
		detail.get().findViewById(R.id.els_detail_back_btn).performClick();
		TestSupport.settle();
		assertTrue(detail.get().isFinishing());
		ElsService server = ServiceManager.getService(ElsService.class);
		assertEquals(50f, server.loadCourseStudyRecords().get(0).getStudyRate(), 0.01);
		assertEquals(Integer.valueOf(500), server.loadScoStudyRecords("c3").get(0).getCurrentPosition());
	}

	@Test
	public void twoScreenVideoCountsAgainstMinimumTimeAndOneScreenByElapsedTime() {
		Els.signIn("'courses':[{'id':'c4','courseTitle':'Two','courseStandard':'TWOSCREEN','allSteps':'COURSE_COURSE_STUDY',"
				+ "'scos':[{'scoId':'w1','scoName':'W','videoUrl':'http://v.invalid/w.mp4','minStudyTime':1000,'totalTime':2000}]},"
				+ "{'id':'c5','courseTitle':'One','courseStandard':'ONESCREEN','videoUrl':'http://v.invalid/o.mp4','minStudyTime':60000,'allSteps':'COURSE_COURSE_STUDY'}],"
				+ "'studyRecords':[{'userId':'u1','courseId':'c4'," + STUDY + ",{'userId':'u1','courseId':'c5'," + STUDY + "]");
		play(Els.detail(0), 2, 1000, 2000, 1000);
		assertEquals(true, new ElsCourseDao().getElsScoList("c4").get(0).getStudyComplete());
		assertEquals(100f, record("c4").getStudyRate(), 0.01);
		play(Els.detail(1), 2, 0, 0, 30000);
		assertEquals(50f, record("c5").getStudyRate(), 0.1);
		assertTrue(record("c5").getStudyTime() >= 30000);
	}

	@Test
	public void packageWebPageAddsStudyTimeAndKuaikeAsksTheServer() {
		Els.signIn("'courses':[{'id':'c6','courseTitle':'Pkg','courseStandard':'ONLINEPACKAGE','accessUrl':'http://pkg.invalid/6','minStudyTime':60000},"
				+ "{'id':'c7','courseTitle':'Quick','courseStandard':'KUAIKE','accessUrl':'http://kk.invalid/7'}],"
				+ "'studyRecords':[{'userId':'u1','courseId':'c6'," + STUDY + ",{'userId':'u1','courseId':'c7'," + STUDY + "]");
		read(rows(Els.detail(0).get()), 2, ElsWebActivity.class, "http://pkg.invalid/6", 30000);
		assertEquals(50f, record("c6").getStudyRate(), 0.1);
		ElsDetailActivity detail = Els.detail(1).get();
		Els.click(rows(detail), 2);
		ShadowActivity.IntentForResult browser = shadowOf(detail).getNextStartedActivityForResult();
		assertEquals("http://kk.invalid/7", browser.intent.getDataString());
		shadowOf(detail).receiveResult(browser.intent, Activity.RESULT_OK, null);
		TestSupport.settle();
		assertEquals(100f, record("c7").getStudyRate(), 0.01);
	}
}
