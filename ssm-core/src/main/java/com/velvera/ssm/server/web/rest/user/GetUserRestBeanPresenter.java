/*
 * Presents the get-user use case output as a REST bean by converting the users bean held by the
 * parent output.
 */
package com.velvera.ssm.server.web.rest.user;

import com.velvera.ssm.usecase.usermanagement.getuser.GetUserOutput;

public class GetUserRestBeanPresenter extends GetUserOutput {

    private static final long serialVersionUID = 1L;

    public UserRestBean getUserRestBean() {
        return UserRestBeanConverter.toUserRestBean(super.getUsersBean());
    }
}
