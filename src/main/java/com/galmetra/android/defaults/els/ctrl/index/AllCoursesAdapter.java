/*
 * Paged course list from the server. The base adapter asks loadData for each page, which calls
 * ElsService.loadCourses with the categoryId and keyWord filters that subclasses set. setRows
 * decides whether another page exists, and getItemView binds the title, the category and teacher
 * line, progress and cover.
 */
package com.galmetra.android.defaults.els.ctrl.index;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.galmetra.android.defaults.R;
import com.galmetra.android.defaults.els.model.domain.ElsCourse;
import com.galmetra.android.defaults.els.model.service.ElsService;
import com.galmetra.android.defaults.mc.base.Page;
import com.galmetra.android.defaults.mc.comp.listview.BaseListViewAdapter;
import com.galmetra.android.defaults.mc.comp.listview.TbcListView;
import com.galmetra.android.mc.character.StringUtils;
import com.galmetra.android.mc.log.LoggerUtils;
import com.galmetra.paas.sdk.core.ServiceManager;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

/**
 * 全部课程列表（分页从服务器加载），也是其它课程列表的基类
 */
public class AllCoursesAdapter extends BaseListViewAdapter<ElsCourse> {

	/**
	 * May be null or not yet initialised; covers are then left blank.
	 */
	private ImageLoader imageLoader;
	/** 分类筛选，为空时不筛选 */
	protected String categoryId;
	/** 标题关键字筛选，为空时不筛选 */
	protected String keyWord;

	public AllCoursesAdapter(TbcListView listView, ImageLoader imageLoader) {
		super(listView);
		this.imageLoader = imageLoader;
	}

	@Override
	public Page<ElsCourse> loadData(Page<ElsCourse> page) {
		// Page numbers are 1-based: page 3 with size 20 starts at row 40.
		int start = (page.getPageNo() - 1) * page.getPageSize();
		try {
			ElsService service = ServiceManager.getService(ElsService.class);
			List<ElsCourse> rows = service.loadCourses(categoryId, keyWord, start, page.getPageSize());
			setRows(page, rows, start);
		} catch (Exception e) {
			// On failure the page is returned without new rows.
			LoggerUtils.error("获取课程列表出错，接口为：loadCourses", e);
		}
		return page;
	}

	/**
	 * 放入一页记录；满页时认为还有下一页
	 */
	protected void setRows(Page<ElsCourse> page, List<ElsCourse> rows, int start) {
		// A null list leaves the page's rows and total unchanged.
		if (rows == null)
			return;
		page.setRows(rows);
		// A full page sets the total one past the loaded rows so another page looks available:
		// start 40, 20 rows of size 20 gives 61; with 7 rows it gives 47, exactly the rows held.
		page.setTotal(start + rows.size() + (rows.size() >= page.getPageSize() ? 1 : 0));
	}

	@Override
	protected View getItemView(int position, View convertView, ViewGroup parent) {
		if (convertView == null)
			convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.els_course_item, parent, false);
		// itemList holds the rows the base adapter has loaded.
		ElsCourse course = itemList.get(position);
		((TextView) convertView.findViewById(R.id.els_course_item_title)).setText(course.getCourseTitle());
		StringBuilder info = new StringBuilder();
		if (StringUtils.isNotBlank(course.getCategoryName()))
			info.append(course.getCategoryName()).append("  ");
		if (StringUtils.isNotBlank(course.getTeacher()))
			info.append("讲师：").append(course.getTeacher());
		((TextView) convertView.findViewById(R.id.els_course_item_info)).setText(info.toString());
		TextView rateText = (TextView) convertView.findViewById(R.id.els_course_item_rate);
		// Progress shows only for chosen courses, and the rate is truncated, e.g. 66.7 shows
		// "已学66%".
		rateText.setVisibility(course.isChooseCourse() ? View.VISIBLE : View.GONE);
		rateText.setText("已学" + (int) course.getStudyRate() + "%");
		ImageView cover = (ImageView) convertView.findViewById(R.id.els_course_item_cover);
		// Clearing first keeps a recycled row from showing the previous course's cover while a new
		// one loads or when there is none.
		cover.setImageDrawable(null);
		if (imageLoader != null && imageLoader.isInited() && StringUtils.isNotBlank(course.getCoverPath()))
			imageLoader.displayImage(course.getCoverPath(), cover);
		return convertView;
	}
}
