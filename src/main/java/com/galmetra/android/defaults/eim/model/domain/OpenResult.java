/*
 * Result holder: error marks a failure and errorMsg holds its text; both keep their defaults until
 * set.
 */
package com.galmetra.android.defaults.eim.model.domain;

/**
 * IM 服务器 HTTP 接口的调用结果
 */
public class OpenResult {

	private boolean error;
	private String errorMsg;

	public boolean isError() {
		return error;
	}

	public void setError(boolean error) {
		this.error = error;
	}

	public String getErrorMsg() {
		return errorMsg;
	}

	public void setErrorMsg(String errorMsg) {
		this.errorMsg = errorMsg;
	}
}
