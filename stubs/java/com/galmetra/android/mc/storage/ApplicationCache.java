// Stand-in for the maker's UI/util library (com.galmetra.android.mc): the app-wide Context.
package com.galmetra.android.mc.storage;

import android.content.Context;

public class ApplicationCache {

	/** 应用启动时设置 */
	public static Context context;
}
