/*
 * Stores, reads, updates and deletes user records and their authority rows through the shared DAO
 * from SSMDaoSupport, with the lookup by id going through UsersRepository instead. Authority rows
 * are linked to a user by username, so each delete, update and full load of users runs a second
 * query on SsmAuthorities with that username and handles those rows in a separate step. Results go
 * back as UsersBean and AuthoritiesBean objects filled by SSMBeanUtils.populate, while save and
 * update copy a bean onto a persistent object before writing. In save and update, failures inside
 * the write block become DAOCheckException for integrity violations and UnhandledException for
 * anything else.
 */
package com.velvera.ssm.dao.internal.user;

import com.velvera.ssm.common.SSMBeanUtils;
import com.velvera.ssm.dao.exception.DAOCheckException;
import com.velvera.ssm.dao.exception.DuplicateUserNameException;
import com.velvera.ssm.dao.exception.NotFoundUserException;
import com.velvera.ssm.dao.internal.SSMDaoSupport;
import com.velvera.ssm.dao.persistent.po.AuthoritiesPo;
import com.velvera.ssm.dao.persistent.po.SsmAuthorities;
import com.velvera.ssm.dao.persistent.po.SsmUsers;
import com.velvera.ssm.dao.persistent.po.UserPo;
import com.velvera.ssm.dao.users.IUsersDao;
import com.velvera.ssm.dao.users.vo.AuthoritiesBean;
import com.velvera.ssm.dao.users.vo.UsersBean;
import com.velvera.ssm.exception.UnhandledException;
import com.velvera.ssm.repository.UsersRepository;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.stream.Stream;

import org.hibernate.criterion.Criterion;
import org.hibernate.criterion.DetachedCriteria;
import org.hibernate.criterion.Restrictions;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.dao.DataIntegrityViolationException;

/**
 * 提供USER CONFIG管理的服务類別
 */
public class UsersDaoImp extends SSMDaoSupport implements IUsersDao {

    /**
     * Message of the DuplicateUserNameException that save throws when the username is already
     * stored.
     */
    private static final String USER_NAME_HAS_DUPLICATED = "User already exists.";
    /**
     * Used only by getUserByID; every other method goes through getSsmDao().
     */
    @Autowired
    private UsersRepository userRepository;

    @Override
    public void delete(int aUserId) throws DAOCheckException {
        SsmUsers ssmUsers = getSsmDao().get(SsmUsers.class, aUserId);
        getSsmDao().delete(ssmUsers);
        // The loaded object still holds its username after the row is deleted, so it can key the
        // authority cleanup that follows.
        deleteAuthorities(ssmUsers);
    }/* End of delete(int aUserId)*/

    @Override
    public void delete(String aUserName) throws DAOCheckException {
        // Every user with this exact username is removed; when none matches, the loop does not run
        // and nothing is deleted or thrown.
        DetachedCriteria criteria = DetachedCriteria.forClass(SsmUsers.class);
        criteria.add(Restrictions.eq("username", aUserName));
        List<SsmUsers> list = getSsmDao().findByCriteria(criteria);
        for (SsmUsers ssmUsers : list) {
            // Each match is fetched again by its id and that instance is deleted, while the list
            // element supplies the username for the authority cleanup.
            SsmUsers user = getSsmDao().get(SsmUsers.class, ssmUsers.getUserId());
            getSsmDao().delete(user);
            deleteAuthorities(ssmUsers);
        }
    }/* End of delete(String aUserName)*/

    @Override
    public void delete(UsersBean aUsersBean) throws DAOCheckException {
        SsmUsers ssmUsers = getSsmDao().get(SsmUsers.class, aUsersBean.getUserId());
        getSsmDao().delete(ssmUsers);
        deleteAuthorities(ssmUsers);
    }/* End of delete(UsersBean aUsersBean)*/

