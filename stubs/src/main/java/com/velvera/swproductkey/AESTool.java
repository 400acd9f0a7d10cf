/*
 * Stand-in for the product key cipher (com.velvera.swproductkey.AESTool), whose secret is not available: it is a licence
 * check. This stand-in decodes no key and encrypts nothing, so every product key is rejected as
 * invalid by its callers. It makes no key, secret or key store that passes a check.
 */
package com.velvera.swproductkey;

import com.velvera.ssm.ipmi.productkey.exception.InvalidMacAddressFormatException;

import java.io.UnsupportedEncodingException;
import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;

import javax.crypto.BadPaddingException;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;

public final class AESTool {

	static final String CIPHER_UNAVAILABLE = "The product key cipher is not part of this build; no product key can be decoded or encoded.";

	private AESTool() {
	}

	/**
	 * Would Base64-decode a product key and decrypt it (past its unencrypted blocks) with the MAC
	 * as salt. Always throws: no key decrypts.
	 */
	public static byte[] getBase64DecodeAndDecrypted(int numOfUnencryptedBlock, String mac, String base64Key)
			throws InvalidKeyException, NoSuchAlgorithmException, NoSuchPaddingException, InvalidAlgorithmParameterException,
			UnsupportedEncodingException, IllegalBlockSizeException, BadPaddingException, InvalidMacAddressFormatException {
		throw new InvalidKeyException(CIPHER_UNAVAILABLE);
	}

	/**
	 * Would encrypt a serialized product key with the MAC as salt and Base64-encode it. Always
	 * throws.
	 */
	public static String getEncryptedAndBase64Encode(int numOfUnencryptedBlock, String mac, byte[] productKey)
			throws InvalidKeyException, NoSuchAlgorithmException, NoSuchPaddingException, InvalidAlgorithmParameterException,
			UnsupportedEncodingException, IllegalBlockSizeException, BadPaddingException, InvalidMacAddressFormatException {
		throw new InvalidKeyException(CIPHER_UNAVAILABLE);
	}
}
