/*
 * Use-case failure that passes the offending host object ids, as strings, to
 * UseCaseExecutionException.
 */
package com.velvera.ssm.usecase.hostfeatures;

import com.velvera.ssm.domain.usecase.UseCaseExecutionException;

import java.util.List;

public class HostNotFoundException extends UseCaseExecutionException {

    private static final long serialVersionUID = 1L;

    public HostNotFoundException(List<String> hostOids) {
        super(hostOids);
    }

}
