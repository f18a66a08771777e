/*
 * Covers the course centre screens. The tab host switches between all courses and the user's
 * chosen courses. The all-courses list is paged and leads into categories, and course search keeps
 * a history. Each test serves its own courses through Els.signIn, so list contents follow directly
 * from the course strings built here.
 */
package com.galmetra.android.defaults.els;

import android.content.Intent;
import android.view.View;
import android.widget.*;

import com.galmetra.android.defaults.R;
import com.galmetra.android.defaults.els.model.domain.*;
import com.galmetra.android.defaults.els.view.category.*;
import com.galmetra.android.defaults.els.view.detail.ElsDetailActivity;
import com.galmetra.android.defaults.els.view.index.*;
import com.nostra13.universalimageloader.core.ImageLoader;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static com.galmetra.android.defaults.TestSupport.*;
import static com.galmetra.android.defaults.els.Els.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class CourseCentreTest {

	private static String course(String id, String standard, String category) {
		// Adds a category name and a cover URL ending in the id to Els.course, so the cover of c19
		// can be checked by its prefix.
		return Els.course(id, standard, ",'categoryName':'" + category + "','coverPath':'http://img.invalid/" + id + "'");
	}

	private static Intent tab(ElsIndexActivity index) {
		// The intent behind the tab now showing, read through Robolectric shadows; its component
		// tells which course list the tab holds.
		return shadowOf(shadowOf(index.getTabHost()).getCurrentTabSpec()).getContentAsIntent();
	}

	@Test
	public void checkedIdPicksMyCoursesWhoseTapOpensTheDetailAndSearchEntryOpensSearch() {
		signIn(courses(new String[] { course("c1", "TWOSCREEN", "A"), course("c2", "TWOSCREEN", "A") }, "c1"));
		ElsIndexActivity index = launch(ElsIndexActivity.class,
				new Intent(RuntimeEnvironment.getApplication(), ElsIndexActivity.class).putExtra("checkedId", R.id.radio_button2));
		assertEquals(MyCoursesActivity.class.getName(), tab(index).getComponent().getClassName());
		ListView list = (ListView) launch(MyCoursesActivity.class, tab(index)).findViewById(R.id.els_category_result_list);
		// Only c1 has a study record, so my courses lists one of the two served courses.
		assertEquals(1, list.getCount());
		click(list, 0);
		next(ElsDetailActivity.class);
		index.findViewById(R.id.els_index_search_btn).performClick();
		next(CourseSearchActivity.class);
		index.findViewById(R.id.radio_button1).performClick();
		assertEquals(AllCoursesActivity.class.getName(), tab(index).getComponent().getClassName());
	}

	@Test
	public void allCoursesPageOnScrollAndCategoriesListTheirCourses() {
		String[] courses = new String[22];
		courses[0] = course("c0", "ONLINEDOC", "A");
		for (int i = 1; i < 22; i++)
			courses[i] = course("c" + i, "TWOSCREEN", i == 21 ? "B" : "A");
		signIn("'categories':[{'id':'k1','categoryName':'A'},{'id':'k2','categoryName':'B'}]," + courses(courses));
		AllCoursesActivity all = launch(AllCoursesActivity.class, null);
		ListView list = (ListView) all.findViewById(R.id.all_courses_list);
		// The first page holds 20 of the 22 courses; the settle below loads the remaining 2.
		assertEquals(20, list.getCount());
		View row = list.getAdapter().getView(19, null, list);
		assertEquals("c19", ((TextView) row.findViewById(R.id.els_course_item_title)).getText().toString());
		assertTrue(ImageLoader.getInstance().getLoadingUriForView((ImageView) row.findViewById(R.id.els_course_item_cover))
				.startsWith("http://img.invalid/c19"));
		settle();
		assertEquals(22, list.getCount());
		// Row 0 is c0, the ONLINEDOC course, and tapping it only toasts.
		click(list, 0);
		assertEquals("暂不支持该类型的课程", toast());

		all.findViewById(R.id.all_courses_category_btn).performClick();
		// Row 1 of the category list is B, the second served category.
		click((ListView) follow(ElsCategoryPreActivity.class).findViewById(R.id.els_category_result_list), 1);
		ElsCategoryResultActivity result = follow(ElsCategoryResultActivity.class);
		assertEquals("B", ((TextView) result.findViewById(R.id.els_category_result_title)).getText().toString());
		list = (ListView) result.findViewById(R.id.els_category_result_list);
		assertEquals(1, list.getCount());
		assertEquals("c21", ((ElsCourse) list.getItemAtPosition(0)).getId());
		click(list, 0);
		next(ElsDetailActivity.class);
	}

	@Test
	public void searchKeepsHistoryNewestFirstAndSearchesInTheChosenScope() {
		signIn(courses(new String[] { course("Java 1", "TWOSCREEN", "A"), course("Java 2", "TWOSCREEN", "A"),
				course("Cook", "TWOSCREEN", "A") }, "Java 1"));
		CourseSearchActivity search = launch(CourseSearchActivity.class, null);
		View empty = search.findViewById(R.id.course_search_history_key_empty), go = search.findViewById(R.id.course_search_btn);
		EditText field = (EditText) search.findViewById(R.id.search_edit);
		ListView results = (ListView) search.findViewById(R.id.courses_search_result_list);
		ListView history = (ListView) search.findViewById(R.id.courses_search_list);
		assertEquals(View.VISIBLE, empty.getVisibility());
		// A key of only a space counts as empty and is refused with a toast.
		field.setText(" ");
		go.performClick();
		assertEquals("关键字不能为空", toast());
		// Java is searched twice, so the history has to keep it once and move it ahead of Cook.
		for (String word : new String[] { "Java", "Cook", "Java" }) {
			field.setText(word);
			go.performClick();
			settle();
		}
		assertEquals(2, results.getCount());
		// Switching scope clears the field and goes back from the results to the history.
		search.findViewById(R.id.course_search_right_scope).performClick();
		assertEquals("", field.getText().toString());
		assertEquals(View.GONE, results.getVisibility());
		assertEquals(View.VISIBLE, history.getVisibility());
		// Three rows hold two distinct keys, so the keys start at position 1, newest first.
		assertEquals(3, history.getCount());
		assertEquals("Java", ((ElsCourseSearchKey) history.getItemAtPosition(1)).getName());
		assertEquals("Cook", ((ElsCourseSearchKey) history.getItemAtPosition(2)).getName());
		click(history, 1);
		assertEquals("Java", field.getText().toString());
		// The tapped key is searched again in the new scope, which holds only the chosen course
		// Java 1.
		assertEquals(1, results.getCount());
		assertEquals("Java 1", ((ElsCourse) results.getItemAtPosition(0)).getId());
	}
}
