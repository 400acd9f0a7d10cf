/*
 * Subclass of TestLdapConfigException that has no constructors of its own and carries no data.
 */
package com.velvera.ssm.usecase.directoryservice.testconfiguration;

public class NoEnabledServerException extends TestLdapConfigException {

    private static final long serialVersionUID = 1L;

}
