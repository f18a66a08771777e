/*
 * Lists all courses through AllCoursesAdapter, with a button that opens the category screen.
 * Tapping a course merges step data from ElsUtils.initElsCourseInfo into the tapped ElsCourse and
 * stores it as the static ElsDetailCtrl.course. It then either shows a message that the course
 * type is not supported, or opens ElsDetailActivity. The adapter is kept in a field so onDestroy
 * can release it, and analytics page tracking runs on resume and pause.
 */
package com.galmetra.android.defaults.els.view.index;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

import com.galmetra.android.defaults.R;
import com.galmetra.android.defaults.els.ctrl.detail.ElsDetailCtrl;
import com.galmetra.android.defaults.els.ctrl.index.AllCoursesAdapter;
import com.galmetra.android.defaults.els.model.domain.ElsCourse;
import com.galmetra.android.defaults.els.model.domain.ElsCourseInfo;
import com.galmetra.android.defaults.els.model.enums.ElsStep;
import com.galmetra.android.defaults.els.util.ElsUtils;
import com.galmetra.android.defaults.els.view.category.ElsCategoryPreActivity;
import com.galmetra.android.defaults.els.view.detail.ElsDetailActivity;
import com.galmetra.android.defaults.mc.activity.ActivityUtils;
import com.galmetra.android.defaults.mc.comp.listview.TbcListView;
import com.galmetra.android.defaults.util.AbsListViewBaseActivity;
import com.galmetra.android.mc.character.StringUtils;
import com.galmetra.android.mc.comp.textview.TbcTextView;
import com.umeng.analytics.MobclickAgent;

public class AllCoursesActivity extends AbsListViewBaseActivity {
	
	private Context mContext = this;
	private String mPageName = this.getClass().getName();
	
	@Override
	public void init() {
		// The layout is set first because each init step looks up its views in it.
		setContentView(R.layout.all_courses_index);
		initComponent();
	}
	
	private void initComponent() {
		initMenuBtn();
		initCategoryBtn();
		initList();
	}
	
	private void initCategoryBtn() {
		TbcTextView categoryBtn = (TbcTextView) findViewById(R.id.all_courses_category_btn);
		categoryBtn.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent intent = new Intent();
				intent.setClass(AllCoursesActivity.this, ElsCategoryPreActivity.class);
				// The category screen is asked to show a progress bar while it loads.
				intent.putExtra("showProgressBar", true);
				startActivity(intent);
			}
		});
	}
	
	/**
	 * Assigned in initList during init and read in onDestroy, so onDestroy relies on init having
	 * run.
	 */
	AllCoursesAdapter coursesAdapter;
	private void initMenuBtn() {
		initFinishBtn(R.id.all_courses_index_menu_btn);
	}
	
	private void initList() {
		listView = (TbcListView) findViewById(R.id.all_courses_list);
		coursesAdapter = new AllCoursesAdapter(listView, imageLoader);
		listView.setAdapter(coursesAdapter);
		// The first load starts right after the adapter is attached to the list.
		coursesAdapter.updateData(true);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				ElsCourse course = (ElsCourse) parent.getItemAtPosition(position);
				ElsCourseInfo courseInfo = ElsUtils.initElsCourseInfo(course.getId());
				// A null info leaves the list item's own fields; blank allSteps falls back to the
				// COURSE_COURSE_STUDY name.
				if (courseInfo != null) {
					if (courseInfo.getStepToNextMap() != null
							&& !courseInfo.getStepToNextMap().isEmpty()) {
						course.setStepToNextMap(courseInfo.getStepToNextMap());
					}

					if (StringUtils.isNotBlank(courseInfo.getAllSteps())) {
						course.setAllSteps(courseInfo.getAllSteps());
					} else {
						course.setAllSteps(ElsStep.COURSE_COURSE_STUDY.name());
					}
					if (StringUtils.isNotBlank(courseInfo.getPageType())) {
						course.setPageType(courseInfo.getPageType());
					}

					if (StringUtils.isNotBlank(courseInfo.getCourseModifyType())) {
						course.setCourseModifyType(courseInfo.getCourseModifyType());
					}
				}
				// The course is stored before the support check, so it stays in the static field
				// even when the unsupported message is shown.
				ElsDetailCtrl.course = course;
				String msg = "暂不支持该类型的课程";
				boolean support = ElsUtils.isSupportCourse(course);
				if (!support) {
					ActivityUtils.showShortMessage(msg);
				} else {
					// A chosen course is rebuilt by initCourse and the merged item is not used;
					// otherwise the item itself becomes the static course.
					if(new ElsDetailCtrl().checkCourseChoiced(course.getId())){
						new ElsDetailCtrl().initCourse(course.getId());
					}else{
						ElsDetailCtrl.course = course;
					}
					startActivity(ElsDetailActivity.class);
				}
			}

		});
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// The adapter is destroyed before the image cache is cleared, after the base class's own
		// cleanup.
		coursesAdapter.destroy();
		imageLoader.clearMemoryCache();
	}

	@Override
	public void onResume() {
		super.onResume();
		// onPageStart/onPageEnd and onResume/onPause are called in matching pairs, so each visit
		// to the page is reported once.
		MobclickAgent.onPageStart(mPageName); 
		MobclickAgent.onResume(mContext);
	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd(mPageName);
		MobclickAgent.onPause(mContext);
	}
	
}
