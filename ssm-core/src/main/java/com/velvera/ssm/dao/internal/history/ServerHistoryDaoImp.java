/*
 * Persists program status and program history for server instances, and saves, lists and counts
 * server state history, all through the DAO inherited from SSMDaoSupport. Program status is
 * handled as one row per instance id: getServerStateHistory requires exactly one matching
 * SsmProgramstatus, and saveOrUpdate updates that row when exactly one exists and inserts
 * otherwise. Program history rows are only inserted. Server state history records are filtered by
 * optional time bounds, instance name and state, and copied into ServerStateHistoryBean with
 * SSMBeanUtils.populate.
 */
package com.velvera.ssm.dao.internal.history;

import com.velvera.ssm.common.SSMBeanUtils;
import com.velvera.ssm.dao.exception.DAOCheckException;
import com.velvera.ssm.dao.history.IServerHistoryDao;
import com.velvera.ssm.dao.history.vo.ServerHistoryBean;
import com.velvera.ssm.dao.history.vo.ServerStateHistoryBean;
import com.velvera.ssm.dao.history.vo.ServerStatusBean;
import com.velvera.ssm.dao.internal.SSMDaoSupport;
import com.velvera.ssm.dao.persistent.po.SsmProgramhistory;
import com.velvera.ssm.dao.persistent.po.SsmProgramstatus;
import com.velvera.ssm.dao.persistent.po.SsmServerstatehistory;
import com.velvera.ssm.exception.UnhandledException;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.hibernate.criterion.DetachedCriteria;
import org.hibernate.criterion.Order;
import org.hibernate.criterion.Projections;
import org.hibernate.criterion.Restrictions;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.dao.DataIntegrityViolationException;

/**
 * This class implement the server history dao
 * 
 * 
 */
public class ServerHistoryDaoImp extends SSMDaoSupport implements IServerHistoryDao {

    private Logger logger = LoggerFactory.getLogger(ServerHistoryDaoImp.class);

    /**
     * Property name used to match SsmProgramstatus rows to an instance.
     */
    private static String INSTANCE_ID = "instanceId";

    @Override
    public ServerStatusBean getServerStateHistory(int instanceId) throws DAOCheckException {
        DetachedCriteria criteria = DetachedCriteria.forClass(SsmProgramstatus.class);
        criteria.add(Restrictions.eq(INSTANCE_ID, instanceId));
        List<?> data = getSsmDao().findByCriteria(criteria);
        // Zero matches and several matches both throw DAOCheckException; only a single match is
        // converted with the inherited populate helper.
        if (data.size() == 1) {
            return populate(data.get(0), ServerStatusBean.class);
        }
        throw new DAOCheckException("Invalid instance id");
    }

    /**
     * Save server history
     */
    @Override
    public void save(ServerHistoryBean serverHistoryBean) throws DAOCheckException {
        // The inherited populate builds an SsmProgramhistory from the bean, which is then inserted
        // with no check for an existing row.
        SsmProgramhistory entity = populate(serverHistoryBean, SsmProgramhistory.class);
        this.getSsmDao().save(entity);
    }

    /**
     * Save or update server status
     */
    @Override
    public void saveOrUpdate(ServerStatusBean serverStatusBean) throws DAOCheckException {
        SsmProgramstatus entity = null;
        DetachedCriteria criteria = DetachedCriteria.forClass(SsmProgramstatus.class);
        criteria.add(Restrictions.eq(INSTANCE_ID, serverStatusBean.getInstanceId()));
        List<?> data = getSsmDao().findByCriteria(criteria);
        // With exactly one status row for the instance, the bean's values are copied onto that
        // loaded entity and it is updated; with zero rows, or with more than one, a new entity is
        // saved, so existing duplicates are left as they are.
        if (data.size() == 1) {
            entity = populate(serverStatusBean, (SsmProgramstatus)data.get(0));
            getSsmDao().update(entity);
        }
        else {
            entity = populate(serverStatusBean, SsmProgramstatus.class);
            getSsmDao().save(entity);
        }
    }

