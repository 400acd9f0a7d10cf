/*
 * Certificate-view failure for an invalid LDAP setting while DNS lookup is enabled; the list holds
 * its arguments.
 */
package com.velvera.ssm.usecase.directoryservice.viewcertificate;

import java.util.List;

public class InvalidLdapSettingWithDNSLookupEnableException extends ViewCertificatesException {

    private static final long serialVersionUID = 1L;

    public InvalidLdapSettingWithDNSLookupEnableException(List<String> args) {
        super(args);
    }
}
