/*
 * Converts a user, given either as a persistence object or as a users bean, into the REST bean
 * returned to clients. Both overloads copy the same profile fields, render the enabled flag as the
 * text True or False, and reduce the user's authority list to a single role name.
 */
package com.velvera.ssm.server.web.rest.user;

import com.velvera.ssm.dao.persistent.po.AuthoritiesPo;
import com.velvera.ssm.dao.persistent.po.SsmAuthorities;
import com.velvera.ssm.dao.persistent.po.UserPo;
import com.velvera.ssm.dao.users.vo.UsersBean;

public class UserRestBeanConverter {

    /**
     * Role names are matched exactly, case included, against each authority string, and the same
     * texts are what the REST bean reports.
     */
    private static final String ROLE_ADMINISTRATOR = "Administrator";
    private static final String ROLE_OPERATOR = "Operator";
    private static final String ROLE_LIMITED_ACCESS = "Limited Access";

    private UserRestBeanConverter() {
        // do nothing
    }

    public static UserRestBean toUserRestBean(final UserPo userPo) {
        UserRestBean userRestBean = new UserRestBean();
        userRestBean.setId(String.valueOf(userPo.getId()));
        userRestBean.setUsername(userPo.getUsername());
        userRestBean.setPhoneNumber(userPo.getPhoneNumber());
        userRestBean.setAddress(userPo.getAddress());
        userRestBean.setRefreshInterval(userPo.getRefreshInterval());
        userRestBean.setNumPerPage(userPo.getNumPerPage());
        userRestBean.setTimezone(userPo.getTimezone());
        // Only an enabled value of exactly 1 gives True; 0 or any other number gives False.
        userRestBean.setEnabled(1 == userPo.getEnabled() ? "True" : "False");

        // Set role from authority
        userRestBean.setRole(ROLE_LIMITED_ACCESS);

        // Administrator outranks Operator: it ends the loop at once, while Operator is only
        // recorded and the scan goes on, so authorities [Operator, Administrator] still yield
        // Administrator. Authorities matching neither leave the Limited Access default in place.
        for (AuthoritiesPo auth : userPo.getAuthorities()) {
            if (ROLE_ADMINISTRATOR.equals(auth.getAuthority())) {
                userRestBean.setRole(ROLE_ADMINISTRATOR);
                break;
            } else if (ROLE_OPERATOR.equals(auth.getAuthority())) {
                userRestBean.setRole(ROLE_OPERATOR);
            }
        }

        return userRestBean;
    }

    public static UserRestBean toUserRestBean(final UsersBean userBean) {
        UserRestBean userRestBean = new UserRestBean();
        userRestBean.setId(String.valueOf(userBean.getUserId()));
        userRestBean.setUsername(userBean.getUsername());
        userRestBean.setPhoneNumber(userBean.getPhoneNumber());
        userRestBean.setAddress(userBean.getAddress());
        userRestBean.setRefreshInterval(userBean.getRefreshInterval());
        userRestBean.setNumPerPage(userBean.getNumPerPage());
        userRestBean.setTimezone(userBean.getTimezone());
        userRestBean.setEnabled(1 == userBean.getEnabled() ? "True" : "False");

        // Set role from authority
        userRestBean.setRole(ROLE_LIMITED_ACCESS);

        // Same ranking as the persistence-object overload, applied to the bean's authority list.
        for (SsmAuthorities auth : userBean.getAuthorities()) {
            if (ROLE_ADMINISTRATOR.equals(auth.getAuthority())) {
                userRestBean.setRole(ROLE_ADMINISTRATOR);
                break;
            } else if (ROLE_OPERATOR.equals(auth.getAuthority())) {
                userRestBean.setRole(ROLE_OPERATOR);
            }
        }

        return userRestBean;
    }
}
