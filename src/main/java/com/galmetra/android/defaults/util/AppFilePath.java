/*
 * Gives the path of the image cache folder. It needs ApplicationCache.context to be set
 * beforehand.
 */
package com.galmetra.android.defaults.util;

import android.content.Context;

import com.galmetra.android.mc.storage.ApplicationCache;

import java.io.File;

/**
 * 应用的文件路径
 */
public class AppFilePath {

	/**
	 * 图片缓存目录：外部缓存目录（不可用时用内部缓存目录）下的 image
	 */
	public static String getImageCachePath() {
		Context context = ApplicationCache.context;
		// Returns null when external storage is not available, and then the internal cache is
		// used. The image folder itself is not created here.
		File cacheDir = context.getExternalCacheDir();
		if (cacheDir == null) {
			cacheDir = context.getCacheDir();
		}
		return new File(cacheDir, "image").getAbsolutePath();
	}
}
