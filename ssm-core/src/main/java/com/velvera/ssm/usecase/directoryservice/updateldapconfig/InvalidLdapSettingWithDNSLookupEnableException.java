/*
 * Thrown when a host or port is supplied while DNS lookup is enabled; it carries no arguments.
 */
package com.velvera.ssm.usecase.directoryservice.updateldapconfig;

public class InvalidLdapSettingWithDNSLookupEnableException
    extends UpdateLdapConfigException
{
    private static final long serialVersionUID = 1L;

    public InvalidLdapSettingWithDNSLookupEnableException()
    {
        super();
    }

}
