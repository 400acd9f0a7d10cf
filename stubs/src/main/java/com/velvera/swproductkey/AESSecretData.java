/*
 * Stand-in for the product key cipher (com.velvera.swproductkey.AESSecretData), whose secret is not available: it is a licence
 * check. This stand-in decodes no key and encrypts nothing, so every product key is rejected as
 * invalid by its callers. It makes no key, secret or key store that passes a check.
 */
package com.velvera.swproductkey;

import java.security.InvalidKeyException;

public final class AESSecretData {

	private AESSecretData() {
	}

	/**
	 * Would derive a key's MAC-bound secret data from its raw secret. Always throws, so the
	 * double check of a key never matches.
	 */
	public static byte[] getEncryptedSecretData(String mac, String rawSecretData) throws InvalidKeyException {
		throw new InvalidKeyException(AESTool.CIPHER_UNAVAILABLE);
	}
}
