/*
 * Result of one startup step. A new instance allows entry, so a step only has to set enableAccess
 * to false and give a reason when it must block entry.
 */
package com.galmetra.android.defaults.init.model;

/**
 * 一个初始化步骤的结果：不允许进入时附带原因
 */
public class InitResultInfo {

	/** 是否允许进入主界面 */
	private boolean enableAccess = true;
	/** 不允许进入的原因 */
	private String reason;

	public boolean isEnableAccess() {
		return enableAccess;
	}

	public void setEnableAccess(boolean enableAccess) {
		this.enableAccess = enableAccess;
	}

	public String getReason() {
		return reason;
	}

	public void setReason(String reason) {
		this.reason = reason;
	}
}
