/*
 * Implements LogHandler by passing errors to Log.e under one fixed tag.
 */
package com.galmetra.android.defaults.util.log;

import android.util.Log;

import com.galmetra.android.mc.log.LogHandler;

/**
 * 应用和SDK共用的日志实现：错误写到 android.util.Log。
 */
public class LoggerTools implements LogHandler {

	private static final String TAG = "App";

	@Override
	public void error(String message, Throwable e) {
		// A null message falls back to the throwable's text.
		Log.e(TAG, message == null ? String.valueOf(e) : message, e);
	}
}
