/*
 * Signals that the local key store could not be found; it carries no reason list.
 */
package com.velvera.ssm.usecase.localcert.changelocalcert;

public class LocalKeyStoreNotFoundException extends ChangeLocalCertificateInteractorException {

  private static final long serialVersionUID = 1L;
}
