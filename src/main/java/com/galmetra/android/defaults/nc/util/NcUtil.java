/*
 * Starts a one-off background thread that fetches the news-centre unread count into the shared
 * ReminderOnlineCtrl.NC_REMINDER, so the caller returns at once.
 */
package com.galmetra.android.defaults.nc.util;

import android.content.Context;

import com.galmetra.android.defaults.sys.ctrl.ReminderOnlineCtrl;

/**
 * 新闻中心工具
 */
public class NcUtil {

	/**
	 * 启动新闻服务：在后台取新闻中心的未读数
	 */
	public static void startNewsService(Context context) {
		new Thread(new Runnable() {
			@Override
			public void run() {
				// countUnreadMessages turns every failure into 0, so intValue never sees null.
				ReminderOnlineCtrl.NC_REMINDER = new ReminderOnlineCtrl().countUnreadMessages().intValue();
			}
		}).start();
	}
}
