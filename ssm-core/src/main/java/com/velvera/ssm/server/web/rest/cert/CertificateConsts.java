/*
 * Holds the constant strings the certificate endpoints share: the upload parameter names, the two
 * status values and the success message key.
 */
package com.velvera.ssm.server.web.rest.cert;

public class CertificateConsts {

	public static final String SSL_CERT_FILE = "sslCertFile";
	public static final String SSL_KEY_PWD = "sslKeyPwd";
	
	public static final String OK = "OK";
	public static final String CRITICAL = "Critical";
	public static final String CHANGE_LOCAL_CERT_SUCCESS_KEY = "CertificateController.changeLocal.success";

	private CertificateConsts() {
	}
}
