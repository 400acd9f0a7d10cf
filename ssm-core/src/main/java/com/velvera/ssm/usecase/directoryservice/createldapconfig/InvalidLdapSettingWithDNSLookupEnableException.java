package com.velvera.ssm.usecase.directoryservice.createldapconfig;

/**
 * Account Service is in DNS lookup mode.
 * Server expects host parameter to be empty.
 * However, when host parameter is not empty, server returns this exception.
 *
 */
public class InvalidLdapSettingWithDNSLookupEnableException extends CreateLdapConfigException {

    /**
     * Has only a no-argument constructor, so no field names are attached.
     */
    private static final long serialVersionUID = 1L;
}
