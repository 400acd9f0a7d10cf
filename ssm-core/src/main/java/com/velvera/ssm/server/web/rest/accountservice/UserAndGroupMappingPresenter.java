/*
 * Combines an LDAP config's search criteria with its role mappings into one user-and-group mapping
 * response bean. The five criteria fields are copied as they are. Each role mapping becomes a
 * RemoteRoleMappingRestBean in input order, through the same conversion the AD presenter uses.
 */
package com.velvera.ssm.server.web.rest.accountservice;

import com.velvera.ssm.usecase.directoryservice.RemoteRoleMapping;
import com.velvera.ssm.web.ldap.dao.LDAPConfig;

import java.util.List;
import java.util.stream.Collectors;

public class UserAndGroupMappingPresenter {
    private UserAndGroupMappingPresenter() {
        throw new IllegalStateException("Utility class");
    }

    /**
     * Both arguments must be non-null, because criteria is read directly and roleMappings is
     * streamed. An empty mapping list gives an empty list in the bean.
     */
    public static UserAndGroupMappingRestBean convert(LDAPConfig.SearchCriteria criteria, List<RemoteRoleMapping> roleMappings) {
        UserAndGroupMappingRestBean userAndGroupMappingRestBean = new UserAndGroupMappingRestBean();
        userAndGroupMappingRestBean.setBaseDN(criteria.getBaseDn());
        userAndGroupMappingRestBean.setUserSearchFilter(criteria.getUserSearchFilter());
        userAndGroupMappingRestBean.setUserSearchBase(criteria.getUserSearchBase());
        userAndGroupMappingRestBean.setGroupSearchFilter(criteria.getGroupSearchFilter());
        userAndGroupMappingRestBean.setGroupSearchBase(criteria.getGroupSearchBase());

        List<RemoteRoleMappingRestBean> roleMappingRestBeans = roleMappings.stream()
                .map(UserAndGroupMappingPresenter::convert2RoleMappingRestBean)
                .collect(Collectors.toList());
        userAndGroupMappingRestBean.setRoleMapping(roleMappingRestBeans);
        return userAndGroupMappingRestBean;
    }

    private static RemoteRoleMappingRestBean convert2RoleMappingRestBean(RemoteRoleMapping roleMapping) {
        RemoteRoleMappingRestBean restBean = new RemoteRoleMappingRestBean();
        restBean.setAssignedRole(roleMapping.getLocalUserRole());
        // RemoteGroup takes the mapping's remote user value.
        restBean.setRemoteGroup(roleMapping.getRemoteUser());
        return restBean;
    }
}
