/*
 * Plain holder of one app code, which is the key used to look up reminder counts.
 */
package com.galmetra.android.defaults.sys.model.domain;

/**
 * 应用的基本信息（按应用编码取提醒数）
 */
public class AppProto {

	/** 应用编码 */
	private String appCode;

	public String getAppCode() {
		return appCode;
	}

	public void setAppCode(String appCode) {
		this.appCode = appCode;
	}
}
