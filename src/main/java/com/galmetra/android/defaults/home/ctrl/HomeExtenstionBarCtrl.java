/*
 * Builds the home promotion bar's state from the cloud setting cached in ApplicationContext, at
 * the moment the controller is created. That state is the autoplay flag and a copy of the banner
 * list. Callers use initSlidingPots to centre the looping pager and draw one indicator dot per
 * item. getRealPostion turns a looped pager position back into a list index, and setExtensionText
 * uses it to show the current item's title.
 */
package com.galmetra.android.defaults.home.ctrl;

import android.content.Context;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.galmetra.android.defaults.R;
import com.galmetra.android.defaults.common.ctrl.SlidingViewPager;
import com.galmetra.android.defaults.home.model.domain.CloudSetting;
import com.galmetra.android.defaults.home.model.domain.PopularizeInfo;
import com.galmetra.android.defaults.util.ApplicationContext;

import java.util.ArrayList;
import java.util.List;

/**
 * 首页推广栏（广告滚动条）：数据来自登录时加载的云端设置 ApplicationContext.cloudSetting
 */
public class HomeExtenstionBarCtrl {

	/** 推广栏是否自动轮播（云端设置） */
	public boolean isAutoPlay;

	private List<PopularizeInfo> popularizeInfos = new ArrayList<PopularizeInfo>();

	public HomeExtenstionBarCtrl() {
		CloudSetting cloudSetting = ApplicationContext.cloudSetting;
		if (cloudSetting != null) {
			// A null or false autoPlay both leave autoplay off.
			isAutoPlay = Boolean.TRUE.equals(cloudSetting.getAutoPlay());
			if (cloudSetting.getPopularizeInfos() != null) {
				// The list is copied, and it stays empty when there is no cloud setting or no
				// list.
				popularizeInfos = new ArrayList<PopularizeInfo>(cloudSetting.getPopularizeInfos());
			}
		}
	}

	/**
	 * 推广栏内容，没有时为空列表
	 */
	public List<PopularizeInfo> getExtensionInfo() {
		return popularizeInfos;
	}

	/**
	 * 每项一个轮换点，并选中当前项对应的点。多于一项时推广栏可循环滑动，
	 * 这里把滚动条移到中间位置（第一项），使两个方向都能滑动。
	 */
	public ImageView[] initSlidingPots(SlidingViewPager slidingViewPager, LinearLayout llPoints, int count, Context context) {
		if (count > 1) {
			// The pager is moved before the dots are drawn, because the selected dot is taken from
			// its current item afterwards.
			slidingViewPager.setCurrentItem(HomeExtensionPagerAdapter.getStartPosition(count));
		}
		ImageView[] pots = new ImageView[count];
		for (int i = 0; i < count; i++) {
			ImageView point = new ImageView(context);
			LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
					LinearLayout.LayoutParams.WRAP_CONTENT);
			// Each dot has a 15 pixel left margin.
			params.setMargins(15, 0, 0, 0);
			point.setLayoutParams(params);
			point.setBackgroundResource(R.drawable.home_extension_pot_normal);
			llPoints.addView(point);
			pots[i] = point;
		}
		if (count > 0) {
			// With 3 dots, current item 1500 selects dot 0.
			pots[getRealPostion(slidingViewPager.getCurrentItem(), count)]
					.setBackgroundResource(R.drawable.home_extension_pot_selected);
		}
		return pots;
	}

	/**
	 * 把循环滚动条的位置换算为 0..allsize-1 的真实位置
	 */
	public int getRealPostion(int position, int allsize) {
		int allPosition = position % allsize;
		// Java's remainder keeps the sign of the position, so a negative result is shifted into
		// range: -1 with 3 items gives -1 and then 2.
		return allPosition < 0 ? allPosition + allsize : allPosition;
	}

	/**
	 * 显示第 position 项的标题
	 */
	public void setExtensionText(TextView extensionText, int position) {
		if (extensionText == null || popularizeInfos.isEmpty()) {
			return;
		}
		PopularizeInfo info = popularizeInfos.get(getRealPostion(position, popularizeInfos.size()));
		extensionText.setText(info.getTitle() == null ? "" : info.getTitle());
	}
}
