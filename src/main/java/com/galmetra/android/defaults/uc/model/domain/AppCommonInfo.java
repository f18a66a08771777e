/*
 * Plain key-value row of app_common_info. userId scopes the entry, contentKey names it and content
 * holds its value as text. AppInfoDao uses an empty userId for app-wide entries.
 */
package com.galmetra.android.defaults.uc.model.domain;

/**
 * 应用通用设置项，存于表app_common_info，每个用户（user_id）的每个键（content_key）一行
 */
public class AppCommonInfo {

	private String userId;
	private String contentKey;
	private String content;

	public String getUserId() {
		return userId;
	}

	public void setUserId(String userId) {
		this.userId = userId;
	}

	public String getContentKey() {
		return contentKey;
	}

	public void setContentKey(String contentKey) {
		this.contentKey = contentKey;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}
}
