/*
 * Keeps the static list of knowledge ids being downloaded, which is shared by all callers; it is
 * cleared under the list's own lock.
 */
package com.galmetra.android.defaults.km.ctrl.download;

import java.util.ArrayList;
import java.util.List;

/**
 * 知识下载中心
 */
public class KmDownloadCenter {

	/** 正在下载的知识id */
	private static final List<String> downloadingList = new ArrayList<String>();

	/**
	 * 重置正在下载列表：登录时没有进行中的下载
	 */
	public static void initDownloadingList() {
		synchronized (downloadingList) {
			downloadingList.clear();
		}
	}
}
