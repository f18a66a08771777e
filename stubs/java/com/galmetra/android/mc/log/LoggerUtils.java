// Stand-in for the maker's UI/util library (com.galmetra.android.mc): error logging.
package com.galmetra.android.mc.log;

import android.util.Log;

/**
 * 有 log 时交给它记录，否则写到 android.util.Log。
 */
public class LoggerUtils {

	private static final String TAG = "LoggerUtils";

	/** 应用设置的日志实现 */
	public static LogHandler log;

	public static void error(Throwable e) {
		error(null, e);
	}

	public static void error(String message, Throwable e) {
		LogHandler handler = log;
		if (handler != null) {
			handler.error(message, e);
		} else {
			Log.e(TAG, message == null ? String.valueOf(e) : message, e);
		}
	}
}
