/*
 * Turns an HTTP status into the matching CDU request exception without throwing it; the callers
 * throw the result. Statuses 400, 401 and 404 get their own subclasses, and any other code, such
 * as 500 or even 200, yields the base CduResourceRequestException.
 */
package com.velvera.ssm.cdu.gateway.restapi.httpclient;

import com.velvera.ssm.cdu.gateway.restapi.exception.CduResourceBadCredentialException;
import com.velvera.ssm.cdu.gateway.restapi.exception.CduResourceBadRequestException;
import com.velvera.ssm.cdu.gateway.restapi.exception.CduResourceNotFoundException;
import com.velvera.ssm.cdu.gateway.restapi.exception.CduResourceRequestException;

public final class CduResourceRequestExceptionMapper {

    private CduResourceRequestExceptionMapper() {

    }

    public static CduResourceRequestException map(int code) {
        if (code == 400) {
            return new CduResourceBadRequestException();
        }
        if (code == 401) {
            return new CduResourceBadCredentialException();
        }
        if (code == 404) {
            return new CduResourceNotFoundException();
        }
        return new CduResourceRequestException();
    }
}