    /**
     * Get all authorities that belong to the given user.
     */
    private List<SsmAuthorities> getAuthoritiesByUser(SsmUsers ssmUsers) {
        // Returns every authority row whose username equals the user's, or an empty list when
        // there are none.
        DetachedCriteria criteria = DetachedCriteria.forClass(SsmAuthorities.class);
        criteria.add(Restrictions.eq("username", ssmUsers.getUsername()));
        return getSsmDao().findByCriteria(criteria);
    }

    /**
     * Called after the user row is deleted by all three delete overloads; rows are removed one at
     * a time.
     */
    private void deleteAuthorities(SsmUsers ssmUsers) {
        for (SsmAuthorities ssmAuthorities : getAuthoritiesByUser(ssmUsers)) {
            getSsmDao().delete(ssmAuthorities);
        }
    }

    @Override
    public void deleteAll() throws DAOCheckException {
        // Both tables are loaded fully into memory before deletion, users first and authorities
        // second.
        List users = getSsmDao().loadAll(SsmUsers.class);
        getSsmDao().deleteAll(users);

        List authorities = getSsmDao().loadAll(SsmAuthorities.class);
        getSsmDao().deleteAll(authorities);
    }/* End of deleteAll()*/

    @Override
    public List<UsersBean> getAllUsers() {
        // A criteria with no restriction matches every user.
        DetachedCriteria criteria = DetachedCriteria.forClass(SsmUsers.class);
        List<SsmUsers> list = getSsmDao().findByCriteria(criteria);

        List<SsmAuthorities> list2;
        // One authority query runs per user, so a table of N users costs N+1 queries; the rows are
        // attached to the persistent objects before conversion so the converted beans start from
        // objects that already hold them.
        for (SsmUsers ssmUsers : list) {
            criteria = DetachedCriteria.forClass(SsmAuthorities.class);
            criteria.add(Restrictions.eq("username", ssmUsers.getUsername()));
            list2 = getSsmDao().findByCriteria(criteria);

            for (SsmAuthorities ssmAuthorities : list2) {
                ssmUsers.addAuthority(ssmAuthorities);
            }
        }

        return ConvertToValueObjectList(list);
    }

    @Override
    public List<AuthoritiesBean> getAllAuthorities() {
        // Every authority row is copied into a new bean, in the order the query returns them.
        DetachedCriteria criteria = DetachedCriteria.forClass(SsmAuthorities.class);
        List<SsmAuthorities> list = getSsmDao().findByCriteria(criteria);

        List<AuthoritiesBean> list2 = new ArrayList<AuthoritiesBean>();
        for (SsmAuthorities ssmAuthorities : list) {
            AuthoritiesBean authoritiesBean = new AuthoritiesBean();
            SSMBeanUtils.populate(ssmAuthorities, authoritiesBean);
            list2.add(authoritiesBean);
        }

        return list2;
    }

    /**
     * Builds one new UsersBean per element in the same order; an empty input gives an empty list.
     */
    private List<UsersBean> ConvertToValueObjectList(List<SsmUsers> aList) {
        List<UsersBean> list2 = new ArrayList<UsersBean>();
        for (SsmUsers ssmUsers : aList) {
            UsersBean UsersBean = new UsersBean();
            SSMBeanUtils.populate(ssmUsers, UsersBean);
            list2.add(UsersBean);
        }
        return list2;
    }/* End of ConvertToValueObjectList(List<SsmUsers> aList)*/

    @Override
    public UsersBean getUserByName(String aUsername) {
        Map<String, Object> aParameter = new HashMap<String, Object>();
        aParameter.put("username", aUsername);
        // A null result means no user matched and is returned as is, without running the authority
        // query.
        UsersBean user = getVoObject(aParameter, UsersBean.class, SsmUsers.class);
        if (user == null) {
            return user;
        }
        // The bean itself supplies the username that keys the authority query.
        List<SsmAuthorities> list = getAuthoritiesByUser(user);
        for (SsmAuthorities ssmAuthorities : list) {
            user.addAuthority(ssmAuthorities);
        }
        return user;
    }/* End of getUserByName(String aUsername)*/

