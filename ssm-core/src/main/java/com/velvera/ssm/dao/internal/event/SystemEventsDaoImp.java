/*
 * Stores, reads and deletes system events through the inherited DAO from getSsmDao(), copying a
 * SystemEventsBean into a new SsmSystemEvents entity with SSMBeanUtils.populate for writes. The
 * getSystemEvents overloads all narrow to the array-based version, where -1 means no filter for
 * object id, event type and severity, and a null date leaves that end of the range open. That
 * version builds an HQL string and its named parameters together in getHql, then maps each result
 * row back onto a bean. Filtered deletes apply the same filters as a DetachedCriteria from
 * getCriteria, but without the active-object restriction the HQL adds.
 */
package com.velvera.ssm.dao.internal.event;

import com.velvera.ssm.common.SSMBeanUtils;
import com.velvera.ssm.dao.IDaoFactory;
import com.velvera.ssm.dao.event.ISystemEventsDao;
import com.velvera.ssm.dao.event.vo.SystemEventsBean;
import com.velvera.ssm.dao.exception.DAOCheckException;
import com.velvera.ssm.dao.internal.SSMDaoSupport;
import com.velvera.ssm.dao.persistent.po.SsmSystemEvents;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.hibernate.criterion.DetachedCriteria;
import org.hibernate.criterion.Order;
import org.hibernate.criterion.Restrictions;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class SystemEventsDaoImp extends SSMDaoSupport implements ISystemEventsDao {

    private static Logger logger = LoggerFactory.getLogger(SystemEventsDaoImp.class);

    /**
     * Selects the chosen columns as one Map per row, keyed by the aliases, so rows can be copied
     * onto bean properties. It ends in a space because getHql appends the from clause directly.
     */
    private static String GET_SYSTEM_EVENTS_HQL =
            "select new Map(A.eventId as eventId,A.targetId as  targetId,A.instanceId as instanceId,A.eventType as eventType,"
                    + "A.eventTime as eventTime,A.info as info,A.severity as severity) ";

    private IDaoFactory mDaoFactory;

    public IDaoFactory getDaoFactory() {
        return mDaoFactory;
    }

    public void setDaoFactory(IDaoFactory aDaoFactory) {
        this.mDaoFactory = aDaoFactory;
    }


    /**
     * The id is read from the entity after getSsmDao().save, so it is whatever eventId the entity
     * holds once saved.
     */
    @Override
    public int save(SystemEventsBean aSystemEventsBean) throws DAOCheckException {
        logger.debug("Save System Event...");
        SsmSystemEvents targetBean = new SsmSystemEvents();
        SSMBeanUtils.populate(aSystemEventsBean, targetBean);
        getSsmDao().save(targetBean);
        return targetBean.getEventId();
    }

    /**
     * Builds a new entity from the bean instead of loading the stored one, so every copied
     * property, including eventId, is what update writes.
     */
    @Override
    public int update(SystemEventsBean aSystemEventsBean) throws DAOCheckException {
        logger.debug("Update System Event...");
        SsmSystemEvents targetBean = new SsmSystemEvents();
        SSMBeanUtils.populate(aSystemEventsBean, targetBean);
        getSsmDao().update(targetBean);
        return targetBean.getEventId();
    }

    /**
     * intValue() on the bean's eventId throws NullPointerException when the bean has no id.
     */
    @Override
    public void delete(SystemEventsBean aSystemEventsBean) throws DAOCheckException {
        this.delete(aSystemEventsBean.getEventId().intValue());
    }

    /**
     * Loads the entity by primary key first and hands that instance to delete.
     */
    @Override
    public void delete(int aEventId) throws DAOCheckException {
        logger.debug("Delete System Event...");
        Object entity = getSsmDao().get(SsmSystemEvents.class, aEventId);
        getSsmDao().delete(entity);
    }

    /**
     * Entities are rebuilt from the beans rather than loaded, then passed to deleteAll in one
     * call.
     */
    @Override
    public void delete(List<SystemEventsBean> beanList) throws DAOCheckException {
        List<SsmSystemEvents> events = new ArrayList<>();
        for (SystemEventsBean bean : beanList) {
            SsmSystemEvents rawObject = new SsmSystemEvents();
            SSMBeanUtils.populate(bean, rawObject);
            events.add(rawObject);
        }
        getSsmDao().deleteAll(events);
    }

    @Override
    public List<SystemEventsBean> getSystemEvents(int aInstanceId) throws DAOCheckException {
        return getSystemEvents(aInstanceId, -1, -1, -1);
    }

    @Override
    public List<SystemEventsBean> getSystemEvents(int aInstanceId, int aEventObjectId, int aEventType, int aSeverity)
            throws DAOCheckException {
        return getSystemEvents(aInstanceId, aEventObjectId, null, null, aEventType, aSeverity);
    }

    @Override
    public List<SystemEventsBean> getSystemEvents(int aInstanceId, Date aStartDate, Date aEndDate)
            throws DAOCheckException {
        return getSystemEvents(aInstanceId, aStartDate, aEndDate, -1, -1);
    }

    @Override
    public List<SystemEventsBean> getSystemEvents(int aInstanceId, int aEventObjectId, Date aStartDate, Date aEndDate)
            throws DAOCheckException {
        return getSystemEvents(aInstanceId, aEventObjectId, aStartDate, aEndDate, -1, -1);
    }

    @Override
    public List<SystemEventsBean> getSystemEvents(int aInstanceId, Date aStartDate, Date aEndDate, int aEventType,
            int aSeverity) throws DAOCheckException {
        return getSystemEvents(aInstanceId, -1, aStartDate, aEndDate, aEventType, aSeverity);
    }

    /**
     * A sentinel -1 becomes a null target array, which getHql treats like an empty one, meaning no
     * target filter; maxResult is passed as null.
     */
    @Override
    public List<SystemEventsBean> getSystemEvents(int aInstanceId, int aEventObjectId, Date aStartDate, Date aEndDate,
            int aEventType, int aSeverity) throws DAOCheckException {
        Integer[] targetsId = null;
        if (aEventObjectId != -1) {
            targetsId = new Integer[] {aEventObjectId};
        }
        return getSystemEvents(aInstanceId, targetsId, aStartDate, aEndDate, aEventType, aSeverity, null);
    }

    @Override
    public List<SystemEventsBean> getSystemEvents(int aInstanceId, Integer[] targetsId, Date aStartDate, Date aEndDate,
            int aEventType, int aSeverity, Integer maxResult) throws DAOCheckException {
        List<SystemEventsBean> returnList = new ArrayList<>();
        HashMap<String, Object> args = new HashMap<>();
        // getHql fills args as it appends each clause, so it must run before find; every named
        // parameter in the string gets a matching entry.
        String hsql = getHql(args, aInstanceId, aStartDate, aEndDate, aEventType, aSeverity, targetsId);
        logger.debug("hsql={}", hsql);
        @SuppressWarnings("unchecked")
        List<Map<String, Object>> systemEventsList = getSsmDao().find(hsql, args, maxResult, null);
        logger.debug("systemEventsList size={}", systemEventsList.size());
        // An empty result returns the new empty list, never null.
        if (systemEventsList.size() == 0) {
            return returnList;
        }
        for (Map<String, Object> map : systemEventsList) {
            SystemEventsBean bean = new SystemEventsBean();
            SSMBeanUtils.setSSMBeanProperty(bean, map);
            returnList.add(bean);
        }
        return returnList;
    }

    /**
     * Puts the id under the entity property name eventId for the inherited getVoObject lookup.
     */
    @Override
    public SystemEventsBean find(int aEventId) throws DAOCheckException {
        Map<String, Object> map = new HashMap<>();
        map.put("eventId", aEventId);
        return getVoObject(map, SystemEventsBean.class, SsmSystemEvents.class);
    }

    @Override
    public void deleteAll(int aInstanceId) throws DAOCheckException {
        getSsmDao().deleteAll(aInstanceId, SsmSystemEvents.class);
    }

    @Override
    public void deleteAll(int aInstanceId, Date aStartDate, Date aEndDate) throws DAOCheckException {
        deleteAll(aInstanceId, -1, aStartDate, aEndDate, -1, -1);
    }

    @Override
    public void deleteAll(int aInstanceId, int targetId, Date aStartDate, Date aEndDate, int aEventType, int aSeverity)
            throws DAOCheckException {
        // A -1 target becomes an empty array, which getCriteria skips just as it skips null;
        // matching events are loaded, then deleted.
        Integer[] targetsId = (targetId != -1) ? new Integer[] {targetId} : new Integer[] {};
        @SuppressWarnings("unchecked")
        List<SsmSystemEvents> list = getSsmDao().findByCriteria(
                getCriteria(aInstanceId, aStartDate, aEndDate, aEventType, aSeverity, targetsId));
        logger.debug("system events list size={}", list.size());
        getSsmDao().deleteAll(list);
    }

    @Override
    public void deleteAll(int aInstanceId, Integer[] targetsId, Date aStartDate, Date aEndDate, int aEventType,
            int aSeverity) throws DAOCheckException {
        // Takes a target array directly; null or empty means all targets of the instance.
        getSsmDao().deleteAll(getSsmDao().findByCriteria(
                getCriteria(aInstanceId, aStartDate, aEndDate, aEventType, aSeverity, targetsId)));
    }

    @SuppressWarnings("deprecation")
    private DetachedCriteria getCriteria(int aInstanceId, Date aStartDate, Date aEndDate, int aEventType,
            int aSeverity, Integer... targetsId) {
        // Each filter is added only when set, both date bounds are inclusive, and results come
        // newest first.
        DetachedCriteria criteria = DetachedCriteria.forClass(SsmSystemEvents.class);
        criteria.add(Restrictions.eq("instanceId", aInstanceId));
        if (targetsId != null && targetsId.length != 0) {
            criteria.add(Restrictions.in("targetId", targetsId));
        }
        if (aStartDate != null) {
            criteria.add(Restrictions.ge("eventTime", aStartDate));
        }
        if (aEndDate != null) {
            criteria.add(Restrictions.le("eventTime", aEndDate));
        }
        // Java's % keeps the sign, so -1 % 10000 is -1 and goes to the else branch. A multiple of
        // 10000 selects the band strictly above it: 20000 matches types strictly between 20000 and
        // 30000, and 0 matches those strictly between 0 and 10000.
        if ((aEventType % 10000) == 0) {
            criteria.add(Restrictions.gt("eventType", aEventType));
            criteria.add(Restrictions.lt("eventType", (aEventType + 10000)));
        } else {
            if (aEventType != -1) {
                criteria.add(Restrictions.eq("eventType", aEventType));
            }
        }
        if (aSeverity != -1) {
            criteria.add(Restrictions.eq("severity", aSeverity));
        }
        criteria.addOrder(Order.desc("eventTime"));
        return criteria;
    }

    private String getHql(Map<String, Object> aMap, int aInstanceId, Date aStartDate, Date aEndDate, int aEventType,
            int aSeverity, Integer... targetsId) {
        String returnHsql = GET_SYSTEM_EVENTS_HQL;
        // only events without a target or with an active target object
        String selectActiveHql = "select B.objectId as ids from SsmObjects B " + "where B.isActive=1 "
                + "and B.instanceId=:instanceId";
        // The one :instanceId parameter serves both the active-object subquery and the event's own
        // instance; a targetId of -1 keeps events that have no target.
        returnHsql += "from SsmSystemEvents A where (A.targetId=-1 or A.targetId in (" + selectActiveHql + ")) "
                + "and A.instanceId=:instanceId ";
        aMap.put("instanceId", aInstanceId);

        if (targetsId != null && targetsId.length != 0) {
            returnHsql += "and A.targetId in (:targetId) ";
            aMap.put("targetId", Arrays.asList(targetsId));
        }
        if (aStartDate != null) {
            returnHsql += "and A.eventTime >= :startDate ";
            aMap.put("startDate", aStartDate);
        }
        if (aEndDate != null) {
            returnHsql += "and A.eventTime <= :endDate ";
            aMap.put("endDate", aEndDate);
        }
        // The band bounds are concatenated into the string as integers instead of bound as
        // parameters; the band rule matches getCriteria.
        if ((aEventType % 10000) == 0) {
            returnHsql += "and A.eventType > " + aEventType + " and A.eventType < " + (aEventType + 10000) + " ";
        } else {
            if (aEventType != -1) {
                returnHsql += "and A.eventType = :eventType ";
                aMap.put("eventType", aEventType);
            }
        }
        if (aSeverity != -1) {
            returnHsql += "and A.severity = :severity ";
            aMap.put("severity", aSeverity);
        }
        // The ordering is newest first, as in getCriteria.
        returnHsql += "order by eventTime desc";
        return returnHsql;
    }

}
