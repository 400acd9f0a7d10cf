/*
 * Empty output for the certificate change. The private constructor leaves NO_OUTPUT as the only
 * instance.
 */
package com.velvera.ssm.usecase.localcert.changelocalcert;

import com.velvera.ssm.domain.usecase.Output;

public class ChangeLocalCertificateOutput implements Output {

  private static final long serialVersionUID = 1L;

  private ChangeLocalCertificateOutput() {}

  public static final ChangeLocalCertificateOutput NO_OUTPUT = new ChangeLocalCertificateOutput();
}
