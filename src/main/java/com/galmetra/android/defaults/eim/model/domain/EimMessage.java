/*
 * Chat message record; EimDao.saveMessage replaces any stored row with the same msgId. The
 * GroupRequest constructor builds a message the current user sends to the group itself, so
 * sessionId and toUserId are both the group ID. It leaves msgType and msgContent for the caller to
 * set.
 */
package com.galmetra.android.defaults.eim.model.domain;

import com.galmetra.android.defaults.eim.model.enums.EimConstants;
import com.galmetra.android.defaults.eim.util.EimUtil;
import com.galmetra.android.defaults.util.ApplicationContext;

import java.util.Date;

/**
 * 聊天消息；sessionId 为本机会话的对象ID（单聊为对方用户ID，群聊为群ID）
 */
public class EimMessage {

	private String msgId;
	private String sessionId;
	private String fromUserId;
	private String toUserId;
	private String toUserType;
	private String msgType;
	private String msgContent;
	private Date sendTime;
	/**
	 * Delivery state; the group constructor sets EimConstants.MSG_STATE_SUCCESS.
	 */
	private int loadState;

	public EimMessage() {
	}

	/**
	 * 当前用户在群里的操作产生的消息（如邀请成员），发往该群
	 */
	public EimMessage(GroupRequest request) {
		// A fresh UUID, so each built message saves as a new row.
		msgId = EimUtil.getUUID();
		sessionId = request.getGroupId();
		fromUserId = ApplicationContext.getUserId();
		toUserId = request.getGroupId();
		toUserType = request.getGroupType();
		// Carries the request's operate time, or the current time when the request has none.
		sendTime = request.getOperateTime() != null ? request.getOperateTime() : new Date();
		// Built messages start in the success state.
		loadState = EimConstants.MSG_STATE_SUCCESS;
	}

	public String getMsgId() {
		return msgId;
	}

	public void setMsgId(String msgId) {
		this.msgId = msgId;
	}

	public String getSessionId() {
		return sessionId;
	}

	public void setSessionId(String sessionId) {
		this.sessionId = sessionId;
	}

	public String getFromUserId() {
		return fromUserId;
	}

	public void setFromUserId(String fromUserId) {
		this.fromUserId = fromUserId;
	}

	public String getToUserId() {
		return toUserId;
	}

	public void setToUserId(String toUserId) {
		this.toUserId = toUserId;
	}

	public String getToUserType() {
		return toUserType;
	}

	public void setToUserType(String toUserType) {
		this.toUserType = toUserType;
	}

	public String getMsgType() {
		return msgType;
	}

	public void setMsgType(String msgType) {
		this.msgType = msgType;
	}

	public String getMsgContent() {
		return msgContent;
	}

	public void setMsgContent(String msgContent) {
		this.msgContent = msgContent;
	}

	public Date getSendTime() {
		return sendTime;
	}

	public void setSendTime(Date sendTime) {
		this.sendTime = sendTime;
	}

	public int getLoadState() {
		return loadState;
	}

	public void setLoadState(int loadState) {
		this.loadState = loadState;
	}
}
