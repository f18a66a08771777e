/*
 * Thin wrapper over android.util.Log: getLogger uses the class's simple name as the tag, and debug
 * and error pass straight to Log.d and Log.e.
 */
package com.galmetra.android.defaults.eim.util;

import android.util.Log;

/**
 * 沟通模块日志，以类名为标签写入 android.util.Log
 */
public class Logger {

	private final String tag;

	private Logger(String tag) {
		this.tag = tag;
	}

	public static Logger getLogger(Class<?> clazz) {
		return new Logger(clazz.getSimpleName());
	}

	public void debug(String msg) {
		Log.d(tag, msg);
	}

	public void error(String msg, Throwable e) {
		Log.e(tag, msg, e);
	}
}
