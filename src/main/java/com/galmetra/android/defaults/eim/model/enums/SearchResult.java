/*
 * Two-field bean with the picked contact's user ID and display name.
 */
package com.galmetra.android.defaults.eim.model.enums;

/**
 * 搜索页选中的联系人
 */
public class SearchResult {

	private String userId;
	private String userName;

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
}
