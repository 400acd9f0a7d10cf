/*
 * Contract for storing credentials that stay valid until an expiry value and for checking a
 * credential against them, with failure signalled by exception.
 */
package com.velvera.ssm.server.web.auth;

import com.velvera.ssm.server.web.auth.exceptions.TemporaryCredentialRequestException;

/**
 * Id temporary pair template 
 *
 *
 * @param <Credential>
 */
public interface ITemporaryCredentialMgr<Credential, ExpiredTime> {

  public void addCredential(ExpiredTime time, Credential credential) throws TemporaryCredentialRequestException;
  
  public void auth(Credential credential) throws TemporaryCredentialRequestException;

}
