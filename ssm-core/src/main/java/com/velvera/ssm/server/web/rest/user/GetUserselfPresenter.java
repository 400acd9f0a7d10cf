/*
 * Keeps the user that the get-self use case hands over through setUser and converts it to a REST
 * bean on request, so getUserRestBean must come after execution.
 */
package com.velvera.ssm.server.web.rest.user;

import com.velvera.ssm.dao.users.vo.UsersBean;
import com.velvera.ssm.usecase.usermanagement.getuserself.GetUserselfInteractorOutput;

public class GetUserselfPresenter implements GetUserselfInteractorOutput {

    private static final long serialVersionUID = 1L;

    private UsersBean user;

    @Override
    public void setUser(UsersBean user) {
        this.user = user;
    }

    public UserRestBean getUserRestBean() {
        return UserRestBeanConverter.toUserRestBean(user);
    }
}
