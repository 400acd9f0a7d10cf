/*
 * Reads recorded host and service state changes through Hibernate criteria and named queries, and
 * turns them into raw history lists or availability percentages for a period. The history path
 * reads the object's status row to get its first and last check times, rejects periods outside
 * that span, and then queries state rows inside the period. If that finds nothing, it falls back
 * to the next later row. The report path finds the active window with named queries, loads the
 * history rows in that window, clips the first and last rows to the period, and sums the durations
 * per state; any time not covered counts as undetermined.
 */
package com.velvera.ssm.dao.report.internal;

import com.velvera.ssm.common.DateUtil;
import com.velvera.ssm.dao.history.vo.StateHistoryBean;
import com.velvera.ssm.dao.internal.SSMDaoSupport;
import com.velvera.ssm.dao.persistent.po.SsmHoststatus;
import com.velvera.ssm.dao.persistent.po.SsmServicestatus;
import com.velvera.ssm.dao.persistent.po.SsmStatehistory;
import com.velvera.ssm.dao.report.IAvailabilityDefinition;
import com.velvera.ssm.dao.report.IStateHistory;
import com.velvera.ssm.dao.report.vo.HostStateReportBean;
import com.velvera.ssm.dao.report.vo.ServiceStateReportBean;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.hibernate.criterion.DetachedCriteria;
import org.hibernate.criterion.Order;
import org.hibernate.criterion.Restrictions;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class StateHistoryImp extends SSMDaoSupport implements IAvailabilityDefinition, IStateHistory {

    private Logger logger = LoggerFactory.getLogger(StateHistoryImp.class);

    /**
     * Used only to format dates in trace and debug log messages.
     */
    private SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm");
    private static String PROGRAM_INSTANCE_ID = "id.instanceId";
    private static String PROGRAM_START_DATE = "id.programStartTime";
    private static String PROGRAM_END_DATE = "id.programEndTime";

    /**
     * Hibernate property paths used in the criteria below; each must match a mapped property of
     * the persistent class being queried.
     */
    private static String INSTANCE_ID = "instanceId";
    private static String OBJECT_ID = "objectId";
    private static String STATE_TIME = "stateTime";
    private static String HOST_OBJECT_ID = "hostObjectId";
    private static String STATE_TYPE = "stateType";

    /**
     * Returns the state rows of one object with stateTime inside [startDate, endDate], oldest
     * first. A type of 0 or 1 filters on stateType, and any other value applies no filter.
     */
    @Override
    public List<StateHistoryBean> getStateHistorys(int instanceId, int objectId, Date startDate, Date endDate, int type) {

        Date[] times = this.findBoundary(instanceId, objectId);
        Date firstTime = times[0];
        Date laskCheckTime = times[1];

        // No host or service status matches, so there is no history to report.
        if (firstTime == null || laskCheckTime == null) {
            return new ArrayList<>();
        }

        // Both bounds fall after the last check, so the period lies wholly after the object's
        // known life; e.g. last check 10:00 and range 11:00–12:00 returns an empty list.
        if (laskCheckTime.getTime() < startDate.getTime() && laskCheckTime.getTime() < endDate.getTime()) {
            return new ArrayList<>();
        }

        // Mirror case: both bounds fall before the first start time, so the period ends before any
        // state was recorded.
        if (firstTime.getTime() > startDate.getTime() && firstTime.getTime() > endDate.getTime()) {
            return new ArrayList<>();
        }

        DetachedCriteria criteria = this.createDfaultCriteria(instanceId, objectId, type);

        // Both bounds are inclusive, so a change recorded exactly at startDate or endDate is
        // included.
        criteria.add(Restrictions.ge(STATE_TIME, startDate));
        criteria.add(Restrictions.le(STATE_TIME, endDate));

        criteria.addOrder(Order.asc(STATE_TIME));

        List rows = this.getVoObjects(criteria, StateHistoryBean.class, SsmStatehistory.class);

        if (rows.size() == 0) {

            // nothing inside the range: take the first state recorded after it
            DetachedCriteria criteriaEx = this.createDfaultCriteria(instanceId, objectId, type);
            // A row stamped exactly at endDate would already have matched the main query, so in
            // practice this finds rows strictly after the period.
            criteriaEx.add(Restrictions.ge(STATE_TIME, endDate));

            criteriaEx.addOrder(Order.asc(STATE_TIME));

            List rowsEx = this.getVoObjects(criteriaEx, StateHistoryBean.class, SsmStatehistory.class);

            if (rowsEx.size() > 0) {
                // Only the earliest later row is added, so in this branch the result holds at most
                // one row: the state that was in force during the whole period.
                rows.add(rowsEx.get(0));
            }

        }

        return rows;
    }

    @Override
    public List<StateHistoryBean> getStateHistorys(int instanceId, int objectId, Date startDate, Date endDate) {
        // -1 is neither 0 nor 1, so createDfaultCriteria adds no stateType filter.
        return this.getStateHistorys(instanceId, objectId, startDate, endDate, -1);
    }

    /**
     * Returns {startTime, lastCheck}, taken from the host status when one matches and otherwise
     * from the service status. If neither matches, both entries stay null. A host match takes
     * precedence, so the service lookup runs only when no host status matches.
     */
    private Date[] findBoundary(int instanceId, int objectId) {

        Date[] times = new Date[2];

        SsmHoststatus shs = this.findHoststatus(instanceId, objectId);

        if (shs != null) {
            times[0] = shs.getStartTime();
            times[1] = shs.getLastCheck();

            if (logger.isTraceEnabled()) {
                // Formatting getTime() passes a millisecond Long, which DateFormat accepts as a
                // Number.
                logger.trace("Host:" + sdf.format(times[0].getTime()) + "~~" + sdf.format(times[1].getTime()));
            }

        } else {
            SsmServicestatus sss = this.findServicestatus(instanceId, objectId);

            if (sss == null) {
                return times;
            }

            times[0] = sss.getStartTime();
            times[1] = sss.getLastCheck();

            if (logger.isTraceEnabled()) {
                logger.trace("Service:" + sdf.format(times[0].getTime()) + "~~" + sdf.format(times[1].getTime()));
            }

        }

        return times;

    }

    /**
     * Base criteria shared by both history queries. The stateType filter is added only for 0 or 1,
     * so callers pass another value to include every type.
     */
    private DetachedCriteria createDfaultCriteria(int instanceId, int objectId, int type) {

        DetachedCriteria criteria = DetachedCriteria.forClass(SsmStatehistory.class);
        criteria.add(Restrictions.eq(INSTANCE_ID, instanceId));
        criteria.add(Restrictions.eq(OBJECT_ID, objectId));

        if (type == 0 || type == 1) {
            criteria.add(Restrictions.eq(STATE_TYPE, type));
        }

        return criteria;

    }

    private SsmHoststatus findHoststatus(int instanceId, int objectId) {

        DetachedCriteria criteria = DetachedCriteria.forClass(SsmHoststatus.class);
        criteria.add(Restrictions.eq(INSTANCE_ID, instanceId));
        criteria.add(Restrictions.eq(HOST_OBJECT_ID, objectId));

        return (SsmHoststatus) this.getPoObject(criteria);
    }

    private SsmServicestatus findServicestatus(int instanceId, int objectId) {

        DetachedCriteria criteria = DetachedCriteria.forClass(SsmServicestatus.class);
        criteria.add(Restrictions.eq(INSTANCE_ID, instanceId));
        criteria.add(Restrictions.eq("serviceObjectId", objectId));

        return (SsmServicestatus) this.getPoObject(criteria);

    }

    /**
     * Resolves where the reporting window starts. If the first named query returns any row for
     * beginDate, the window starts at beginDate itself. Otherwise the window starts at the "sd"
     * column of the first row from the next query, and the result is null when neither returns
     * rows. A type of 2 selects the service queries and adds serviceName, and any other type uses
     * the host queries.
     */
    private Date findCurrentStartData(int type, String hostName, String serviceName, Date beginDate) {

        Map<String, Object> parameters = new HashMap<>();
        parameters.put("hostName", hostName);

        if (type == 2) {
            parameters.put("serviceName", serviceName);
        }

        parameters.put("stateTime", beginDate);

        String hql = "o_getHostCurretStartDate";

        if (type == 2) {
            hql = "o_getServiceCurretStartDate";
        }

        List<Map<String, Object>> d1 = this.getSsmDao().findByNamedQuery(hql, parameters);

        if (d1.size() > 0) {
            return beginDate;
        }

        String nhql = "o_getHostNextCurretStartDate";
        if (type == 2) {
            nhql = "o_getServiceNextCurretStartDate";
        }

        List<Map<String, Object>> d2 = this.getSsmDao().findByNamedQuery(nhql, parameters);

        if (d2.size() > 0) {
            return (Date) d2.get(0).get("sd");
        }

        return null;

    }

    /**
     * Resolves where the window ends, from the "ed" column of the first row of a single named
     * query bound to "lastCheck". It returns null when that query finds nothing, and unlike the
     * start lookup it has no fallback query.
     */
    private Date findCurrentEndData(int type, String hostName, String serviceName, Date endDate) {

        Map<String, Object> parameters = new HashMap<>();
        parameters.put("hostName", hostName);

        if (type == 2) {
            parameters.put("serviceName", serviceName);
        }

        parameters.put("lastCheck", endDate);

        String hql = "o_getHostCurretEndDate";

        if (type == 2) {
            hql = "o_getServiceCurretEndDate";
        }

        List<Map<String, Object>> d1 = this.getSsmDao().findByNamedQuery(hql, parameters);

        if (d1.size() > 0) {
            return (Date) d1.get(0).get("ed");
        }

        return null;
    }

    /**
     * Loads the rows of one host, or of one of its services when serviceName is given, ordered by
     * statehistoryId. For a window of positive length it keeps rows with lastCheck inside it, and
     * otherwise only rows whose lastCheck equals endDate. At least one row must match, because
     * datalist.get(0) throws on an empty list. The loaded rows are then edited in memory so that
     * their durations cover only the report period.
     */
    private List<SsmStatehistory> getCurrentStateHistoryByDate(int type, String hostName, String serviceName,
            Date beginDate, Date endDate, Date oStartDate, Date oEndDate) {
        DetachedCriteria criteria = DetachedCriteria.forClass(SsmStatehistory.class);

        criteria.add(Restrictions.eq("monitorType", type));
        criteria.addOrder(Order.asc("statehistoryId"));
        criteria.add(Restrictions.eq("hostName", hostName));

        if (serviceName != null) {
            criteria.add(Restrictions.eq("serviceDisplayName", serviceName));
        }

        if ((endDate.getTime() - beginDate.getTime()) > 0) {
            criteria.add(Restrictions.ge("lastCheck", beginDate));
            criteria.add(Restrictions.le("lastCheck", endDate));
        } else {
            criteria.add(Restrictions.eq("lastCheck", endDate));
        }

        List<SsmStatehistory> datalist = this.getSsmDao().findByCriteria(criteria);
        SsmStatehistory fisrtRow = datalist.get(0);
        SsmStatehistory lastRow = datalist.get(datalist.size() - 1);

        // clip the first and last rows to the requested period
        if ((endDate.getTime() - beginDate.getTime()) > 0) {

            // beginDate here is the window start. E.g. with a window starting at 08:00 and a first
            // row stamped 07:30, the row now starts at 08:00, so the half hour before the window
            // is not counted.
            if (beginDate.getTime() >= fisrtRow.getStateTime().getTime()) {
                fisrtRow.setStateTime(beginDate);
            }
            // The last row is stretched or cut to the report's own end, oEndDate, so its duration
            // runs to the end of the requested period.
            lastRow.setLastCheck(oEndDate);

        } else {

            // Zero-length window: the first row is given the entire report period, from oStartDate
            // to oEndDate.
            fisrtRow.setStateTime(oStartDate);
            fisrtRow.setLastCheck(oEndDate);
        }

        long totalTime = 0;

        for (SsmStatehistory ssmStatehistory : datalist) {

            long time = ssmStatehistory.getLastCheck().getTime() - ssmStatehistory.getStateTime().getTime();
            totalTime += (time);
        }

        return datalist;
    }

    @Override
    public List<HostStateReportBean> getHostStateHistoryByDate(Date beginDate, Date endDate, String hostName) {

        if(logger.isDebugEnabled()) {
        	logger.debug("HostName:" + hostName);
        	logger.debug("StartDate:" + sdf.format(beginDate) );
        	logger.debug("EndDate:" + sdf.format(endDate) );
        }

        // Period length in milliseconds; every percentage below is relative to it.
        long o_time = endDate.getTime() - beginDate.getTime();

        Date sd = this.findCurrentStartData(1, hostName, null, beginDate);
        Date ed = this.findCurrentEndData(1, hostName, null, endDate);

        double[] times = new double[4];

        // No window could be resolved, so the whole period counts as undetermined, which gives
        // 100.
        if (ed == null || sd == null) {
            times[3] = o_time;

        } else {

            long r_time = ed.getTime() - sd.getTime();

            if(logger.isDebugEnabled()) logger.debug( "Current StartDate:" + sdf.format(sd)   );
            if(logger.isDebugEnabled()) logger.debug( "Current EndDate:" + sdf.format(ed) );
            if(logger.isDebugEnabled()) logger.debug( "Time:" + o_time  );
            if(logger.isDebugEnabled()) logger.debug( "CTime:" + r_time  );

            List<SsmStatehistory> data = this.getCurrentStateHistoryByDate(1, hostName, null, sd, ed, beginDate, endDate);

            for (SsmStatehistory sh : data) {

                // The state value indexes the array directly, so host rows are expected in 0–2.
                // Time added to index 3 is overwritten by the assignment below, and any state
                // above 3 throws ArrayIndexOutOfBoundsException.
                times[sh.getState()] += (sh.getLastCheck().getTime() - sh.getStateTime().getTime());

            }

            // whatever is not covered by a recorded state is undetermined
            times[3] = o_time - times[0] - times[1] - times[2];
        }

        List<HostStateReportBean> hrbs = new ArrayList<>();

        for (int i = 0; i < times.length; i++) {

            HostStateReportBean hrb = new HostStateReportBean();
            hrb.setDisplayState(i);

            // When beginDate equals endDate, o_time is 0 and the double division yields NaN rather
            // than throwing.
            hrb.setTimeTotal(this.roundToDouble(times[i], o_time));
            hrb.setTimePeriod(DateUtil.duration((long) times[i]));

            hrbs.add(hrb);
        }

        return hrbs;
    }

    /**
     * Lists the services that the named query finds in the state history for the host, and builds
     * one report bean per service name.
     */
    @Override
    public List<ServiceStateReportBean> getServicesStateHistoryByDate(Date beginDate, Date endDate, String hostName) {

        DetachedCriteria Criteria = DetachedCriteria.forClass(SsmStatehistory.class);
        Criteria.add(Restrictions.eq("monitorType", 2));
        Criteria.add(Restrictions.eq("hostName", hostName));

        Map<String, Object> parameters = new HashMap<>();
        parameters.put("name", hostName);

        String hql = "o_getServicesByHostNameInStateHistory";

        List<Map<String, Object>> services = this.getSsmDao().findByNamedQuery(hql, parameters);
        List<ServiceStateReportBean> srbs = new ArrayList<>();

        for (Map<String, Object> map : services) {

            String serviceName = map.get("name").toString();

            ServiceStateReportBean ssb = this.getServiceStateHistoryByDate(beginDate, endDate, hostName, serviceName);

            if (ssb != null) {
                srbs.add(ssb);
            }

        }

        return srbs;
    }

    /**
     * Computes five percentages of the period for one service: ok, warning, critical, unknown and
     * undetermined (indexes 0–4).
     */
    public ServiceStateReportBean getServiceStateHistoryByDate(Date beginDate, Date endDate, String hostName, String serviceName) {

        if(logger.isDebugEnabled()) {
        	logger.debug("ServiceName:" + serviceName);
        	logger.debug("StartDate:" + sdf.format(beginDate));
        	logger.debug("EndDate:" + sdf.format(endDate));
        }

        long o_time = endDate.getTime() - beginDate.getTime();
        Date sd = this.findCurrentStartData(2, hostName, serviceName, beginDate);

        // Without a window start, every share is set to -1.0, which marks "no data" and keeps it
        // apart from a real 0%.
        if (sd == null) {

            ServiceStateReportBean srb  = new ServiceStateReportBean();
            srb.setDisplayName(serviceName);

            srb.setOk(-1.0);
            srb.setWarning(-1.0);
            srb.setCritical(-1.0);
            srb.setUnknown(-1.0);
            srb.setUndetermined(-1.0);

            return srb;
        }

        Date ed = this.findCurrentEndData(2, hostName, serviceName, endDate);

        double[] times = new double[5];

        // A start was found but no end, so the whole period counts as undetermined.
        if (ed == null) {
            times[4] = o_time;

        } else {

            long r_time = ed.getTime() - sd.getTime();

            if(logger.isDebugEnabled()) logger.debug( "Current StartDate:" + sdf.format(sd) );
            if(logger.isDebugEnabled()) logger.debug( "Current EndDate:" + sdf.format(ed));
            if(logger.isDebugEnabled()) logger.debug( "Time:" + o_time);
            if(logger.isDebugEnabled()) logger.debug( "CTime:" + r_time);

            List<SsmStatehistory> data = this.getCurrentStateHistoryByDate(2, hostName, serviceName, sd, ed,  beginDate, endDate );

            for (SsmStatehistory sh : data) {
                // Service states index 0–3 directly, so a state of 4 would be overwritten below
                // and any larger state throws.
                times[sh.getState()] += (sh.getLastCheck().getTime() - sh.getStateTime().getTime());
            }

            // Undetermined is the remainder of the period; it comes out negative if the clipped
            // rows add up to more than o_time.
            times[4] = o_time - times[0] - times[1] - times[2] - times[3];
        }

        ServiceStateReportBean srb  = new ServiceStateReportBean();
        srb.setDisplayName(serviceName);

        srb.setOk(this.roundToDouble(times[0], o_time));
        srb.setWarning(this.roundToDouble(times[1], o_time));
        srb.setCritical(this.roundToDouble(times[2], o_time));
        srb.setUnknown(this.roundToDouble(times[3], o_time));
        srb.setUndetermined(this.roundToDouble(times[4], o_time));

        if(logger.isDebugEnabled()) {
            logger.debug(srb.getDisplayName());
            logger.debug("OK:" + srb.getOk());
            logger.debug("Warning:" + srb.getWarning());
            logger.debug("Critical:" + srb.getCritical());
            logger.debug("Unknown:" + srb.getUnknown());
            logger.debug("Undetermined:" + srb.getUndetermined());
        }

        return srb;

    }

    /**
     * Returns x as an unrounded percentage of time; e.g. 1,800,000 ms of 7,200,000 ms gives 25.0.
     */
    private double roundToDouble(double x, long time) {
        return (x / time) * 100;
    }

}
