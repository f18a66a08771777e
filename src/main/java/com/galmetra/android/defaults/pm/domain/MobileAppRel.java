/*
 * Plain data holder for one push registration. It ties an app, a corporation and a user to a
 * device and its push token, and PmService.registerMobileAppRel takes it as input.
 */
package com.galmetra.android.defaults.pm.domain;

/**
 * 推送注册：用户、设备与推送token的关系
 */
public class MobileAppRel {

	private String appId;
	private String corpCode;
	private String userId;
	/** 系统标识，如and */
	private String osFlag;
	private String deviceId;
	/** 推送token */
	private String token;
	/** token来源，如umeng */
	private String tokenFlag;
	/**
	 * This is a boxed Boolean, so it stays null until set, which is different from false.
	 */
	private Boolean valid;

	public String getAppId() {
		return appId;
	}

	public void setAppId(String appId) {
		this.appId = appId;
	}

	public String getCorpCode() {
		return corpCode;
	}

	public void setCorpCode(String corpCode) {
		this.corpCode = corpCode;
	}

	public String getUserId() {
		return userId;
	}

	public void setUserId(String userId) {
		this.userId = userId;
	}

	public String getOsFlag() {
		return osFlag;
	}

	public void setOsFlag(String osFlag) {
		this.osFlag = osFlag;
	}

	public String getDeviceId() {
		return deviceId;
	}

	public void setDeviceId(String deviceId) {
		this.deviceId = deviceId;
	}

	public String getToken() {
		return token;
	}

	public void setToken(String token) {
		this.token = token;
	}

	public String getTokenFlag() {
		return tokenFlag;
	}

	public void setTokenFlag(String tokenFlag) {
		this.tokenFlag = tokenFlag;
	}

	/**
	 * Returns the boxed value as it is. A caller that unboxes a null gets a NullPointerException.
	 */
	public Boolean getValid() {
		return valid;
	}

	public void setValid(Boolean valid) {
		this.valid = valid;
	}
}
