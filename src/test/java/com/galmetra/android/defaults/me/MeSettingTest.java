/*
 * Robolectric tests of the me tab and the settings screen. `signIn` serves DATA, fills the login
 * and opens the main tabs, and `settings` then launches MeSettingAcitvity on top. The tests cover
 * the version text, data sync, cache clearing, the password screen, version checks, the help
 * guide, the two check boxes and logout. Results are read back through AppDao, ElsCourseDao,
 * MyCourseDao and raw SQL via MDL. Some tests delete local course rows first so that sync's effect
 * can be seen. One test replaces the registered HomeService with a proxy that fails a single call.
 */
package com.galmetra.android.defaults.me;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TabHost;
import android.widget.TextView;

import com.galmetra.android.defaults.IndexActivity;
import com.galmetra.android.defaults.R;
import com.galmetra.android.defaults.TestSupport;
import com.galmetra.android.defaults.els.model.dao.ElsCourseDao;
import com.galmetra.android.defaults.els.model.dao.MyCourseDao;
import com.galmetra.android.defaults.els.model.service.ElsService;
import com.galmetra.android.defaults.home.model.dao.AppDao;
import com.galmetra.android.defaults.home.model.service.HomeService;
import com.galmetra.android.defaults.me.view.MeMainActivity;
import com.galmetra.android.defaults.me.view.MeModifyPasswordActivity;
import com.galmetra.android.defaults.me.view.MeSettingAcitvity;
import com.galmetra.android.defaults.uc.view.HelpActivity;
import com.galmetra.android.defaults.uc.view.LoginActivity;
import com.galmetra.android.defaults.uc.view.WelcomeActivity;
import com.galmetra.android.defaults.util.AppFilePath;
import com.galmetra.android.mc.comp.dialog.TbcProgressBar;
import com.galmetra.android.mdl.core.MDL;
import com.galmetra.paas.sdk.core.ServiceManager;
import com.galmetra.paas.sdk.domain.SdkException;
import com.galmetra.paas.sdk.util.SdkContext;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.lang.reflect.Proxy;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class MeSettingTest {

	/**
	 * The user has reminder counts of 3 and 2 for the two apps. There is one course, k1, with a
	 * study rate of 50 and one completed sco. The sync tests expect exactly these values locally.
	 */
	private static final String DATA = "{'corps':[{'corpCode':'c1'}],"
			+ "'users':[{'userId':'u1','corpCode':'c1','loginName':'li','password':'p','userName':'李雷'}],"
			+ "'apps':{'ANDROID':[{'appId':'a1','appCode':'ems_my_exam','appName':'考试','appType':'DEFAULT','androidApp':true},"
			+ "{'appId':'a2','appCode':'qsm_user','appName':'问卷','appType':'DEFAULT','androidApp':true}]},"
			+ "'reminders':{'u1':{'ems_my_exam':3,'qsm_user':2}},"
			+ "'courses':[{'id':'k1','courseTitle':'沟通','courseStandard':'THREESCREEN','scos':[{'scoId':'k1-1','scoName':'听'}]}],"
			+ "'studyRecords':[{'userId':'u1','courseId':'k1','studyRate':50.0}],"
			+ "'scoStudyRecords':[{'userId':'u1','courseId':'k1','scoId':'k1-1','studyComplete':true}]}";

	private static IndexActivity signIn() {
		TestSupport.platform(DATA);
		TestSupport.fillLogin("c1", "li", "p");
		TestSupport.follow(WelcomeActivity.class);
		return TestSupport.launch(IndexActivity.class, TestSupport.mainTabs());
	}

	private static MeSettingAcitvity settings() {
		signIn();
		return TestSupport.launch(MeSettingAcitvity.class,
				new Intent(RuntimeEnvironment.getApplication(), MeSettingAcitvity.class));
	}

	/** Settings opened after sign-in, with the courses that sign-in brought in taken out of local storage again. */
	private static MeSettingAcitvity settingsWithoutLocalCourses() {
		// Sign-in already stores k1's record and sco. Deleting both rows lets the sync test see
		// them brought back.
		MeSettingAcitvity settings = settings();
		MDL.getMDL().execSql("DELETE FROM els_course_study_record", null);
		MDL.getMDL().execSql("DELETE FROM els_sco_info", null);
		return settings;
	}

	private static void click(MeSettingAcitvity screen, int id) {
		screen.findViewById(id).performClick();
		TestSupport.settle();
	}

	/** Clicks the button of the dialog that shows the given text. */
	private static void clickButton(Dialog dialog, String text) {
		// Takes the first TextView showing the exact text in the dialog's decor view. The
		// assertion fails when performClick reports that no click listener ran.
		assertTrue(findText(dialog.getWindow().getDecorView(), text).performClick());
		TestSupport.settle();
	}

	private static View findText(View view, String text) {
		if (view instanceof TextView && text.equals(((TextView) view).getText().toString()))
			return view;
		if (view instanceof ViewGroup)
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				View found = findText(((ViewGroup) view).getChildAt(i), text);
				if (found != null)
					return found;
			}
		return null;
	}

	private static String latestMessage() {
		// Only the most recent AlertDialog is read, so each check must come right after the click
		// that raised it.
		return shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString();
	}

	@Test
	public void meTabShowsUserAndOpensSettingsWithVersionAndMenuCloses() {
		IndexActivity index = signIn();
		index.findViewById(R.id.index_tab_user).performClick();
		TabHost tabHost = index.getTabHost();
		Intent meIntent = shadowOf(shadowOf(tabHost).getCurrentTabSpec()).getContentAsIntent();
		MeMainActivity me = TestSupport.launch(MeMainActivity.class, meIntent);
		assertEquals("李雷", ((TextView) me.findViewById(R.id.me_main_user_name)).getText().toString());

		me.findViewById(R.id.me_main_setting_layout).performClick();
		MeSettingAcitvity settings = TestSupport.follow(MeSettingAcitvity.class);
		// The version text is expected to show 2.1.0. The version-check test serves the same
		// number to get the up-to-date answer.
		assertEquals("当前版本：2.1.0",
				((TextView) settings.findViewById(R.id.home_setting_show_version_textview)).getText().toString());
		click(settings, R.id.home_setting_index_menu_btn);
		assertTrue(settings.isFinishing());
	}

	@Test
	public void syncDataBringsExamsSurveysAndCoursesWithProgress() {
		MeSettingAcitvity settings = settingsWithoutLocalCourses();
		assertEquals(0, AppDao.getNewsCount("ems_my_exam").intValue());
		assertNull(new ElsCourseDao().getElsCourseStudyRecord("k1"));
		// The click is performed without settling, so the progress dialog can be seen showing.
		// After settle it should be hidden and the counts and course rows present.
		settings.findViewById(R.id.home_setting_data_layout).performClick();
		Dialog progress = ShadowDialog.getLatestDialog();
		assertTrue(progress instanceof TbcProgressBar && progress.isShowing());
		TestSupport.settle();

		assertFalse(progress.isShowing());
		assertEquals(3, AppDao.getNewsCount("ems_my_exam").intValue());
		assertEquals(2, AppDao.getNewsCount("qsm_user").intValue());
		assertEquals(50f, new ElsCourseDao().getElsCourseStudyRecord("k1").getStudyRate(), 0f);
		assertEquals(1, new ElsCourseDao().getElsScoList("k1").size());
	}

	@Test
	public void syncDropsACourseWithdrawnOnTheServer() throws Exception {
		MeSettingAcitvity settings = settings();
		assertEquals(1, new MyCourseDao().getDisplayCourses(0).size());
		// k1's study record is removed from the served data and the user logs in again. The next
		// sync is expected to drop k1 from the displayed courses and from loadCourseStudyRecords.
		TestSupport.platform(DATA.replace("{'userId':'u1','courseId':'k1','studyRate':50.0}", ""));
		TestSupport.signIn("u1", "c1", "li", "p");
		click(settings, R.id.home_setting_data_layout);

		assertTrue(new MyCourseDao().getDisplayCourses(0).isEmpty());
		assertTrue(ServiceManager.getService(ElsService.class).loadCourseStudyRecords().isEmpty());
	}

	@Test
	public void syncStopsAtTheFirstFailure() throws Exception {
		MeSettingAcitvity settings = settingsWithoutLocalCourses();
		final HomeService home = ServiceManager.getService(HomeService.class);
		// Every call is forwarded to the real service, except one whose first argument's text
		// contains qsm_user, which throws SdkException. The test expects the exam count of 3 to be
		// stored, the survey count to stay 0 and k1 to stay missing. In other words, sync stops at
		// the failing step.
		ServiceManager.register(HomeService.class, (HomeService) Proxy.newProxyInstance(getClass().getClassLoader(),
				new Class<?>[] { HomeService.class }, (proxy, method, args) -> {
					if (args != null && args[0] != null && args[0].toString().contains("qsm_user"))
						throw new SdkException("sdk.http.request.failed", "down");
					return method.invoke(home, args);
				}));
		click(settings, R.id.home_setting_data_layout);

		assertEquals(3, AppDao.getNewsCount("ems_my_exam").intValue());
		assertEquals(0, AppDao.getNewsCount("qsm_user").intValue());
		assertNull(new ElsCourseDao().getElsCourseStudyRecord("k1"));
	}

	@Test
	public void clearCacheAsksThenDeletesImagesAndDrafts() throws Exception {
		MeSettingAcitvity settings = settings();
		File image = new File(AppFilePath.getImageCachePath(), "a.png");
		// One cached image and one reply draft are created. The draft must survive the first click
		// and go only after the dialog's 确定 button. After that the whole image directory is
		// expected to be gone.
		assertTrue(image.getParentFile().mkdirs() && image.createNewFile());
		MDL.getMDL().execSql("INSERT INTO els_comment_reply_draft (user_id, course_id, content) VALUES (?, ?, ?)",
				new String[] { "u1", "k1", "草稿" });
		String drafts = "SELECT COUNT(*) FROM els_comment_reply_draft";

		click(settings, R.id.home_setting_cache_layout);
		assertEquals(1, MDL.getMDL().getCount(drafts, null));
		clickButton(ShadowDialog.getLatestDialog(), "确定");
		assertFalse(image.getParentFile().exists());
		assertEquals(0, MDL.getMDL().getCount(drafts, null));
	}

	@Test
	public void changePasswordOpensItsScreen() {
		MeSettingAcitvity settings = settings();
		click(settings, R.id.home_setting_password_layout);
		assertNotNull(TestSupport.follow(MeModifyPasswordActivity.class));
	}

	@Test
	public void checkVersionAnswersEachCase() {
		MeSettingAcitvity settings = settings();
		// With no appVersions served, the failure message shows. A served version equal to the
		// app's gives the up-to-date message. 2.2.0 shows its notes, and 更新 starts ACTION_VIEW on
		// the served url.
		click(settings, R.id.home_setting_version_layout);
		assertEquals("获取版本信息失败", latestMessage());

		TestSupport.platform("{'appVersions':{'Android':[{'version':'2.1.0'}]}}");
		click(settings, R.id.home_setting_version_layout);
		assertEquals("当前已是最新版本", latestMessage());

		TestSupport.platform("{'appVersions':{'Android':[{'version':'2.2.0','releaseNotes':'修复','url':'http://dl.example.invalid/a.apk'}]}}");
		click(settings, R.id.home_setting_version_layout);
		Dialog update = ShadowDialog.getLatestDialog();
		assertNotNull(findText(update.getWindow().getDecorView(), "最新版本为:2.2.0\n更新内容:\n修复"));
		clickButton(update, "更新");
		Intent download = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, download.getAction());
		assertEquals(Uri.parse("http://dl.example.invalid/a.apk"), download.getData());
		TestSupport.platform("{}"); // the next test's app start checks the version against this server
	}

	@Test
	public void helpGuideClosesOnlyAtItsEnd() {
		MeSettingAcitvity settings = settings();
		click(settings, R.id.home_setting_helper_layout);
		HelpActivity help = TestSupport.follow(HelpActivity.class);
		ViewPager pager = (ViewPager) help.findViewById(R.id.viewpager);
		// Reaching page 1 alone must not close the guide. A leftward drag of half the width past
		// it does, and starts no other screen, so page 1 is taken as the last page.
		pager.setCurrentItem(1, false);
		TestSupport.settle();
		assertFalse(help.isFinishing());

		pager.beginFakeDrag();
		pager.fakeDragBy(-pager.getWidth() / 2f);
		pager.endFakeDrag();
		TestSupport.settle();
		assertTrue(help.isFinishing());
		assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
	}

	@Test
	public void networkReminderStoredInvertedAndPushSwitchStoresNothing() {
		MeSettingAcitvity settings = settings();
		CheckBox reminder = (CheckBox) settings.findViewById(R.id.home_setting_switch_checkbox);
		// The reminder is stored inverted under NETWORK_REMINDER: checking the box stores false,
		// and unchecking it stores true.
		reminder.setChecked(true);
		assertFalse(new AppDao().getMobileNetworkReminder("NETWORK_REMINDER"));
		reminder.setChecked(false);
		assertTrue(new AppDao().getMobileNetworkReminder("NETWORK_REMINDER"));
		((CheckBox) settings.findViewById(R.id.home_setting_msg_push_switch_checkbox)).setChecked(true);
		assertEquals(1, MDL.getMDL().getCount("SELECT COUNT(*) FROM app_common_info WHERE user_id = ?",
				new String[] { "u1" }));
	}

	@Test
	public void logoutAsksThenReleasesSessionAndFillsLogin() {
		MeSettingAcitvity settings = settings();
		// The session_ attribute is set by sign-in. Confirming logout should clear it, finish
		// settings and open a login screen prefilled with the corp code and login name.
		assertNotNull(SdkContext.attributes.get("session_"));
		click(settings, R.id.home_setting_logout_btn);
		AlertDialog confirm = ShadowAlertDialog.getLatestAlertDialog();
		confirm.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		TestSupport.settle();

		assertNull(SdkContext.attributes.get("session_"));
		assertTrue(settings.isFinishing());
		LoginActivity login = TestSupport.follow(LoginActivity.class);
		assertEquals("c1", ((EditText) login.findViewById(R.id.login_corpCode)).getText().toString());
		assertEquals("li", ((EditText) login.findViewById(R.id.login_loginName)).getText().toString());
	}
}
