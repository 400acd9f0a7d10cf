/*
 * Bind authenticator that, before binding, shortens a username given as a full DN under the
 * configured base DN to a DN relative to that base. Valid DNs outside the base pass through
 * unchanged, and strings that are not DNs fall back to the parent's DNs.
 */
package com.velvera.ssm.web.ldap.dao;

import java.util.Arrays;
import java.util.List;

import javax.naming.InvalidNameException;
import javax.naming.ldap.LdapName;

import org.springframework.ldap.core.support.BaseLdapPathContextSource;
import org.springframework.security.ldap.authentication.BindAuthenticator;

public class SSMLdapAuthenticator extends BindAuthenticator {

    private String mBaseDN;

    public SSMLdapAuthenticator(BaseLdapPathContextSource aContextSource, final String aBaseDn) {
        super(aContextSource);
        mBaseDN = aBaseDn;
    }

    @Override
    protected List<String> getUserDns(String username) {
        try {
            LdapName baseDn = new LdapName(mBaseDN);
            LdapName dn = new LdapName(username);
            if (dn.startsWith(baseDn)) {
                // For example, base "dc=example,dc=com" has size 2, so
                // "cn=bob,ou=users,dc=example,dc=com" becomes "cn=bob,ou=users".
                return Arrays.asList(dn.getSuffix(baseDn.size()).toString());
            }
            return Arrays.asList(username);
        } catch (InvalidNameException e) {
            // A plain name such as "bob" fails to parse and is resolved by the parent.
            return super.getUserDns(username);
        }
    }
}