    @Override
    public int save(UsersBean usersBean) {
        DetachedCriteria criteria = DetachedCriteria.forClass(SsmUsers.class);
        criteria.add(Restrictions.eq("username", usersBean.getUsername()));

        // The duplicate check runs outside the try block, so DuplicateUserNameException reaches
        // the caller unwrapped.
        SsmUsers ssmUsers = ((SsmUsers) getPoObject(criteria));
        if (ssmUsers != null) {
            throw new DuplicateUserNameException(USER_NAME_HAS_DUPLICATED);
        }

        try {
            ssmUsers = new SsmUsers();
            SSMBeanUtils.populate(usersBean, ssmUsers);
            // The user row is written before its authority rows.
            getSsmDao().save(ssmUsers);

            // Authority rows are written exactly as the bean holds them; no username or id is set
            // on them here.
            List<SsmAuthorities> list = usersBean.getAuthorityList();
            for (SsmAuthorities ssmAuthorities : list) {
                getSsmDao().save(ssmAuthorities);
            }
        } catch (DataIntegrityViolationException e) {
            // This catch comes first because the general Exception catch below would otherwise
            // take integrity violations too.
            throw new DAOCheckException(e.getMessage(), e);
        } catch (Exception e) {
            throw new UnhandledException(e);
        }
        return ssmUsers.getUserId();
    }

    @Override
    public void update(UsersBean aUsersBean) {
        // check userId
        DetachedCriteria criteria = DetachedCriteria.forClass(SsmUsers.class);
        // The user is located by id, not by name, so the bean may carry a changed username.
        criteria.add(Restrictions.eq("userId", aUsersBean.getUserId()));

        SsmUsers ssmUsers = ((SsmUsers) getPoObject(criteria));
        if (ssmUsers == null) {
            throw new NotFoundUserException(String.format("The User %s has been removed.", aUsersBean.getUsername()));
        }

        try {
            // A rename in the bean would otherwise leave the old rows unreachable by the cleanup
            // query below.
            String oldUsername = ssmUsers.getUsername();
            SSMBeanUtils.populate(aUsersBean, ssmUsers);
            getSsmDao().update(ssmUsers);

            /*delete the old ssmauthorities*/
            criteria = DetachedCriteria.forClass(SsmAuthorities.class);
            // The old rows are found by the username the stored user held before populate copied
            // the bean onto it.
            criteria.add(Restrictions.eq("username", oldUsername));
            List<SsmAuthorities> list2 = getSsmDao().findByCriteria(criteria);

            // Stored authorities are replaced, not merged: with stored rows ADMIN and USER and a
            // bean holding only USER, both rows are deleted and one USER row is saved again.
            for (SsmAuthorities ssmAuthorities : list2) {
                getSsmDao().delete(ssmAuthorities);
            }

            /*re store putted by front end user*/
            List<SsmAuthorities> list = aUsersBean.getAuthorityList();
            for (SsmAuthorities ssmAuthorities : list) {
                getSsmDao().save(ssmAuthorities);
            }
        } catch (DataIntegrityViolationException e) {
            throw new DAOCheckException(e.getMessage(), e);
        } catch (Exception e) {
            throw new UnhandledException(e);
        }
    }/* End of update(UsersBean aUsersBean)*/

    @Override
    public void addAuthorities(UsersBean user, AuthoritiesBean bean) {
        // Only the bean's in-memory list changes; nothing is written until save or update is
        // called with this bean.
        SsmAuthorities auth = new SsmAuthorities();
        SSMBeanUtils.populate(bean, auth);
        user.getAuthorityList().add(auth);
    }

    @Override
    public List<AuthoritiesBean> getAuthoritiesList(UsersBean user) {
        List<AuthoritiesBean> list2 = new ArrayList<AuthoritiesBean>();
        List<SsmAuthorities> list = user.getAuthorityList();
        for (SsmAuthorities ssmAuthorities : list) {
            AuthoritiesBean targetBean = new AuthoritiesBean();
            // Each entry is copied into a new bean, so editing the result does not touch the
            // user's list.
            SSMBeanUtils.populate(ssmAuthorities, targetBean);
            list2.add(targetBean);
        }
        return list2;
    }

