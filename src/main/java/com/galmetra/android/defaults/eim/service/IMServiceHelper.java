/*
 * Lets an activity receive the broadcasts that the IM managers send. connect builds an
 * IntentFilter from the action list, registers one receiver that forwards every matching intent to
 * the listener, then calls onIMServiceConnected; disconnect unregisters it. Each helper holds at
 * most one receiver, and connect drops any previous one first.
 */
package com.galmetra.android.defaults.eim.service;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;

import java.util.List;

/**
 * 页面接收 IM 广播：connect 为指定的 action 注册接收器并回调监听者，disconnect 注销
 */
public class IMServiceHelper {

	public interface OnIMServiceListner {
		void onAction(String action, Intent intent, BroadcastReceiver receiver);

		void onIMServiceConnected();
	}

	/**
	 * The currently registered receiver; null when disconnected.
	 */
	private BroadcastReceiver receiver;

	/**
	 * @param id 服务标识，-1 表示不指定
	 */
	public void connect(Activity activity, List<String> actions, int id, final OnIMServiceListner listener) {
		// Unregistering first keeps a second connect call from leaving the old receiver
		// registered.
		disconnect(activity);
		IntentFilter filter = new IntentFilter();
		for (String action : actions) {
			filter.addAction(action);
		}
		receiver = new BroadcastReceiver() {
			@Override
			public void onReceive(Context context, Intent intent) {
				listener.onAction(intent.getAction(), intent, this);
			}
		};
		// From API 33 a runtime-registered receiver must declare whether it is exported; not
		// exported fits broadcasts limited to this package.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
			activity.registerReceiver(receiver, filter, Context.RECEIVER_NOT_EXPORTED);
		} else {
			activity.registerReceiver(receiver, filter);
		}
		listener.onIMServiceConnected();
	}

	public void disconnect(Activity activity) {
		if (receiver != null) {
			try {
				// IllegalArgumentException means the receiver is not registered with this
				// activity, which is ignored; the field is cleared either way.
				activity.unregisterReceiver(receiver);
			} catch (IllegalArgumentException e) {
				// 已注销
			}
			receiver = null;
		}
	}
}
