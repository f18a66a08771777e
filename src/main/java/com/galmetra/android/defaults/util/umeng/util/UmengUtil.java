/*
 * Sends analytics events through MobclickAgent with the context given at construction, naming each
 * event by its UmengEventId constant and adding a label for module and login events. The login
 * start time is static, so one instance may record the start and another the end.
 */
package com.galmetra.android.defaults.util.umeng.util;

import android.content.Context;

import com.galmetra.android.defaults.util.umeng.enums.UmengEventId;
import com.umeng.analytics.MobclickAgent;

/**
 * 统计事件记录
 */
public class UmengUtil {

	/** 开始登录的时间，recordLoginEnd 用来计算耗时 */
	private static long loginStartTime = 0;

	private Context context;

	public UmengUtil(Context context) {
		this.context = context;
	}

	public void recordEvent(String eventId) {
		MobclickAgent.onEvent(context, eventId);
	}

	public void recordEvent(String eventId, String label) {
		MobclickAgent.onEvent(context, eventId, label);
	}

	/**
	 * 开始进入模块
	 */
	public void moduleEnterBegin(String appCode) {
		recordEvent(UmengEventId.module_enter_begin.name(), appCode);
	}

	/**
	 * 进入模块完成
	 */
	public void moduleEnterEnd(String appCode) {
		recordEvent(UmengEventId.module_enter_end.name(), appCode);
	}

	/**
	 * 开始登录
	 */
	public void recordLoginStart(boolean isNetworkConnected) {
		loginStartTime = System.currentTimeMillis();
		recordEvent(UmengEventId.login_start.name(), networkLabel(isNetworkConnected));
	}

	/**
	 * 登录完成（首页加载完成），标签带上从开始登录起的秒数
	 */
	public void recordLoginEnd(boolean isNetworkConnected) {
		String label = networkLabel(isNetworkConnected);
		// Only a start that has not been consumed adds seconds, and it is then cleared, so a
		// second end call carries the network label alone. For example, a start at 10000 ms and an
		// end at 13500 ms give online,3s, since the division truncates.
		if (loginStartTime > 0) {
			label += "," + (System.currentTimeMillis() - loginStartTime) / 1000 + "s";
			loginStartTime = 0;
		}
		recordEvent(UmengEventId.login_end.name(), label);
	}

	private String networkLabel(boolean isNetworkConnected) {
		return isNetworkConnected ? "online" : "offline";
	}
}
