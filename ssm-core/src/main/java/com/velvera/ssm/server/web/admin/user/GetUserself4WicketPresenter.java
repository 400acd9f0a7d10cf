/*
 * Output port for the get-userself use case; it keeps the UsersBean passed to setUser so that the
 * Wicket side can read it back with getUser.
 */
package com.velvera.ssm.server.web.admin.user;

import com.velvera.ssm.dao.users.vo.UsersBean;
import com.velvera.ssm.usecase.usermanagement.getuserself.GetUserselfInteractorOutput;

public class GetUserself4WicketPresenter implements GetUserselfInteractorOutput {

    private static final long serialVersionUID = 1L;

    private UsersBean user;

    public UsersBean getUser() {
        return user;
    }

    public void setUser(UsersBean user) {
        this.user = user;
    }
}
