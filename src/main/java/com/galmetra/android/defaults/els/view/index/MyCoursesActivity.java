/*
 * Lists the current user's chosen courses from MyCourseDao with an AllCoursesAdapter and opens a
 * tapped course's detail page. The adapter's loadData is replaced so every load fills one page
 * with the whole local list and sets the total to its size. onResume reloads the list each time
 * the page comes back, and onDestroy releases the adapter created in init.
 */
package com.galmetra.android.defaults.els.view.index;

import android.view.View;
import android.widget.AdapterView;

import com.galmetra.android.defaults.R;
import com.galmetra.android.defaults.els.ctrl.index.AllCoursesAdapter;
import com.galmetra.android.defaults.els.model.dao.MyCourseDao;
import com.galmetra.android.defaults.els.model.domain.ElsCourse;
import com.galmetra.android.defaults.els.util.ElsUtils;
import com.galmetra.android.defaults.home.util.HomeClassTitleUtil;
import com.galmetra.android.defaults.mc.base.Page;
import com.galmetra.android.defaults.mc.comp.listview.TbcListView;
import com.galmetra.android.defaults.util.AbsListViewBaseActivity;

/**
 * 我的课程：当前用户本地保存的已选课程，最近学习的在前
 */
public class MyCoursesActivity extends AbsListViewBaseActivity {

	private AllCoursesAdapter adapter;

	@Override
	public void init() {
		setContentView(R.layout.els_category_result);
		initFinishBtn(R.id.return_btn);
		HomeClassTitleUtil.useIdShowTitle(this, R.id.els_category_result_title);
		listView = (TbcListView) findViewById(R.id.els_category_result_list);
		adapter = new AllCoursesAdapter(listView, imageLoader) {
			@Override
			public Page<ElsCourse> loadData(Page<ElsCourse> page) {
				// The same call with 0 runs whatever page is asked for, so each load returns the
				// full list and the total equals the rows loaded.
				page.setRows(new MyCourseDao().getDisplayCourses(0));
				page.setTotal(page.getRows().size());
				return page;
			}
		};
		listView.setAdapter(adapter);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// getItemAtPosition goes through the parent's adapter, so header rows need no
				// offset; a null item opens nothing.
				ElsCourse course = (ElsCourse) parent.getItemAtPosition(position);
				if (course != null)
					ElsUtils.openCourseDetailActivity(course, MyCoursesActivity.this);
			}
		});
	}

	@Override
	protected void onResume() {
		super.onResume();
		// 学习后进度和顺序会变，每次回到页面都重新读取
		adapter.updateData(true);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Releases the adapter created in init; the call runs after the base class's own cleanup.
		adapter.destroy();
	}
}
