/*
 * Robolectric tests of the home screen. `home` serves JSON built from BASE, logs in, then builds
 * HomeActivity from the intent of the main tabs' current tab through a kept controller. Each test
 * then checks one section: the title and scan button, the banner pager, the paged app grid with
 * badges, the empty view, today's tasks or my courses. `serveAndResume` replaces the served data
 * and logs in again, then pauses and resumes the same controller. This checks what the screen
 * refreshes on resume. `find` and `app` locate app cells by label text, `click` drives adapter
 * item clicks, and settle after each action lets pending work finish before asserting.
 */
package com.galmetra.android.defaults.home;

import android.content.Intent;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.galmetra.android.defaults.IndexActivity;
import com.galmetra.android.defaults.R;
import com.galmetra.android.defaults.TestSupport;
import com.galmetra.android.defaults.els.ctrl.detail.ElsDetailCtrl;
import com.galmetra.android.defaults.els.view.detail.ElsDetailActivity;
import com.galmetra.android.defaults.els.view.index.ElsIndexActivity;
import com.galmetra.android.defaults.ems.view.EmsIndexActivity;
import com.galmetra.android.defaults.home.model.dao.AppDao;
import com.galmetra.android.defaults.home.util.HomeUtil;
import com.galmetra.android.defaults.home.view.HomeActivity;
import com.galmetra.android.defaults.qrc.view.QrcodeMainActivity;
import com.galmetra.android.defaults.qsm.view.QsmIndexActivity;
import com.galmetra.android.defaults.tmc.view.TmcMainActivity;
import com.galmetra.android.defaults.uc.model.service.UserService;
import com.galmetra.android.defaults.uc.view.WelcomeActivity;
import com.galmetra.android.defaults.util.ApplicationContext;
import com.galmetra.paas.sdk.core.ServiceManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.time.Duration;

import standin.platform.OpenPlatformStandIn;

