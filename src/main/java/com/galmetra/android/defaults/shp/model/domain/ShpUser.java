/*
 * Plain data holder for a user card: id, display name, avatar URL and department name.
 * ShpService.getUserWithStatistics returns it.
 */
package com.galmetra.android.defaults.shp.model.domain;

/**
 * 个人名片：用户的姓名、头像与所在部门
 */
public class ShpUser {

	/**
	 * All four fields start null and stay null unless the service fills them.
	 */
	private String userId;

	private String userName;

	private String faceUrl;

	private String organizeName;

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

	public String getFaceUrl() {
		return faceUrl;
	}

	public void setFaceUrl(String faceUrl) {
		this.faceUrl = faceUrl;
	}

	public String getOrganizeName() {
		return organizeName;
	}

	public void setOrganizeName(String organizeName) {
		this.organizeName = organizeName;
	}
}
