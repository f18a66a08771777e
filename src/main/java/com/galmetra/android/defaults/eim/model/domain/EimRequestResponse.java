/*
 * Plain holder for one frame in either direction, so error is only meaningful on replies.
 */
package com.galmetra.android.defaults.eim.model.domain;

/**
 * 与 IM 服务器往来的一条 WebSocket 报文：命令号、企业编码、JSON 报文体；
 * 服务器应答出错时 error 为 true，body 为错误信息
 */
public class EimRequestResponse {

	/**
	 * Number that selects the operation, such as the group commands listed on GroupRequest.
	 */
	private int cmd;
	private String corpCode;
	private String body;
	private boolean error;

	public int getCmd() {
		return cmd;
	}

	public void setCmd(int cmd) {
		this.cmd = cmd;
	}

	public String getCorpCode() {
		return corpCode;
	}

	public void setCorpCode(String corpCode) {
		this.corpCode = corpCode;
	}

	public String getBody() {
		return body;
	}

	public void setBody(String body) {
		this.body = body;
	}

	public boolean isError() {
		return error;
	}

	public void setError(boolean error) {
		this.error = error;
	}
}
