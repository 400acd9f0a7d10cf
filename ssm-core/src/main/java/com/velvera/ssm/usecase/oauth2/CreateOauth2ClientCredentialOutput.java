/*
 * Result holder for the OAuth2 client-credential use case. accessCode starts as a non-null empty
 * string until the setter replaces it.
 */
package com.velvera.ssm.usecase.oauth2;

import com.velvera.ssm.domain.usecase.Output;

public class CreateOauth2ClientCredentialOutput implements Output {

    private String accessCode = "";

    public String getAccessCode() {
        return accessCode;
    }

    public void setAccessCode(String accessCode) {
        this.accessCode = accessCode;
    }
}