import static com.galmetra.android.defaults.TestSupport.toast;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class HomeActivityTest {

	/**
	 * The first %s is placed inside the corp object, so a non-empty value must start with a comma,
	 * as the banner test's cloudSetting does. The second %s fills the ANDROID app array. The outer
	 * closing brace is left off, so callers append further top-level keys and then close the
	 * object.
	 */
	private static final String BASE = "{'corps':[{'corpCode':'c1'%s}],'users':[{'userId':'u1','corpCode':'c1',"
			+ "'loginName':'zs','password':'p','userName':'张三'}],'apps':{'ANDROID':[%s]}";

	/**
	 * Every test serves this exam app, so the app pager always has at least one app. The badge and
	 * click tests find the app by its name.
	 */
	private static final String EXAM_APP = "{'appId':'a1','appCode':'ems_my_exam','appName':'考试啦','notify':4}";

	/**
	 * Kept so that serveAndResume, resume and the lifecycle assertions all act on the one
	 * HomeActivity that `home` built.
	 */
	private ActivityController<HomeActivity> controller;

	/** Signs in on the given data and opens the home screen as the main tabs' first tab. */
	private HomeActivity home(String corp, String apps, String data) {
		TestSupport.platform(String.format(BASE, corp, apps) + data + "}");
		TestSupport.fillLogin("c1", "zs", "p");
		TestSupport.follow(WelcomeActivity.class);
		IndexActivity index = TestSupport.launch(IndexActivity.class, TestSupport.mainTabs());
		// The home screen is built from the intent of the first tab rather than taken from the
		// TabHost. This lets the test drive its pause, resume and destroy directly.
		Intent tab = shadowOf(shadowOf(index.getTabHost()).getCurrentTabSpec()).getContentAsIntent();
		controller = Robolectric.buildActivity(HomeActivity.class, tab).setup();
		TestSupport.settle();
		return controller.get();
	}

	/** Serves other data for the signed-in user (a restart of the server), then passes the screen's pause and resume. */
	private void serveAndResume(String apps, String data) throws Exception {
		// The corp part is empty here, so any banner settings served before are dropped. Logging
		// in again through UserService renews the session against the new data.
		TestSupport.platform(String.format(BASE, "", apps) + data + "}");
		ServiceManager.getService(UserService.class).loginV2("zs", "p", "c1", null, null);
		resume();
	}

	private void resume() {
		controller.pause().resume();
		TestSupport.settle();
	}

	private static View find(View root, int id, String text) {
		// Matches on the id and the exact text. The cast assumes any view carrying that id is a
		// TextView. The search is depth-first and returns the first match, or null when nothing
		// matches.
		if (root.getId() == id && text.equals(((TextView) root).getText().toString())) {
			return root;
		}
		if (root instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
				View found = find(((ViewGroup) root).getChildAt(i), id, text);
				if (found != null) {
					return found;
				}
			}
		}
		return null;
	}

	/** The item view (grid cell) of the app with that name in the apps pager. */
	private static View app(HomeActivity home, String name) {
		View label = find(home.findViewById(R.id.home_applist_view_pager), R.id.home_app_item_name, name);
		assertNotNull("app not shown: " + name, label);
		// The label's grandparent is taken as the grid cell, which relies on how the item layout
		// nests. That cell's own parent is the AdapterView that the click test uses.
		return (View) label.getParent().getParent();
	}

	private static void click(AdapterView<?> list, int position) {
		// No item view is passed, and the position doubles as the row id.
		list.performItemClick(null, position, position);
		TestSupport.settle();
	}

	private static int visibility(HomeActivity home, int id) {
		return home.findViewById(id).getVisibility();
	}

	@Test
	public void titleScanButtonFirstFocusAndNoBanner() {
		// Set true before the screen opens, so that the later focus change can be seen clearing
		// it.
		HomeUtil.isFirstEnter = true;
		HomeActivity home = home("", EXAM_APP, "");
		assertEquals(home.getString(R.string.square_welcome_words, "张三"),
				((TextView) home.findViewById(R.id.home_title_tv)).getText().toString());

		ViewPager banner = (ViewPager) home.findViewById(R.id.home_extension_view_pager);
		// With no cloudSetting served, the banner has no pages, no dots and empty text. The
		// add-task link stays hidden because an app is shown.
		assertEquals(0, banner.getAdapter().getCount());
		assertEquals(0, ((ViewGroup) home.findViewById(R.id.home_extend_bar_sliding_pot_layout)).getChildCount());
		assertEquals("", ((TextView) home.findViewById(R.id.home_extension_text)).getText().toString());
		assertEquals(View.GONE, visibility(home, R.id.home_empty_add_task_layout));

		home.onWindowFocusChanged(true);
		assertFalse(HomeUtil.isFirstEnter);

		home.findViewById(R.id.home_scan_btn).performClick();
		TestSupport.next(QrcodeMainActivity.class);
	}

	@Test
	public void bannersShowDotsAndTextAndAutoplayUntilPaused() {
		HomeActivity home = home(",'cloudSetting':{'autoPlay':true,'popularizeInfos':[{'id':'b1','title':'第一'},"
				+ "{'id':'b2','title':'第二'}]}", EXAM_APP, "");
		ViewPager banner = (ViewPager) home.findViewById(R.id.home_extension_view_pager);
		TextView text = (TextView) home.findViewById(R.id.home_extension_text);
		// The banner's height is expected to be the screen width divided by 2.5, truncated to int.
		// For example, a width of 320 gives 128.
		assertEquals((int) (ApplicationContext.getScreenWidth() / 2.5), banner.getLayoutParams().height);
		assertEquals(2, ((ViewGroup) home.findViewById(R.id.home_extend_bar_sliding_pot_layout)).getChildCount());
		assertEquals("第一", text.getText().toString());

		int start = banner.getCurrentItem();
		// Autoplay is expected to advance one page per five seconds of main-looper time. Fifteen
		// seconds while paused leave the page unchanged. After resume, another five seconds move
		// one page on, which gives start + 2.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
		assertEquals(start + 1, banner.getCurrentItem());
		assertEquals("第二", text.getText().toString());

		controller.pause();
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(15));
		assertEquals(start + 1, banner.getCurrentItem());
		controller.resume();
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
		assertEquals(start + 2, banner.getCurrentItem());
	}

	@Test
	public void appsInPagesWithCountsRefreshedOnResumeAndTapOpensModule() throws Exception {
		String apps = EXAM_APP;
		// These eight codes plus the exam app make nine shown apps. The test expects them to fill
		// two pages, with two dots. The xx_other app must not appear anywhere in the pager.
		String[] codes = { "up_my_course", "qsm_user", "wb_user", "qa_wenda", "im_information_center",
				"uc_personal_manage", "els_subject_manage", "km_user" };
		for (int i = 0; i < codes.length; i++) {
			apps += ",{'appId':'b" + i + "','appCode':'" + codes[i] + "','appName':'应用" + i + "','appSquareOrder':" + i + "}";
		}
		apps += ",{'appId':'x','appCode':'xx_other','appName':'不显示'}";
		// The reminder count of 3 for ems_my_exam is expected as the exam app's badge text.
		HomeActivity home = home("", apps, ",'reminders':{'u1':{'ems_my_exam':3}}");
		ViewPager pager = (ViewPager) home.findViewById(R.id.home_applist_view_pager);
		assertEquals(2, pager.getAdapter().getCount());
		assertEquals(2, ((ViewGroup) home.findViewById(R.id.home_app_gv_sliding_pot_layout)).getChildCount());
		assertNull(find(pager, R.id.home_app_item_name, "不显示"));
		TextView badge = (TextView) app(home, "考试啦").findViewById(R.id.home_app_item_badge);
		assertEquals("3", badge.getText().toString());

		// Page 1 is selected before the refresh to check that a resume keeps the current page. The
		// km_user app, with order 7, should then show the new count of 5.
		pager.setCurrentItem(1, false);
		serveAndResume(apps, ",'reminders':{'u1':{'ems_my_exam':3,'km_user':5}}");
		assertEquals(1, pager.getCurrentItem());
		assertEquals("5", ((TextView) app(home, "应用7").findViewById(R.id.home_app_item_badge)).getText().toString());

		pager.setCurrentItem(0, false);
		TestSupport.settle();
		View exam = app(home, "考试啦");
		AdapterView<?> grid = (AdapterView<?>) exam.getParent();
		// Clicking the exam cell is expected to open EmsIndexActivity, reset the stored count to 0
		// and hide the badge. The opened module should show the app name as its title.
		click(grid, grid.indexOfChild(exam));
		Intent opened = TestSupport.next(EmsIndexActivity.class);
		assertEquals(0, (int) AppDao.getNewsCount("ems_my_exam"));
		assertEquals(View.GONE, app(home, "考试啦").findViewById(R.id.home_app_item_badge).getVisibility());
		EmsIndexActivity module = TestSupport.launch(EmsIndexActivity.class, opened);
		assertEquals("考试啦", ((TextView) module.findViewById(R.id.plain_title)).getText().toString());
	}

	@Test
	public void emptyViewLinksOpenMicroCourseAndCourseCentre() {
		// With no tasks and no courses served, the empty view and its add-task link show. Add-task
		// should open TmcMainActivity, and add-course should open ElsIndexActivity with checkedId
		// set to radio_button1.
		HomeActivity home = home("", EXAM_APP + ",{'appId':'a2','appCode':'els_course_center','appName':'微课'}", "");
		assertEquals(View.VISIBLE, visibility(home, R.id.home_empty_view_layout));
		assertEquals(View.VISIBLE, visibility(home, R.id.home_empty_add_task_layout));

		home.findViewById(R.id.home_empty_add_task_layout).performClick();
		TestSupport.next(TmcMainActivity.class);
		home.findViewById(R.id.home_empty_add_course_layout).performClick();
		assertEquals(R.id.radio_button1, TestSupport.next(ElsIndexActivity.class).getIntExtra("checkedId", 0));
	}

	@Test
	public void todayTasksLoadMoreAndOpenByType() {
		String tasks = "{'id':'t1','type':'MICRO','taskName':'课','courseId':'c1'},{'id':'t2','type':'EXAM','taskName':'考',"
				+ "'examId':'e1'},{'id':'t3','type':'QUES','taskName':'查','surveyId':'s1'}";
		// Seven tasks in all: one each of MICRO, EXAM and QUES, then four more MICRO tasks, t4 to
		// t7.
		for (int i = 4; i <= 7; i++) {
			tasks += ",{'id':'t" + i + "','type':'MICRO','taskName':'任务" + i + "','courseId':'c1'}";
		}
		HomeActivity home = home("", EXAM_APP, ",'todayTasks':{'u1':[" + tasks + "]},'courses':[{'id':'c1',"
				+ "'courseTitle':'沟通','courseStandard':'THREESCREEN','minStudyTime':0}]");
		ListView list = (ListView) home.findViewById(R.id.home_today_task_listview);
		assertEquals(View.VISIBLE, visibility(home, R.id.home_today_task_layout));
		assertEquals(View.GONE, visibility(home, R.id.home_empty_view_layout));
		// The adapter first reports six rows, and row 5 holds the load-more footer layout.
		// Clicking that footer should make the count 7 and leave the list with no footer views.
		assertEquals(6, list.getAdapter().getCount());
		list.getAdapter().getView(5, null, list).findViewById(R.id.home_today_task_footer_layout).performClick();
		assertEquals(7, list.getAdapter().getCount());
		assertEquals(0, list.getFooterViewsCount());

		// Each type opens its own module. MICRO opens the course detail with ElsDetailCtrl.course
		// set to c1. EXAM opens EmsIndexActivity with examId, and QUES opens QsmIndexActivity with
		// surveyId.
		click(list, 0);
		TestSupport.next(ElsDetailActivity.class);
		assertEquals("c1", ElsDetailCtrl.course.getId());
		click(list, 1);
		assertEquals("e1", TestSupport.next(EmsIndexActivity.class).getStringExtra("examId"));
		click(list, 2);
		Intent ques = TestSupport.next(QsmIndexActivity.class);
		assertEquals("s1", ques.getStringExtra("surveyId"));
		QsmIndexActivity module = TestSupport.launch(QsmIndexActivity.class, ques);
		assertEquals("调查中心", ((TextView) module.findViewById(R.id.plain_title)).getText().toString());
	}

	@Test
	public void todayTasksFetchedAgainOnResume() throws Exception {
		String one = ",'todayTasks':{'u1':[{'id':'t1','type':'EXAM','taskName':'一','examId':'e1'}]}";
		HomeActivity home = home("", EXAM_APP, one);
		ListView list = (ListView) home.findViewById(R.id.home_today_task_listview);
		assertEquals(1, list.getAdapter().getCount());

		serveAndResume(EXAM_APP, ",'todayTasks':{'u1':[{'id':'t1','type':'EXAM','taskName':'一','examId':'e1'},"
				+ "{'id':'t2','type':'EXAM','taskName':'二','examId':'e2'}]}");
		assertEquals(2, list.getAdapter().getCount());

		// With the server stopped, a resume is expected to keep the two tasks already shown.
		// Serving no tasks afterwards should hide the task section and show the empty view.
		OpenPlatformStandIn.stop();
		resume();
		assertEquals(2, list.getAdapter().getCount());
		assertEquals(View.VISIBLE, visibility(home, R.id.home_today_task_layout));

		serveAndResume(EXAM_APP, "");
		assertEquals(View.GONE, visibility(home, R.id.home_today_task_layout));
		assertEquals(View.VISIBLE, visibility(home, R.id.home_empty_view_layout));
	}

	@Test
	public void myCoursesAtMostTenOpenDetailAndReloadAfterSync() throws Exception {
		String courses = "";
		String records = "";
		String firstTwo = "";
		// Eleven courses, c01 to c11, with zero-padded ids. c01 is SCORM12 and the rest are
		// THREESCREEN. firstTwo keeps only the records of c01 and c02.
		for (int i = 1; i <= 11; i++) {
			String id = String.format("c%02d", i);
			courses += (i > 1 ? "," : "") + "{'id':'" + id + "','courseTitle':'" + id + "','minStudyTime':0,"
					+ "'courseStandard':'" + (i == 1 ? "SCORM12" : "THREESCREEN") + "'}";
			records += (i > 1 ? "," : "") + "{'userId':'u1','courseId':'" + id + "','studyRate':0,'studyTime':0}";
			if (i == 2) {
				firstTwo = records;
			}
		}
		String data = ",'courses':[" + courses + "],'studyRecords':[";
		// Only two study records are served, so two courses are listed and the more link stays
		// hidden.
		HomeActivity home = home("", EXAM_APP, data + firstTwo + "]");
		AdapterView<?> list = (AdapterView<?>) home.findViewById(R.id.home_my_courses_list_view);
		View more = home.findViewById(R.id.home_my_courses_scan_more_layout);
		assertEquals(2, list.getAdapter().getCount());
		assertEquals(View.GONE, more.getVisibility());

		// The SCORM12 course is expected to toast that its type is unsupported and to start
		// nothing.
		click(list, 0);
		assertEquals("暂不支持该类型的课程", toast());
		assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
		click(list, 1);
		TestSupport.next(ElsDetailActivity.class);
		assertEquals("c02", ElsDetailCtrl.course.getId());

		// With all eleven records served, the list is capped at ten rows and the more link shows.
		// Clicking it opens ElsIndexActivity.
		serveAndResume(EXAM_APP, data + records + "]");
		list = (AdapterView<?>) home.findViewById(R.id.home_my_courses_list_view);
		assertEquals(10, list.getAdapter().getCount());
		assertEquals(View.VISIBLE, more.getVisibility());
		more.performClick();
		TestSupport.next(ElsIndexActivity.class);

		// The screen is expected to hold a receiver for load_my_course_success while it is alive
		// and to release it by the time it is destroyed.
		Intent synced = new Intent("load_my_course_success");
		assertTrue(shadowOf(RuntimeEnvironment.getApplication()).hasReceiverForIntent(synced));
		controller.pause().stop().destroy();
		assertFalse(shadowOf(RuntimeEnvironment.getApplication()).hasReceiverForIntent(synced));
	}
}
