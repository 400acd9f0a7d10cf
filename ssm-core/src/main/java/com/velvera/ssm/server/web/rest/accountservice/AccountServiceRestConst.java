/*
 * Holds the message keys that REST handlers in this package pass to RestResourceBundle to fetch
 * success and not-found texts for local users, DNS lookup, LDAP and AD settings, search order,
 * role mappings and connection checks. Each value is a lookup key, not the text shown to users.
 */
package com.velvera.ssm.server.web.rest.accountservice;

public class AccountServiceRestConst {
    /**
     * Keys follow the pattern owner.operation.outcome, and a value here must match its bundle
     * entry exactly or the lookup misses.
     */
    public final static String LOCAL_USER_ENABLED = "AccountServiceController.enablelocalUser.success";
    public final static String LOCAL_USER_DISABLED = "AccountServiceController.disablelocalUser.success";

    public final static String DNS_LOOKUP_ENABLED = "AccountServiceController.enableDnsLookup.success";
    public final static String DNS_LOOKUP_DISABLED = "AccountServiceController.disableDnsLookup.success";

    /**
     * Unlike most keys, the search-order keys use the AccountServiceCommandController prefix, so
     * their bundle entries must use that prefix too.
     */
    public final static String GRANT_LDAP_HIGHER_ORDER = "AccountServiceCommandController.grantLdapSettingHigherSearchOrder.success";
    public final static String GRANT_LDAP_LOWER_ORDER = "AccountServiceCommandController.grantLdapSettingLowerSearchOrder.success";

    public final static String GRANT_AD_HIGHER_ORDER = "AccountServiceCommandController.grantAdSettingHigherSearchOrder.success";
    public final static String GRANT_AD_LOWER_ORDER = "AccountServiceCommandController.grantAdSettingLowerSearchOrder.success";

    public final static String UPDATE_LDAP = "AccountServiceController.updateLdapConfig.success";
    public final static String UPDATE_AD = "AccountServiceController.updateAdConfig.success";

    public final static String LDAP_CONFIG_NOT_FOUND = "AccountServiceController.getLdapConfig.ldapNameNotFound";
    public final static String LDAP_CONFIG_DELETE = "AccountServiceController.deleteLdapConfig.success";
    public final static String CONFIG_ENABLED = "AccountServiceController.enableConfig.success";
    public final static String CONFIG_DISABLED = "AccountServiceController.disableConfig.success";

    public final static String AD_CONFIG_NOT_FOUND = "AccountServiceController.getAdConfig.adNameNotFound";
    public final static String AD_CONFIG_DELETE = "AccountServiceController.deleteAdConfig.success";

    public final static String UPDATE_LDAP_USER_GROUP_MAPPING = "AccountServiceController.updateLdapUserAndGroupMapping.success";
    public final static String UPDATE_AD_USER_GROUP_MAPPING = "AccountServiceController.updateAdUserAndGroupMapping.success";

    /**
     * CheckConnectionPresenter uses this key as the message for every host whose check status is
     * OK.
     */
    public final static String CHECK_LDAP_CONNECTION= "AccountServiceCommandController.checkLdapConnection.success";

    /**
     * Throwing here stops instantiation even through reflection, since the class only carries
     * static constants.
     */
    private AccountServiceRestConst() {
        throw new IllegalStateException("Utility class");
    }
}
