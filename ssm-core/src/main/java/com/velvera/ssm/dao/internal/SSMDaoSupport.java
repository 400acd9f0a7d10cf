package com.velvera.ssm.dao.internal;

import com.velvera.ssm.common.SSMBeanUtils;
import com.velvera.ssm.dao.data.VoPoAdapterIterable;
import com.velvera.ssm.dao.exception.DAOCheckException;
import com.velvera.ssm.dao.persistent.internal.ISSMDao;
import com.velvera.ssm.dao.persistent.po.SsmObjects;
import com.velvera.ssm.exception.UnhandledException;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.stream.Collectors;

import javax.annotation.Nullable;

import org.hibernate.criterion.DetachedCriteria;
import org.hibernate.criterion.Order;
import org.hibernate.criterion.Restrictions;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.dao.DataIntegrityViolationException;

/**
 * Builds Hibernate criteria from property maps and copies rows between persistent and VO beans
 * through SSMBeanUtils. Every query goes through getSsmDao(), so setSsmDao must be called before
 * any query method is used.
 */
public class SSMDaoSupport {

    private Logger logger = LoggerFactory.getLogger(SSMDaoSupport.class);

    public ISSMDao getSsmDao() {
        return ssmDao;
    }

    public void setSsmDao(ISSMDao ssmDao) {
        this.ssmDao = ssmDao;
    }

    private ISSMDao ssmDao;

    /**
     * According to a map in which are devoted to query parameters, retrieve the unique data which satisfy those restrictions.
     * For example, if the parameter is defined like:
     * <ul>
     * <li>userName -> admin</li>
     * <li>companyId -> 1</li>
     * </ul>
     * The result, of course, will be:
     * <ul>
     * <li>User having the user name 'admin' and company id 1</li>
     * <li>NULL, if there is no such user</li>
     * </ul>
     * If there are two pieces of data or more who meet these conditions, the first one is returned.
     *
     * @param aParameter  Query parameter
     * @param aVoClass    VO bean's class
     * @param aPoClass    PO bean's class
     * @param aIgnoreCase the set which record the fields that should be ignored their case.
     * @return The instance of aVoClass
     */
    public <V, P> V getVoObject(Map<String, Object> aParameter, Class<V> aVoClass, Class<P> aPoClass,
            Set<String> aIgnoreCase) {
        // Each map entry becomes one equality restriction, and all of them are ANDed. An empty map
        // adds no restriction, so the first row of the whole table is returned.
        DetachedCriteria criteria = DetachedCriteria.forClass(aPoClass);
        for (Map.Entry<String, Object> entry : aParameter.entrySet()) {
            String name = entry.getKey();
            Object value = entry.getValue();
            // A null set means every comparison is case-sensitive. Otherwise only the property
            // names in the set are compared ignoring case.
            if (null == aIgnoreCase) {
                criteria.add(Restrictions.eq(name, value));
            } else {
                if (aIgnoreCase.contains(name)) {
                    criteria.add(Restrictions.eq(name, value).ignoreCase());
                } else {
                    criteria.add(Restrictions.eq(name, value));
                }
            }
        }
        // No order is added, so "first" is whatever order the database returns. Every matching row
        // is loaded even though only one is used.
        List<P> datalist = getSsmDao().findByCriteria(criteria);
        if (datalist.size() > 0) {
            V bean = null;
            try {
                // The VO class needs an accessible no-argument constructor. Reflection failures
                // are rethrown unchecked as UnhandledException.
                bean = aVoClass.newInstance();
            } catch (InstantiationException e) {
                throw new UnhandledException(e);
            } catch (IllegalAccessException e) {
                throw new UnhandledException(e);
            }
            SSMBeanUtils.populate(datalist.get(0), bean);
            return bean;
        }
        // The message is only built when trace is on. For example, {userName=admin, companyId=1}
        // logs "userName=admin and companyId=1", with the leading " and " cut off. The pairs
        // follow the map's iteration order.
        if (logger.isTraceEnabled()) {
            StringBuilder sb = new StringBuilder();
            for (Map.Entry<String, Object> entry : aParameter.entrySet()) {
                sb.append(" and ").append(entry.getKey()).append("=").append(entry.getValue());
            }
            logger.trace("Can not find " + aVoClass + " object where "
                    + (sb.length() > 0 ? sb.substring(" and ".length()) : ""));
        }
        return null;
    }

