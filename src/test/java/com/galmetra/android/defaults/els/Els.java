/*
 * Builds the platform data and user steps that the course tests share. signIn serves u1 in corp co
 * with one course app plus the caller's keys, and the course and courses helpers build those keys
 * as JSON-like fragments. The other helpers tap rows and open screens the way the user reaches
 * them. They settle after each step, so the next assertion sees its result.
 */
package com.galmetra.android.defaults.els;

import android.app.Activity;
import android.widget.*;

import com.galmetra.android.defaults.*;
import com.galmetra.android.defaults.els.view.detail.ElsDetailActivity;
import com.galmetra.android.defaults.els.view.index.AllCoursesActivity;
import com.galmetra.android.defaults.uc.view.WelcomeActivity;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import static com.galmetra.android.defaults.TestSupport.*;

/** Steps shared by the course tests: user u1 of corp "co" signs in; screens open as the user opens them. */
final class Els {

	/** Serves user u1 and the given keys, then signs in through the login screen. */
	static void signIn(String keys) {
		platform("{'corps':[{'corpCode':'co','courseRate':60}],'users':[{'userId':'u1','corpCode':'co','loginName':'ann','password':'pw'}],"
				+ "'apps':{'ANDROID':[{'appId':'a','appCode':'up_my_course','appType':'DEFAULT','androidApp':true}]}," + keys + "}");
		login();
	}

	static void login() {
		fillLogin("co", "ann", "pw");
		follow(WelcomeActivity.class);
		settle();
		mainTabs();
	}

	/** A course whose title is its id. */
	static String course(String id, String standard, String more) {
		return "{'id':'" + id + "','courseTitle':'" + id + "','courseStandard':'" + standard + "'" + more + "}";
	}

	/** The courses, and u1's records of the chosen ones at the course-study step. */
	static String courses(String[] courses, String... chosen) {
		String records = "";
		for (String id : chosen)
			records += ",{'userId':'u1','courseId':'" + id + "','currentStep':'COURSE_COURSE_STUDY'}";
		// Each record starts with a comma, and replaceFirst drops the first one; with no chosen
		// ids, the records array stays empty.
		return "'courses':[" + String.join(",", courses) + "],'studyRecords':[" + records.replaceFirst(",", "") + "]";
	}

	static void click(ListView list, int position) {
		list.performItemClick(null, position, 0);
		settle();
	}

	/** Starts the next started screen, which must be of the given class, keeping its lifecycle at hand. */
	static <T extends Activity> ActivityController<T> open(Class<T> cls) {
		// next(cls) takes the intent the previous screen started, and setup runs the new screen
		// through create, start and resume.
		ActivityController<T> screen = Robolectric.buildActivity(cls, next(cls)).setup();
		settle();
		return screen;
	}

	/** Opens the course at the given row of all courses, as the user taps it. */
	static ActivityController<ElsDetailActivity> detail(int row) {
		// All courses is launched fresh on every call, so the row counts from its first page.
		click((ListView) launch(AllCoursesActivity.class, null).findViewById(R.id.all_courses_list), row);
		return open(ElsDetailActivity.class);
	}

	static ListView rows(Activity detail) {
		return (ListView) detail.findViewById(R.id.els_detail_sco_list);
	}

	static TextView text(ListView rows, int row, int id) {
		// Builds a fresh row view from the adapter instead of using the one on screen, so it
		// reflects the adapter's current data.
		return (TextView) rows.getAdapter().getView(row, null, rows).findViewById(id);
	}
}
