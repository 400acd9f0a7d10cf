package com.velvera.ssm.usecase.usermanagement.getuserself;

import com.velvera.ssm.dao.users.vo.UsersBean;
import com.velvera.ssm.domain.usecase.Output;

/**
 * Receives the current user's record as returned by the lookup, without a null check.
 */
public interface GetUserselfInteractorOutput extends Output {

    /**
     * Sets the current user object.
     * @param user The current user record.
     */
    public void setUser(UsersBean user);
}
