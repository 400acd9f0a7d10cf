/*
 * Builds the AD settings response bean from a stored ADConfig in a list form and a single-item
 * form. Both copy priority, name, security type, enabled flag, bind DN and lookup method. They
 * differ in which address fields they set, and the single form also adds a masked password.
 */
package com.velvera.ssm.server.web.rest.accountservice;

import com.velvera.ssm.web.ldap.dao.ADConfig;
import com.velvera.ssm.web.ldap.dao.LookupMethod;

public class GetAdConfigPresenter {
    private GetAdConfigPresenter() {
        throw new IllegalStateException("Utility class");
    }

    public static GetAdConfigRestBean convertForGetAll(ADConfig adConfig) {
        GetAdConfigRestBean restBean = new GetAdConfigRestBean();

        // For list output the address depends on the lookup method: STATIC gives the URL, DNS
        // gives the domain, and any other method sets neither.
        if (LookupMethod.STATIC.equals(adConfig.getLookupMethod())) {
            restBean.setUrl(adConfig.getURL());
        }

        if (LookupMethod.DNS.equals(adConfig.getLookupMethod())) {
            restBean.setDomainName(adConfig.getDomain());
        }

        // Priority is taken from the config's index value.
        restBean.setPriority(adConfig.getIndex());
        restBean.setName(adConfig.getName());
        // The secure type and lookup method must be non-null, because both are converted with
        // toString.
        restBean.setSecurityType(adConfig.getSecureType().toString());
        restBean.setEnabled(adConfig.isEnabled());
        restBean.setBindDN(adConfig.getManagerDn());
        restBean.setLookupMethod(adConfig.getLookupMethod().toString());

        return restBean;
    }

    public static GetAdConfigRestBean convertForGetSingle(ADConfig adConfig) {
        GetAdConfigRestBean restBean = new GetAdConfigRestBean();

        // The single form shows a host rather than a URL, and only for STATIC, while the domain is
        // copied whatever the lookup method.
        if (LookupMethod.STATIC.equals(adConfig.getLookupMethod())) {
            restBean.setHost(adConfig.getHost());
        }

        restBean.setDomainName(adConfig.getDomain());
        restBean.setPriority(adConfig.getIndex());
        restBean.setName(adConfig.getName());
        restBean.setSecurityType(adConfig.getSecureType().toString());
        restBean.setEnabled(adConfig.isEnabled());
        restBean.setLookupMethod(adConfig.getLookupMethod().toString());
        restBean.setBindDN(adConfig.getManagerDn());
        // A fixed placeholder replaces the stored bind password, so the real one is not put in the
        // response.
        restBean.setBindPassword("(Hidden-Password)");

        return restBean;
    }
}
