/*
 * Searches courses by keyword in one of two scopes and keeps a history of past keywords. The
 * screen swaps between three views: the history list, an empty-history layout and the result list.
 * initSearchHistory shows one of the first two and hides the results, and initResultListView shows
 * only the results. The search button checks that the keyword is not blank, saves it as an
 * ElsCourseSearchKey with the user id and time, and then searches. A tap on a history row updates
 * that key and repeats its search. A tap on a result stores the course in ElsDetailCtrl.course and
 * opens the detail screen when the course type is supported.
 */
package com.galmetra.android.defaults.els.view.index;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.galmetra.android.defaults.R;
import com.galmetra.android.defaults.els.ctrl.detail.ElsDetailCtrl;
import com.galmetra.android.defaults.els.ctrl.index.CourseSearchAdapter;
import com.galmetra.android.defaults.els.ctrl.index.CourseSearchKeyAdapter;
import com.galmetra.android.defaults.els.model.dao.ElsCourseSearchDao;
import com.galmetra.android.defaults.els.model.domain.ElsCourse;
import com.galmetra.android.defaults.els.model.domain.ElsCourseInfo;
import com.galmetra.android.defaults.els.model.domain.ElsCourseSearchKey;
import com.galmetra.android.defaults.els.model.enums.ElsStep;
import com.galmetra.android.defaults.els.util.ElsUtils;
import com.galmetra.android.defaults.els.view.detail.ElsDetailActivity;
import com.galmetra.android.defaults.mc.activity.ActivityUtils;
import com.galmetra.android.defaults.mc.activity.BaseActivity;
import com.galmetra.android.defaults.mc.comp.listview.TbcListView;
import com.galmetra.android.defaults.util.ApplicationContext;
import com.galmetra.android.mc.character.StringUtils;
import com.galmetra.android.mc.comp.edit.EditTextAttach;
import com.galmetra.android.mc.comp.textview.TbcTextView;
import com.umeng.analytics.MobclickAgent;

import java.util.Date;
import java.util.List;

public class CourseSearchActivity extends BaseActivity {
	
	private Context mContext = this;
	private String mPageName = this.getClass().getName();
	
	/**
	 * False means the left scope and true means the right one. The flag is read only when
	 * initResultListView builds a new adapter, so changing scope does not affect results already
	 * built.
	 */
	boolean isMyCourse = false;
	
	@Override
	public void init() {

		setContentView(R.layout.course_search_index);
		initComponent();
	}
	
	private void initComponent() {
		initMenuBtn();
		initSearchHistory();
		initSearchBtn();
		
		initScope();
	}
	
