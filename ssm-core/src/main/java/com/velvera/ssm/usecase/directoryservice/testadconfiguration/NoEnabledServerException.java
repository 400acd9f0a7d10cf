/*
 * Direct TestAdConfigException subclass with no message, cause or argument list.
 */
package com.velvera.ssm.usecase.directoryservice.testadconfiguration;

public class NoEnabledServerException extends TestAdConfigException {
    private static final long serialVersionUID = 1L;
}
