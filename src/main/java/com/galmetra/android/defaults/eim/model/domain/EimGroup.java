/*
 * Group record that IMGroupManager keys by groupId. EimRecentChatInfo copies its ID, name and
 * groupType as a chat entry.
 */
package com.galmetra.android.defaults.eim.model.domain;

/**
 * 群组
 */
public class EimGroup {

	private String groupId;
	private String groupName;
	private String groupType;
	private String ownerId;
	private String pinYin;

	public EimGroup() {
	}

	/**
	 * 由建群请求（已填入服务器返回的群ID和群名）生成
	 */
	public EimGroup(GroupRequest request) {
		// Copies only the four fields the request shares; pinYin stays null until set.
		groupId = request.getGroupId();
		groupName = request.getGroupName();
		groupType = request.getGroupType();
		ownerId = request.getOwnerId();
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

	public String getPinYin() {
		return pinYin;
	}

	public void setPinYin(String pinYin) {
		this.pinYin = pinYin;
	}
}
