package com.velvera.ssm.common.net.ssl;

/**
 * The server's key store file cannot be found or opened.
 */
public class LocalKeyStoreNotFoundException extends Exception {
	private static final long serialVersionUID = 1L;

	public LocalKeyStoreNotFoundException() {
		super();
	}
}
