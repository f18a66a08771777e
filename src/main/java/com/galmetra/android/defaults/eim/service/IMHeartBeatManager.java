/*
 * Singleton that reports whether the IM link can be used; it keeps no state, and reset only drops
 * the instance.
 */
package com.galmetra.android.defaults.eim.service;

import com.galmetra.android.mc.net.NetUtils;

/**
 * IM 连接状态
 */
public class IMHeartBeatManager extends IMManager {

	private static IMHeartBeatManager inst = null;

	public static IMHeartBeatManager instance() {
		synchronized (IMHeartBeatManager.class) {
			if (inst == null) {
				inst = new IMHeartBeatManager();
			}
			return inst;
		}
	}

	/**
	 * 网络可用且与 IM 服务器的连接已建立时为 true
	 */
	public boolean isNetState() {
		// Checks the network first; when offline, the && skips asking SocketManager.
		return NetUtils.isNetworkConnected() && SocketManager.instance().isConnected();
	}

	@Override
	public void reset() {
		inst = null;
	}
}