    /**
     * According to a map in which are devoted to query parameters, retrieve the unique data which satisfy those restrictions.
     * For example, if the parameter is defined like:
     * <ul>
     * <li>userName -> admin</li>
     * <li>companyId -> 1</li>
     * </ul>
     * The result, of course, will be:
     * <ul>
     * <li>User having the user name 'admin' and company id 1</li>
     * <li>NULL, if there is no such user</li>
     * </ul>
     * If there are two pieces of data or more who meet these conditions, the first one is returned.
     *
     * @param aParameter Query parameter
     * @param aVoClass   VO bean's class
     * @param aPoClass   PO bean's class
     * @return The instance of aVoClass
     */
    public <V, P> V getVoObject(Map<String, Object> aParameter, Class<V> aVoClass, Class<P> aPoClass) {
        return getVoObject(aParameter, aVoClass, aPoClass, null);
    }

    /**
     * According to a criteria in which are devoted to query parameters, retrieve all data which satisfy those restrictions.
     *
     * @param criteria Query criteria
     * @param aVoClass VO bean's class
     * @param aPoClass PO bean's class
     * @return All data satisfy those restrictions.
     */
    public <V, P> List<V> getVoObjects(DetachedCriteria criteria, Class<V> aVoClass, Class<P> aPoClass) {
        return getVoObjects(criteria, aVoClass, aPoClass, null);
    }

    public <V, P> List<V> getVoObjects(DetachedCriteria criteria, Class<V> aVoClass, Class<P> aPoClass,
            Integer maxResults) {
        // A null maxResults is passed through unchanged, along with a null for the third argument.
        List<P> datalist = getSsmDao().findByCriteria(criteria, maxResults, null);
        // Despite its parameter names, populate(entity, aVoClass) copies the entity into a new VO
        // instance. The parallel stream still keeps the query's order, because Collectors.toList
        // collects in encounter order.
        return datalist.parallelStream().map(entity -> populate(entity, aVoClass)).collect(Collectors.toList());
    }

    /**
     * According to a map in which are devoted to query parameters, retrieve all data which satisfy those restrictions.
     * For example, if the parameter is defined like:
     * <ul>
     * <li>userName -> admin</li>
     * <li>companyId -> 1</li>
     * </ul>
     * The result, of course, will be:
     * <ul>
     * <li>All user having the user name 'admin' and company id 1</li>
     * <li>An empty list, if there is no such user</li>
     * </ul>
     *
     * @param aParameter Query parameter
     * @param aVoClass   VO bean's class
     * @param aPoClass   PO bean's class
     * @return The DataList which is constitutive of the aVoClass
     */
    public <V, P> List<V> getVoObjects(Map<String, Object> aParameter, Class<V> aVoClass, Class<P> aPoClass) {

        return getVoObjects(aParameter, null, aVoClass, aPoClass);
    }

    /**
     * According to a map in which are devoted to query parameters and order parameters, retrieve all data which satisfy those
     * restrictions.
     * For example, if the parameter is defined like:
     * <ul>
     * <li>userName -> admin</li>
     * <li>companyId -> 1</li>
     * </ul>
     * The result, of course, will be:
     * <ul>
     * <li>All user having the user name 'admin' and company id 1</li>
     * <li>An empty list, if there is no such user</li>
     * </ul>
     *
     * @param aParameter Query parameter
     * @param aOrderMap  the key of this MAP indicate order the object by that sort,
     *                   and TRUE will order by ascending, FALSE will get descending.
     *                   if you want to sort object by multiple column, use an insertion-ordered map.
     * @param aVoClass   VO bean's class
     * @param aPoClass   PO bean's class
     * @return The DataList which is constitutive of the aVoClass
     */
    public <V, P> List<V> getVoObjects(Map<String, Object> aParameter, Map<String, Boolean> aOrderMap, Class<V> aVoClass,
            Class<P> aPoClass) {
        // A null parameter map adds no restriction, so every row of aPoClass is returned.
        DetachedCriteria criteria = DetachedCriteria.forClass(aPoClass);
        if (null != aParameter) {
            for (Map.Entry<String, Object> entry : aParameter.entrySet()) {
                String name = entry.getKey();
                Object value = entry.getValue();
                criteria.add(Restrictions.eq(name, value));
            }
        }
        if (null != aOrderMap) {
            for (Map.Entry<String, Boolean> entry : aOrderMap.entrySet()) {
                String order = entry.getKey();
                Boolean value = entry.getValue();
                // Any value other than TRUE, including null, sorts descending. Orders are added in
                // map iteration order, so the first key is the primary sort.
                if (Boolean.TRUE.equals(value)) {
                    criteria.addOrder(Order.asc(order));
                } else {
                    criteria.addOrder(Order.desc(order));
                }
            }
        }
        List<P> polists = getSsmDao().findByCriteria(criteria);
        return polists.parallelStream().map(entity -> populate(entity, aVoClass)).collect(Collectors.toList());
    }

