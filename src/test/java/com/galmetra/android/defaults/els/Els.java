package com.galmetra.android.defaults.els;

import android.app.Activity;
import android.widget.ListView;
import android.widget.TextView;

import com.galmetra.android.defaults.IndexActivity;
import com.galmetra.android.defaults.R;
import com.galmetra.android.defaults.TestSupport;
import com.galmetra.android.defaults.els.view.detail.ElsDetailActivity;
import com.galmetra.android.defaults.els.view.index.AllCoursesActivity;
import com.galmetra.android.defaults.uc.view.WelcomeActivity;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

/** Steps shared by the course tests: user "ann" of corp "co" signs in; screens as the user opens them. */
final class Els {

	static final String USER = "'corps':[{'corpCode':'co','courseRate':60}],"
			+ "'users':[{'userId':'u1','corpCode':'co','loginName':'ann','password':'pw','userName':'Ann'}],"
			+ "'apps':{'ANDROID':[{'appId':'a1','appCode':'up_my_course','appName':'Courses','appType':'DEFAULT','androidApp':true}]}";

	/** Serves the user plus the given keys (courses, records, ...) and signs in through the login screen. */
	static void signIn(String keys) {
		TestSupport.platform("{" + USER + "," + keys + "}");
		TestSupport.fillLogin("co", "ann", "pw");
		TestSupport.follow(WelcomeActivity.class);
		TestSupport.settle();
		TestSupport.next(IndexActivity.class);
	}

	static String toast() {
		return ((TextView) ShadowToast.getLatestToast().getView().findViewById(R.id.tbc_toast_text)).getText().toString();
	}

	static void click(ListView list, int position) {
		list.performItemClick(null, position, 0);
		TestSupport.settle();
	}

	/** Starts the next started screen, which must be of the given class, and keeps its lifecycle at hand. */
	static <T extends Activity> ActivityController<T> open(Class<T> cls) {
		ActivityController<T> screen = Robolectric.buildActivity(cls, TestSupport.next(cls)).setup();
		TestSupport.settle();
		return screen;
	}

	/** Opens the course at the given row of all courses, as the user taps it. */
	static ActivityController<ElsDetailActivity> detail(int row) {
		AllCoursesActivity all = TestSupport.launch(AllCoursesActivity.class, null);
		click((ListView) all.findViewById(R.id.all_courses_list), row);
		return open(ElsDetailActivity.class);
	}
}
