package com.velvera.ssm.encryptor;

import com.velvera.ssm.encryptor.key.PrivateKeyEncryptor;

public class RSAEncryptUtil {

	private RSAEncryptUtil() {}

	/**
	 * public static String encrypt(String plainText)
	 *
	 * @param plainText
	 * @return encrypted text
	 */
	public static String encrypt(String plainText) {
		PrivateKeyEncryptor RSAEncryp = new PrivateKeyEncryptor();
		return RSAEncryp.encrypt(plainText);
	}

}
