/*
 * Tests the course detail list, which shows course steps and scos together as rows from position 2
 * on. It checks what tapping each row does, given the user's current step, the network state and
 * whether the course is chosen. Courses come from Els.signIn, and the detail opens from the first
 * row of all courses.
 */
package com.galmetra.android.defaults.els;

import android.app.Activity;
import android.content.*;
import android.net.ConnectivityManager;
import android.view.*;
import android.widget.ListView;

import com.galmetra.android.defaults.R;
import com.galmetra.android.defaults.els.model.dao.MyCourseDao;
import com.galmetra.android.defaults.els.model.domain.*;
import com.galmetra.android.defaults.els.model.enums.DownloadState;
import com.galmetra.android.defaults.els.view.study.ElsPlayerActivity;
import com.galmetra.android.defaults.els.view.test.ElsPreTestActivity;
import com.galmetra.android.mdl.core.MDL;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static com.galmetra.android.defaults.TestSupport.*;
import static com.galmetra.android.defaults.els.Els.*;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class CourseDetailTest {

	/**
	 * s1 has a video and s2 has none; both courses below use this pair.
	 */
	private static final String SCOS = ",'scos':[{'scoId':'s1','scoName':'One','videoUrl':'http://v.invalid/1.mp4'},{'scoId':'s2','scoName':'Two'}]";

	private static String names(ListView rows) {
		String names = "";
		// Positions 0 and 1 are not sco rows, so names are read from 2, each ending with a
		// semicolon.
		for (int i = 2; i < rows.getCount(); i++)
			names += ((ElsSco) rows.getItemAtPosition(i)).getScoName() + ";";
		return names;
	}

	@Test
	public void chosenCourseShowsStepsAroundLocalScosAndKeepsTheTapRules() {
		// allSteps lists the steps out of order, yet the rows come out as value, pretest, scos,
		// exam, so the string's order does not decide the row order.
		signIn("'courses':[" + course("c1", "TWOSCREEN", ",'allSteps':'COURSE_EXAM,COURSE_COURSE_STUDY,COURSE_PRETEST,STUDY_VALUE'" + SCOS)
				+ "],'studyRecords':[{'userId':'u1','courseId':'c1','currentStep':'COURSE_PRETEST'}]");
		ElsScoDownload download = new ElsScoDownload();
		download.setUserId("u1");
		download.setCourseId("c1");
		download.setScoId("s1");
		download.setDownloadState(DownloadState.DONE);
		// A finished local download of s1, which makes the download state show on its row,
		// position 4.
		MDL.getMDL().saveOrReplace(download);
		ListView rows = rows(detail(0).get());
		assertEquals("学习价值;课前测试;One;Two;课后测试;", names(rows));
		assertEquals(View.VISIBLE, text(rows, 4, R.id.sco_download_state).getVisibility());
		// With the current step at pretest, only the pretest row opens a screen; the value, sco
		// and exam rows toast.
		click(rows, 2);
		assertEquals("学习价值手机端暂不支持，请到电脑端学习", toast());
		click(rows, 4);
		assertEquals("当前学习阶段为课前测试，无法进行课程学习", toast());
		click(rows, 6);
		assertEquals("当前学习阶段为课前测试，无法进行课后测试", toast());
		click(rows, 3);
		next(ElsPreTestActivity.class);
		Context app = RuntimeEnvironment.getApplication();
		// Without a network, even the pretest row only toasts.
		shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
		click(rows, 3);
		assertEquals("请联网或下载后操作", toast());
	}

	@Test
	public void courseNotChosenIsGreyedWithTheGuideUntilTheUserChoosesIt() {
		// There are no study records, so c2 is not chosen and its rows are greyed.
		signIn("'courses':[" + course("c2", "THREESCREEN", ",'allSteps':'COURSE_COURSE_STUDY,COURSE_EVALUATE'" + SCOS) + "]");
		Activity detail = detail(0).get();
		ListView rows = rows(detail);
		assertEquals("One;Two;课程评估;", names(rows));
		int grey = detail.getResources().getColor(R.color.els_course_detail_sco_item_unable);
		assertEquals(grey, text(rows, 2, R.id.sco_name).getCurrentTextColor());
		assertEquals(grey, text(rows, 4, R.id.sco_name).getCurrentTextColor());
		ViewGroup screen = (ViewGroup) detail.findViewById(R.id.els_course_detail_study_layout);
		int children = screen.getChildCount();
		click(rows, 2);
		// Tapping a greyed row adds a view after the existing children, and clicking that view
		// removes it again.
		screen.getChildAt(children).performClick();
		assertEquals(children, screen.getChildCount());

		// Choosing the course hides the button, restores the row colour and stores c2 as the
		// user's course; after that, a sco row opens the player with its ids.
		detail.findViewById(R.id.els_detail_choose_btn).performClick();
		settle();
		assertEquals(View.GONE, detail.findViewById(R.id.els_detail_choose_btn).getVisibility());
		assertEquals(detail.getResources().getColor(R.color.els_course_detail_sco_item_title), text(rows, 2, R.id.sco_name).getCurrentTextColor());
		assertEquals("c2", new MyCourseDao().getDisplayCourses(0).get(0).getId());
		click(rows, 2);
		Intent player = next(ElsPlayerActivity.class);
		assertEquals("s1", player.getStringExtra("sco_id"));
		assertEquals("c2", player.getStringExtra("course_id"));
	}
}
