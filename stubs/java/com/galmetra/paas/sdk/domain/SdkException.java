// Stand-in for the maker's open-platform SDK (com.galmetra.paas.sdk): the error of an SDK or server call.
package com.galmetra.paas.sdk.domain;

import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * errorCode 如 "sdk.http.request.failed"（连不上服务端）、"sdk.open.server.error"（服务端拒绝，
 * 具体原因在 serverDetailCauses：原因代码 -> 说明，如 "uc.userNamePasswordError"）。
 */
public class SdkException extends Exception {

	private static final long serialVersionUID = 1L;

	private final String errorCode;
	private final Map<String, String> serverDetailCauses;

	public SdkException(String errorCode, String message) {
		this(errorCode, message, null);
	}

	public SdkException(String errorCode, String message, Map<String, String> serverDetailCauses) {
		super(message);
		this.errorCode = errorCode;
		this.serverDetailCauses = serverDetailCauses == null ? Collections.<String, String> emptyMap()
				: Collections.unmodifiableMap(new LinkedHashMap<String, String>(serverDetailCauses));
	}

	public String getErrorCode() {
		return errorCode;
	}

	/** 服务端给出的详细原因（原因代码 -> 说明），从不为 null */
	public Map<String, String> getServerDetailCauses() {
		return serverDetailCauses;
	}
}
