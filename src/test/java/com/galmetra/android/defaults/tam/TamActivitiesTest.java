package com.galmetra.android.defaults.tam;

import android.app.Activity;
import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.WebView;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.HeaderViewListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.galmetra.android.defaults.IndexActivity;
import com.galmetra.android.defaults.R;
import com.galmetra.android.defaults.TestSupport;
import com.galmetra.android.defaults.eim.model.dao.EimDao;
import com.galmetra.android.defaults.eim.model.domain.EimContacts;
import com.galmetra.android.defaults.eim.view.EimContactsInfoActivity;
import com.galmetra.android.defaults.tam.ctrl.TamSignDetailsAdapter;
import com.galmetra.android.defaults.tam.util.TamUtil;
import com.galmetra.android.defaults.tam.view.*;
import com.galmetra.android.defaults.uc.view.WelcomeActivity;
import com.nostra13.universalimageloader.core.ImageLoader;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import standin.platform.OpenPlatformStandIn;

import static com.galmetra.android.defaults.TestSupport.toast;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class TamActivitiesTest {

	static final String DATA = "{'corps':[{'corpCode':'partner'}],'apps':{'ANDROID':[{'appId':'a5','appCode':'tam_activity_manage','androidApp':true}]},'users':["
			+ "{'userId':'u1','corpCode':'partner','loginName':'zs','password':'1','userName':'张三','organizeName':'研发部','faceUrl':'http://img.invalid/u1.png'},"
			+ "{'userId':'u2','corpCode':'partner','loginName':'ls','userName':'李四'},"
			+ "{'userId':'u3','corpCode':'partner','loginName':'ww','userName':'王五'}],"
			+ "'activities':[{'activityId':'a1','activityName':'拓展训练','chargePersonid':'u3,u1','groupId':'g1','mircoSet':true,'attendeeIds':['u1','u2','u3'],'signs':["
			+ "{'signId':'s1','status':'SIGN_ING','createTime':'2024-05-10 09:00:00','userSignList':[{'userId':'u1','createTime':'2024-05-10 09:02:00','signSuccess':true}]},"
			+ "{'signId':'s2','status':'SIGN_END','createTime':'2024-05-09 09:00:00','userSignList':[{'userId':'u1','signSuccess':true}]},"
			+ "{'signId':'s3','status':'SIGN_FILED','createTime':'2024-05-08 09:00:00','userSignList':[{'userId':'u1','signSuccess':true}]}]},"
			+ "{'activityId':'a2','activityName':'读书会','chargePersonid':'u3','groupId':'g2','attendeeIds':['u1','u2']}]}";

	/** Signs in as 张三 (u1) and opens the activities tab. */
	static TamMainActivity activitiesTab() {
		TestSupport.platform(DATA);
		TestSupport.fillLogin("partner", "zs", "1");
		TestSupport.follow(WelcomeActivity.class);
		IndexActivity index = TestSupport.launch(IndexActivity.class, TestSupport.mainTabs());
		index.findViewById(R.id.index_tab_activities).performClick();
		// IndexActivity hosts each tab as an Intent, so the test reads the current tab's intent
		// and launches TamMainActivity with it; the list screen then gets the extras the tab
		// carries.
		Intent tab = shadowOf(shadowOf(index.getTabHost()).getCurrentTabSpec()).getContentAsIntent();
		return TestSupport.launch(TamMainActivity.class, tab);
	}

	/** Taps the activity at the position in the list and opens the screen it starts. */
	static <T extends Activity> T tapActivity(int position, Class<T> expected) {
		TamMainActivity main = activitiesTab();
		// performItemClick goes through the list's item-click listener, which picks the next
		// screen; follow then opens it, so the caller must name the class that the chosen row
		// starts.
		shadowOf((ListView) main.findViewById(R.id.tam_main_lv)).performItemClick(position);
		return TestSupport.follow(expected);
	}

	static Intent click(Activity activity, int id, Class<? extends Activity> expected) {
		// Returns the intent of the screen the click started without opening it, so the caller
		// stays on the same screen and can click its next row.
		activity.findViewById(id).performClick();
		return TestSupport.next(expected);
	}

	static String text(View parent, int id) {
		// Fails with ClassCastException if the id is not a TextView, and with NullPointerException
		// if no view under parent has it.
		return ((TextView) parent.findViewById(id)).getText().toString();
	}

	static String text(Activity activity, int id) {
		// Searching from the decor view covers the whole window, not only the content layout.
		return text(activity.getWindow().getDecorView(), id);
	}

	/** A local contact whose name differs from the server's. */
	static void localContact() {
		// Tests expect this local contact's name and face to replace the server's for u2, e.g. 李小四
		// in place of 李四 in both the alumni list and the sign details; it must be saved before
		// those screens load.
		EimContacts local = new EimContacts();
		local.setUserId("u2");
		local.setUserName("李小四");
		local.setFaceUrl("http://img.invalid/local-u2.png");
		local.setPinyin("lixiaosi");
		new EimDao().saveOrUpdateContactsList(Arrays.asList(local));
	}

	@Test
	public void activitiesTabListsMineAndRoutesByChargePerson() {
		TamMainActivity main = activitiesTab();
		ListView lv = (ListView) main.findViewById(R.id.tam_main_lv);
		// Row roles follow chargePersonid: a1 lists u3,u1, which contains the signed-in u1, so its
		// role is 负责人; a2 lists only u3, so its role is empty.
		assertEquals(Arrays.asList("拓展训练", "读书会"), rowTexts(lv, 0, R.id.tam_main_item_name));
		assertEquals(Arrays.asList("负责人", ""), rowTexts(lv, 0, R.id.tam_main_item_role));

		// The same rule routes the tap: a charged activity opens TamActionManageActivity with its
		// name, charge persons, group and mircoSet flag, and an uncharged one opens
		// TamMyActionActivity.
		shadowOf(lv).performItemClick(0);
		Intent manage = TestSupport.next(TamActionManageActivity.class);
		assertEquals("a1", manage.getStringExtra("activityId"));
		assertEquals("拓展训练", manage.getStringExtra("activityName"));
		assertEquals("u3,u1", manage.getStringExtra("activity_charge_preson_id"));
		assertEquals("g1", manage.getStringExtra("activity_group_id"));
		assertTrue(manage.getBooleanExtra("mircoSet", false));
		shadowOf(lv).performItemClick(1);
		Intent my = TestSupport.next(TamMyActionActivity.class);
		assertEquals("a2", my.getStringExtra("activityId"));
		assertEquals("g2", my.getStringExtra("activity_group_id"));
	}

	@Test
	public void manageHubShowsCardAndOpensEachRow() {
		TamActionManageActivity hub = tapActivity(0, TamActionManageActivity.class);
		assertEquals("张三", text(hub, R.id.tam_action_manage_username));
		assertEquals("研发部", text(hub, R.id.tam_action_manage_organizename));
		ImageView face = (ImageView) hub.findViewById(R.id.tam_action_manage_head_show_image);
		// getLoadingUriForView gives Universal Image Loader's memory-cache key, which is the URI
		// followed by the target size, so only the start is compared.
		assertTrue(ImageLoader.getInstance().getLoadingUriForView(face).startsWith("http://img.invalid/u1.png"));

		// Each click only records the started intent, so the hub stays open and its next row can
		// be clicked.
		Intent review = click(hub, R.id.tam_action_review_manage_layout, TamActionReviewManageActivity.class);
		assertEquals("a1", review.getStringExtra("activityId"));
		assertEquals("拓展训练", review.getStringExtra("activityName"));
		assertTrue(review.getBooleanExtra("mircoSet", false));
		assertEquals("a1", click(hub, R.id.tam_sing_manage_layout, TamSignManageActivity.class).getStringExtra("activityId"));
		Intent alumni = click(hub, R.id.tam_alumni_manage_layout, TamAlumniActivity.class);
		// previous_type_name names the hub as the caller; the alumni title differs by caller,
		// reading 学员管理 from the hub and 同学录 from the my-activity screen.
		assertEquals("TamActionManageActivity", alumni.getStringExtra("previous_type_name"));
		assertEquals("u3,u1", alumni.getStringExtra("activity_charge_preson_id"));
		assertEquals("g1", alumni.getStringExtra("activity_group_id"));
		Intent live = click(hub, R.id.tam_live_show_layout, TamLiveShowActivity.class);
		assertEquals("g1", live.getStringExtra("activity_group_id"));
		assertEquals("a1", click(hub, R.id.tam_test_rank_layout, TamTestRankActivity.class).getStringExtra("activityId"));
		assertEquals("a1", click(hub, R.id.tam_photo_wall_manage_layout, TamPhotoWallActivity.class).getStringExtra("activityId"));
		// rows and types are paired by index: each row must open TamWebViewActivity, whose WebView
		// loads TamUtil's link for that type and a1.
		int[] rows = { R.id.tam_sing_test_layout, R.id.tam_sing_survey_layout, R.id.tam_sing_evaluate_layout, R.id.tam_quick_vote_manager_layout };
		String[] types = { "EXAM", "QUESTIONNAIRE", "EVALUATION", "QUICK_VOTE" };
		for (int i = 0; i < rows.length; i++) {
			hub.findViewById(rows[i]).performClick();
			TamWebViewActivity web = TestSupport.follow(TamWebViewActivity.class);
			WebView webView = (WebView) web.findViewById(R.id.tam_web_view);
			assertEquals(TamUtil.getActionManageLink(types[i], "a1"), shadowOf(webView).getLastLoadedUrl());
		}
	}

	@Test
	public void failedLoadsAreToldOnTheHubAndInAlumni() {
		TamMainActivity main = activitiesTab();
		OpenPlatformStandIn.stop();
		shadowOf((ListView) main.findViewById(R.id.tam_main_lv)).performItemClick(0);
		TamActionManageActivity hub = TestSupport.follow(TamActionManageActivity.class);
		assertEquals("获取个人信息失败", toast());
		hub.findViewById(R.id.tam_alumni_manage_layout).performClick();
		TestSupport.follow(TamAlumniActivity.class);
		assertEquals("加载失败", toast());
	}

	@Test
	public void myActivityShowsCardAndOpensItsScreens() {
		TamMyActionActivity my = tapActivity(1, TamMyActionActivity.class);
		assertEquals("张三", text(my, R.id.tam_my_action_username));
		assertEquals("研发部", text(my, R.id.tam_my_action_username_organizename));
		Intent review = click(my, R.id.tam_my_action_actionreview, TamActionReviewActivity.class);
		assertEquals("a2", review.getStringExtra("activityId"));
		assertEquals("g2", review.getStringExtra("activity_group_id"));
		assertEquals("读书会", review.getStringExtra("activityName"));
		Intent alumni = click(my, R.id.tam_action_classmates_layout, TamAlumniActivity.class);
		assertEquals("a2", alumni.getStringExtra("activityId"));
		assertEquals("u3", alumni.getStringExtra("activity_charge_preson_id"));
		// Launched from this screen's intent, the alumni screen is titled 同学录, not the 学员管理 it
		// shows when opened from the hub.
		assertEquals("同学录", text(TestSupport.launch(TamAlumniActivity.class, alumni), R.id.tam_alumni_title));
		assertEquals("a2", click(my, R.id.tam_my_action_score, TamUserScoreAcitvity.class).getStringExtra("activityId"));
		assertEquals("a2", click(my, R.id.tam_my_action_photo_wall, TamPhotoWallActivity.class).getStringExtra("activityId"));
	}

	@Test
	public void alumniListsAttendeesLocalFirstAToZWithSearchAndLetters() {
		TamActionManageActivity hub = tapActivity(0, TamActionManageActivity.class);
		localContact();
		hub.findViewById(R.id.tam_alumni_manage_layout).performClick();
		// Built through a controller rather than with follow, so that at the end the test can take
		// the screen through pause, stop and destroy.
		ActivityController<TamAlumniActivity> screen = Robolectric.buildActivity(TamAlumniActivity.class,
				TestSupport.next(TamAlumniActivity.class)).setup();
		// Lets the attendee load finish before the rows are read.
		TestSupport.settle();
		TamAlumniActivity alumni = screen.get();
		assertEquals("学员管理", text(alumni, R.id.tam_alumni_title));
		ListView lv = (ListView) alumni.findViewById(R.id.tam_alumni_lv);
		// All three attendees of a1 are listed, u2 under its local name, in the order their pinyin
		// initials l, w and z give.
		assertEquals(Arrays.asList("李小四", "王五", "张三"), rowTexts(lv, 0, R.id.eim_contacts_item_name));

		View sideBar = alumni.findViewById(R.id.tam_alumni_sideBar);
		// y is the middle of the 23rd of 27 equal slots down the side bar (22.5/27 of its height),
		// the slot the test expects to hold W. Touching it shows that letter and selects row 1,
		// the first name under W.
		float y = sideBar.getHeight() * 22.5f / 27; // "W"
		sideBar.dispatchTouchEvent(MotionEvent.obtain(0, SystemClock.uptimeMillis(), MotionEvent.ACTION_DOWN, 1, y, 0));
		assertEquals("W", text(alumni, R.id.eim_letter_tv));
		assertEquals(1, lv.getSelectedItemPosition());
		((EditText) alumni.findViewById(R.id.eim_alumni_et)).setText("zs");
		// After the filter runs, typing the login name zs leaves only u1.
		TestSupport.settle();
		assertEquals(Arrays.asList("张三"), rowTexts(lv, 0, R.id.eim_contacts_item_name));

		// The screen's receiver for this broadcast must be registered while the screen lives and
		// be gone after destroy, or it would outlive the activity.
		Intent loaded = new Intent("contacts_load_achieve");
		assertTrue(shadowOf(alumni.getApplication()).hasReceiverForIntent(loaded));
		screen.pause().stop().destroy();
		assertFalse(shadowOf(alumni.getApplication()).hasReceiverForIntent(loaded));
	}

	/**
	 * Reads only rows laid out as child views, not every adapter item, so a long list can come
	 * back cut short; from = 1 skips a header row.
	 */
	static List<String> rowTexts(ListView lv, int from, int id) {
		List<String> texts = new ArrayList<String>();
		for (int i = from; i < lv.getChildCount(); i++) {
			texts.add(text(lv.getChildAt(i), id));
		}
		return texts;
	}

	/** Signs in, opens sign management from the hub (with a local contact for 李四) and returns the session list. */
	static ListView sessions() {
		// The local contact is saved after the hub opens but before sign management loads, so the
		// details show u2 under its local name and face.
		TamActionManageActivity hub = tapActivity(0, TamActionManageActivity.class);
		localContact();
		hub.findViewById(R.id.tam_sing_manage_layout).performClick();
		TamSignManageActivity list = TestSupport.follow(TamSignManageActivity.class);
		return (ListView) list.findViewById(R.id.tam_sign_manage_lv);
	}

	/** Taps a session and returns its results list (row 0 is the header). */
	static ListView details(ListView sessions, int position) {
		shadowOf(sessions).performItemClick(position);
		TamSignManageActivity details = TestSupport.follow(TamSignManageActivity.class);
		return (ListView) details.findViewById(R.id.tam_sign_details_lv);
	}

	@Test
	public void signManagementShowsSessionsAndSigningResults() {
		ListView sessions = sessions();
		// Session states map SIGN_ING, SIGN_END and SIGN_FILED to these labels, in DATA's order;
		// the session time drops the seconds.
		assertEquals(Arrays.asList("签到中", "签到结束", "已归档"), rowTexts(sessions, 0, R.id.tam_sign_manage_item_state));
		assertEquals("2024-05-10 09:00", text(sessions.getChildAt(0), R.id.tam_sign_manage_item_time));

		ListView lv = details(sessions, 0);
		// In the s1 header, one of the three attendees (u1) has signed, hence 1 / 3. Rows put the
		// signed u1 first, then u2 and u3, and u1's sign time shows as hours and minutes.
		assertEquals("已签到 1 / 3", text(lv.getChildAt(0), R.id.tam_sign_person_number));
		assertEquals(Arrays.asList("张三", "李小四", "王五"), rowTexts(lv, 1, R.id.tam_sign_name_user));
		assertEquals("09:02", text(lv.getChildAt(1), R.id.tam_sign_name_sign_time));
		// Every row's mark is visible, and only the signed user's mark is drawn from the success
		// drawable.
		int[] marks = { R.drawable.tam_sign_succeed, R.drawable.tam_no_complete_sign, R.drawable.tam_no_complete_sign };
		for (int i = 0; i < marks.length; i++) {
			View mark = lv.getChildAt(i + 1).findViewById(R.id.tam_sign_filed);
			assertEquals(View.VISIBLE, mark.getVisibility());
			assertEquals(marks[i], shadowOf(mark.getBackground()).getCreatedFromResId());
		}
		View face = lv.getChildAt(2).findViewById(R.id.tam_sign_name_item_icon);
		assertTrue(ImageLoader.getInstance().getLoadingUriForView((ImageView) face).startsWith("http://img.invalid/local-u2.png"));

		// The list wraps its adapter because of the header row, so the adapter is unwrapped to
		// reach updateData.
		TamSignDetailsAdapter adapter = (TamSignDetailsAdapter) ((HeaderViewListAdapter) lv.getAdapter()).getWrappedAdapter();
		// With s1 renamed to s0, the next refresh finds no results for s1. The test then needs a
		// later refresh, with u2 added as signed, to still update the header to 2 / 3.
		TestSupport.platform(DATA.replace("'signId':'s1'", "'signId':'s0'")); // once, the server finds no results
		adapter.updateData(true);
		TestSupport.settle();
		String signed = "{'userId':'u1','createTime':'2024-05-10 09:02:00','signSuccess':true}";
		TestSupport.platform(DATA.replace(signed, signed + ",{'userId':'u2','signSuccess':true}"));
		adapter.updateData(true);
		TestSupport.settle();
		assertEquals("已签到 2 / 3", text(lv.getChildAt(0), R.id.tam_sign_person_number));
	}

	@Test
	public void signManagementEndedBatchFiledAbsentAndNameTap() {
		ListView sessions = sessions();
		ListView ended = details(sessions, 1);
		TamSignDetailsAdapter adapter = (TamSignDetailsAdapter) ((HeaderViewListAdapter) ended.getAdapter()).getWrappedAdapter();
		// Rows 2 and 3 are u2 and u3, in the same order as in the s1 details, and an ended session
		// shows the pass checkbox.
		CheckBox li = (CheckBox) ended.getChildAt(2).findViewById(R.id.tam_sign_name_is_pass_checkbox);
		CheckBox wang = (CheckBox) ended.getChildAt(3).findViewById(R.id.tam_sign_name_is_pass_checkbox);
		assertEquals(View.VISIBLE, li.getVisibility());
		// Toggling u2 on and off and u3 on must leave only u3 in the batch list, so a second click
		// removes an entry instead of adding a duplicate.
		li.performClick();
		wang.performClick();
		li.performClick();
		assertEquals(1, adapter.getBatchSubmitList().size());
		assertEquals("u3", adapter.getBatchSubmitList().get(0).getUserId());

		// Tapping the icon and name opens the contact screen with u2's id and its local name.
		ended.getChildAt(2).findViewById(R.id.tam_sign_icon_and_name).performClick();
		Intent info = TestSupport.next(EimContactsInfoActivity.class);
		assertEquals("u2", info.getStringExtra("user_id"));
		assertEquals("李小四", info.getStringExtra("user_name"));

		ListView filed = details(sessions, 2);
		// In a filed session the mark is text: empty for the signed u1 and 缺勤 for the two who did
		// not sign; u1's checkbox is gone.
		assertEquals(Arrays.asList("", "缺勤", "缺勤"), rowTexts(filed, 1, R.id.tam_sign_filed));
		assertEquals(View.GONE, filed.getChildAt(1).findViewById(R.id.tam_sign_name_is_pass_checkbox).getVisibility());
	}
}
