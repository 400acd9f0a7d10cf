/*
 * Thrown when a domain name is supplied while DNS lookup is disabled; it carries no arguments.
 */
package com.velvera.ssm.usecase.directoryservice.updateldapconfig;

public class InvalidLdapSettingWithDNSLookupDisableException
    extends UpdateLdapConfigException
{
    private static final long serialVersionUID = 1L;

    public InvalidLdapSettingWithDNSLookupDisableException()
    {
        super();
    }
}
