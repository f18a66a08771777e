/*
 * Holds the fields of a group request as a plain bean with getters and setters for each of its
 * nine fields and no checks on any value. The no-argument constructor leaves every field unset,
 * while the list constructor presets a temporary group started by the current user. The list
 * passed in or set is stored as the same reference, so later changes to that list show through
 * getUserIds.
 */
package com.galmetra.android.defaults.eim.model.domain;

import com.galmetra.android.defaults.eim.model.enums.ChatType;
import com.galmetra.android.defaults.util.ApplicationContext;

import java.util.Date;
import java.util.List;

/**
 * 群操作请求（建群 9、加人 11、加分通知 33 的报文体）
 */
public class GroupRequest {

	private String groupId;
	private String groupName;
	private String groupType;
	private String ownerId;
	private String operatorId;
	private List<String> userIds;
	private Date operateTime;
	/**
	 * A primitive float, so a request that never sets a score carries 0.0f rather than null.
	 */
	private float actScore;
	private String msgItem;

	public GroupRequest() {
	}

	/**
	 * 当前用户发起临时群组，userIds 为被邀请的成员（不含发起人）
	 */
	public GroupRequest(List<String> userIds) {
		this.userIds = userIds;
		// The type is kept as the enum's toString() text, so anything reading it compares strings,
		// not ChatType values.
		this.groupType = ChatType.tmp_group.toString();
		// The owner is read from ApplicationContext when the object is built, so it is whoever is
		// logged in at that moment.
		this.ownerId = ApplicationContext.getUserId();
		this.operatorId = this.ownerId;
		// The time is stamped at construction, so it records when the request was built, not when
		// it is sent; groupId, groupName and msgItem stay null here.
		this.operateTime = new Date();
	}

	public String getGroupId() {
		return groupId;
	}

	public void setGroupId(String groupId) {
		this.groupId = groupId;
	}

	public String getGroupName() {
		return groupName;
	}

	public void setGroupName(String groupName) {
		this.groupName = groupName;
	}

	public String getGroupType() {
		return groupType;
	}

	public void setGroupType(String groupType) {
		this.groupType = groupType;
	}

	public String getOwnerId() {
		return ownerId;
	}

	public void setOwnerId(String ownerId) {
		this.ownerId = ownerId;
	}

	public String getOperatorId() {
		return operatorId;
	}

	public void setOperatorId(String operatorId) {
		this.operatorId = operatorId;
	}

	public List<String> getUserIds() {
		return userIds;
	}

	public void setUserIds(List<String> userIds) {
		this.userIds = userIds;
	}

	public Date getOperateTime() {
		return operateTime;
	}

	public void setOperateTime(Date operateTime) {
		this.operateTime = operateTime;
	}

	public float getActScore() {
		return actScore;
	}

	public void setActScore(float actScore) {
		this.actScore = actScore;
	}

	public String getMsgItem() {
		return msgItem;
	}

	public void setMsgItem(String msgItem) {
		this.msgItem = msgItem;
	}
}
