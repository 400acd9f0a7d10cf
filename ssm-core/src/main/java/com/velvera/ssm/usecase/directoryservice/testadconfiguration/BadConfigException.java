/*
 * Authorization-failure variant with no message or cause of its own.
 */
package com.velvera.ssm.usecase.directoryservice.testadconfiguration;

public class BadConfigException extends GetUserAuthorizationFailException {
    private static final long serialVersionUID = 1L;
}
