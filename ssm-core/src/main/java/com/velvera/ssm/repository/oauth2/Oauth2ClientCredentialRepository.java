/*
 * Contract for storing one OAuth2 client credential, with a checked exception on write failure,
 * and for reading all stored credentials as a map.
 */
package com.velvera.ssm.repository.oauth2;

import com.velvera.ssm.repository.oauth2.impl.Oauth2ClientCredentialException;
import com.velvera.ssm.usecase.oauth2.Oauth2ClientCredential;

import java.util.Map;

public interface Oauth2ClientCredentialRepository {
    public void saveOauth2ClientCredential(Oauth2ClientCredential oauth2ClientCredential) throws Oauth2ClientCredentialException;
    public Map<String,Oauth2ClientCredential> findAll();
}
