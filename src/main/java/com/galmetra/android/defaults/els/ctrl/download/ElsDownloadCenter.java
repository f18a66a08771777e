/*
 * At start-up, marks chapters still recorded as downloading as paused through ElsDownloadDao.
 */
package com.galmetra.android.defaults.els.ctrl.download;

import com.galmetra.android.defaults.els.model.dao.ElsDownloadDao;

/**
 * 课程下载中心
 */
public class ElsDownloadCenter {

	/**
	 * 重置正在下载列表：应用重启后不再有下载在进行，停留在“下载中”的章节改为暂停
	 */
	public static void initDownloadingScoList() {
		new ElsDownloadDao().pauseDownloading();
	}
}
