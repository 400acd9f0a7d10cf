/*
 * A SearchHostsException variant for rejected search input that keeps the message and the
 * underlying cause.
 */
package com.velvera.ssm.usecase.host.gethost;

public class InvalidSearchHostsInputException extends SearchHostsException {

    private static final long serialVersionUID = 1L;

    public InvalidSearchHostsInputException(String message, Throwable cause) {
        super(message, cause);
    }

}
