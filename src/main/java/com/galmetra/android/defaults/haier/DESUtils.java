/*
 * Decrypts bytes with single DES in ECB mode and PKCS5 padding. The key string's UTF-8 bytes form
 * the key: DESKeySpec uses the first eight bytes and throws if there are fewer. Wrong padding or a
 * wrong key shows up as an exception from doFinal.
 */
package com.galmetra.android.defaults.haier;

import javax.crypto.Cipher;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;

/**
 * 单点登录参数的DES解密（DES/ECB/PKCS5Padding）
 */
public class DESUtils {

	public static byte[] decrypt(byte[] data, String key) throws Exception {
		DESKeySpec keySpec = new DESKeySpec(key.getBytes("UTF-8"));
		Cipher cipher = Cipher.getInstance("DES/ECB/PKCS5Padding");
		cipher.init(Cipher.DECRYPT_MODE, SecretKeyFactory.getInstance("DES").generateSecret(keySpec));
		return cipher.doFinal(data);
	}
}
