/*
 * Holds shared constants for the home module: integer codes for the photo and profile-editing
 * flows, string keys and values for picking a photo, app types and light-app keys, network
 * reminder flags, and built-in app titles.
 */
package com.galmetra.android.defaults.home.util;

public interface HomeConstant {
	
    int MODIFY_PORTRAIT_FINISH = 12;// 相片选择完毕，返回码
	
	int MODIFY_INFORMATION_FINISH = 13;//修改个人信息完毕，返回码
	
	int SKIP_INFORMATION = 14;//进入信息编辑页，返回码
	
	int SKIP_SIGN_DETAILS = 15;//点击签名处事件，进入签名页
	
	int SKIP_PRIVIEW_IMAGE = 16;//查看大图，返回码

	String MODIFY_PORTRAIT = "MODIFY_PORTRAIT";// 修照模式
	
	String RETURN_TYPE = "RETURN_TYPE";// 返回类型
	
	String RETURN_SYSTEM_ALBUM = "SYSTEM_ALBUM";// 系统相册返回码
	
	String RETURN_CAMERA = "CAMERA";//照相返回码
	
	/**
	 * The integer codes in this interface, 10 through 16, are all distinct from each other.
	 */
	int OPEN_SYSTEM_ALBUM = 10;// 打开系统相册返回码
	
	int OPEN_CAMERA = 11;//打开相机返回码
	
	String PLATFORM_ANDROID = "ANDROID";//平台安卓
	
	String APP_CODE_SET = "APP_CODE_SET";//APP_CODE 集合
	
	String APP_TYPE_DEFAULT = "DEFAULT";//APP类型-默认
	
	String APP_TYPE_LIGHT = "LIGHT_APP";//APP类型-轻应用
	
	String APP_TYPE_OTHER = "OTHER";//APP类型-区别轻应用配置
	
	String LIGHT_URL = "LIGHT_URL";//轻应用 url
	
	String LIGHT_APPID = "LIGHT_APPID";//轻应用 id
	
	Integer APP_SQUARE_ORDER = 100; //广场页面标题的序号
	
	String NETWORK_REMINDER_KEY = "NETWORK_REMINDER";
	
	/**
	 * The reminder flag is kept as the strings TRUE and FALSE, so readers compare text rather than
	 * a boolean.
	 */
	String NETWORK_REMINDER_VALUE_TRUE = "TRUE";
	
	String NETWORK_REMINDER_VALUE_FALSE = "FALSE";

	String APP_JLH = "经理荟";
	String APP_ELS = "课程中心";
	String APP_WB = "微博";
	String APP_QA = "问答";
    String APP_EMS = "考试中心";
	String APP_QSM = "调查中心";
	String APP_SQUARE = "应用广场";
}
