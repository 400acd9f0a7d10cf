/*
 * Builds the LDAP settings response bean from a stored LDAPConfig, in a list form and a
 * single-item form. Unlike the AD presenter, the address fields are chosen by the DNS lookup flag
 * the caller passes in, not by the config's lookup method. The private helpers copy a URL, host or
 * domain only when it is non-empty. The single form also adds port, anonymous access and a masked
 * password.
 */
package com.velvera.ssm.server.web.rest.accountservice;

import com.velvera.ssm.web.ldap.dao.ILDAPConfig;
import com.velvera.ssm.web.ldap.dao.LDAPConfig;

public class GetLdapConfigPresenter {
    private GetLdapConfigPresenter() {
        throw new IllegalStateException("Utility class");
    }

    public static GetLdapConfigRestBean convertForGetAll(LDAPConfig ldapConfig, Boolean isDnsLookupEnabled) {
        GetLdapConfigRestBean restBean = new GetLdapConfigRestBean();

        // A null flag fails both checks, so neither URL nor domain is set: false sets the URL, and
        // true sets the domain.
        if (isDnsLookupEnabled != null && !isDnsLookupEnabled) {
            setUrl(restBean, ldapConfig);
        }

        if (isDnsLookupEnabled != null && isDnsLookupEnabled) {
            setDomainName(restBean, ldapConfig);
        }

        // The secure type and lookup method must be non-null, as both are converted with toString.
        restBean.setPriority(ldapConfig.getIndex());
        restBean.setName(ldapConfig.getName());
        restBean.setSecurityType(ldapConfig.getSecureType().toString());
        restBean.setEnabled(ldapConfig.isEnabled());
        restBean.setBindDN(ldapConfig.getManagerDn());
        restBean.setLookupMethod(ldapConfig.getLookupMethod().toString());

        return restBean;
    }

    public static GetLdapConfigRestBean convertForGetSingle(LDAPConfig ldapConfig, Boolean isDnsLookupEnabled) {
        GetLdapConfigRestBean restBean = new GetLdapConfigRestBean();

        // With DNS lookup off, host and port are shown, and the port is copied even when the host
        // is empty and therefore skipped.
        if (isDnsLookupEnabled != null && !isDnsLookupEnabled) {
            setHost(restBean, ldapConfig);
            restBean.setPort(ldapConfig.getPort());
        }

        if (isDnsLookupEnabled != null && isDnsLookupEnabled) {
            setDomainName(restBean, ldapConfig);
        }

        // Anonymous access is set only for LDAPType.LDAP configs and is left unset for other
        // types.
        setAnonymousAccess(restBean, ldapConfig);

        restBean.setPriority(ldapConfig.getIndex());
        restBean.setName(ldapConfig.getName());
        restBean.setSecurityType(ldapConfig.getSecureType().toString());
        restBean.setEnabled(ldapConfig.isEnabled());
        restBean.setBindDN(ldapConfig.getManagerDn());
        // A fixed placeholder replaces the stored bind password, so the real one never leaves this
        // method.
        restBean.setBindPassword("(Hidden-Password)");
        restBean.setLookupMethod(ldapConfig.getLookupMethod().toString());

        return restBean;
    }

    private static void setAnonymousAccess(GetLdapConfigRestBean restBean, LDAPConfig ldapConfig) {
        if (ldapConfig.getType() == ILDAPConfig.LDAPType.LDAP) {
            restBean.setAnonymousAccess(ldapConfig.isAnonymousAccess());
        }
    }

    private static void setUrl(GetLdapConfigRestBean restBean, LDAPConfig ldapConfig) {
        String url = ldapConfig.getURL();
        // Null and empty URLs are both skipped, so the bean field keeps its default instead of
        // holding an empty string.
        if (url != null && !url.isEmpty()) {
            restBean.setUrl(url);
        }
    }

    private static void setHost(GetLdapConfigRestBean restBean, LDAPConfig ldapConfig) {
        String host = ldapConfig.getHost();
        if (host != null && !host.isEmpty()) {
            restBean.setHost(host);
        }
    }

    private static void setDomainName(GetLdapConfigRestBean restBean, LDAPConfig ldapConfig) {
        String domainName = ldapConfig.getDomain();
        if (domainName != null && !domainName.isEmpty()) {
            restBean.setDomainName(domainName);
        }
    }
}
