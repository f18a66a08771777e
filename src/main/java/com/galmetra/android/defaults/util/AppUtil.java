/*
 * Builds client details for the server: a semicolon-separated info string sent at login, a version
 * string turned into a comparable integer, and the device's ANDROID_ID.
 */
package com.galmetra.android.defaults.util;

import android.content.Context;
import android.os.Build;
import android.provider.Settings;

import com.galmetra.android.defaults.R;
import com.galmetra.android.mc.util.ResourcesUtils;

/**
 * 客户端信息
 */
public class AppUtil {

	/**
	 * 登录时上报的客户端信息：客户端类型、应用版本、系统版本和机型
	 */
	public static String getAppClientInfo() {
		StringBuilder info = new StringBuilder();
		// An unset clientType leaves this value empty, so the string starts
		// "clientType=;version=".
		info.append("clientType=").append(ApplicationContext.clientType != null ? ApplicationContext.clientType.name() : "");
		info.append(";version=").append(ResourcesUtils.getString(R.string.app_version));
		info.append(";os=Android ").append(Build.VERSION.RELEASE);
		info.append(";model=").append(Build.MODEL);
		return info.toString();
	}

	/**
	 * 把版本号转为可比较的整数：前三段数字按百、十、个位相加，如 "2.1.0" 为 210，"2.1" 也为 210；
	 * 空或无法识别的版本为 0
	 */
	public static int getClientVersionInt(String version) {
		if (version == null) {
			return 0;
		}
		String[] parts = version.trim().split("\\.");
		int[] weights = { 100, 10, 1 };
		int result = 0;
		for (int i = 0; i < parts.length && i < weights.length; i++) {
			// Keeps only the leading digits of each part. For example, "3.0.1-beta" gives 3, 0 and
			// 1, so 301. A part with no leading digits, as in "v2", stops the loop and leaves 0.
			String digits = parts[i].replaceAll("[^0-9].*$", "");
			if (digits.length() == 0) {
				break;
			}
			try {
				result += Integer.parseInt(digits) * weights[i];
			} catch (NumberFormatException e) {
				break;
			}
		}
		return result;
	}

	/**
	 * 设备ID（ANDROID_ID）
	 */
	public static String getDeviceId(Context context) {
		return Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
	}
}
