/*
 * Keeps horizontal swipes inside the pager when it sits inside a vertical scroller. On touch down
 * it asks the parent chain not to intercept. It gives that claim back once a move becomes mostly
 * vertical or the gesture ends. The down point is recorded in the down case and read in the move
 * case.
 */
package com.galmetra.android.defaults.common.ctrl;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;

/**
 * 可嵌在纵向滚动视图中的 ViewPager：横向滑动时不让外层视图拦截触摸事件。
 */
public class SlidingViewPager extends ViewPager {

	private float downX;

	private float downY;

	public SlidingViewPager(Context context) {
		super(context);
	}

	public SlidingViewPager(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		switch (ev.getAction()) {
		case MotionEvent.ACTION_DOWN:
			downX = ev.getX();
			downY = ev.getY();
			// Claims the gesture before its direction is known, so a scrolling parent cannot take
			// the first moves.
			getParent().requestDisallowInterceptTouchEvent(true);
			break;
		case MotionEvent.ACTION_MOVE:
			// 纵向滑动交还给外层视图
			if (Math.abs(ev.getY() - downY) > Math.abs(ev.getX() - downX)) {
				getParent().requestDisallowInterceptTouchEvent(false);
			}
			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			getParent().requestDisallowInterceptTouchEvent(false);
			break;
		default:
			break;
		}
		// Always passes the event on, so paging itself works as plain ViewPager.
		return super.dispatchTouchEvent(ev);
	}
}
