/*
 * Supplies the home promotion banner's pages to a ViewPager: one image page per PopularizeInfo,
 * and a tap on a page opens that item's link. With more than one item, the reported count is the
 * item count times LOOP_TIMES. Each pager position is mapped back to an item by taking it modulo
 * the item count, so a pager started at getStartPosition can be swiped either way for a long time.
 * The pages are plain ImageViews, and they also serve as the pager's key objects.
 */
package com.galmetra.android.defaults.home.ctrl;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.galmetra.android.defaults.home.model.domain.PopularizeInfo;
import com.galmetra.android.defaults.mc.activity.ActivityUtils;
import com.galmetra.android.mc.character.StringUtils;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

/**
 * 首页推广栏的页面：每项一张图片，点击打开其链接。多于一项时循环显示。
 */
public class HomeExtensionPagerAdapter extends PagerAdapter {

	/** 多于一项时每项重复的次数（循环滑动的范围） */
	private static final int LOOP_TIMES = 1000;

	private final List<PopularizeInfo> popularizeInfos;

	private final Context context;

	public HomeExtensionPagerAdapter(List<PopularizeInfo> popularizeInfos, Context context) {
		this.popularizeInfos = popularizeInfos;
		this.context = context;
	}

	/**
	 * 循环滚动条的起始位置：中间处，对应第一项
	 */
	public static int getStartPosition(int size) {
		// With 3 items this gives 3 * 500 = 1500, and 1500 % 3 = 0, so the pager opens on the
		// first item, halfway through its 3000 positions.
		return size * (LOOP_TIMES / 2);
	}

	private int size() {
		return popularizeInfos == null ? 0 : popularizeInfos.size();
	}

	@Override
	public int getCount() {
		int size = size();
		// A list of one item or none is not looped, so the count is just 0 or 1.
		return size > 1 ? size * LOOP_TIMES : size;
	}

	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		// Maps the looped position to an item: position 1501 with 3 items shows item 1.
		final PopularizeInfo info = popularizeInfos.get(position % size());
		ImageView imageView = new ImageView(context);
		imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
		// The image loads only when a URL is set and the shared loader has been initialised;
		// otherwise the page stays blank but can still be tapped.
		if (StringUtils.isNotBlank(info.getImageUrl()) && ImageLoader.getInstance().isInited()) {
			ImageLoader.getInstance().displayImage(info.getImageUrl(), imageView);
		}
		imageView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				openLink(info.getLinkUrl());
			}
		});
		container.addView(imageView);
		return imageView;
	}

	private void openLink(String linkUrl) {
		if (StringUtils.isBlank(linkUrl)) {
			return;
		}
		// If no app can handle the link, a short message is shown instead of letting the exception
		// escape.
		try {
			context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(linkUrl)));
		} catch (ActivityNotFoundException e) {
			ActivityUtils.showShortMessage("无法打开链接");
		}
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		container.removeView((View) object);
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		return view == object;
	}
}