    /**
     * Delete the history
     */
    @Override
    public void deleteAll() throws DAOCheckException {
        // Loads every SsmServerstatehistory entity and passes the list to deleteAll; program
        // status and program history rows are not touched.
        List<?> list = this.getSsmDao().loadAll(SsmServerstatehistory.class);
        this.getSsmDao().deleteAll(list);
    }

    @Override
    public void saveServerStateHistory(ServerStateHistoryBean aHistoryBean) {
        try {
            SsmServerstatehistory bean = new SsmServerstatehistory();
            SSMBeanUtils.populate(aHistoryBean, bean);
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
    public List<ServerStateHistoryBean> getServerStateHistories() {
        // All filters null, so every server state history record is returned in id order.
        return getServerStateHistoriesByQueryObject(null, null, null, null);
    }

    @Override
    public List<ServerStateHistoryBean> getServerStateHistoriesByDate(Date beginDate, Date endDate) {
        return getServerStateHistoriesByQueryObject(beginDate, endDate, null, null);
    }

    @Override
    public List<ServerStateHistoryBean> getServerStateHistoriesByQueryObject(Date beginDate, Date endDate,
            String instanceName, Integer state) {
        // Non-null filters are joined so that all must hold, and date bounds are exclusive; unlike
        // the state history queries, no special value is skipped, so any non-null state is
        // applied.
        DetachedCriteria criteria = DetachedCriteria.forClass(SsmServerstatehistory.class);
        if (beginDate != null) {
            criteria.add(Restrictions.gt("stateTime", beginDate));
        }
        if (endDate != null) {
            criteria.add(Restrictions.lt("stateTime", endDate));
        }
        if (instanceName != null) {
            criteria.add(Restrictions.eq("instanceName", instanceName));
        }
        if (state != null) {
            criteria.add(Restrictions.eq("state", state));
        }
        // Ascending serverstatehistoryId gives a fixed result order for equal filters.
        criteria.addOrder(Order.asc("serverstatehistoryId"));

        List<SsmServerstatehistory> datalist = this.getSsmDao().findByCriteria(criteria);

        return ConvertToValueObjectList(datalist);
    }

    /**
     * Copies each entity into a new bean; an empty result gives an empty, modifiable list.
     */
    private List<ServerStateHistoryBean> ConvertToValueObjectList(List<SsmServerstatehistory> aList) {
        List<ServerStateHistoryBean> list2 = new ArrayList<ServerStateHistoryBean>();
        for (SsmServerstatehistory ssmServerStatehistory : aList) {
            ServerStateHistoryBean bean = new ServerStateHistoryBean();
            SSMBeanUtils.populate(ssmServerStatehistory, bean);
            list2.add(bean);
        }
        return list2;
    }

    @Override
    public long getServerStateHistorySizeByDate(Date beginDate, Date endDate) {
        return getServerStateHistorySizeByQueryObject(beginDate, endDate, null, null);
    }

    /**
     * Applies the same four filters as the list query, without ordering, then projects to a row
     * count.
     */
    @Override
    public long getServerStateHistorySizeByQueryObject(Date beginDate, Date endDate, String instanceName, Integer state) {
        DetachedCriteria criteria = DetachedCriteria.forClass(SsmServerstatehistory.class);
        if (beginDate != null) {
            criteria.add(Restrictions.gt("stateTime", beginDate));
        }
        if (endDate != null) {
            criteria.add(Restrictions.lt("stateTime", endDate));
        }
        if (instanceName != null) {
            criteria.add(Restrictions.eq("instanceName", instanceName));
        }
        if (state != null) {
            criteria.add(Restrictions.eq("state", state));
        }
        criteria.setProjection(Projections.rowCount());
        // The count is the only element of the result list and is widened to long for the return
        // value.
        Integer size = (Integer) this.getSsmDao().findByCriteria(criteria).get(0);
        return size.longValue();
    }
}