    /**
     * According to a map in which are devoted to query parameters, retrieve the number of datas limited which satisfy those
     * restrictions.
     * For example, if the parameter is defined like:
     * <ul>
     * <li>userName -> admin</li>
     * <li>companyId -> 1</li>
     * <li>aMaxResult -> 10</li>
     * </ul>
     * The result, of course, will be:
     * <ul>
     * <li>The number of all user will be limited to 10,having the user name 'admin' and company id 1</li>
     * <li>An empty list, if there is no such user</li>
     * </ul>
     *
     * @param aParameter Query parameter
     * @param aVoClass   VO bean's class
     * @param aPoClass   PO bean's class
     * @param aMaxResult max result value
     * @return The DataList which is constitutive of the aVoClass
     */
    public <V, P> List<V> getVoObjects(Map<String, Object> aParameter, Class<V> aVoClass, Class<P> aPoClass,
            Integer aMaxResult) {
        return getVoObjects(aParameter, null, aVoClass, aPoClass, aMaxResult);
    }

    /**
     * According to a map in which are devoted to query parameters and order parameters, retrieve the number of datas limited
     * which satisfy
     * those restrictions.
     * For example, if the parameter is defined like:
     * <ul>
     * <li>userName -> admin</li>
     * <li>companyId -> 1</li>
     * <li>aMaxResult -> 10</li>
     * </ul>
     * The result, of course, will be:
     * <ul>
     * <li>The number of all user will be limited to 10,having the user name 'admin' and company id 1</li>
     * <li>An empty list, if there is no such user</li>
     * </ul>
     *
     * @param aParameter Query parameter
     * @param aOrderMap  the key of this MAP indicate order the object by that sort
     * @param aVoClass   VO bean's class
     * @param aPoClass   PO bean's class
     * @param aMaxResult max result value
     * @return The DataList which is constitutive of the aVoClass
     */
    public <V, P> List<V> getVoObjects(Map<String, Object> aParameter, Map<String, Boolean> aOrderMap, Class<V> aVoClass,
            Class<P> aPoClass, Integer aMaxResult) {
        DetachedCriteria criteria = DetachedCriteria.forClass(aPoClass);
        if (null != aParameter) {
            for (Map.Entry<String, Object> entry : aParameter.entrySet()) {
                criteria.add(Restrictions.eq(entry.getKey(), entry.getValue()));
            }
        }
        if (null != aOrderMap) {
            for (Map.Entry<String, Boolean> entry : aOrderMap.entrySet()) {
                String order = entry.getKey();
                if (Boolean.TRUE.equals(entry.getValue())) {
                    criteria.addOrder(Order.asc(order));
                } else {
                    criteria.addOrder(Order.desc(order));
                }
            }
        }
        // Passes 0 in the same argument slot that getVoObjects(criteria, maxResult, fetchSize,
        // voClass) fills with its fetch size.
        List<P> datalist = getSsmDao().findByCriteria(criteria, aMaxResult, 0);
        return datalist.parallelStream().map(entity -> populate(entity, aVoClass)).collect(Collectors.toList());
    }

    public <VoClass, PoClass> Iterable<VoClass> getVoObjects(DetachedCriteria criteria, Integer maxResult,
            Integer fetchSize, Class<VoClass> voClass) {
        // Unlike the list variants, this returns a VoPoAdapterIterable built from the query result
        // and the VO class. It is also the only variant here that lets the caller choose the third
        // DAO argument.
        return new VoPoAdapterIterable<>(getSsmDao().findByCriteria(criteria, maxResult, fetchSize), voClass);
    }

