/*
 * Base checked exception for single-service lookups; the getProperties and getService interactors
 * both declare it.
 */
package com.velvera.ssm.usecase.service.getService;

public class GetServiceException extends Exception {
    private static final long serialVersionUID = 1L;

    public GetServiceException(Throwable e) {
        super(e);
    }

    public GetServiceException() {
        super();
    }

    public GetServiceException(String msg) {
        super(msg);
    }
}
