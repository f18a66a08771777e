// Stand-in for the maker's open-platform SDK (com.galmetra.paas.sdk): the SDK's global settings.
package com.galmetra.paas.sdk.util;

import android.content.Context;

import com.galmetra.android.mc.log.LogHandler;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

public class SdkContext {

	/** 会话过期时发出的广播 action */
	public static String SESSION_EXPIRED_INTENT_ACTION = "close_all_activity";

	/** 会话属性，登录后 "session_" 为会话 id */
	public static final Map<String, Object> attributes = Collections.synchronizedMap(new HashMap<String, Object>());

	/** 连接超时（毫秒） */
	public static int connectionTimeout = 10 * 1000;

	public static Context context;

	public static LogHandler log;

	public static boolean logShowInConsole = false;

	public static boolean logWriteToFile = false;

	/** 开放平台服务地址（host[:port]） */
	public static String openServerName;

	public static String openServerAppKey;

	public static String openServerAppSecret;

	/** 会话过期后是否自动重新登录 */
	public static boolean sessionAutoMaintain = false;

	public static String sessionLoginRequestUri;

	/** 会话超时（毫秒） */
	public static int sessionTimeout;
}
