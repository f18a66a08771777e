/*
 * Measures the list at the total height of its rows, ignoring the height limit that the parent
 * passes in.
 */
package com.galmetra.android.defaults.util.comp;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ListView;

/**
 * 嵌在滚动视图中的列表：按全部行的高度测量，自身不滚动。
 */
public class NestListView extends ListView {

	public NestListView(Context context) {
		super(context);
	}

	public NestListView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public NestListView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// The size is Integer.MAX_VALUE >> 2 because a MeasureSpec's top two bits hold the mode.
		// AT_MOST with this near-unbounded size lets ListView add up every row's height.
		int expandSpec = MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2, MeasureSpec.AT_MOST);
		super.onMeasure(widthMeasureSpec, expandSpec);
	}
}
