/*
 * Base for the IM managers: subclasses call sendBroadcast to post in-app broadcasts that carry an
 * optional "response" extra, and they implement reset to drop their state.
 */
package com.galmetra.android.defaults.eim.service;

import android.content.Context;
import android.content.Intent;

import com.galmetra.android.mc.storage.ApplicationCache;

/**
 * IM 各管理器的基类：发送应用内广播，登出或被踢时由 reset 清理
 */
public abstract class IMManager {

	public void sendBroadcast(String action) {
		sendBroadcast(action, null);
	}

	/**
	 * 发送只在本应用内投递的广播，response 放在 extra "response" 中
	 */
	public void sendBroadcast(String action, String response) {
		Context context = ApplicationCache.context;
		if (context == null) {
			return;
		}
		Intent intent = new Intent(action);
		// Setting the package limits delivery to this app's own receivers.
		intent.setPackage(context.getPackageName());
		if (response != null) {
			intent.putExtra("response", response);
		}
		context.sendBroadcast(intent);
	}

	/**
	 * 清理状态，之后 instance() 得到新的实例
	 */
	public abstract void reset();
}
