/*
 * Starts the IM connection through the shared SocketManager, calling connectServer only when
 * isConnected reports no connection, so repeated calls don't open a second one.
 */
package com.galmetra.android.defaults.eim.service;

import android.content.Context;

/**
 * IM 服务的启动
 */
public class IMServiceCtrl {

	/**
	 * 连接 IM 服务器（需先 EimUtil.eimLogin() 取得会话），已连接时不重复连接
	 */
	public static void startIMService(Context context) {
		SocketManager socketManager = SocketManager.instance();
		if (!socketManager.isConnected()) {
			socketManager.connectServer();
		}
	}
}
