package com.solvito.util;

import javax.crypto.Cipher;
import javax.crypto.SecretKey;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESedeKeySpec;

/**
 * 3DES for request queries and stored passwords. The cipher text is lowercase hex, so it can go
 * into a URL as it is.
 */
public class TripleDES {

	private static final String ALGORITHM = "DESede";
	private static final String TRANSFORMATION = "DESede/ECB/PKCS5Padding";
	// 24 bytes: three DES keys
	private static final String KEY = "solvito@exam8#2014$key24";

	private static SecretKey getKey() throws Exception {
		return SecretKeyFactory.getInstance(ALGORITHM).generateSecret(
				new DESedeKeySpec(KEY.getBytes("UTF-8")));
	}

	/**
	 * 加密, 返回十六进制字符串; 失败返回null
	 */
	public static String keyEncrypt(String plainText) {
		try {
			Cipher cipher = Cipher.getInstance(TRANSFORMATION);
			cipher.init(Cipher.ENCRYPT_MODE, getKey());
			byte[] b = cipher.doFinal(plainText.getBytes("UTF-8"));
			StringBuilder buf = new StringBuilder();
			for (int i = 0; i < b.length; i++) {
				int v = b[i] & 0xff;
				if (v < 16)
					buf.append("0");
				buf.append(Integer.toHexString(v));
			}
			return buf.toString();
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
	}

	/**
	 * 解密keyEncrypt的结果; 失败返回null
	 */
	public static String keyDecrypt(String cipherText) {
		try {
			byte[] b = new byte[cipherText.length() / 2];
			for (int i = 0; i < b.length; i++) {
				b[i] = (byte) Integer.parseInt(cipherText.substring(2 * i, 2 * i + 2), 16);
			}
			Cipher cipher = Cipher.getInstance(TRANSFORMATION);
			cipher.init(Cipher.DECRYPT_MODE, getKey());
			return new String(cipher.doFinal(b), "UTF-8");
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
	}
}
