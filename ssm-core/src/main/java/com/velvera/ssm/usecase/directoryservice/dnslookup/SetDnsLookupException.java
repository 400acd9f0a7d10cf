/*
 * Failure type declared by the DNS-lookup use case; its only constructor wraps a message together
 * with an underlying cause.
 */
package com.velvera.ssm.usecase.directoryservice.dnslookup;

import com.velvera.ssm.domain.usecase.UseCaseExecutionException;

public class SetDnsLookupException extends UseCaseExecutionException {

    private static final long serialVersionUID = 1L;

    public SetDnsLookupException(final String message, final Throwable throwable) {
        super(message, throwable);
    }
}
