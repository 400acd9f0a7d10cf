/*
 * Declares user account persistence: listing users and authorities, fetching a UsersBean by name
 * or id, saving, updating and deleting users, and managing their AuthoritiesBean grants and time
 * zone strings. Every write method except the two authority ones declares the checked
 * DAOCheckException, so callers must handle or propagate it.
 */
package com.velvera.ssm.dao.users;

import com.velvera.ssm.dao.exception.DAOCheckException;
import com.velvera.ssm.dao.users.vo.AuthoritiesBean;
import com.velvera.ssm.dao.users.vo.UsersBean;

import java.util.List;

public interface IUsersDao {
    public List<UsersBean> getAllUsers();

    public List<AuthoritiesBean> getAllAuthorities();

    public UsersBean getUserByName(String username);

    public int save(UsersBean usersBean) throws DAOCheckException;

    public void update(UsersBean usersBean) throws DAOCheckException;

    public void deleteAll() throws DAOCheckException;

    public void delete(int userId) throws DAOCheckException;

    public void delete(String username) throws DAOCheckException;

    public void delete(UsersBean usersBean) throws DAOCheckException;

    public void addAuthorities(UsersBean usersBean,
            AuthoritiesBean authoritiesBean);

    public List<AuthoritiesBean> getAuthoritiesList(UsersBean usersBean);

    public void removeAllAuthorities(UsersBean usersBean);

    public String getTimeZone(final String username);

    public void updateTimeZone(final String username, final String timezone) throws DAOCheckException;

    /**
     * Takes a boxed Integer, unlike delete(int), so null compiles here.
     */
    public UsersBean getUserByID(Integer aUserID);


}
