/*
 * Holder pairing a session ID with the user it belongs to; it has no behaviour of its own.
 */
package com.galmetra.android.defaults.eim.model.domain;

/**
 * IM 连接会话：开放平台的会话ID和当前用户ID
 */
public class SocketSession {

	private String sessionId;
	private String userId;

	public String getSessionId() {
		return sessionId;
	}

	public void setSessionId(String sessionId) {
		this.sessionId = sessionId;
	}

	public String getUserId() {
		return userId;
	}

	public void setUserId(String userId) {
		this.userId = userId;
	}
}
