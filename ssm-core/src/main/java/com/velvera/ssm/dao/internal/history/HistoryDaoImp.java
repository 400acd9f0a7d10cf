/*
 * Stores and queries state-history records through the DAO inherited from SSMDaoSupport, copying
 * between the StateHistoryBean value object and the SsmStatehistory entity with
 * SSMBeanUtils.populate. Save and update build a fresh entity from the bean and pass it to the
 * DAO. The list and count queries build a Hibernate DetachedCriteria from the same optional
 * filters, and the list query copies each entity into a new bean. Data integrity violations are
 * rethrown as DAOCheckException; other failures on writes become UnhandledException.
 */
package com.velvera.ssm.dao.internal.history;

import com.velvera.ssm.common.SSMBeanUtils;
import com.velvera.ssm.dao.exception.DAOCheckException;
import com.velvera.ssm.dao.history.IHistoryDao;
import com.velvera.ssm.dao.history.vo.StateHistoryBean;
import com.velvera.ssm.dao.internal.SSMDaoSupport;
import com.velvera.ssm.dao.persistent.po.SsmStatehistory;
import com.velvera.ssm.exception.UnhandledException;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.hibernate.criterion.DetachedCriteria;
import org.hibernate.criterion.Order;
import org.hibernate.criterion.Projections;
import org.hibernate.criterion.Restrictions;
import org.springframework.dao.DataIntegrityViolationException;

/**
 * This class implement the history dao
 * 
 * 
 */
public class HistoryDaoImp extends SSMDaoSupport implements IHistoryDao {

    /**
     * Instance id
     */
    public final static String INSTANCE_ID = "instanceId";

    /**
     * Object id
     */
    public final static String OBJECT_ID = "objectId";

    /**
     * Entity property holding the record time; both date bounds in the list and count queries are
     * compared against it.
     */
    private final static String STATE_TIME = "stateTime";

    /**
     * Row limit handed to getVoObjects, so getLastTwoStateHistoryBean yields at most two records.
     */
    private static final int LAST_2_RECORD = 2;

    /**
     * Delete the history
     */
    @Override
    public void deleteAll() throws DAOCheckException {
        // Loads every SsmStatehistory entity and hands the whole list to deleteAll, so memory use
        // grows with the table size.
        List<?> list = this.getSsmDao().loadAll(SsmStatehistory.class);
        this.getSsmDao().deleteAll(list);
    }

    @Override
    public void saveStateHistory(StateHistoryBean mStateHistoryBean) {
        try {
            // A fresh entity is filled by populate(source, target) from the bean and then handed
            // to save.
            SsmStatehistory bean = new SsmStatehistory();
            SSMBeanUtils.populate(mStateHistoryBean, bean);
            this.getSsmDao().save(bean);
        }
        catch (DataIntegrityViolationException e) {
            throw new DAOCheckException(e.getMessage(), e);
        }
        catch (Exception e) {
            throw new UnhandledException(e);
        }
    }

    @Override
    public StateHistoryBean getStateHistory(int aObjectId, int aState) {
        try {
            Map<String, Object> aParameter = new HashMap<String, Object>();
            aParameter.put("objectId", aObjectId);
            aParameter.put("state", aState);
            // HISTORY_PK must return rows as maps with an "id" key; only the first row is used, so
            // any further rows matching objectId and state are ignored.
            List<Map<String, Object>> data = this.getSsmDao().findByNamedQuery("HISTORY_PK", aParameter);
            if (data == null || data.isEmpty()) {
                return null;
            }
            // The id is read through toString and parseInt, so any numeric type returned by the
            // query works; a missing or non-numeric id throws and lands in the generic catch
            // below.
            int pkId = Integer.parseInt(data.get(0).get("id").toString());
            SsmStatehistory ssmStatehistory = this.getSsmDao().get(SsmStatehistory.class, pkId);
            StateHistoryBean mStateHistoryBean = new StateHistoryBean();
            SSMBeanUtils.populate(ssmStatehistory, mStateHistoryBean);
            return mStateHistoryBean;
        }
        catch (DataIntegrityViolationException e) {
            throw new DAOCheckException(e.getMessage(), e);
        }
        catch (Exception e) {
            // Every other failure is reported as DAOCheckException naming the object id, with the
            // original message but without the original exception as cause.
            throw new DAOCheckException("Invalid ObjectId:" + aObjectId + " " + e.getMessage());
        }
    }

    @Override
    public void update(StateHistoryBean aStateHistoryBean) {
        try {
            // As in save, a new entity is filled from the bean; update then depends on the
            // identifier copied from the bean to select the row.
            SsmStatehistory ssmStatehistory = new SsmStatehistory();
            SSMBeanUtils.populate(aStateHistoryBean, ssmStatehistory);
            this.getSsmDao().update(ssmStatehistory);
        }
        catch (DataIntegrityViolationException e) {
            throw new DAOCheckException(e.getMessage(), e);
        }
        catch (Exception e) {
            throw new UnhandledException(e);
        }
    }