    @Override
    public void removeAllAuthorities(UsersBean user) {
        // Clearing the list and then calling update deletes every stored authority of the user and
        // saves none.
        user.getAuthorityList().clear();
    }

    @Override
    public String getTimeZone(String aUsername) {
        Map<String, Object> sqlMap = new HashMap<String, Object>();
        sqlMap.put("username", aUsername);
        // The username is bound as a named parameter rather than joined into the query text.
        String hql = "select A.timezone from SsmUsers A where A.username = :username";
        List<String> list = getSsmDao().find(hql, sqlMap);
        // Exactly one match is required; zero or several matches, or a null list, all end in
        // DAOCheckException.
        if (list != null && list.size() == 1) {
            return list.get(0);
        }
        throw new DAOCheckException("Can not find the username=" + aUsername);
    }

    @Override
    public void updateTimeZone(String aUsername, String aTimezone) throws DAOCheckException {
        DetachedCriteria criteria = DetachedCriteria.forClass(SsmUsers.class);
        criteria.add(Restrictions.eq("username", aUsername));
        List<SsmUsers> list = getSsmDao().findByCriteria(criteria);
        // Same rule as getTimeZone: only a single matching user is updated, otherwise
        // DAOCheckException is thrown.
        if (list != null && list.size() == 1) {
            SsmUsers ssmUsers = list.get(0);
            ssmUsers.setTimezone(aTimezone);
            getSsmDao().update(ssmUsers);
        } else {
            throw new DAOCheckException("Can not update TimeZone with user=" + aUsername);
        }
    }/* End of updateTimeZone(String aUsername, String aTimezone)*/

    private <T> List<T> getUsersCriteria(Class<?> clazz, Criterion... criterions) {
        DetachedCriteria criteria = DetachedCriteria.forClass(clazz);
        // Each criterion is added to the same criteria, so all must hold; with none given, every
        // row of clazz is returned.
        Stream.of(criterions).forEach(criterion -> criteria.add(criterion));
        return getSsmDao().findByCriteria(criteria);
    }/* End of getUsersCriteria(Class<?> clazz, Criterion... criterions)*/

    @Override
    public UsersBean getUserByID(Integer aUserID) {
        // The repository result is converted directly, so a null from findById yields a null bean.
        return convertToUserBean(userRepository.findById(aUserID));
    }/* End of getUserByID(Integer aUserID)*/

    private UsersBean convertToUserBean(UserPo userPo) {
        if (userPo == null) {
            return null;
        }
        UsersBean userBean = new UsersBean();
        userBean.setUserId(userPo.getId());
        userBean.setUsername(userPo.getUsername());
        userBean.setPassword(userPo.getPassword());
        userBean.setEmail(userPo.getEmail());
        userBean.setPhoneNumber(userPo.getPhoneNumber());
        userBean.setAddress(userPo.getAddress());
        userBean.setRefreshInterval(userPo.getRefreshInterval());
        userBean.setNumPerPage(userPo.getNumPerPage());
        userBean.setTimezone(userPo.getTimezone());
        userBean.setEnabled(userPo.getEnabled());

        // Each authority is rebuilt from the user rather than copied: authId takes the user's id,
        // so a user with id 7 and two authorities gives two entries both with authId 7 and the
        // user's username.
        List<SsmAuthorities> authorityList = new ArrayList<>();
        for (AuthoritiesPo authPo : userPo.getAuthorities()) {
            SsmAuthorities ssmAu = new SsmAuthorities();
            ssmAu.setAuthId(userPo.getId());
            ssmAu.setAuthority(authPo.getAuthority());
            ssmAu.setUsername(userPo.getUsername());
            authorityList.add(ssmAu);
        }
        userBean.setAuthorityList(authorityList);
        return userBean;
    }/* End of convertToUserBean(UserPo userPo)*/
}
