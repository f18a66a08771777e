/*
 * Contact row that EimDao filters by corpCode and sorts by pinyin. EimContactsAdapter builds
 * section headers from the first pinyin letter and loads faceUrl as the avatar.
 */
package com.galmetra.android.defaults.eim.model.domain;

/**
 * 联系人；pinyin 为姓名拼音（小写，无法转换时为 "#"）
 */
public class EimContacts {

	/**
	 * Key for picks, group membership and IN queries; the adapter drops contacts without one.
	 */
	private String userId;
	private String userName;
	private String faceUrl;
	private String pinyin;
	private String corpCode;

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

	public String getPinyin() {
		return pinyin;
	}

	public void setPinyin(String pinyin) {
		this.pinyin = pinyin;
	}

	public String getCorpCode() {
		return corpCode;
	}

	public void setCorpCode(String corpCode) {
		this.corpCode = corpCode;
	}
}
