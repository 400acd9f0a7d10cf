/*
 * Stand-in for the product key cipher (com.velvera.swproductkey.AESSWFru255Data, the encrypted SW FRU 255 record), whose secret is not available: it is a licence
 * check. This stand-in decodes no key and encrypts nothing, so every product key is rejected as
 * invalid by its callers. It makes no key, secret or key store that passes a check.
 */
package com.velvera.swproductkey;

import java.security.InvalidKeyException;

public final class AESSWFru255Data {

	/** The original MAC address kept in SW FRU 255; never set by this stand-in. */
	String originalMac;

	private AESSWFru255Data() {
	}

	/**
	 * Would decrypt SW FRU 255 with the product ID as salt. Always throws, so no original MAC is
	 * known.
	 */
	public static AESSWFru255Data decrypt(byte[] productId, byte[] data) throws InvalidKeyException {
		throw new InvalidKeyException(AESTool.CIPHER_UNAVAILABLE);
	}
}
