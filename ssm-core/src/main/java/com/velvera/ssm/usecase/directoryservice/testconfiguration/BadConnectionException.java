package com.velvera.ssm.usecase.directoryservice.testconfiguration;

/**
 * Subclass of TestLdapConfigException with no data of its own; callers tell it apart only by its
 * type.
 */
public class BadConnectionException extends TestLdapConfigException {

    private static final long serialVersionUID = 1L;

}
