/*
 * Holds process-wide state as static fields that any part of the app reads and writes. The current
 * user is the one value that persists. setUser writes it to memory and, once
 * ApplicationCache.context is set, to a preference as JSON. getUser lazily reloads it from there
 * after a restart. The screen size getters fall back to the live display metrics when no size was
 * stored.
 */
package com.galmetra.android.defaults.util;

import android.content.Intent;
import android.view.LayoutInflater;

import com.galmetra.android.defaults.BuildConfig;
import com.galmetra.android.defaults.home.model.domain.CloudSetting;
import com.galmetra.android.defaults.tmc.model.domain.StudyTask;
import com.galmetra.android.defaults.uc.model.domain.UserInfo;
import com.galmetra.android.mc.enums.ClientType;
import com.galmetra.android.mc.storage.ApplicationCache;
import com.galmetra.android.mc.storage.SharedPreferenceUtils;
import com.galmetra.paas.sdk.util.JsonUtil;

import java.util.List;

/**
 * 应用运行期间的全局变量。
 * 当前用户同时以JSON保存在偏好 "current_user_info" 中，重启后 getUser() 从那里读回。
 */
public class ApplicationContext {

	/** 保存当前用户的偏好键 */
	public static final String CURRENT_USER_INFO = "current_user_info";

	/** 是否测试包（测试包可切换开放平台服务器） */
	public static boolean isTest = BuildConfig.DEBUG;

	/** 本次是否在线登录 */
	public static boolean isOnlineLogin = false;

	public static LayoutInflater INFLATER;

	public static ClientType clientType;

	/** "phone" 或 "pad" */
	public static String clientTypeStr;

	public static CloudSetting cloudSetting;

	/** 今日任务，获取失败时为 null */
	public static List<StudyTask> todayTaskList;

	/** 打开登录页的 Intent */
	public static Intent loginIntent;

	/** 公司超级管理员ID */
	public static String SUPER_ADMIN_ID;

	/** 课程学习完成率（百分比） */
	public static float studyCompleteRate = 80.0f;

	/**
	 * In-memory copy of the current user. It is null until set or reloaded by getUser.
	 */
	private static UserInfo user;

	private static String device_token;

	private static int screenWidth;

	private static int screenHeight;

	/**
	 * 设置当前用户，并保存到偏好中；null 时清除保存的用户
	 */
	public static void setUser(UserInfo userInfo) {
		user = userInfo;
		// Without a context only the memory copy changes, and nothing is written.
		if (ApplicationCache.context == null) {
			return;
		}
		if (userInfo == null) {
			// apply() updates the preferences in memory at once and writes them to disk in the
			// background.
			SharedPreferenceUtils.getSharePreference().edit().remove(CURRENT_USER_INFO).apply();
		} else {
			SharedPreferenceUtils.getSharePreference().edit()
					.putString(CURRENT_USER_INFO, JsonUtil.toJson(userInfo)).apply();
		}
	}

	/**
	 * 当前用户；内存中没有时从偏好中读回，都没有时为 null
	 */
	public static UserInfo getUser() {
		// Reloads only when memory is empty. After a successful parse, later calls return the
		// cached object without reading preferences.
		if (user == null && ApplicationCache.context != null) {
			String json = SharedPreferenceUtils.getSharePreference().getString(CURRENT_USER_INFO, null);
			if (json != null && json.length() > 0) {
				try {
					user = JsonUtil.toObject(json, UserInfo.class);
				} catch (Exception e) {
					user = null;
				}
			}
		}
		return user;
	}

	public static String getUserId() {
		UserInfo info = getUser();
		return info == null ? null : info.getUserId();
	}

	public static String getDevice_token() {
		return device_token;
	}

	public static void setDevice_token(String token) {
		device_token = token;
	}

	/**
	 * 屏幕宽度；启动页未设置时取当前显示宽度
	 */
	public static int getScreenWidth() {
		// A width of 0 or less means none was stored. The live display width is returned but not
		// saved, so it is read again next time.
		if (screenWidth <= 0 && ApplicationCache.context != null) {
			return ApplicationCache.context.getResources().getDisplayMetrics().widthPixels;
		}
		return screenWidth;
	}

	public static void setScreenWidth(int width) {
		screenWidth = width;
	}

	public static int getScreenHeight() {
		// Same fallback as the width: the live display height is returned but not stored.
		if (screenHeight <= 0 && ApplicationCache.context != null) {
			return ApplicationCache.context.getResources().getDisplayMetrics().heightPixels;
		}
		return screenHeight;
	}

	public static void setScreenHeight(int height) {
		screenHeight = height;
	}
}
