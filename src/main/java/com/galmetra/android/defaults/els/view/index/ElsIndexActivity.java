/*
 * Hosts the all-courses and my-courses pages as two embedded tab activities, switched by a
 * RadioGroup instead of the tab indicators. init adds both tabs, registers itself as the group's
 * listener and only then checks the starting button, so a change made by that check reaches
 * onCheckedChanged and selects the matching tab. A separate button opens CourseSearchActivity.
 */
package com.galmetra.android.defaults.els.view.index;

import android.content.Intent;
import android.view.View;
import android.widget.RadioGroup;
import android.widget.TabHost;

import com.galmetra.android.defaults.R;
import com.galmetra.android.defaults.mc.activity.BaseTabActivity;

/**
 * 课程中心：radio_button1 全部课程，radio_button2 我的课程，另有搜索入口。
 * extra "checkedId"（radio_button1 或 radio_button2）决定打开时选中哪一项，缺省为全部课程
 */
public class ElsIndexActivity extends BaseTabActivity implements RadioGroup.OnCheckedChangeListener {

	private static final String TAB_ALL = "all_courses";
	private static final String TAB_MY = "my_courses";

	private TabHost tabHost;

	@Override
	public void init() {
		setContentView(R.layout.els_index);
		tabHost = getTabHost();
		tabHost.addTab(tabHost.newTabSpec(TAB_ALL).setIndicator("全部课程").setContent(new Intent(this, AllCoursesActivity.class)));
		tabHost.addTab(tabHost.newTabSpec(TAB_MY).setIndicator("我的课程").setContent(new Intent(this, MyCoursesActivity.class)));
		RadioGroup group = (RadioGroup) findViewById(R.id.els_index_tab);
		group.setOnCheckedChangeListener(this);
		int checkedId = getIntent().getIntExtra("checkedId", R.id.radio_button1);
		// Any id other than radio_button2, including a wrong extra, falls back to radio_button1,
		// so all courses opens.
		group.check(checkedId == R.id.radio_button2 ? R.id.radio_button2 : R.id.radio_button1);
		findViewById(R.id.els_index_search_btn).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				startActivity(CourseSearchActivity.class);
			}
		});
	}

	@Override
	public void onCheckedChanged(RadioGroup group, int checkedId) {
		// Every id except radio_button2 maps to TAB_ALL, mirroring the fallback used when the page
		// opens.
		tabHost.setCurrentTabByTag(checkedId == R.id.radio_button2 ? TAB_MY : TAB_ALL);
	}
}
