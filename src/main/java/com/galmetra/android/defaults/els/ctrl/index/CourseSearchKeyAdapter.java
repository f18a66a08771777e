/*
 * List adapter for past search keywords: it shows each key's name in the platform's
 * simple_list_item_1 row and reuses recycled views. The list is kept by reference, so changes to
 * it appear after notifyDataSetChanged.
 */
package com.galmetra.android.defaults.els.ctrl.index;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.galmetra.android.defaults.els.model.domain.ElsCourseSearchKey;

import java.util.List;

/**
 * 课程搜索历史关键字列表
 */
public class CourseSearchKeyAdapter extends BaseAdapter {

	private List<ElsCourseSearchKey> keys;

	public CourseSearchKeyAdapter(List<ElsCourseSearchKey> keys) {
		this.keys = keys;
	}

	@Override
	public int getCount() {
		// keys must not be null, or this throws.
		return keys.size();
	}

	@Override
	public Object getItem(int position) {
		return keys.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The position serves as the id, so ids shift when the list changes.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null)
			convertView = LayoutInflater.from(parent.getContext()).inflate(android.R.layout.simple_list_item_1, parent, false);
		((TextView) convertView.findViewById(android.R.id.text1)).setText(keys.get(position).getName());
		return convertView;
	}
}
