package com.galmetra.android.defaults.els;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.galmetra.android.defaults.R;
import com.galmetra.android.defaults.TestSupport;
import com.galmetra.android.defaults.els.model.domain.ElsCourse;
import com.galmetra.android.defaults.els.model.domain.ElsCourseCategory;
import com.galmetra.android.defaults.els.model.domain.ElsCourseSearchKey;
import com.galmetra.android.defaults.els.view.category.ElsCategoryPreActivity;
import com.galmetra.android.defaults.els.view.category.ElsCategoryResultActivity;
import com.galmetra.android.defaults.els.view.detail.ElsDetailActivity;
import com.galmetra.android.defaults.els.view.index.AllCoursesActivity;
import com.galmetra.android.defaults.els.view.index.CourseSearchActivity;
import com.galmetra.android.defaults.els.view.index.ElsIndexActivity;
import com.galmetra.android.defaults.els.view.index.MyCoursesActivity;
import com.nostra13.universalimageloader.core.ImageLoader;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class CourseCentreTest {

	private static String course(String id, String title, String standard, String category) {
		return "{'id':'" + id + "','courseTitle':'" + title + "','courseStandard':'" + standard + "','categoryName':'"
				+ category + "','coverPath':'http://img.invalid/" + id + ".png'}";
	}

	@Test
	public void myCoursesRadioListsChosenCoursesAndSearchEntryOpensSearch() {
		Els.signIn("'courses':[" + course("c1", "Listening", "THREESCREEN", "A") + "," + course("c2", "Other", "THREESCREEN", "A")
				+ "],'studyRecords':[{'userId':'u1','courseId':'c1','currentStep':'COURSE_COURSE_STUDY'}]");
		ElsIndexActivity index = TestSupport.launch(ElsIndexActivity.class,
				new Intent(RuntimeEnvironment.getApplication(), ElsIndexActivity.class).putExtra("checkedId", R.id.radio_button2));
		Intent tab = shadowOf(shadowOf(index.getTabHost()).getCurrentTabSpec()).getContentAsIntent();
		assertEquals(MyCoursesActivity.class.getName(), tab.getComponent().getClassName());
		MyCoursesActivity my = TestSupport.launch(MyCoursesActivity.class, tab);
		ListView list = (ListView) my.findViewById(R.id.els_category_result_list);
		assertEquals(1, list.getCount());
		Els.click(list, 0);
		TestSupport.next(ElsDetailActivity.class);
		index.findViewById(R.id.els_index_search_btn).performClick();
		TestSupport.next(CourseSearchActivity.class);
		index.findViewById(R.id.radio_button1).performClick();
		tab = shadowOf(shadowOf(index.getTabHost()).getCurrentTabSpec()).getContentAsIntent();
		assertEquals(AllCoursesActivity.class.getName(), tab.getComponent().getClassName());
	}

	@Test
	public void allCoursesPageOnScrollAndCategoriesListTheirCourses() {
		StringBuilder courses = new StringBuilder(course("c0", "Doc", "ONLINEDOC", "A"));
		for (int i = 1; i <= 21; i++)
			courses.append(",").append(course("c" + i, "T" + i, "TWOSCREEN", i == 21 ? "B" : "A"));
		Els.signIn("'categories':[{'id':'k1','categoryName':'A'},{'id':'k2','categoryName':'B'}],'courses':[" + courses + "]");
		AllCoursesActivity all = TestSupport.launch(AllCoursesActivity.class, null);
		ListView list = (ListView) all.findViewById(R.id.all_courses_list);
		assertEquals(20, list.getCount());
		View row = list.getAdapter().getView(19, null, list);
		assertEquals("T19", ((TextView) row.findViewById(R.id.els_course_item_title)).getText().toString());
		assertTrue(ImageLoader.getInstance().getLoadingUriForView((ImageView) row.findViewById(R.id.els_course_item_cover))
				.startsWith("http://img.invalid/c19.png"));
		TestSupport.settle();
		assertEquals(22, list.getCount());
		Els.click(list, 0);
		assertEquals("暂不支持该类型的课程", Els.toast());
		assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());

		all.findViewById(R.id.all_courses_category_btn).performClick();
		ElsCategoryPreActivity categories = TestSupport.follow(ElsCategoryPreActivity.class);
		Els.click((ListView) categories.findViewById(R.id.els_category_result_list), 1);
		Intent intent = TestSupport.next(ElsCategoryResultActivity.class);
		assertEquals("k2", intent.getStringExtra("categoryId"));
		ElsCategoryResultActivity result = TestSupport.launch(ElsCategoryResultActivity.class, intent);
		assertEquals("B", ((TextView) result.findViewById(R.id.els_category_result_title)).getText().toString());
		list = (ListView) result.findViewById(R.id.els_category_result_list);
		assertEquals(1, list.getCount());
		assertEquals("T21", ((ElsCourse) list.getItemAtPosition(0)).getCourseTitle());
		Els.click(list, 0);
		TestSupport.next(ElsDetailActivity.class);
	}

	@Test
	public void searchKeepsHistoryNewestFirstAndSearchesInChosenScope() {
		Els.signIn("'courses':[" + course("c1", "Java basics", "TWOSCREEN", "A") + "," + course("c2", "Java more", "TWOSCREEN", "A")
				+ "," + course("c3", "Cooking", "TWOSCREEN", "A") + "],'studyRecords':[{'userId':'u1','courseId':'c1'}]");
		CourseSearchActivity search = TestSupport.launch(CourseSearchActivity.class, null);
		View empty = search.findViewById(R.id.course_search_history_key_empty);
		EditText field = (EditText) search.findViewById(R.id.search_edit);
		ListView results = (ListView) search.findViewById(R.id.courses_search_result_list);
		ListView history = (ListView) search.findViewById(R.id.courses_search_list);
		assertEquals(View.VISIBLE, empty.getVisibility());
		field.setText(" ");
		search.findViewById(R.id.course_search_btn).performClick();
		assertEquals("关键字不能为空", Els.toast());
		search.findViewById(R.id.course_search_right_scope).performClick();
		assertEquals(View.VISIBLE, empty.getVisibility());
		search.findViewById(R.id.course_search_left_scope).performClick();
		for (String word : new String[] { "Java", "Cook", "Java" }) {
			field.setText(word);
			search.findViewById(R.id.course_search_btn).performClick();
			TestSupport.settle();
		}
		assertEquals(2, results.getCount());
		search.findViewById(R.id.course_search_right_scope).performClick();
		assertEquals("", field.getText().toString());
		assertEquals(View.VISIBLE, history.getVisibility());
		assertEquals(3, history.getCount());
		assertEquals("Java", ((ElsCourseSearchKey) history.getItemAtPosition(1)).getName());
		assertEquals("Cook", ((ElsCourseSearchKey) history.getItemAtPosition(2)).getName());
		Els.click(history, 1);
		assertEquals("Java", field.getText().toString());
		assertEquals(1, results.getCount());
		assertEquals("c1", ((ElsCourse) results.getItemAtPosition(0)).getId());
	}
}
