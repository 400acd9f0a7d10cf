/*
 * Replaces the local certificate from an uploaded file and password, then reloads the key store.
 * execute first runs verifyInput, which rejects a missing or empty file and a null or empty
 * password. It then passes the file bytes and the password to the CertificateStore. Store failures
 * become the use-case exceptions of the same simple names, each tagged with the form field it
 * concerns, so callers can tie the error to a field.
 */
package com.velvera.ssm.usecase.localcert.changelocalcert.impl;

import com.velvera.ssm.common.net.ssl.CertificateStore;
import com.velvera.ssm.common.net.ssl.InvalidCertificateException;
import com.velvera.ssm.common.net.ssl.InvalidCertificatePasswordException;
import com.velvera.ssm.common.net.ssl.LocalKeyStoreNotFoundException;
import com.velvera.ssm.common.net.ssl.MultiCertificatesException;
import com.velvera.ssm.usecase.localcert.changelocalcert.ArgumentRequiredException;
import com.velvera.ssm.usecase.localcert.changelocalcert.CertficateRequiredException;
import com.velvera.ssm.usecase.localcert.changelocalcert.ChangeLocalCertificateInput;
import com.velvera.ssm.usecase.localcert.changelocalcert.ChangeLocalCertificateInteractor;
import com.velvera.ssm.usecase.localcert.changelocalcert.ChangeLocalCertificateInteractorException;
import com.velvera.ssm.usecase.localcert.changelocalcert.ChangeLocalCertificateOutput;
import com.velvera.ssm.usecase.localcert.changelocalcert.EmptyValueFiledException;
import com.velvera.ssm.usecase.localcert.changelocalcert.InvalidPasswordException;

import java.util.Arrays;

import org.springframework.web.multipart.MultipartFile;

public class ChangeLocalCertificateInteractorImpl implements ChangeLocalCertificateInteractor {

  private static final long serialVersionUID = 1L;
  /**
   * transient keeps the store out of any serialized form of the interactor.
   */
  private final transient CertificateStore localCertificateStore;

  public ChangeLocalCertificateInteractorImpl(CertificateStore localCertificateStore) {
    this.localCertificateStore = localCertificateStore;
  }

  @Override
  public void execute(ChangeLocalCertificateInput request, ChangeLocalCertificateOutput response)
      throws ChangeLocalCertificateInteractorException {

    verifyInput(request);

    try {

      MultipartFile multipartFile = request.getCertFile();
      // changeCert must succeed before reloadKeyStore runs, so a rejected certificate never
      // triggers a reload.
      localCertificateStore.changeCert(multipartFile.getBytes(), request.getPassword());
      localCertificateStore.reloadKeyStore();

    } catch (InvalidCertificateException e) {
      // Fully qualified names pick the use-case classes, since the imported store exceptions share
      // their simple names.
      throw new com.velvera.ssm.usecase.localcert.changelocalcert.InvalidCertificateException(Arrays.asList("sslCertFile"));
    } catch (InvalidCertificatePasswordException e) {
      throw new InvalidPasswordException(Arrays.asList("sslKeyPwd"));
    } catch (LocalKeyStoreNotFoundException e) {
      throw new com.velvera.ssm.usecase.localcert.changelocalcert.LocalKeyStoreNotFoundException();
    } catch (MultiCertificatesException e) {
      throw new com.velvera.ssm.usecase.localcert.changelocalcert.MultiCertificatesException(Arrays.asList("sslCertFile"));
    } catch (Exception e) {
      // Anything else, including an IOException from reading the upload, is wrapped in the base
      // exception with its message and cause.
      throw new ChangeLocalCertificateInteractorException(e.getMessage(), e);
    }
  }

  private void verifyInput(ChangeLocalCertificateInput request) throws ChangeLocalCertificateInteractorException {
    // The checks run in a fixed order, so a request missing both the file and the password reports
    // only sslCertFile.
    if (request.getCertFile() == null || request.getCertFile().isEmpty()) {
      throw new CertficateRequiredException(Arrays.asList("sslCertFile"));
    }

    // The null check comes before isEmpty, so an absent password gives ArgumentRequiredException
    // rather than a NullPointerException, and an empty string gives EmptyValueFiledException.
    if (request.getPassword() == null) {
      throw new ArgumentRequiredException(Arrays.asList("sslKeyPwd"));
    }

    if (request.getPassword().isEmpty()) {
      throw new EmptyValueFiledException(Arrays.asList("sslKeyPwd"));
    }

  }
}
