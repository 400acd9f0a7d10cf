/*
 * Certificate-view failure for an invalid LDAP setting while DNS lookup is disabled; the list
 * holds its arguments.
 */
package com.velvera.ssm.usecase.directoryservice.viewcertificate;

import java.util.List;

public class InvalidLdapSettingWithDNSLookupDisableException extends ViewCertificatesException {

    private static final long serialVersionUID = 1L;

    public InvalidLdapSettingWithDNSLookupDisableException(List<String> args) {
        super(args);
    }
}
