/*
 * Reports a rejected workspace path as a kind of CreateImplementorFailedException.
 */
package com.velvera.ssm.tasks.factory;

public class InvalidWorkSpaceException extends CreateImplementorFailedException {
    private static final long serialVersionUID = 1L;

    public InvalidWorkSpaceException(String message) {
        super(message);
    }
}
