/*
 * Base screen for lists with images. On every resume it puts a PauseOnScrollListener on listView,
 * so the shared ImageLoader stops loading while the list moves. The two flags choose whether touch
 * scrolling, flinging or both pause loading.
 */
package com.galmetra.android.defaults.util;

import com.galmetra.android.defaults.mc.activity.BaseActivity;
import com.galmetra.android.defaults.mc.comp.listview.TbcListView;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.listener.PauseOnScrollListener;

/**
 * 带图片列表的页面基类：列表滚动（快速滑动）时暂停加载图片。
 */
public class AbsListViewBaseActivity extends BaseActivity {

	protected TbcListView listView;

	protected ImageLoader imageLoader = ImageLoader.getInstance();

	/**
	 * With the default false, ordinary touch scrolling keeps images loading, and only a fling
	 * pauses them.
	 */
	protected boolean pauseOnScroll = false;

	protected boolean pauseOnFling = true;

	/**
	 * 给列表设置滚动监听
	 */
	protected void applyScrollListener() {
		if (listView != null) {
			listView.setOnScrollListener(new PauseOnScrollListener(imageLoader, pauseOnScroll, pauseOnFling));
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Runs on each resume, so subclasses must assign listView before onResume or call
		// applyScrollListener themselves. A null listView is skipped.
		applyScrollListener();
	}
}
