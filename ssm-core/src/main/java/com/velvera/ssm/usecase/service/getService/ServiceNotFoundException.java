/*
 * Raised when the OID is not numeric or no record matches, and by GetServiceInteractorImpl also
 * when conversion fails.
 */
package com.velvera.ssm.usecase.service.getService;

public class ServiceNotFoundException extends GetServiceException {
    private static final long serialVersionUID = 1L;

    public ServiceNotFoundException(String msg) {
        super(msg);
    }

    public ServiceNotFoundException(Throwable e) {
        super(e);
    }

    public ServiceNotFoundException() {
        super();
    }
}
