package com.velvera.ssm.server.web.auth.exceptions;

/**
 * <p> TemporaryCredentialRequestException is an exception which occurs when authentication is created failed.
 * 
 */
public class TemporaryCredentialRequestException extends Exception{
    private static final long serialVersionUID = 1L;

    public TemporaryCredentialRequestException(String msg) {
        super(msg);
    }
}
