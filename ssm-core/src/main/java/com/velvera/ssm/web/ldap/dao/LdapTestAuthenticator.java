/*
 * Finds a user entry for testing by directory searches alone. Each DN from the configured patterns
 * is split into its parent and its leftmost RDN and then searched, with the configured user search
 * as the fallback. No bind with the supplied password takes place in authenticate.
 */
package com.velvera.ssm.web.ldap.dao;

import javax.naming.ldap.LdapName;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.ldap.core.DirContextOperations;
import org.springframework.ldap.core.support.BaseLdapPathContextSource;
import org.springframework.security.core.Authentication;
import org.springframework.security.ldap.search.FilterBasedLdapUserSearch;

public class LdapTestAuthenticator extends SSMLdapAuthenticator
{
    private static Logger logger = LoggerFactory.getLogger(LdapTestAuthenticator.class);
    /**
     * Kept so that each per-DN search runs on the same context source as the parent class.
     */
    private BaseLdapPathContextSource mContextSource = null;

    public LdapTestAuthenticator(BaseLdapPathContextSource aContextSource, String aBaseDn)
    {
        super(aContextSource, aBaseDn);
        mContextSource = aContextSource;
    }

    @Override
    public DirContextOperations authenticate(Authentication authentication)
    {
        // Look up the user under the parent of each candidate user DN;
        // if none is found, fall back to the configured user search
        String username = authentication.getName();
        // getUserDns is empty when no DN patterns are set, and then only the fallback search runs.
        for (String dn : getUserDns(username))
        {
            try
            {
                LdapName name = new LdapName(dn);
                // LdapName indexes from the rightmost RDN. So for uid=jo,ou=people,dc=ex,dc=com
                // the prefix is ou=people,dc=ex,dc=com and the suffix is uid=jo, which the {0}
                // filter turns into the filter uid=jo.
                String base = name.getPrefix(name.size() - 1).toString();
                String user = name.getSuffix(name.size() - 1).toString();
                logger.debug("Search base={}, user={}", base, user);
                FilterBasedLdapUserSearch search = new FilterBasedLdapUserSearch(base, "{0}", mContextSource);
                DirContextOperations userFromSearch = search.searchForUser(user);
                if(userFromSearch == null)
                    continue;
                else
                    return userFromSearch;
            }
            catch (Exception e)
            {
                // Any failure, such as a malformed DN or no user under that parent, is logged and
                // the next DN is tried.
                logger.error("", e);

            }
        }
        // fall back to the configured user search if nothing was found above
        return getUserSearch().searchForUser(username);
    }
}
