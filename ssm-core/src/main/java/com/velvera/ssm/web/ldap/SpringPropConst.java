/*
 * Property keys and default values for LDAP and AD settings, plus the location of the role-mapping
 * properties file that the group-mapping panel reads and edits.
 */
package com.velvera.ssm.web.ldap;

import com.velvera.ssm.common.SSMRebrandingUtil;
import com.velvera.ssm.common.SsmHomeUtil;

public interface SpringPropConst {

    String LDAP_ENABLE = "ldap.enabled";

    String LDAP_HOST = "ldap.host";

    String LDAP_PORT = "ldap.port";

    String LDAP_BASEDN = "ldap.baseDn";

    String LDAP_ANONYMOUS_ACCESS = "ldap.anonymousAccess";

    String LDAP_MANAGER_DN = "ldap.managerDn";

    String LDAP_MANAGER_PASSWORD = "ldap.managerPassword";

    String LDAP_USER_SEARCH_ATTR = "ldap.userSearchAttr";

    String LDAP_USER_SEARCH_BASE = "ldap.userSearchBase";

    String LDAP_GROUP_SEARCH_ATTR = "ldap.groupSearchAttr";

    String LDAP_GROUP_SEARCH_BASE = "ldap.groupSearchBase";

    /**
     * Values under the mapping keys are lists of remote entries that the group-mapping panel
     * splits on commas not preceded by a backslash.
     */
    String LDAP_MAPPING_ADMIN = "ldap.mapping.admin";

    String LDAP_MAPPING_OPEARTOR = "ldap.mapping.operator";

    String LDAP_MAPPING_USER = "ldap.mapping.user";

    String AD_MAPPING_ADMIN = "ad.mapping.admin";

    String AD_MAPPING_OPEARTOR = "ad.mapping.operator";

    String AD_MAPPING_USER = "ad.mapping.user";

    /**
     * Both default filters contain the "{0}" placeholder that the panel's filter validator
     * requires.
     */
    String USER_FILTER = "uid={0}";

    String GROUP_FILTER = "uniqueMember={0}";

    /**
     * Computed once, when the interface is initialized, from the home and web folder paths at that
     * moment.
     */
    String ROLE_MAPPING_CONFIG = SsmHomeUtil
        .getPath(SSMRebrandingUtil.getWebFolderName() +
                 "/config/role_mapping.properties");

}
