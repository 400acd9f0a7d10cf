/*
 * Subclasses SsmUsers without adding members, as IUsersDao's bean type.
 */
package com.velvera.ssm.dao.users.vo;

import com.velvera.ssm.dao.persistent.po.SsmUsers;

public class UsersBean extends SsmUsers
 {

}
