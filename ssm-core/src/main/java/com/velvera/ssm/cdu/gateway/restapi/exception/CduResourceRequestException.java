/*
 * Checked base failure of CDU REST calls, either bare or wrapping a causing exception.
 */
package com.velvera.ssm.cdu.gateway.restapi.exception;

public class CduResourceRequestException extends Exception {
    private static final long serialVersionUID = 1L;

    public CduResourceRequestException(Exception e) {
        super(e);
    }

    public CduResourceRequestException() {
        super();
    }
}
