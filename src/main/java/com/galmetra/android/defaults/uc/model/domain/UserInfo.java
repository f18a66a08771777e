/*
 * Describes the signed-in user: account, corp codes, name, avatar, auto-login flag and last login
 * time. ApplicationContext keeps it in memory and as JSON in preferences, and LoginDao saves it to
 * user_info. SessionCtrl reads loginName, corpCode and the encrypted password from it to log in
 * again. It has no logic beyond getters and setters, except that the auto-login flag reads as
 * false when unset.
 */
package com.galmetra.android.defaults.uc.model.domain;

import java.util.Date;

/**
 * 用户信息：登录用户保存为JSON（偏好项current_user_info），并存于本地表user_info（主键user_id）
 */
public class UserInfo {

	/** 用户id */
	private String userId;
	/** 机构码 */
	private String corpCode;
	/** 登录页显示的机构码 */
	private String showCorpCode;
	private String organizeCode;
	/** 账号 */
	private String loginName;
	/** 密码（登录后保存为加密串） */
	private String password;
	/** 姓名 */
	private String userName;
	/** 头像地址 */
	private String faceUrl;
	/** 是否自动登录 */
	private Boolean autoLogin;
	/** 上次登录时间 */
	private Date lastLoginTime;

	public String getUserId() {
		return userId;
	}

	public void setUserId(String userId) {
		this.userId = userId;
	}

	public String getCorpCode() {
		return corpCode;
	}

	public void setCorpCode(String corpCode) {
		this.corpCode = corpCode;
	}

	public String getShowCorpCode() {
		return showCorpCode;
	}

	public void setShowCorpCode(String showCorpCode) {
		this.showCorpCode = showCorpCode;
	}

	public String getOrganizeCode() {
		return organizeCode;
	}

	public void setOrganizeCode(String organizeCode) {
		this.organizeCode = organizeCode;
	}

	public String getLoginName() {
		return loginName;
	}

	public void setLoginName(String loginName) {
		this.loginName = loginName;
	}

	public String getPassword() {
		return password;
	}

	public void setPassword(String password) {
		this.password = password;
	}

	public String getUserName() {
		return userName;
	}

	public void setUserName(String userName) {
		this.userName = userName;
	}

	public String getFaceUrl() {
		return faceUrl;
	}

	public void setFaceUrl(String faceUrl) {
		this.faceUrl = faceUrl;
	}

	/**
	 * A null autoLogin, such as one from JSON saved without that field, reads as false instead of
	 * failing on unboxing.
	 */
	public boolean getAutoLogin() {
		return autoLogin != null && autoLogin;
	}

	public void setAutoLogin(Boolean autoLogin) {
		this.autoLogin = autoLogin;
	}

	public Date getLastLoginTime() {
		return lastLoginTime;
	}

	public void setLastLoginTime(Date lastLoginTime) {
		this.lastLoginTime = lastLoginTime;
	}
}
