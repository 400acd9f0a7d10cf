/*
 * Signals that a host OID in the search input could not be parsed as an integer; the interactor
 * wraps the NumberFormatException.
 */
package com.velvera.ssm.usecase.service.getservicessearch;

public class InvalidHostOidException extends GetServicesSearchException {
    private static final long serialVersionUID = 1L;

    public InvalidHostOidException(String msg) {
        super(msg);
    }

    public InvalidHostOidException(Throwable e) {
        super(e);
    }

    public InvalidHostOidException() {
        super();
    }
}
