/*
 * Records a successful login with the user name, account type, role and time. All four are final
 * fields set once by the constructor and only read back through getters; no argument is checked,
 * so a null is stored as given.
 */
package com.velvera.ssm.domain.session.events;

import com.velvera.ssm.domain.actionlog.UserTypeEnum;
import com.velvera.ssm.usecase.usermanagement.RoleEnum;

import java.util.Date;

public class SessionLoginSuccessEvent {

    private final String user;

    private final UserTypeEnum accountType;

    private final RoleEnum role;

    private final Date time;

    public SessionLoginSuccessEvent(String user, UserTypeEnum accountType, RoleEnum role, Date time) {
        this.user = user;
        this.accountType = accountType;
        this.role = role;
        this.time = time;
    }

    public String getUser() {
        return user;
    }

    public UserTypeEnum getAccountType() {
        return accountType;
    }

    public RoleEnum getRole() {
        return role;
    }

    public Date getTime() {
        return time;
    }
}
