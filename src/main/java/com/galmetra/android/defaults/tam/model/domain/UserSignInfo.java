/*
 * Serializable holder of one user's outcome in a sign-in round. It travels inside LaunchSignInfo's
 * list.
 */
package com.galmetra.android.defaults.tam.model.domain;

import java.io.Serializable;
import java.util.Date;

/**
 * 一个学员在一次签到中的结果
 */
public class UserSignInfo implements Serializable {

	private static final long serialVersionUID = 1L;

	private String userId;

	private String userName;

	private String faceUrl;

	/** 签到时间，未签到时为 null */
	private Date createTime;

	/**
	 * Primitive boolean, so it reads false when the server leaves it unset.
	 */
	private boolean signSuccess;

	public String getUserId() {
		return userId;
	}

	public void setUserId(String userId) {
		this.userId = userId;
	}

	public String getUserName() {
		return userName;
	}

	public void setUserName(String userName) {
		this.userName = userName;
	}

	/**
	 * Avatar image URL as the server gives it. It stays null if the server leaves it unset.
	 */
	public String getFaceUrl() {
		return faceUrl;
	}

	public void setFaceUrl(String faceUrl) {
		this.faceUrl = faceUrl;
	}

	public Date getCreateTime() {
		return createTime;
	}

	public void setCreateTime(Date createTime) {
		this.createTime = createTime;
	}

	public boolean getSignSuccess() {
		return signSuccess;
	}

	public void setSignSuccess(boolean signSuccess) {
		this.signSuccess = signSuccess;
	}
}
