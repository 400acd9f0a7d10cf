/*
 * Thrown for a CDU REST response with status 404.
 */
package com.velvera.ssm.cdu.gateway.restapi.exception;

public class CduResourceNotFoundException extends CduResourceRequestException {
    private static final long serialVersionUID = 1L;
}
