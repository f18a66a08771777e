// Stand-in for the maker's UI/util library (com.galmetra.android.mc): the app's one preferences file.
package com.galmetra.android.mc.storage;

import android.content.Context;
import android.content.SharedPreferences;

public class SharedPreferenceUtils {

	/** 应用唯一的配置文件名 */
	public static final String PREFERENCES_NAME = "app_preferences";

	public static SharedPreferences getSharePreference() {
		return ApplicationCache.context.getSharedPreferences(PREFERENCES_NAME, Context.MODE_PRIVATE);
	}

	/**
	 * 读取 key 的值（cls 为 String、Integer、Long、Float、Boolean 之一）；没有保存过或类型不符时返回 defaultValue。
	 */
	@SuppressWarnings("unchecked")
	public static <T> T getMemory(String key, T defaultValue, Class<T> cls) {
		SharedPreferences sp = getSharePreference();
		if (!sp.contains(key)) {
			return defaultValue;
		}
		Object value = sp.getAll().get(key);
		return cls.isInstance(value) ? (T) value : defaultValue;
	}

	public static void setMemory(String key, String value) {
		getSharePreference().edit().putString(key, value).apply();
	}

	public static void setMemory(String key, int value) {
		getSharePreference().edit().putInt(key, value).apply();
	}
}
