/*
 * Pairs a group ID with one member's user ID, one object per membership.
 */
package com.galmetra.android.defaults.eim.model.domain;

/**
 * 群成员
 */
public class EimGroupMember {

	private String groupId;
	private String userId;

	public String getGroupId() {
		return groupId;
	}

	public void setGroupId(String groupId) {
		this.groupId = groupId;
	}

	public String getUserId() {
		return userId;
	}

	public void setUserId(String userId) {
		this.userId = userId;
	}
}
