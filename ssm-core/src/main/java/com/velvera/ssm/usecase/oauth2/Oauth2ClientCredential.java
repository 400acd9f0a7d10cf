/*
 * Holds an OAuth2 client's key and secret as a mutable pair. The no-argument constructor leaves
 * both null until the setters run; the two-argument one sets both at once.
 */
package com.velvera.ssm.usecase.oauth2;

/**
 * The key and secret of an OAuth2 client (consumer).
 */
public class Oauth2ClientCredential {

    private String key;
    private String secret;

    public Oauth2ClientCredential() {
    }

    public Oauth2ClientCredential(String key, String secret) {
        this.key = key;
        this.secret = secret;
    }

    public String getKey() {
        return key;
    }

    public void setKey(String key) {
        this.key = key;
    }

    public String getSecret() {
        return secret;
    }

    public void setSecret(String secret) {
        this.secret = secret;
    }
}
