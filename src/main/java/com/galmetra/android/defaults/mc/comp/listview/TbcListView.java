/*
 * Turns a downward drag into a refresh call: a drag that starts while the list is scrolled to its
 * very top, and ends more than 80 dp lower, calls the refresh listener once on release.
 * onTouchEvent records the start point and tests the distance, and every event still reaches
 * ListView, so normal scrolling keeps working.
 */
package com.galmetra.android.defaults.mc.comp.listview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ListView;

/**
 * 列表控件：支持下拉刷新（列表在顶部时向下拖动超过一定距离后松开，通知刷新监听）。
 */
public class TbcListView extends ListView {

	/** 刷新监听 */
	public interface OnRefreshListener {
		void onRefresh();
	}

	private boolean pullDownRefreshAble = true;

	private OnRefreshListener onRefreshListener;

	/**
	 * -1 means no drag is being tracked. The >= 0 test on release uses it to ignore gestures that
	 * began away from the top.
	 */
	private float downY = -1;

	public TbcListView(Context context) {
		super(context);
	}

	public TbcListView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public TbcListView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public void setPullDownRefreshAble(boolean pullDownRefreshAble) {
		this.pullDownRefreshAble = pullDownRefreshAble;
	}

	public boolean isPullDownRefreshAble() {
		return pullDownRefreshAble;
	}

	public void setOnRefreshListener(OnRefreshListener onRefreshListener) {
		this.onRefreshListener = onRefreshListener;
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		switch (ev.getAction()) {
		case MotionEvent.ACTION_DOWN:
			downY = isAtTop() ? ev.getY() : -1;
			break;
		case MotionEvent.ACTION_UP:
			// Every condition must hold. For example, at density 2 the threshold is 160 px, so a
			// touch that goes down at 50 and up at 220 fires the listener, while one that goes up
			// at 200 does not.
			if (downY >= 0 && pullDownRefreshAble && onRefreshListener != null && isAtTop()
					&& ev.getY() - downY > getRefreshDistance()) {
				onRefreshListener.onRefresh();
			}
			downY = -1;
			break;
		case MotionEvent.ACTION_CANCEL:
			downY = -1;
			break;
		default:
			break;
		}
		return super.onTouchEvent(ev);
	}

	private boolean isAtTop() {
		// The list is at the top when position 0 is first and its top edge has not moved above the
		// list's top padding. An empty list also counts as at the top.
		return getFirstVisiblePosition() == 0
				&& (getChildCount() == 0 || getChildAt(0).getTop() >= getListPaddingTop());
	}

	private float getRefreshDistance() {
		return 80 * getResources().getDisplayMetrics().density;
	}
}
