/*
 * Checked exception that wraps the underlying cause when credentials cannot be saved.
 */
package com.velvera.ssm.repository.oauth2.impl;

public class Oauth2ClientCredentialException extends Exception {

    private static final long serialVersionUID = 1L;

    public Oauth2ClientCredentialException(Throwable cause) {
        super(cause);
    }

}