    /**
     * Copies from the first argument into a new instance of the given class. It is used in both
     * directions; getVoObjects calls it with a PO source and a VO class.
     * DataIntegrityViolationException becomes DAOCheckException, and every other failure,
     * including reflection errors, becomes UnhandledException.
     */
    public <V, P> P populate(V aVoBean, Class<P> aPoClass) {
        P po;
        try {
            po = aPoClass.newInstance();
            SSMBeanUtils.populate(aVoBean, po);
            return po;
        } catch (DataIntegrityViolationException e) {
            throw new DAOCheckException(e.getMessage(), e);
        } catch (Exception e) {
            throw new UnhandledException(e);
        }
    }

    /**
     * Copies into the given target and returns that same instance. Exceptions are mapped as in the
     * class-based overload.
     */
    public <V, P> P populate(V aVoBean, P aPoBean) {
        try {
            SSMBeanUtils.populate(aVoBean, aPoBean);
            return aPoBean;
        } catch (DataIntegrityViolationException e) {
            throw new DAOCheckException(e.getMessage(), e);
        } catch (Exception e) {
            throw new UnhandledException(e);
        }
    }

    /**
     * According to a criteria in which are devoted to query parameters, retrieve all data which satisfy those restrictions.
     *
     * @param criteria query criteria
     * @return All data satisfy those restrictions.
     */
    @SuppressWarnings("unchecked")
    public <P> List<P> getPoObjects(DetachedCriteria criteria) {
        // The element type is not checked. The criteria's root class must match the P the caller
        // expects, or a ClassCastException appears later at the point of use.
        return getSsmDao().findByCriteria(criteria);
    }

    /**
     * According to a map in which are devoted to query parameters, retrieve all data which satisfy those restrictions.
     * For example, if the parameter is defined like:
     * <ul>
     * <li>userName -> admin</li>
     * <li>companyId -> 1</li>
     * </ul>
     * The result, of course, will be:
     * <ul>
     * <li>All user having the user name 'admin' and company id 1</li>
     * <li>An empty list, if there is no such user</li>
     * </ul>
     *
     * @param aParameter Query parameter
     * @param aPoClass   PO bean's class
     * @return The DataList which is constitutive of the aPoClass
     */
    @SuppressWarnings("unchecked")
    public <P> List<P> getPoObjects(Map<String, Object> aParameter, Class<P> aPoClass) {
        DetachedCriteria criteria = DetachedCriteria.forClass(aPoClass);
        if (null != aParameter) {
            for (Map.Entry<String, Object> entry : aParameter.entrySet()) {
                criteria.add(Restrictions.eq(entry.getKey(), entry.getValue()));
            }
        }
        return getSsmDao().findByCriteria(criteria);
    }

    /**
     * According to a map in which are devoted to query parameters, retrieve the unique data which satisfy those restrictions.
     * For example, if the parameter is defined like:
     * <ul>
     * <li>userName -> admin</li>
     * <li>companyId -> 1</li>
     * </ul>
     * The result, of course, will be:
     * <ul>
     * <li>User having the user name 'admin' and company id 1</li>
     * <li>NULL, if there is no such user</li>
     * </ul>
     * If there are two pieces of data or more who meet these conditions, a warning is logged and the first one is returned.
     *
     * @param aParameter Query parameter
     * @param aPoClass   PO bean's class
     * @return The DataObject which is constitutive of the aPoClass
     */
    @SuppressWarnings("unchecked")
    public <P> P getPoObject(Map<String, Object> aParameter, Class<P> aPoClass) {
        List<P> datalist = getPoObjects(aParameter, aPoClass);
        // The warning prints every matching row's toString, so a loose filter can produce a very
        // large log line.
        if (datalist.size() > 1) {
            logger.warn("Find more objects than 1, number={},{}", datalist.size(), datalist);
        }
        if (datalist.size() > 0) {
            return datalist.get(0);
        } else {
            return null;
        }
    }

