/*
 * Decodes a Base64 string with android.util.Base64's DEFAULT flags and returns the raw bytes.
 */
package com.galmetra.android.defaults.haier;

/**
 * 单点登录参数的Base64解码
 */
public class Base64 {

	public static byte[] decode(String str) {
		return android.util.Base64.decode(str, android.util.Base64.DEFAULT);
	}
}
