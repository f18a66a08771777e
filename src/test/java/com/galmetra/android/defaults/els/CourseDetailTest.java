package com.galmetra.android.defaults.els;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.galmetra.android.defaults.R;
import com.galmetra.android.defaults.TestSupport;
import com.galmetra.android.defaults.els.model.dao.MyCourseDao;
import com.galmetra.android.defaults.els.model.domain.ElsSco;
import com.galmetra.android.defaults.els.model.domain.ElsScoDownload;
import com.galmetra.android.defaults.els.model.enums.DownloadState;
import com.galmetra.android.defaults.els.view.detail.ElsDetailActivity;
import com.galmetra.android.defaults.els.view.study.ElsPlayerActivity;
import com.galmetra.android.defaults.els.view.test.ElsPreTestActivity;
import com.galmetra.android.mdl.core.MDL;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class CourseDetailTest {

	private static final String SCOS = "'scos':[{'scoId':'s1','scoName':'One','videoUrl':'http://v.invalid/1.mp4','showOrder':'1'},"
			+ "{'scoId':'s2','scoName':'Two','lectureUrl':'http://l.invalid/2.html','showOrder':'2'}]";

	private static String names(ListView list) {
		StringBuilder names = new StringBuilder();
		for (int i = list.getHeaderViewsCount(); i < list.getCount(); i++)
			names.append(((ElsSco) list.getItemAtPosition(i)).getScoName()).append(";");
		return names.toString();
	}

	private static int color(ListView list, int position) {
		return ((TextView) list.getAdapter().getView(position, null, list).findViewById(R.id.sco_name)).getCurrentTextColor();
	}

	@Test
	public void chosenCourseShowsStepsAroundLocalScosAndKeepsTheTapRules() {
		Els.signIn("'courses':[{'id':'c1','courseTitle':'Steps','courseStandard':'TWOSCREEN',"
				+ "'allSteps':'COURSE_EXAM,COURSE_COURSE_STUDY,COURSE_PRETEST,STUDY_VALUE'," + SCOS + "}],"
				+ "'studyRecords':[{'userId':'u1','courseId':'c1','currentStep':'COURSE_PRETEST'}]");
		ElsScoDownload download = new ElsScoDownload();
		download.setUserId("u1");
		download.setCourseId("c1");
		download.setScoId("s1");
		download.setDownloadState(DownloadState.DONE);
		MDL.getMDL().saveOrReplace(download);
		ElsDetailActivity detail = Els.detail(0).get();
		ListView list = (ListView) detail.findViewById(R.id.els_detail_sco_list);
		assertEquals("学习价值;课前测试;One;Two;课后测试;", names(list));
		View row = list.getAdapter().getView(4, null, list);
		assertEquals(View.VISIBLE, row.findViewById(R.id.sco_download_state).getVisibility());
		assertEquals(View.GONE, list.getAdapter().getView(5, null, list).findViewById(R.id.sco_download_state).getVisibility());

		Els.click(list, 2);
		assertEquals("学习价值手机端暂不支持，请到电脑端学习", Els.toast());
		Els.click(list, 4);
		assertEquals("当前学习阶段为课前测试，无法进行课程学习", Els.toast());
		Els.click(list, 6);
		assertEquals("当前学习阶段为课前测试，无法进行课后测试", Els.toast());
		Els.click(list, 3);
		TestSupport.next(ElsPreTestActivity.class);
		ConnectivityManager net = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
		shadowOf(net).setActiveNetworkInfo(null);
		Els.click(list, 3);
		assertEquals("请联网或下载后操作", Els.toast());
	}

	@Test
	public void courseNotChosenIsGreyedWithGuideUntilTheUserChoosesIt() {
		Els.signIn("'courses':[{'id':'c2','courseTitle':'New','courseStandard':'THREESCREEN',"
				+ "'allSteps':'COURSE_COURSE_STUDY,COURSE_EVALUATE'," + SCOS + "}]");
		ElsDetailActivity detail = Els.detail(0).get();
		ListView list = (ListView) detail.findViewById(R.id.els_detail_sco_list);
		assertEquals("One;Two;课程评估;", names(list));
		int grey = detail.getResources().getColor(R.color.els_course_detail_sco_item_unable);
		assertEquals(grey, color(list, 2));
		assertEquals(grey, color(list, 4));
		ViewGroup screen = (ViewGroup) detail.findViewById(R.id.els_course_detail_study_layout);
		int children = screen.getChildCount();
		Els.click(list, 2);
		assertEquals(children + 1, screen.getChildCount());
		screen.getChildAt(children).performClick();
		assertEquals(children, screen.getChildCount());

		detail.findViewById(R.id.els_detail_choose_btn).performClick();
		TestSupport.settle();
		assertEquals(View.GONE, detail.findViewById(R.id.els_detail_choose_btn).getVisibility());
		assertEquals(detail.getResources().getColor(R.color.els_course_detail_sco_item_title), color(list, 2));
		assertEquals("c2", new MyCourseDao().getDisplayCourses(0).get(0).getId());
		Els.click(list, 2);
		Intent player = TestSupport.next(ElsPlayerActivity.class);
		assertEquals("s1", player.getStringExtra("sco_id"));
		assertEquals("c2", player.getStringExtra("course_id"));
	}
}
