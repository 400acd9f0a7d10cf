/*
 * Thrown when no stored configuration matches the input's origin name.
 */
package com.velvera.ssm.usecase.directoryservice.updateldapconfig;

public class LdapConfigNotFoundException extends UpdateLdapConfigException
{
    private static final long serialVersionUID = 1L;
}