	/**
	 * The two scope labels are mirror images of each other. Each tap restyles both labels, sets
	 * isMyCourse, goes back to the history view, and empties and unfocuses the search field.
	 */
	private void initScope(){
		final TextView leftScope = (TextView) findViewById(R.id.course_search_left_scope);
		final TextView rightScope = (TextView) findViewById(R.id.course_search_right_scope);
		
		leftScope.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				leftScope.setTextColor(getResources().getColor(R.color.white));
				rightScope.setTextColor(getResources().getColor(
						R.color.app_theme_color));
				
				leftScope.setBackgroundResource(R.drawable.app_search_course_scope_left_select);
				rightScope.setBackgroundResource(R.drawable.app_search_course_scope_right_normal);
				
				isMyCourse = false;
				
				// The DAO call that loads history is given no scope, so the same keys are listed
				// whichever scope is chosen.
				initSearchHistory();
				EditTextAttach search = (EditTextAttach) findViewById(R.id.search_edit);
				search.setText("");
				search.clearFocus();
				
			}
		});

		rightScope.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				leftScope.setTextColor(getResources().getColor(
						R.color.app_theme_color));
				rightScope.setTextColor(getResources().getColor(R.color.white));
				
				leftScope.setBackgroundResource(R.drawable.app_search_course_scope_left_normal);
				rightScope.setBackgroundResource(R.drawable.app_search_course_scope_right_select);
				
				isMyCourse = true;
				
				initSearchHistory();
				EditTextAttach search = (EditTextAttach) findViewById(R.id.search_edit);
				search.setText("");
				search.clearFocus();
				
			}
		});
	}
	
	private void initSearchHistory() {
		ListView searchHistoryListView = (ListView) findViewById(R.id.courses_search_list);
		
		ElsCourseSearchDao courseSearchDao = new ElsCourseSearchDao();
		// The list is final so the click listener below can check it; a later call to this method
		// replaces the listener along with the list.
		final List<ElsCourseSearchKey> keys = courseSearchDao.getAllCourseSearchKey();
		LayoutInflater inflater = (LayoutInflater) this.getSystemService(Context.LAYOUT_INFLATER_SERVICE); 
		View layoutView = findViewById(R.id.course_search_history_key_empty);
		// The results of an earlier search stand over the history: they are hidden.
		findViewById(R.id.courses_search_result_list).setVisibility(View.GONE);
		// A null or empty history shows the empty layout instead of the list.
		if (keys == null || keys.size() == 0) {
			layoutView.setVisibility(View.VISIBLE);
			searchHistoryListView.setVisibility(View.GONE);
		} else {
			layoutView.setVisibility(View.GONE);
			searchHistoryListView.setVisibility(View.VISIBLE);
			
			// A header is inflated on each call but added only when the list has none. This keeps
			// repeated calls, such as each scope tap, from stacking headers, and it is added
			// before setAdapter.
			View headerView = inflater.inflate(R.layout.course_search_history_key_list_header,
					null);
			ImageView nullImg = (ImageView) headerView
					.findViewById(R.id.course_search_history_key_null_img);
			// The header's null-history image is hidden because this branch runs only when keys
			// exist.
			nullImg.setVisibility(View.GONE);
			if (searchHistoryListView.getHeaderViewsCount() == 0) {
				searchHistoryListView.addHeaderView(headerView);
			}
			CourseSearchKeyAdapter adapter = new CourseSearchKeyAdapter(keys);
			searchHistoryListView.setAdapter(adapter);
		}
		
		// The listener is set even when the history is empty; the keys check inside then ignores
		// any taps.
		searchHistoryListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				if (keys != null && keys.size() > 0) {
					// The header takes position 0 and carries no data item, so a tap on it gives
					// null and is skipped. Position 1 maps to the first key.
					ElsCourseSearchKey key = (ElsCourseSearchKey) parent.getItemAtPosition(position);
					if (key != null) {
						// The tapped key is updated through the DAO rather than saved as a new
						// one, then the search runs on its name.
						new ElsCourseSearchDao().updateCourseSearchKey(key);
						
						EditTextAttach search = (EditTextAttach) findViewById(R.id.search_edit);
						search.setText(key.getName());
						
						initResultListView(key.getName());
					}
				}
			}
		});
		
	}
	
	/**
	 * Each call creates a new adapter and click listener for the result list, replacing the old
	 * ones.
	 */
	public void initResultListView(String keyWord) {
		TbcListView searchResultListView = (TbcListView) findViewById(R.id.courses_search_result_list);
		ListView searchHistoryListView = (ListView) findViewById(R.id.courses_search_list);
		View layoutView = findViewById(R.id.course_search_history_key_empty);
		searchHistoryListView.setVisibility(View.GONE);
		
		searchResultListView.setVisibility(View.VISIBLE);
		layoutView.setVisibility(View.GONE);
		
		// The scope is fixed for this adapter from isMyCourse at the moment of the search.
		CourseSearchAdapter adapter = new CourseSearchAdapter(searchResultListView,
				keyWord, isMyCourse);
		searchResultListView.setAdapter(adapter);
		adapter.updateData(true);
		
		searchResultListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				ElsCourse course = (ElsCourse) parent.getItemAtPosition(position);
				// When no info is found, the tapped course keeps its list fields; blank allSteps
				// falls back to the COURSE_COURSE_STUDY name.
				ElsCourseInfo courseInfo = ElsUtils.initElsCourseInfo(course.getId());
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
					// A chosen course is rebuilt by initCourse; otherwise the merged result item
					// itself is kept as the static course.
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
	
	private void initSearchBtn() {
		TbcTextView searchBtn = (TbcTextView) findViewById(R.id.course_search_btn);
		searchBtn.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				EditTextAttach search = (EditTextAttach) findViewById(R.id.search_edit);
				String keyWord = search.getText().toString();
				// A keyword that is empty or only whitespace is rejected with a "keyword cannot be
				// empty" message, and nothing is saved or searched.
				if (StringUtils.isBlank(keyWord)) {
					ActivityUtils.showShortMessage("关键字不能为空");
				} else {
					// The key records the current user id, the current time and the raw text
					// typed, with no trimming.
					ElsCourseSearchKey key = new ElsCourseSearchKey();
					key.setUserId(ApplicationContext.getUserId());
					key.setLastTime(new Date());
					key.setName(keyWord);
					
					// The key is saved before the search runs, so it appears in the history the
					// next time initSearchHistory runs.
					new ElsCourseSearchDao().saveCourseSearchKey(key);
					initResultListView(keyWord);
				}
			}
		});
	}
	
	private void initMenuBtn() {
		initFinishBtn(R.id.course_search_index_menu_btn);
	}
	
	@Override 
	public void onResume() {
		super.onResume();
		// Page start pairs with page end in onPause, and onResume with onPause, so each visit is
		// reported once.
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
