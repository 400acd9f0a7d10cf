package com.velvera.ssm.encryptor.key;

import com.velvera.ssm.common.EncryptorUtil;
import com.velvera.ssm.common.io.FileUtil;
import com.velvera.ssm.encryptor.RSAEncryptUtil;
import com.velvera.ssm.exception.UnhandledException;

import java.io.IOException;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;
import java.security.spec.InvalidKeySpecException;
import java.util.Properties;

import javax.crypto.BadPaddingException;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;

/**
 * PrivateKeyEncryptor class encrypts text with the private key read from
 * the "KEY" entry of Decryptor.properties on the classpath.
 */
public final class PrivateKeyEncryptor {
	private static final String privateKey = loadProperties().getProperty("KEY");

	/**
	 * Encrypts the given text with the private key.
	 *
	 * @param plainText
	 * @return encrypted text
	 */
	public static String encrypt(String plainText){
		try{
			return EncryptorUtil.encryptByPrivateKey(plainText, privateKey);
		}catch(InvalidKeyException | NoSuchAlgorithmException | InvalidKeySpecException | NoSuchPaddingException | IllegalBlockSizeException | BadPaddingException e){
			throw new UnhandledException(e);
		}
	}
	
	private static Properties loadProperties(){
		try{
			return FileUtil.loadPropertiesFromClasspath(RSAEncryptUtil.class, "Decryptor.properties");
		}catch(IOException e){
			throw new UnhandledException(e);
		}
	}

}
