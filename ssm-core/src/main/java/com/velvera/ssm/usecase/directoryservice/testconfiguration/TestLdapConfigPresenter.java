package com.velvera.ssm.usecase.directoryservice.testconfiguration;

import com.velvera.ssm.server.web.rest.accountservice.TestDirectoryConfigResultRestBean;

import java.util.Collections;
import java.util.List;

/**
 * Turns the result of an LDAP configuration test into the REST bean: the groups found for the
 * user and the roles they map to, each list joined with ", ". Until execute has set them, the
 * lists are empty.
 */
public class TestLdapConfigPresenter implements TestLdapConfigOutput {

    private static final long serialVersionUID = 1L;

    private static final String DELIMITER = ", ";

    private List<String> groups = Collections.emptyList();
    private List<String> roles = Collections.emptyList();

    @Override
    public void setGroups(List<String> groups) {
        this.groups = groups == null ? Collections.emptyList() : groups;
    }

    @Override
    public void setRoles(List<String> roles) {
        this.roles = roles == null ? Collections.emptyList() : roles;
    }

    public TestDirectoryConfigResultRestBean getTestLdapConfigRestBean() {
        TestDirectoryConfigResultRestBean bean = new TestDirectoryConfigResultRestBean();
        bean.setGroup(String.join(DELIMITER, groups));
        bean.setAssignedRole(String.join(DELIMITER, roles));
        return bean;
    }
}
