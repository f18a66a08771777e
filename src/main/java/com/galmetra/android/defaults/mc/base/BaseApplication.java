/*
 * Stores the Application as the global context in ApplicationCache when the process starts, before
 * any page is created.
 */
package com.galmetra.android.defaults.mc.base;

import android.app.Application;

import com.galmetra.android.mc.storage.ApplicationCache;

/**
 * 应用基类：启动时保存全局 Context。
 */
public class BaseApplication extends Application {

	@Override
	public void onCreate() {
		super.onCreate();
		ApplicationCache.context = this;
	}
}
