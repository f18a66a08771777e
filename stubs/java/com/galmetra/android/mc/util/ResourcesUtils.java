// Stand-in for the maker's UI/util library (com.galmetra.android.mc): resources of the app-wide Context.
package com.galmetra.android.mc.util;

import android.content.res.Resources;

import com.galmetra.android.mc.storage.ApplicationCache;

public class ResourcesUtils {

	public static String getString(int id) {
		return resources().getString(id);
	}

	public static String getString(int id, Object... formatArgs) {
		return resources().getString(id, formatArgs);
	}

	public static int getColor(int id) {
		return resources().getColor(id, null);
	}

	/** 尺寸（像素） */
	public static int getDimen(int id) {
		return resources().getDimensionPixelSize(id);
	}

	private static Resources resources() {
		return ApplicationCache.context.getResources();
	}
}
