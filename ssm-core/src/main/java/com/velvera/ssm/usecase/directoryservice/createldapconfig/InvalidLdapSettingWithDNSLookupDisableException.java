package com.velvera.ssm.usecase.directoryservice.createldapconfig;

/**
 * Account Service is NOT in DNS lookup mode.
 * Server expects host parameter to be NOT empty.
 * However, when host parameter is empty, server returns this exception.
 *
 */
public class InvalidLdapSettingWithDNSLookupDisableException extends CreateLdapConfigException {

    /**
     * Counterpart of the enable case. It has only a no-argument constructor, so no field names are
     * attached.
     */
    private static final long serialVersionUID = 1L;
}
