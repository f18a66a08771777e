/*
 * Shows the courses of one category, taking the category id and title from the intent extras
 * "categoryId" and "categoryName". ElsCategoryResultAdapter fills the list. A tap merges step data
 * from ElsUtils.initElsCourseInfo into the tapped ElsCourse and stores it in the static
 * ElsDetailCtrl.course. The tap then shows an unsupported-course message, or opens
 * ElsDetailActivity. Resume and pause report the page to Umeng analytics, and destroy clears the
 * inherited image loader's memory cache.
 */
package com.galmetra.android.defaults.els.view.category;

import android.content.Context;
import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;

import com.galmetra.android.defaults.R;
import com.galmetra.android.defaults.els.ctrl.category.ElsCategoryResultAdapter;
import com.galmetra.android.defaults.els.ctrl.detail.ElsDetailCtrl;
import com.galmetra.android.defaults.els.model.domain.ElsCourse;
import com.galmetra.android.defaults.els.model.domain.ElsCourseInfo;
import com.galmetra.android.defaults.els.model.enums.ElsStep;
import com.galmetra.android.defaults.els.util.ElsUtils;
import com.galmetra.android.defaults.els.view.detail.ElsDetailActivity;
import com.galmetra.android.defaults.mc.activity.ActivityUtils;
import com.galmetra.android.defaults.mc.comp.listview.TbcListView;
import com.galmetra.android.defaults.util.AbsListViewBaseActivity;
import com.galmetra.android.mc.character.StringUtils;
import com.umeng.analytics.MobclickAgent;

public class ElsCategoryResultActivity extends AbsListViewBaseActivity {
	
	/**
	 * Both fields feed the analytics calls: the context for session tracking, and the class name
	 * as the page name.
	 */
	private Context mContext = this;
	private String mPageName = this.getClass().getName();
	
	@Override
	public void init() {
		
		// The layout must be set before initComponent, because each init step looks up views in
		// it.
		setContentView(R.layout.els_category_result);
		initComponent();
	}
	
	private void initComponent() {
		initFinishBtn(R.id.return_btn);
		initTitle();
		initList();
		
	}
	
	private void initTitle() {
		TextView titleTv = (TextView) findViewById(R.id.els_category_result_title);
		
		String categoryName = getIntent().getStringExtra("categoryName");
		
		// A missing or blank name keeps whatever title the layout already shows.
		if (StringUtils.isNotBlank(categoryName)) {
			titleTv.setText(categoryName);
		}
	}
	
	private void initList() {
		listView = (TbcListView) findViewById(R.id.els_category_result_list);
		String categoryId = getIntent().getStringExtra("categoryId");
		// The adapter gets the list, the category id and the inherited imageLoader;
		// updateData(true) runs only after setAdapter, so the first load has a list to fill.
		ElsCategoryResultAdapter adapter = new ElsCategoryResultAdapter(listView, 
				categoryId, imageLoader);
		listView.setAdapter(adapter);
		adapter.updateData(true);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				ElsCourse course = (ElsCourse) parent.getItemAtPosition(position);
				ElsCourseInfo courseInfo = ElsUtils.initElsCourseInfo(course.getId());
				// When no info is found, the tapped course keeps the fields it had from the list.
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
				// Set before the support check, so an unsupported course is still left in the
				// static field even though no screen opens.
				ElsDetailCtrl.course = course;
				String msg = "暂不支持该类型的课程";
				boolean support = ElsUtils.isSupportCourse(course);
				if (!support) {
					ActivityUtils.showShortMessage(msg);
				} else {
					// A chosen course is rebuilt by initCourse; otherwise the merged list item
					// stays as the static course read by the detail screen's controller.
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
		// The image loader's memory cache is cleared when the screen is destroyed, after the base
		// class has cleaned up.
		imageLoader.clearMemoryCache();
	}
	
	@Override
	public void onResume() {
		super.onResume();
		// The base class's scroll listener is applied on each resume, not only at creation.
		applyScrollListener();
		// Page start is paired with page end in onPause, and onResume with onPause, so each visit
		// is counted once.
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
