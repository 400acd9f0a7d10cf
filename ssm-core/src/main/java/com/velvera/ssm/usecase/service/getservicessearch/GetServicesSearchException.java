/*
 * Base checked exception of the services search; GetServicesSearchInteractorImpl also uses it to
 * wrap any unexpected failure.
 */
package com.velvera.ssm.usecase.service.getservicessearch;

public class GetServicesSearchException extends Exception {
    private static final long serialVersionUID = 1L;

    public GetServicesSearchException(Throwable e) {
        super(e);
    }

    public GetServicesSearchException() {
        super();
    }

    public GetServicesSearchException(String msg) {
        super(msg);
    }
}
