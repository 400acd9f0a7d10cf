/*
 * Wraps SsmAuthorities as a DAO value object, passing each constructor's arguments to the matching
 * parent constructor without adding state.
 */
package com.velvera.ssm.dao.users.vo;

import com.velvera.ssm.dao.persistent.po.SsmAuthorities;

public class AuthoritiesBean extends SsmAuthorities
{
    private static final long serialVersionUID = 1L;

    public AuthoritiesBean()
    {
        super();
    }

    public AuthoritiesBean(String username)
    {
        super(username);
    }

    public AuthoritiesBean(String username, String authority)
    {
        super(username, authority);
    }
}
