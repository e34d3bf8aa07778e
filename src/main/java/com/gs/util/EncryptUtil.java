/*
 * Decrypts Base64 text with DES in ECB mode and returns the UTF-8 plaintext. A key shorter than 8
 * UTF-8 bytes, bad Base64 or wrong padding reaches the caller as an exception.
 */
package com.gs.util;

import android.util.Base64;

import javax.crypto.Cipher;
import javax.crypto.SecretKey;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;

/**
 * 本地保存文件的解密：DES（ECB、PKCS5 填充），密文为 Base64 文字，密钥取 key 的 UTF-8 字节前 8 个。
 */
public class EncryptUtil {

	/** 解密 data；参数顺序与 MyTable_Register 的调用一致：先密钥，后密文。 */
	public static String decrypt(String key, String data) throws Exception {
		SecretKey secretKey = SecretKeyFactory.getInstance("DES").generateSecret(new DESKeySpec(key.getBytes("UTF-8")));
		Cipher cipher = Cipher.getInstance("DES/ECB/PKCS5Padding");
		cipher.init(Cipher.DECRYPT_MODE, secretKey);
		return new String(cipher.doFinal(Base64.decode(data.trim(), Base64.DEFAULT)), "UTF-8");
	}
}
