/*
 * Direct TestAdConfigException subclass, outside the authorization-failure branch, built only
 * without arguments.
 */
package com.velvera.ssm.usecase.directoryservice.testadconfiguration;

public class DirectoryServiceDnsLookuperException extends TestAdConfigException {
    private static final long serialVersionUID = 1L;
}
