/*
 * Saves rows of the SSM_OBJECTS table, and queries or deletes them, using Hibernate criteria that
 * each method builds fresh and scopes to one instanceId. save copies the value bean onto a new
 * persistent object and passes it to the DAO from SSMDaoSupport. The read methods turn matching
 * persistent rows back into SsmObjectsBean values through getVoObjects. The DAO factory is held
 * only for injection; no method here reads it.
 */
package com.velvera.ssm.dao.internal.objects;

import com.velvera.ssm.common.SSMBeanUtils;
import com.velvera.ssm.dao.IDaoFactory;
import com.velvera.ssm.dao.ObjectTypeEnum;
import com.velvera.ssm.dao.exception.DAOCheckException;
import com.velvera.ssm.dao.internal.SSMDaoSupport;
import com.velvera.ssm.dao.objects.ISsmObjectsDao;
import com.velvera.ssm.dao.objects.vo.SsmObjectsBean;
import com.velvera.ssm.dao.persistent.po.SsmObjects;

import java.util.Arrays;
import java.util.List;

import org.hibernate.criterion.DetachedCriteria;
import org.hibernate.criterion.Restrictions;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * 表SSM_OBJECTS的操作层实现类
 * 
 */
public class SsmObjectsDaoImp extends SSMDaoSupport implements ISsmObjectsDao
{
    private static Logger logger = LoggerFactory.getLogger(SsmObjectsDaoImp.class);
    private IDaoFactory mDaoFactory;

    public IDaoFactory getDaoFactory()
    {
        return mDaoFactory;
    }

    public void setDaoFactory(IDaoFactory aDaoFactory)
    {
        this.mDaoFactory = aDaoFactory;
    }

    @Override
    public int save(SsmObjectsBean ssmObjectsBean) throws DAOCheckException
    {
        SsmObjects targetBean = new SsmObjects();
        SSMBeanUtils.populate(ssmObjectsBean, targetBean);
        getSsmDao().save(targetBean);
        // The returned id is read from the persistent object after the save, not from the incoming
        // bean, so it is whatever value the save left on that object.
        return targetBean.getObjectId();
    }

    @Override
    public List<SsmObjectsBean> getSsmObjects(int aInstanceId, Integer... objectTypeIds)
    {
        DetachedCriteria criteria = DetachedCriteria.forClass(SsmObjects.class);
        criteria.add(Restrictions.eq("instanceId", aInstanceId));
        // With no type ids the type filter is left out, so every object of the instance is
        // returned; with ids, a row matches if its type is any one of them (an IN clause).
        if (objectTypeIds.length != 0)
        {
            criteria.add(Restrictions.in("objecttypeId", Arrays.asList(objectTypeIds)));
        }
        return getVoObjects(criteria, SsmObjectsBean.class, SsmObjects.class, null);
    }

    @Override
    public List<SsmObjectsBean> getSsmObjects(int aInstanceId, Integer objectTypeIds, 
                                              String name1, String name2)
    {
        DetachedCriteria criteria = DetachedCriteria.forClass(SsmObjects.class);
        criteria.add(Restrictions.eq("instanceId", aInstanceId));
        criteria.add(Restrictions.eq("objecttypeId", objectTypeIds));
        criteria.add(Restrictions.eq("name1", name1));
        criteria.add(Restrictions.eq("name2", name2));
        return getVoObjects(criteria, SsmObjectsBean.class, SsmObjects.class, null);
    }
    
    @Override
    public void deleteAllTimePeriod(int aInstanceId)
    {
        DetachedCriteria criteria = DetachedCriteria.forClass(SsmObjects.class);
        criteria.add(Restrictions.eq("instanceId", aInstanceId));
        criteria.add(Restrictions.eq("objecttypeId", ObjectTypeEnum.timeperiod.getValue()));

        // Matching rows are loaded as entities and then deleted as that list, not by one bulk
        // statement; an instance with no time-period objects passes an empty list to deleteAll.
        List<SsmObjects> list = getSsmDao().findByCriteria(criteria);

        getSsmDao().deleteAll(list);
    }

}
