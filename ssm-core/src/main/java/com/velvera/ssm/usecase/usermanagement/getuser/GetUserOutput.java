package com.velvera.ssm.usecase.usermanagement.getuser;

import com.velvera.ssm.dao.users.vo.UsersBean;
import com.velvera.ssm.domain.usecase.Output;

/**
 * The user read; subclasses (presenters) convert it for their view.
 */
public class GetUserOutput implements Output {

    private static final long serialVersionUID = 1L;

    private UsersBean usersBean;

    public UsersBean getUsersBean() {
        return usersBean;
    }

    public void setUsersBean(UsersBean usersBean) {
        this.usersBean = usersBean;
    }
}
