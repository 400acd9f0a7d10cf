/*
 * Checked base failure for host searches that carries a message together with its underlying
 * cause.
 */
package com.velvera.ssm.usecase.host.gethost;

public class SearchHostsException extends Exception {

    private static final long serialVersionUID = 1L;

    public SearchHostsException(String message, Throwable cause) {
        super(message,cause);
    }

}
