/*
 * Key/value row kept per user. EimDao reads it by userId and commonKey. On save, EimDao fills in
 * userId from the current user when it is null. Nothing in this class sets the two dates; they are
 * only carried here.
 */
package com.galmetra.android.defaults.eim.model.domain;

import java.util.Date;

/**
 * 沟通模块的本地键值信息（如通讯录已下载标记 "load_contacts"），按用户保存
 */
public class EimCommonInfo {

	private String userId;
	private String commonKey;
	private String commonValue;
	private Date createTime;
	private Date operateTime;

	public String getUserId() {
		return userId;
	}

	public void setUserId(String userId) {
		this.userId = userId;
	}

	public String getCommonKey() {
		return commonKey;
	}

	public void setCommonKey(String commonKey) {
		this.commonKey = commonKey;
	}

	public String getCommonValue() {
		return commonValue;
	}

	public void setCommonValue(String commonValue) {
		this.commonValue = commonValue;
	}

	public Date getCreateTime() {
		return createTime;
	}

	public void setCreateTime(Date createTime) {
		this.createTime = createTime;
	}

	public Date getOperateTime() {
		return operateTime;
	}

	public void setOperateTime(Date operateTime) {
		this.operateTime = operateTime;
	}
}
