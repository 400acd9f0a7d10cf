/*
 * Turns a list of role mappings from the directory-service use case into the AD mapping response
 * bean, copying each entry into a RemoteRoleMappingRestBean.
 */
package com.velvera.ssm.server.web.rest.accountservice;

import com.velvera.ssm.usecase.directoryservice.RemoteRoleMapping;

import java.util.List;
import java.util.stream.Collectors;

public class AdUserAndGroupMappingPresenter {
    private AdUserAndGroupMappingPresenter() {
        throw new IllegalStateException("Utility class");
    }

    /**
     * Input order is kept in the output list, and an empty input gives an empty list rather than
     * null.
     */
    public static AdUserAndGroupMappingRestBean convert(List<RemoteRoleMapping> roleMappings) {
        AdUserAndGroupMappingRestBean adUserAndGroupMappingRestBean = new AdUserAndGroupMappingRestBean();
        List<RemoteRoleMappingRestBean> roleMappingRestBeans = roleMappings.stream()
                .map(AdUserAndGroupMappingPresenter::convert2RoleMappingRestBean)
                .collect(Collectors.toList());
        adUserAndGroupMappingRestBean.setRoleMapping(roleMappingRestBeans);
        return adUserAndGroupMappingRestBean;
    }

    private static RemoteRoleMappingRestBean convert2RoleMappingRestBean(RemoteRoleMapping roleMapping) {
        RemoteRoleMappingRestBean restBean = new RemoteRoleMappingRestBean();
        restBean.setAssignedRole(roleMapping.getLocalUserRole());
        // The mapping's remote user value is written to the RemoteGroup JSON field.
        restBean.setRemoteGroup(roleMapping.getRemoteUser());
        return restBean;
    }
}