    @Override
    public List<StateHistoryBean> getStateHistories() {
        // Null for all five filters adds no restriction, so every record is returned.
        return getStateHistoriesByQueryObject(null, null, null, null, null);
    }

    @Override
    public List<StateHistoryBean> getStateHistoriesByDate(Date beginDate, Date endDate) {
        return getStateHistoriesByQueryObject(beginDate, endDate, null, null, null);
    }

    @Override
    public List<StateHistoryBean> getStateHistoriesByQueryObject(Date beginDate, Date endDate, Integer provider,
            Integer state, Integer stateType) {
        // Each non-null filter adds one restriction and all of them must hold. Date bounds are
        // exclusive: with bounds 10:00 and 11:00, records stamped exactly 10:00 or 11:00 are left
        // out.
        DetachedCriteria criteria = DetachedCriteria.forClass(SsmStatehistory.class);
        if (beginDate != null) {
            criteria.add(Restrictions.gt(STATE_TIME, beginDate));
        }
        if (endDate != null) {
            criteria.add(Restrictions.lt(STATE_TIME, endDate));
        }
        // The value 99 is handled like null for provider, state and stateType and adds no
        // restriction; provider is matched against the monitorType property.
        if (provider != null && provider != 99) {
            criteria.add(Restrictions.eq("monitorType", provider));
        }
        if (state != null && state != 99) {
            criteria.add(Restrictions.eq("state", state));
        }
        if (stateType != null && stateType != 99) {
            criteria.add(Restrictions.eq("stateType", stateType));
        }
        // No ordering is added, so the result order is whatever the database returns.
        List<SsmStatehistory> datalist = this.getSsmDao().findByCriteria(criteria);
        return ConvertToValueObjectList(datalist);
    }

    /**
     * Copies each entity into a new bean; an empty result gives an empty, modifiable list.
     */
    private List<StateHistoryBean> ConvertToValueObjectList(List<SsmStatehistory> aList) {
        List<StateHistoryBean> list2 = new ArrayList<StateHistoryBean>();
        for (SsmStatehistory ssmStatehistory : aList) {
            StateHistoryBean bean = new StateHistoryBean();
            SSMBeanUtils.populate(ssmStatehistory, bean);
            list2.add(bean);
        }
        return list2;
    }

    @Override
    public long getStateHistorySizeByDate(Date beginDate, Date endDate) {
        return getStateHistorySizeByQueryObject(beginDate, endDate, null, null, null);
    }

    /**
     * Builds the same criteria as getStateHistoriesByQueryObject, including the 99 handling, then
     * replaces the selected columns with a row count.
     */
    @Override
    public long getStateHistorySizeByQueryObject(Date beginDate, Date endDate, Integer provider, Integer state,
            Integer stateType) {
        DetachedCriteria criteria = DetachedCriteria.forClass(SsmStatehistory.class);
        if (beginDate != null) {
            criteria.add(Restrictions.gt(STATE_TIME, beginDate));
        }
        if (endDate != null) {
            criteria.add(Restrictions.lt(STATE_TIME, endDate));
        }
        if (provider != null && provider != 99) {
            criteria.add(Restrictions.eq("monitorType", provider));
        }
        if (state != null && state != 99) {
            criteria.add(Restrictions.eq("state", state));
        }
        if (stateType != null && stateType != 99) {
            criteria.add(Restrictions.eq("stateType", stateType));
        }
        criteria.setProjection(Projections.rowCount());
        // The count comes back as the only element of the result list.
        Long size = (Long) this.getSsmDao().findByCriteria(criteria).get(0);
        return size;
    }

    @Override
    public List<StateHistoryBean> getLastTwoStateHistoryBean(int instanceId, int objectId) {
        // Newest first, at most two records
        DetachedCriteria criteria = DetachedCriteria.forClass(SsmStatehistory.class);
        criteria.add(Restrictions.eq(INSTANCE_ID, instanceId));
        criteria.add(Restrictions.eq(OBJECT_ID, objectId));
        // Descending time with the two-row limit puts the newest record first and the one before
        // it second.
        criteria.addOrder(Order.desc("stateTime"));
        List<StateHistoryBean> last2Records = getVoObjects(criteria,
                StateHistoryBean.class, SsmStatehistory.class, LAST_2_RECORD);
        // An empty result is replaced by the shared immutable empty list, so callers cannot add to
        // the list in that case.
        if (last2Records.isEmpty()) {
            return Collections.emptyList();
        }
        return last2Records;
    }
}
