/*
 * Runs at most one background sync of the user's courses and study records at a time, and reports
 * the outcome by broadcast so the home page knows when to reload courses from local storage. The
 * shared static isLoading flag is claimed under a class lock and released by the worker thread,
 * whether the sync succeeded or failed.
 */
package com.galmetra.android.defaults.home.ctrl;

import com.galmetra.android.defaults.eim.service.IMMessageManager;
import com.galmetra.android.defaults.els.ctrl.ElsSyncCtrl;
import com.galmetra.android.mc.log.LoggerUtils;

/**
 * 首页我的课程：在后台同步课程信息和学习记录，
 * 结束时发广播 "load_my_course_success" 或 "load_my_course_failed"，首页收到后从本地重新读取课程。
 */
public class HomeMyCourseCtrl {

	public static final String LOAD_MY_COURSE_SUCCESS = "load_my_course_success";

	public static final String LOAD_MY_COURSE_FAILED = "load_my_course_failed";

	/** 同步进行中为 true（所有实例共用：登录初始化和首页各自创建实例） */
	public static volatile boolean isLoading = false;

	/**
	 * 后台同步课程和学习记录；已在同步时不再开始新的同步
	 */
	public void syncCourseInfoAndRecord() {
		// The check and the set happen under one lock, so two callers cannot both start a sync.
		synchronized (HomeMyCourseCtrl.class) {
			if (isLoading) {
				return;
			}
			isLoading = true;
		}
		new Thread(new Runnable() {
			@Override
			public void run() {
				boolean success = false;
				try {
					// Any exception from the sync is logged and turned into the failed broadcast.
					new ElsSyncCtrl().syncCourseAndRecord();
					success = true;
				} catch (Exception e) {
					LoggerUtils.error("同步课程和学习记录出错，接口为：syncCourseAndRecord", e);
				}
				// 先结束加载状态，收到广播的页面据此显示课程
				isLoading = false;
				IMMessageManager.instance().sendBroadcast(success ? LOAD_MY_COURSE_SUCCESS : LOAD_MY_COURSE_FAILED);
			}
		}).start();
	}
}
