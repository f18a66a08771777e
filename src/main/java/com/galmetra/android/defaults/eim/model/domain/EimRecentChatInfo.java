/*
 * One row per owner and entity in the recent chat list. EimDao looks rows up by ownerId and
 * entityId and sums unreadCount over an owner's rows. Every constructor stamps ownerId with the
 * current user. The contact and group constructors then fill in entity ID, type and display name.
 */
package com.galmetra.android.defaults.eim.model.domain;

import com.galmetra.android.defaults.eim.model.enums.ChatType;
import com.galmetra.android.defaults.util.ApplicationContext;

import java.io.Serializable;
import java.util.Date;

/**
 * 最近会话：当前用户（ownerId）与一个对象（用户、群组或小助手）的会话，
 * entityType 为 ChatType 的名称，空白时表示尚未确定的新会话
 */
public class EimRecentChatInfo implements Serializable {

	private static final long serialVersionUID = 1L;

	private String ownerId;
	private String entityId;
	private String entityType;
	private String name;
	private String lastContent;
	private Date lastTime;
	/**
	 * Summed over the owner's rows by EimDao.getTotalUnReadMsgCount.
	 */
	private int unreadCount;

	public EimRecentChatInfo() {
		// Read at construction, so an instance built before a user switch keeps the earlier owner.
		ownerId = ApplicationContext.getUserId();
	}

	/**
	 * 与联系人的单聊
	 */
	public EimRecentChatInfo(EimContacts contacts) {
		this();
		entityId = contacts.getUserId();
		// Stored as the enum name, here "user".
		entityType = ChatType.user.toString();
		name = contacts.getUserName();
	}

	/**
	 * 群聊
	 */
	public EimRecentChatInfo(EimGroup group) {
		this();
		entityId = group.getGroupId();
		// Copied from the group as is; for example, a group built from GroupRequest(List) gives
		// "tmp_group".
		entityType = group.getGroupType();
		name = group.getGroupName();
	}

	public String getOwnerId() {
		return ownerId;
	}

	public void setOwnerId(String ownerId) {
		this.ownerId = ownerId;
	}

	public String getEntityId() {
		return entityId;
	}

	public void setEntityId(String entityId) {
		this.entityId = entityId;
	}

	public String getEntityType() {
		return entityType;
	}

	public void setEntityType(String entityType) {
		this.entityType = entityType;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getLastContent() {
		return lastContent;
	}

	public void setLastContent(String lastContent) {
		this.lastContent = lastContent;
	}

	public Date getLastTime() {
		return lastTime;
	}

	public void setLastTime(Date lastTime) {
		this.lastTime = lastTime;
	}

	public int getUnreadCount() {
		return unreadCount;
	}

	public void setUnreadCount(int unreadCount) {
		this.unreadCount = unreadCount;
	}
}
