/*
 * Binds the user's courses to the rows of a horizontal list, each row showing a cover image, the
 * course title and the study progress. A recycled view, when passed in, is reused instead of
 * inflating a new row.
 */
package com.galmetra.android.defaults.home.ctrl;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.galmetra.android.defaults.R;
import com.galmetra.android.defaults.els.model.domain.ElsCourse;
import com.galmetra.android.mc.character.StringUtils;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

/**
 * 首页我的课程（横向列表）：封面、课程名称和学习进度
 */
public class HomeMyCoursesAdapter extends BaseAdapter {

	private final Activity activity;

	private final List<ElsCourse> courseList;

	private final ImageLoader imageLoader;

	public HomeMyCoursesAdapter(Activity activity, List<ElsCourse> courseList, ImageLoader imageLoader) {
		this.activity = activity;
		this.courseList = courseList;
		this.imageLoader = imageLoader;
	}

	@Override
	public int getCount() {
		// A null list counts as empty.
		return courseList == null ? 0 : courseList.size();
	}

	@Override
	public Object getItem(int position) {
		return courseList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View view = convertView;
		if (view == null) {
			view = LayoutInflater.from(activity).inflate(R.layout.home_my_courses_item, parent, false);
		}
		// The study rate is rounded to a whole number for display, so 37.5 is shown as 已学 38%.
		ElsCourse course = courseList.get(position);
		ImageView cover = (ImageView) view.findViewById(R.id.home_my_courses_item_cover);
		// Clearing the cover first stops a reused row from showing the previous course's cover
		// while the new one loads, or when the new course has none.
		cover.setImageDrawable(null);
		// A cover loads only when a path is set and the loader exists and has been initialised.
		if (StringUtils.isNotBlank(course.getCoverPath()) && imageLoader != null && imageLoader.isInited()) {
			imageLoader.displayImage(course.getCoverPath(), cover);
		}
		((TextView) view.findViewById(R.id.home_my_courses_item_title)).setText(course.getCourseTitle());
		((TextView) view.findViewById(R.id.home_my_courses_item_rate)).setText(
				"已学 " + Math.round(course.getStudyRate()) + "%");
		return view;
	}
}
