/*
 * Lays out every adapter item side by side in one row and scrolls the row horizontally by a pixel
 * offset. Children are rebuilt from the adapter whenever the data changes or a new adapter is set.
 * They are measured at their natural width and placed left to right, shifted by scrollOffset. A
 * GestureDetector sees every touch after the children do: drags move the children within the
 * content width, and a tap reports the child under the finger as an item click.
 */
package com.galmetra.android.defaults.mc.comp.listview.HorizontalList;

import android.content.Context;
import android.database.DataSetObserver;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListAdapter;

/**
 * 横向列表：把适配器的每一项从左到右排开，左右拖动滚动，点击某项时通知 OnItemClickListener。
 */
public class HorizontalListView extends AdapterView<ListAdapter> {

	private ListAdapter adapter;

	/** 当前向左滚动的距离 */
	private int scrollOffset = 0;

	/** 全部子项的总宽度 */
	private int contentWidth = 0;

	private final GestureDetector gestureDetector;

	private final DataSetObserver dataObserver = new DataSetObserver() {
		@Override
		public void onChanged() {
			resetViews();
		}

		@Override
		public void onInvalidated() {
			resetViews();
		}
	};

	public HorizontalListView(Context context) {
		this(context, null);
	}

	public HorizontalListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		gestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
			@Override
			public boolean onDown(MotionEvent e) {
				// Claiming the down event makes dispatchTouchEvent report it handled, so the rest
				// of the gesture keeps coming to this view.
				return true;
			}

			@Override
			public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
				if (Math.abs(distanceX) > Math.abs(distanceY)) {
					// 横向拖动时不让外层滚动控件拦截
					getParent().requestDisallowInterceptTouchEvent(true);
				}
				// distanceX is positive when the finger moves left, which raises the offset and
				// moves the content left.
				scrollByOffset((int) distanceX);
				return true;
			}

			@Override
			public boolean onSingleTapUp(MotionEvent e) {
				clickChildAt((int) e.getX(), (int) e.getY());
				return true;
			}
		});
	}

	@Override
	public ListAdapter getAdapter() {
		return adapter;
	}

	@Override
	public void setAdapter(ListAdapter adapter) {
		if (this.adapter != null) {
			this.adapter.unregisterDataSetObserver(dataObserver);
		}
		this.adapter = adapter;
		if (adapter != null) {
			adapter.registerDataSetObserver(dataObserver);
		}
		// A new adapter starts scrolled back to the beginning.
		scrollOffset = 0;
		resetViews();
	}

	@Override
	public View getSelectedView() {
		return null;
	}

	@Override
	public void setSelection(int position) {
	}

	private void resetViews() {
		removeAllViewsInLayout();
		if (adapter != null) {
			for (int i = 0; i < adapter.getCount(); i++) {
				// Every item is created fresh, with no recycled view, so all items exist as
				// children at the same time.
				View child = adapter.getView(i, null, this);
				LayoutParams params = child.getLayoutParams();
				if (params == null) {
					// Items without layout params get their natural width and the full height.
					params = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT);
				}
				// Children are added without a layout request each, and one request is made after
				// the loop.
				addViewInLayout(child, -1, params, true);
			}
		}
		requestLayout();
		invalidate();
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int heightMode = MeasureSpec.getMode(heightMeasureSpec);
		int heightSize = MeasureSpec.getSize(heightMeasureSpec);
		int maxHeight = 0;
		for (int i = 0; i < getChildCount(); i++) {
			View child = getChildAt(i);
			child.measure(childWidthSpec(child), childHeightSpec(child, heightMode, heightSize));
			maxHeight = Math.max(maxHeight, child.getMeasuredHeight());
		}
		// The height is the exact size when one is given, otherwise the tallest child plus
		// padding, capped by an AT_MOST limit: a 120-tall child with 10 padding on each side under
		// AT_MOST 100 gives 100.
		int height = heightMode == MeasureSpec.EXACTLY ? heightSize
				: maxHeight + getPaddingTop() + getPaddingBottom();
		if (heightMode == MeasureSpec.AT_MOST) {
			height = Math.min(height, heightSize);
		}
		// The width follows the parent's spec and does not depend on the children.
		setMeasuredDimension(getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec), height);
	}

	private int childWidthSpec(View child) {
		int width = child.getLayoutParams().width;
		// Only a fixed width is enforced; wrap and match widths are both measured unbounded, so
		// items are never squeezed to the view's width.
		return width >= 0 ? MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY)
				: MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
	}

	private int childHeightSpec(View child, int heightMode, int heightSize) {
		int height = child.getLayoutParams().height;
		if (height >= 0) {
			return MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY);
		}
		int available = Math.max(0, heightSize - getPaddingTop() - getPaddingBottom());
		if (heightMode == MeasureSpec.UNSPECIFIED) {
			// An unbounded parent leaves the child unbounded as well.
			return MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
		}
		// A match_parent child fills the available height exactly only when this view's height is
		// exact; otherwise the available height is just a ceiling.
		return MeasureSpec.makeMeasureSpec(available,
				height == LayoutParams.MATCH_PARENT && heightMode == MeasureSpec.EXACTLY ? MeasureSpec.EXACTLY
						: MeasureSpec.AT_MOST);
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		int left = getPaddingLeft();
		for (int i = 0; i < getChildCount(); i++) {
			View child = getChildAt(i);
			int childLeft = left - scrollOffset;
			child.layout(childLeft, getPaddingTop(), childLeft + child.getMeasuredWidth(),
					getPaddingTop() + child.getMeasuredHeight());
			left += child.getMeasuredWidth();
		}
		// The total row width, including both paddings, sets the scroll limit.
		contentWidth = left + getPaddingRight();
		int maxOffset = Math.max(0, contentWidth - getWidth());
		if (scrollOffset > maxOffset) {
			scrollOffset = maxOffset;
			// If the content shrank behind the current offset, the offset is clamped and layout
			// runs once more: content 800 wide in a 500 view allows at most 300, so an offset of
			// 400 becomes 300.
			onLayout(changed, l, t, r, b);
		}
	}

	private void scrollByOffset(int dx) {
		int maxOffset = Math.max(0, contentWidth - getWidth());
		// Clamped to the range 0 to maxOffset: offset 100 plus 50 with a limit of 300 gives 150,
		// and the children then move by 100 - 150 = -50 pixels.
		int newOffset = Math.max(0, Math.min(maxOffset, scrollOffset + dx));
		if (newOffset != scrollOffset) {
			int delta = scrollOffset - newOffset;
			scrollOffset = newOffset;
			for (int i = 0; i < getChildCount(); i++) {
				// Children are shifted in place instead of being laid out again.
				getChildAt(i).offsetLeftAndRight(delta);
			}
			invalidate();
		}
	}

	private void clickChildAt(int x, int y) {
		Rect rect = new Rect();
		for (int i = 0; i < getChildCount(); i++) {
			View child = getChildAt(i);
			child.getHitRect(rect);
			// Hit rects are in this view's coordinates, the same as the tap's x and y; the first
			// child that contains the point wins.
			if (rect.contains(x, y)) {
				performItemClick(child, i, adapter.getItemId(i));
				return;
			}
		}
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		boolean handled = super.dispatchTouchEvent(ev);
		// The children get the event first and the gesture detector always sees it too; the view
		// reports the event handled if either did.
		return gestureDetector.onTouchEvent(ev) || handled;
	}
}
