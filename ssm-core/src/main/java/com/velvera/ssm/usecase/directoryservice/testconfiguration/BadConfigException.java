package com.velvera.ssm.usecase.directoryservice.testconfiguration;

/**
 * Subclass of TestLdapConfigException with no payload, told apart from the others only by its
 * type.
 */
public class BadConfigException extends TestLdapConfigException {

    private static final long serialVersionUID = 1L;

}
