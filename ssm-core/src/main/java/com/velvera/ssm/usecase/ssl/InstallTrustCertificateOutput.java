/*
 * Empty result of certificate installation; callers use the shared NO_OUTPUT instance because the
 * constructor is private.
 */
package com.velvera.ssm.usecase.ssl;

import com.velvera.ssm.domain.usecase.Output;

public class InstallTrustCertificateOutput implements Output {
	private static final long serialVersionUID = 1L;
	
	public static InstallTrustCertificateOutput NO_OUTPUT = new InstallTrustCertificateOutput();
	
	private InstallTrustCertificateOutput() {
	}
}
