/*
 * Passes generic save, update, bulk delete and load-all calls for any entity type straight to the
 * SSM DAO supplied by the base class, adding no checks of its own.
 */
package com.velvera.ssm.dao.internal;

import com.velvera.ssm.dao.IDaoFactory;
import com.velvera.ssm.dao.IObjectDao;

import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class ObjectDaoImp extends SSMDaoSupport implements IObjectDao {

    private static Logger logger = LoggerFactory.getLogger(ObjectDaoImp.class);

    private IDaoFactory mDaoFactory;

    public IDaoFactory getDaoFactory() {
        return mDaoFactory;
    }

    public void setDaoFactory(IDaoFactory aDaoFactory) {
        this.mDaoFactory = aDaoFactory;
    }

    @Override
    public void deleteAll(List<?> entitys) {
        getSsmDao().deleteAll(entitys);
    }

    @Override
    public void save(Object entity) {
        getSsmDao().save(entity);
    }

    @Override
    public void update(Object entity) {
        getSsmDao().update(entity);
    }

    @Override
    public <T> List<T> loadAll(Class<T> entity) {
        return getSsmDao().loadAll(entity);
    }

}
