/*
 * Course list for one category: it reuses AllCoursesAdapter's paged server loading and sets the
 * inherited categoryId, so every page request filters by that category.
 */
package com.galmetra.android.defaults.els.ctrl.category;

import com.galmetra.android.defaults.els.ctrl.index.AllCoursesAdapter;
import com.galmetra.android.defaults.mc.comp.listview.TbcListView;
import com.nostra13.universalimageloader.core.ImageLoader;

/**
 * 某一分类下的课程列表
 */
public class ElsCategoryResultAdapter extends AllCoursesAdapter {

	public ElsCategoryResultAdapter(TbcListView listView, String categoryId, ImageLoader imageLoader) {
		super(listView, imageLoader);
		this.categoryId = categoryId;
	}
}
