/*
 * Sends form-encoded POST requests with HttpURLConnection and turns the reply into an OpenResult:
 * sendPost writes the body and checks the status code, and read collects the response or error
 * stream as UTF-8 text.
 */
package com.galmetra.android.defaults.eim.util;

import com.galmetra.android.defaults.eim.model.domain.OpenResult;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * IM 服务器的 HTTP 调用
 */
public class HttpUtils {

	/**
	 * Milliseconds, applied separately to connecting and reading.
	 */
	private static final int TIMEOUT = 15000;

	/**
	 * 以表单方式 POST 参数（如 "a=1&b=2"）；返回 2xx 时成功，否则 error 为 true、errorMsg 为应答内容
	 */
	public static OpenResult sendPost(String url, String params) throws Exception {
		HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
		try {
			conn.setRequestMethod("POST");
			conn.setConnectTimeout(TIMEOUT);
			conn.setReadTimeout(TIMEOUT);
			conn.setDoOutput(true);
			conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded;charset=UTF-8");
			OutputStream out = conn.getOutputStream();
			// params are sent as given, so they must already be URL-encoded; null params throws
			// NullPointerException.
			out.write(params.getBytes("UTF-8"));
			out.close();

			int code = conn.getResponseCode();
			boolean ok = code >= 200 && code < 300;
			// Non-2xx replies are read from the error stream, since getInputStream throws for
			// them.
			String body = read(ok ? conn.getInputStream() : conn.getErrorStream());
			OpenResult result = new OpenResult();
			result.setError(!ok);
			if (!ok) {
				// E.g. a 500 reply with an empty body gives errorMsg "HTTP 500".
				result.setErrorMsg(body.length() != 0 ? body : "HTTP " + code);
			}
			return result;
		} finally {
			// Runs even when writing or reading throws; the exception still reaches the caller.
			conn.disconnect();
		}
	}

	private static String read(InputStream in) throws Exception {
		// getErrorStream can return null when there is no body, and read then gives an empty
		// string.
		if (in == null) {
			return "";
		}
		ByteArrayOutputStream buffer = new ByteArrayOutputStream();
		byte[] bytes = new byte[1024];
		int len;
		while ((len = in.read(bytes)) != -1) {
			buffer.write(bytes, 0, len);
		}
		in.close();
		return buffer.toString("UTF-8");
	}
}
