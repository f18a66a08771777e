package com.galmetra.android.defaults.home.util;

/**
 * 首页公用状态
 */
public class HomeUtil {

	/** 本次启动后是否还未进入过首页；首页第一次获得焦点时记录登录完成并清除 */
	public static boolean isFirstEnter = true;
}
