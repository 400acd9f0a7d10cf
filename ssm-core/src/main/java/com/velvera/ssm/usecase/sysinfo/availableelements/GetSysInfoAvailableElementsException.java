/*
 * Failure type of the available-elements use case, extending UseCaseExecutionException; its three
 * constructors pass nothing, a message or a cause straight to the parent.
 */
package com.velvera.ssm.usecase.sysinfo.availableelements;

import com.velvera.ssm.domain.usecase.UseCaseExecutionException;

public class GetSysInfoAvailableElementsException extends UseCaseExecutionException {

    private static final long serialVersionUID = 1L;

    public GetSysInfoAvailableElementsException() {
        super();
    }

    public GetSysInfoAvailableElementsException(String msg) {
        super(msg);
    }

    public GetSysInfoAvailableElementsException(Throwable t) {
        super(t);
    }

}
