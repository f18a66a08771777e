package com.galmetra.android.defaults.tmc.util;

/**
 * 任务中心常量
 */
public class TmcConstants {

	/** 进入课程的入口，如 "today_task"（首页今日任务） */
	public static String ENTRANCE_TYPE;
}
