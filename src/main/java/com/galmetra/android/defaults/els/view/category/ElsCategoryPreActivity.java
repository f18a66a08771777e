/*
 * Loads the course categories from ElsService on a background task, lists their names, and opens
 * ElsCategoryResultActivity for the tapped one. init starts the task, and onPostExecute runs on
 * the UI thread and hands the list to initList. initList builds both the adapter and the click
 * handler from that same list, so a row index always maps back to its category. A failed load is
 * logged, shown as a toast and then shown as an empty list rather than leaving the screen unset.
 */
package com.galmetra.android.defaults.els.view.category;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.galmetra.android.defaults.R;
import com.galmetra.android.defaults.els.model.domain.ElsCourseCategory;
import com.galmetra.android.defaults.els.model.service.ElsService;
import com.galmetra.android.defaults.mc.activity.ActivityUtils;
import com.galmetra.android.defaults.mc.activity.BaseActivity;
import com.galmetra.android.defaults.mc.async.ProgressAsyncTask;
import com.galmetra.android.mc.log.LoggerUtils;
import com.galmetra.paas.sdk.core.ServiceManager;

import java.util.ArrayList;
import java.util.List;

/**
 * 课程分类列表，点击分类进入该分类的课程列表。
 * extra "showProgressBar" 为 true 时加载期间显示进度框
 */
public class ElsCategoryPreActivity extends BaseActivity {

	@Override
	public void init() {
		setContentView(R.layout.els_category_result);
		initFinishBtn(R.id.return_btn);
		boolean showProgressBar = getIntent().getBooleanExtra("showProgressBar", false);
		// Only a true "showProgressBar" extra hands this activity to the task; otherwise null is
		// passed, and the extra defaults to false.
		new ProgressAsyncTask<Void, Void, List<ElsCourseCategory>>(showProgressBar ? this : null) {
			@Override
			protected List<ElsCourseCategory> doInBackground(Void... params) {
				try {
					return ServiceManager.getService(ElsService.class).loadCategories();
				} catch (Exception e) {
					LoggerUtils.error("获取课程分类出错，接口为：loadCategories", e);
					// Any exception, including a failed service lookup, becomes null so
					// onPostExecute can report the failure.
					return null;
				}
			}

			@Override
			protected void onPostExecute(List<ElsCourseCategory> categories) {
				super.onPostExecute(categories);
				if (categories == null) {
					ActivityUtils.showShortMessage("获取课程分类失败");
					// An empty list still goes through initList, so the ListView gets an empty
					// adapter and the click handler is installed.
					categories = new ArrayList<ElsCourseCategory>();
				}
				initList(categories);
			}
		}.execute();
	}

	private void initList(final List<ElsCourseCategory> categories) {
		List<String> names = new ArrayList<String>();
		for (ElsCourseCategory category : categories)
			names.add(category.getCategoryName());
		ListView listView = (ListView) findViewById(R.id.els_category_result_list);
		listView.setAdapter(new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1, names));
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// The click position counts header rows, so the header count is subtracted before
				// indexing categories; with no headers the offset is 0 and position maps directly.
				ElsCourseCategory category = categories.get(position - ((ListView) parent).getHeaderViewsCount());
				Intent intent = new Intent(ElsCategoryPreActivity.this, ElsCategoryResultActivity.class);
				intent.putExtra("categoryId", category.getId());
				intent.putExtra("categoryName", category.getCategoryName());
				startActivity(intent);
			}
		});
	}
}
