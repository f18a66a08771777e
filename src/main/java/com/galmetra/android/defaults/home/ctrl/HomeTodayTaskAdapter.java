/*
 * Binds today's study tasks to list rows that show a cover, the task name and a type label. The
 * label comes from matching the task's type string against TodayTaskType. A recycled view, when
 * passed in, is reused.
 */
package com.galmetra.android.defaults.home.ctrl;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.galmetra.android.defaults.R;
import com.galmetra.android.defaults.home.model.enums.TodayTaskType;
import com.galmetra.android.defaults.tmc.model.domain.StudyTask;
import com.galmetra.android.mc.character.StringUtils;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

/**
 * 首页今日任务列表：封面、任务名称和类型
 */
public class HomeTodayTaskAdapter extends BaseAdapter {

	private final List<StudyTask> taskList;

	private final ImageLoader imageLoader;

	public HomeTodayTaskAdapter(List<StudyTask> taskList, ImageLoader imageLoader) {
		this.taskList = taskList;
		this.imageLoader = imageLoader;
	}

	@Override
	public int getCount() {
		// A null list counts as empty.
		return taskList == null ? 0 : taskList.size();
	}

	@Override
	public Object getItem(int position) {
		return taskList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View view = convertView;
		if (view == null) {
			// Inflates with the parent's context, because this adapter holds no activity.
			view = LayoutInflater.from(parent.getContext()).inflate(R.layout.home_today_task_item, parent, false);
		}
		StudyTask task = taskList.get(position);
		ImageView cover = (ImageView) view.findViewById(R.id.home_today_task_item_cover);
		// Clearing the cover first stops a reused row from keeping the previous task's cover when
		// the new task has no cover path.
		cover.setImageDrawable(null);
		if (StringUtils.isNotBlank(task.getCoverPath()) && imageLoader != null && imageLoader.isInited()) {
			imageLoader.displayImage(task.getCoverPath(), cover);
		}
		((TextView) view.findViewById(R.id.home_today_task_item_name)).setText(task.getTaskName());
		// An unknown or missing type gives null, and the type field is then left blank instead of
		// showing the raw value.
		TodayTaskType type = TodayTaskType.of(task.getType());
		((TextView) view.findViewById(R.id.home_today_task_item_type)).setText(type == null ? "" : type.getLabel());
		return view;
	}
}
