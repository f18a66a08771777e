// Stand-in for the maker's UI/util library (com.galmetra.android.mc): DES text encryption.
package com.galmetra.android.mc.character;

import android.util.Base64;

import java.nio.charset.StandardCharsets;
import java.util.Arrays;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

/**
 * DES/ECB/PKCS5Padding，密钥取 key 的 UTF-8 字节（不足 8 字节补 0，超出截断），密文为 Base64 文本。
 */
public class DesEncrypt {

	private static final String ALGORITHM = "DES/ECB/PKCS5Padding";

	/** 加密，plain 为 null 时返回 null */
	public static String encrypt(String plain, String key) {
		if (plain == null) {
			return null;
		}
		try {
			byte[] data = cipher(Cipher.ENCRYPT_MODE, key).doFinal(plain.getBytes(StandardCharsets.UTF_8));
			return Base64.encodeToString(data, Base64.NO_WRAP);
		} catch (Exception e) {
			throw new IllegalStateException("DES加密失败", e);
		}
	}

	/** 解密，cipherText 为 null 或不是本类加密的结果时返回 null */
	public static String decrypt(String cipherText, String key) {
		if (cipherText == null) {
			return null;
		}
		try {
			byte[] data = cipher(Cipher.DECRYPT_MODE, key).doFinal(Base64.decode(cipherText, Base64.NO_WRAP));
			return new String(data, StandardCharsets.UTF_8);
		} catch (Exception e) {
			return null;
		}
	}

	private static Cipher cipher(int mode, String key) throws Exception {
		byte[] keyBytes = Arrays.copyOf(key.getBytes(StandardCharsets.UTF_8), 8);
		Cipher cipher = Cipher.getInstance(ALGORITHM);
		cipher.init(mode, new SecretKeySpec(keyBytes, "DES"));
		return cipher;
	}
}
