/*
 * Shows a network image in an ImageView through Universal Image Loader. The given default drawable
 * is shown first and stays for an empty URL, while loading, and on failure.
 */
package com.galmetra.android.defaults.mc.file;

import android.widget.ImageView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

/**
 * 图片缓存：通过 ImageLoader 加载网络图片到控件，加载中及失败时显示默认图片。
 */
public class ImageCache {

	/** 图片缓存目录，由 InitCenter 设置 */
	public static String imageCachePath;

	/**
	 * 加载图片
	 * @param url 图片地址
	 * @param imageView 显示的控件
	 * @param defaultImgId 默认图片
	 */
	public static void loadImg(String url, ImageView imageView, int defaultImgId) {
		// This is set before any check, so both early returns still leave the default showing.
		imageView.setImageResource(defaultImgId);
		if (url == null || url.trim().length() == 0) {
			return;
		}
		ImageLoader imageLoader = ImageLoader.getInstance();
		if (!imageLoader.isInited()) {
			return;
		}
		// The image is cached in memory and on disk, so later calls for the same URL can be served
		// without the network.
		DisplayImageOptions options = new DisplayImageOptions.Builder()
				.showImageOnLoading(defaultImgId)
				.showImageForEmptyUri(defaultImgId)
				.showImageOnFail(defaultImgId)
				.cacheInMemory(true)
				.cacheOnDisk(true)
				.build();
		imageLoader.displayImage(url, imageView, options);
	}
}
