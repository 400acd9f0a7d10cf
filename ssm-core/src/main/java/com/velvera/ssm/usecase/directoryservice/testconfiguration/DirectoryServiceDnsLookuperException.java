package com.velvera.ssm.usecase.directoryservice.testconfiguration;

/**
 * Empty subclass of TestLdapConfigException, built only through the inherited no-argument
 * constructor.
 */
public class DirectoryServiceDnsLookuperException extends TestLdapConfigException {

    private static final long serialVersionUID = 1L;

}
