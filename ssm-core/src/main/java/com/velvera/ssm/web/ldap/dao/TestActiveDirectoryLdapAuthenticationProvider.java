package com.velvera.ssm.web.ldap.dao;

import com.velvera.ssm.common.StringUtil;
import com.velvera.ssm.common.net.ssl.KeyStoresTrustManager;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.ldap.AuthenticationException;
import org.springframework.ldap.core.DirContextOperations;
import org.springframework.ldap.core.LdapTemplate;
import org.springframework.ldap.core.support.LdapContextSource;
import org.springframework.security.authentication.BadCredentialsException;
import org.springframework.security.authentication.UsernamePasswordAuthenticationToken;
import org.springframework.security.core.Authentication;
import org.springframework.security.core.userdetails.UsernameNotFoundException;
import org.springframework.security.ldap.SpringSecurityLdapTemplate;

/**
 * This class defines a specialized LDAP provider which is used for checking if the LDAP
 * connection is valid or not from the specified LDAP parameters.
 */
public class TestActiveDirectoryLdapAuthenticationProvider extends ActiveDirectoryLdapAuthenticationProvider {
    private static final Logger logger = LoggerFactory.getLogger(TestActiveDirectoryLdapAuthenticationProvider.class);

    public TestActiveDirectoryLdapAuthenticationProvider(ADConfig config, KeyStoresTrustManager trustManager){
        super(config, trustManager);
    }

    /**
     * This method is used for testing connection to the AD server.
     * @return The result of the connection test.
     */
    public Authentication authenticate(Authentication authentication) throws AuthenticationException {
        // The caller's password is never passed on; a fixed placeholder is used and the check
        // relies on the overridden doAuthentication.
        return super.authenticate(new UsernamePasswordAuthenticationToken(authentication.getPrincipal(), "testing"));
    }

    /**
     * This method is used for replacing the hostname of the specified SAMAccount. If the hostname is not
     * empty, the hostname of the provided SAMAccount is replaced by it, or prepended to it when the
     * SAMAccount does not contain any hostname.
     *
     * @param aUserName The SAMAccount that we want to check and its hostname will be replaced by the
     *                  specified host name.
     *
     * @param aHostname The hostname that we want to replace.
     *
     * @return The result of the replaced SAMAccount. If the provided hostname is empty, the given
     *      SAMAccount is returned.
     */
    private String replaceHostNameOfSAMAccount(String aUserName, String aHostname) {
        if ((aHostname == null) || (aHostname.isEmpty())) {
            return aUserName;
        }

        // Remove the domain if user has specified domain.
        String refineUserName = aUserName.split("@")[0];
        int index = refineUserName.indexOf('\\');
        String samaccountname = null;
        if (index == -1) {
            samaccountname = refineUserName;
        } else {
            samaccountname = refineUserName.substring(index + 1);
        }
        return StringUtil.apendStrings(aHostname, '\\', samaccountname);
    }

    /**
     * Get the hostname of the SAMAccount.
     *
     * @param aUserName The SAMAccount that we want to get its hostname.
     * @return The hostname of the SamAccount, or an empty string if there is no domain name in the specified SAMAccount.
     */
    private String fetchHostname(String aUserName) {
        int index = aUserName.indexOf('\\');
        if (index == -1) {
            return "";
        } else {
            return aUserName.substring(0, index);
        }
    }

    /**
     * Verification for connection when user has specified the leading domain for queried user by
     * the following format: "DOMAIN\\SamAccountName".
     *
     * @throws AuthenticationException if failed to connect to the the specified AD server.
     */
    private void verifyConnection() {
        try {
            // A clone is used so the shared configuration keeps its original manager DN.
            ADConfig config = (ADConfig)mADConfig.clone();
            config.setManagerDn(createBindPrincipal(config.getManagerDn()));
            LdapContextSource contextSource = LdapContextSourceFactory.create(config, mKSTrustManager);
            LdapTemplate template = new SpringSecurityLdapTemplate(contextSource);
            // Looking up the root entry forces a bind as the manager, so rejected manager
            // credentials show up here.
            template.lookup("");
        } catch (AuthenticationException e) {
            // The unconverted manager DN is reported, then the original exception is rethrown.
            handleBindException(mADConfig.getManagerDn(), e);
            throw(e);
        }
    }

    /**
     * This method is used for authorizing the specified LDAP account provided in the specified
     * {@code UsernamePasswordAuthenticationToken}.
     *
     * @param auth The authentication token which contains the user account that we want to test.
     *
     * @return The retrieved {@code DirContextOperations} object for the specified LDAP account.
     */
    protected DirContextOperations doAuthentication(UsernamePasswordAuthenticationToken auth) {
        final String username = auth.getName();
        String hostname = fetchHostname(username);
        // Only domain-qualified names verify the manager bind first, so a manager bind failure is
        // not later reported as an unknown user.
        boolean useSAMAccount = !hostname.isEmpty();
        if (useSAMAccount) {
            verifyConnection();
        }
        ADConfig config = (ADConfig)mADConfig.clone();
        // The manager account is moved into the user's domain. For user "SALES\\bob" and manager
        // "admin@corp", the manager becomes "SALES\\admin" before createBindPrincipal.
        String manageDN = replaceHostNameOfSAMAccount(config.getManagerDn(), hostname);
        config.setManagerDn(createBindPrincipal(manageDN));
        try {
            return doAuthentication(config, username);
        } catch (BadCredentialsException e){
            // For a domain-qualified account, a failed lookup is reported as an unknown user.
            if (useSAMAccount){
                throw new UsernameNotFoundException(e.getMessage());
            } else {
                throw e;
            }
        }
    }
}
