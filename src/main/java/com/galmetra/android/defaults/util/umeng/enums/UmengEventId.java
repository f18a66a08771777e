package com.galmetra.android.defaults.util.umeng.enums;

/**
 * 统计事件ID
 */
public enum UmengEventId {
	/** 开始登录，标签为网络状态 */
	login_start,
	/** 登录成功，标签为是否自动登录 */
	login_success,
	/** 登录的公司，标签为公司编码 */
	login_corp,
	/** 首页加载完成 */
	login_index_loaded,
	/** 登录到首页加载完成，标签为网络状态和耗时 */
	login_end,
	/** 开始进入模块，标签为模块编码 */
	module_enter_begin,
	/** 进入模块完成，标签为模块编码 */
	module_enter_end
}
