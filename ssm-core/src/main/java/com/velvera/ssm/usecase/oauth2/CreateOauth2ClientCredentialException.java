/*
 * Checked failure for creating OAuth2 client credentials, which only wraps an underlying cause.
 */
package com.velvera.ssm.usecase.oauth2;

public class CreateOauth2ClientCredentialException extends Exception {

    private static final long serialVersionUID = 1L;

    public CreateOauth2ClientCredentialException(Throwable e) {
        super(e);
    }
}
