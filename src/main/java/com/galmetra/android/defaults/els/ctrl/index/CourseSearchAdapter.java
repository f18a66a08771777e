/*
 * Searches courses by title keyword. For all courses it uses AllCoursesAdapter's paged server
 * loading with keyWord set; for my courses it reads every local match from MyCourseDao into a
 * single page.
 */
package com.galmetra.android.defaults.els.ctrl.index;

import com.galmetra.android.defaults.els.model.dao.MyCourseDao;
import com.galmetra.android.defaults.els.model.domain.ElsCourse;
import com.galmetra.android.defaults.mc.base.Page;
import com.galmetra.android.defaults.mc.comp.listview.TbcListView;
import com.nostra13.universalimageloader.core.ImageLoader;

/**
 * 课程搜索结果：在全部课程（服务器）或我的课程（本地）中按标题关键字搜索
 */
public class CourseSearchAdapter extends AllCoursesAdapter {

	private boolean isMyCourse;

	public CourseSearchAdapter(TbcListView listView, String keyWord, boolean isMyCourse) {
		super(listView, ImageLoader.getInstance());
		this.keyWord = keyWord;
		this.isMyCourse = isMyCourse;
	}

	@Override
	public Page<ElsCourse> loadData(Page<ElsCourse> page) {
		if (!isMyCourse)
			return super.loadData(page);
		// The total equals the row count, so the whole local result is one page.
		page.setRows(new MyCourseDao().searchMyCourses(keyWord));
		page.setTotal(page.getRows().size());
		return page;
	}
}