    /**
     * According to a criteria in which are devoted query parameters, retrieve the unique data which satisfy those restrictions.
     * The result will be:
     * <ul>
     * <li>The object which satisfies the criteria</li>
     * <li>NULL, if there is no such object</li>
     * </ul>
     * If there are two pieces of data or more who meet these conditions, a warning is logged and the first one is returned.
     *
     * @param criteria query parameter
     * @return The first object which satisfies those restrictions, or null.
     */
    public <P> P getPoObject(DetachedCriteria criteria) {
        List<P> datalist = getPoObjects(criteria);
        if (datalist.size() > 1) {
            // Unlike the map variant, this logs the criteria rather than the rows.
            logger.warn("Find more objects than 1, number={},{}", datalist.size(), criteria);
        }
        if (datalist.size() > 0) {
            return datalist.get(0);
        } else {
            return null;
        }
    }

    /**
     * According to a HQL string and the KEY of MAP in which are devoted to query parameters, retrieve all data which satisfy
     * those restrictions.
     * For example, if the parameter is defined like:
     * <ul>
     * <li>aHql -> from user u join company c where u.id=c.id and u.userName=:userName and
     * c.companyCode=:companyCode</li>
     * <li>parm -> 'userName' and 'companyCode'</li>
     * <li>aVoClass -> user</li>
     * </ul>
     * The result, of course, will be:
     * <ul>
     * <li>The DataList which is constitutive of the aVoClass</li>
     * <li>An empty list, if there is no such user</li>
     * </ul>
     *
     * @param hql        HQL query
     * @param aParameter Query parameter
     * @param aVoClass   VO bean's class
     * @return The DataList which is constitutive of the aVoClass
     */
    @SuppressWarnings("unchecked")
    public <V, P> List<V> getVoObjects(String hql, Map<String, Object> aParameter, Class<V> aVoClass) {
        // Each result row comes back as a map. Named parameters in the HQL are bound from the keys
        // of aParameter.
        List<Map<?, ?>> polists = getSsmDao().find(hql, aParameter);
        List<V> datalist = new ArrayList<V>();
        // The same VO class is instantiated for every row. If it cannot be instantiated, every row
        // fails, and the reflection error is rethrown unchecked as UnhandledException.
        for (Map<?, ?> po : polists) {
            try {
                V vo = aVoClass.newInstance();
                SSMBeanUtils.setSSMBeanProperty(vo, (Map<String, ?>) po);
                datalist.add(vo);
            } catch (InstantiationException e) {
                throw new UnhandledException(e);
            } catch (IllegalAccessException e) {
                throw new UnhandledException(e);
            }
        }
        return datalist;
    }

    public int getActiveObjectId(int aInstanceId, int type, String aName1) {
        return getActiveObjectId(aInstanceId, type, aName1, null);
    }

    /**
     * Returns -1 when no active object matches, so callers must check for it before using the
     * value as an id.
     */
    public int getActiveObjectId(int aInstanceId, int type, String aName1, String aName2) {
        SsmObjects obj = getActiveSSMObject(aInstanceId, type, aName1, aName2);
        if (null == obj) {
            return -1;
        }
        return obj.getObjectId();
    }

    /**
     * "Active" means isActive equals 1. A null aName2 leaves name2 unconstrained, so objects with
     * any name2 can match, and only the first is returned.
     */
    public SsmObjects getActiveSSMObject(int aInstanceId, int type, String aName1, String aName2) {
        DetachedCriteria criteria = DetachedCriteria.forClass(SsmObjects.class);
        criteria.add(Restrictions.eq("instanceId", aInstanceId));
        criteria.add(Restrictions.eq("name1", aName1));
        criteria.add(Restrictions.eq("isActive", 1));
        criteria.add(Restrictions.eq("objecttypeId", type));
        if (null != aName2) {
            criteria.add(Restrictions.eq("name2", aName2));
        }
        return getPoObject(criteria);
    }

    public SsmObjects getActiveSSMObject(int aInstanceId, int type, String aName1) {
        return getActiveSSMObject(aInstanceId, type, aName1, null);
    }

    @Nullable
    public SsmObjects getActiveSSMObject(int aObjectId) {
        // The primary-key lookup only supplies instance, type and names. The result is whichever
        // object is currently active with those values. It can be a different row with a different
        // id, or null when none is active.
        SsmObjects obj = getSsmDao().get(SsmObjects.class, aObjectId);
        if (null == obj) {
            return null;
        }
        return this.getActiveSSMObject(obj.getInstanceId(), obj.getObjecttypeId(), obj.getName1(), obj.getName2());
    }

}
