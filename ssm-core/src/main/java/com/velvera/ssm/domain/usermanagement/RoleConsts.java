/*
 * String constants for account sources (local, LDAP, AD) and for role names. Some role values are
 * display-style text, such as "Limited Access" with its space, so comparisons must use the exact
 * strings.
 */
package com.velvera.ssm.domain.usermanagement;

public class RoleConsts {
    public static final String LOCAL_USER = "LOCAL_USER";
    public static final String LDAP_USER = "LDAP_USER";
    public static final String AD_USER = "AD_USER";

    public static final String ROLE_ADMINISTRATOR = "Administrator";
    public static final String ROLE_OPERATOR = "Operator";
    public static final String ROLE_LIMITED_ACCESS = "Limited Access";
    public static final String ROLE_USER = "User";
    public static final String ROLE_OAUTH2 = "OAUTH2_USER";

    private RoleConsts(){}
}
