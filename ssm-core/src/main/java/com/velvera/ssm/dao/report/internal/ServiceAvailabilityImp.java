/*
 * Measures how long one monitored service spent in each state over a time range, splitting that
 * time into ok, warning, critical, unknown, insufficient-data and server-not-running totals. The
 * three list methods cut a month into days, a year into months, or the service's whole recorded
 * life into calendar years, and call the single-range method once per slice. The single-range
 * method builds a bean with the service's names, loads the report programs, and walks the hard
 * state-change history in order, handing each interval to setCalculateTime. That method asks the
 * injected server availability for server down time and adds the rest of the interval to the
 * bucket for the state.
 */
package com.velvera.ssm.dao.report.internal;

import com.velvera.ssm.common.DateUtil;
import com.velvera.ssm.dao.internal.SSMDaoSupport;
import com.velvera.ssm.dao.persistent.po.SsmObjects;
import com.velvera.ssm.dao.persistent.po.SsmReportProgram;
import com.velvera.ssm.dao.persistent.po.SsmServicestatus;
import com.velvera.ssm.dao.persistent.po.SsmStatehistory;
import com.velvera.ssm.dao.report.IAvailabilityDefinition;
import com.velvera.ssm.dao.report.IServerAvailability;
import com.velvera.ssm.dao.report.IServiceAvailability;
import com.velvera.ssm.dao.report.vo.ServerAvailabilityBean;
import com.velvera.ssm.dao.report.vo.ServiceAvailabilityBean;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.Optional;

import org.hibernate.criterion.DetachedCriteria;
import org.hibernate.criterion.Order;
import org.hibernate.criterion.Restrictions;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class ServiceAvailabilityImp extends SSMDaoSupport implements IAvailabilityDefinition, IServiceAvailability {

    private Logger logger = LoggerFactory.getLogger(ServiceAvailabilityImp.class);

    /**
     * Supplies server down time for each interval, and setCalculateTime calls it directly, so it
     * must be set through the setter before any availability is computed.
     */
    private IServerAvailability serverAvailability;

    public IServerAvailability getServerAvailability() {
        return serverAvailability;
    }

    public void setServerAvailability(IServerAvailability serverAvailability) {
        this.serverAvailability = serverAvailability;
    }

    @Override
    public List<ServiceAvailabilityBean> getServiceAvailabilitys(int instanceId, int objectId, int year, int month) {
        
        // Out-of-range years give an empty list rather than an exception.
        if(year < 999 || year > 99999)
            return Collections.emptyList();
        
        if(month < 0 || month > 13)
            return Collections.emptyList();
        
        List<ServiceAvailabilityBean> rows = new ArrayList<ServiceAvailabilityBean>();
        // The month is one-based here, because month - 1 turns it into Calendar's zero-based
        // month. The result is used as the day count, so the loop runs from day 1 to that day
        // inclusive.
        int days=DateUtil.getLastDayOfMonth(year, month - 1);
        for (int i = 1; i < days + 1; i++) {
            Calendar ps = Calendar.getInstance();
            ps.set(year, month - 1, i, 0, 0, 0);
            Calendar pe = Calendar.getInstance();
            // Each slice ends one day after it starts, so neighbouring days meet exactly at
            // midnight with no gap or overlap.
            pe.setTime(ps.getTime());
            pe.add(Calendar.DAY_OF_MONTH, 1);
            ServiceAvailabilityBean sab = getServiceAvailability(instanceId, objectId, ps.getTime(), pe.getTime());
            // The row is labelled with the slice start so callers can tell the days apart.
            sab.setTime(ps.getTime());
            rows.add(sab);
        }
        return rows;
    }

    @Override
    public List<ServiceAvailabilityBean> getServiceAvailabilitys(int instanceId, int objectId, int year) {

        if(year < 999 || year > 99999)
            return Collections.emptyList();
        
        List<ServiceAvailabilityBean> rows = new ArrayList<ServiceAvailabilityBean>();
        // Here i is already Calendar's zero-based month.
        for (int i = 0; i < 12; i++) {
            int days=DateUtil.getLastDayOfMonth(year, i);
            Calendar ps = Calendar.getInstance();
            ps.set(year, i, 1, 0, 0, 0);
            Calendar pe = Calendar.getInstance();
            // Adding one day to the month's last day gives the first of the next month, and for
            // December Calendar.add rolls into the next year.
            pe.set(year, i, days, 0, 0, 0);
            pe.add(Calendar.DAY_OF_MONTH, 1);
            ServiceAvailabilityBean sab = getServiceAvailability(instanceId, objectId, ps.getTime(), pe.getTime());
            sab.setTime(ps.getTime());
            rows.add(sab);
        }
        return rows;
    }

    @Override
    public List<ServiceAvailabilityBean> getServiceAvailabilitys(int instanceId, int objectId) {
        List<ServiceAvailabilityBean> rows = new ArrayList<ServiceAvailabilityBean>();
        // The service's first start time and latest check decide which calendar years are
        // reported.
        SsmServicestatus shs = findServicestatus(instanceId, objectId);
        Date s = shs.getStartTime();
        Date e = shs.getLastCheck();
        Calendar sps = Calendar.getInstance();
        sps.setTime(s);
        Calendar epe = Calendar.getInstance();
        epe.setTime(e);
        // If the start year is Y and the last check falls in year Y+2, duration is 2 and the loop
        // produces three yearly slices.
        int duration = epe.get(Calendar.YEAR) - sps.get(Calendar.YEAR);
        for (int i = 0; i < duration + 1; i++) {
            Calendar ps = Calendar.getInstance();
            ps.set(sps.get(Calendar.YEAR) + i, 0, 1, 0, 0, 0);
            Calendar pe = Calendar.getInstance();
            // Each slice runs from January 1 up to January 1 of the following year.
            pe.set(sps.get(Calendar.YEAR) + i + 1, 0, 1, 0, 0, 0);
            ServiceAvailabilityBean sab = getServiceAvailability(instanceId, objectId, ps.getTime(), pe.getTime());
            sab.setTime(ps.getTime());
            rows.add(sab);
        }
        return rows;
    }

    private ServiceAvailabilityBean getServiceAvailabilityInternal(int instanceId, int objectId, Date startDate, Date endDate, ServiceAvailabilityBean hab,
            List<SsmReportProgram> reportPrograms) {
        SsmServicestatus shs = findServicestatus(instanceId, objectId);
        Date startTime = shs.getStartTime();
        Date laskCheckTime = shs.getLastCheck();
        logger.trace("-------------------------------------------");
        logger.trace("service instanceId={}", instanceId);
        logger.trace("service objectId={}", objectId);
        logger.trace("query beginDate={}", startDate);
        logger.trace("query endDate={}", endDate);
        logger.trace("service start Time={}", startTime);
        logger.trace("service laskCheckTime={}", laskCheckTime);
        // If the whole range lies after the last check, all of it is counted as insufficient data
        // (state -1) and no history is read.
        if (laskCheckTime.getTime() < startDate.getTime() && laskCheckTime.getTime() < endDate.getTime()) {
            setCalculateTime(instanceId, -1, hab, reportPrograms, startDate, endDate);
            return hab;
        } else if (startTime.getTime() > startDate.getTime() && startTime.getTime() > endDate.getTime()) {
            setCalculateTime(instanceId, -1, hab, reportPrograms, startDate, endDate);
            return hab;
        }
        // A range that starts before the service started has its leading part counted as no data,
        // and the history query is moved to start at the service start.
        if (startTime.getTime() > startDate.getTime()) {
            setCalculateTime(instanceId, -1, hab, reportPrograms, startDate, startTime);
            startDate = startTime;
        }
        // The part after the last check is treated the same way, so history is only read inside
        // the service's observed span.
        if (laskCheckTime.getTime() < endDate.getTime()) {
            setCalculateTime(instanceId, -1, hab, reportPrograms, laskCheckTime, endDate);
            endDate = laskCheckTime;
        }
        List<SsmStatehistory> rows = getServiceStateHistory(instanceId, objectId, startDate, endDate);
        if (rows.size() == 0) {
            // If no hard state change falls in the range, the service's current state is taken to
            // have held for the whole range.
            setCalculateTime(instanceId, shs.getCurrentState(), hab, reportPrograms, startDate, endDate);
        } else {
            SsmStatehistory fRow = rows.get(0);
            // The first row's lastHardState is the state that held before that change, so it
            // covers the time from startDate to the first change.
            setCalculateTime(instanceId, fRow.getLastHardState(), hab, reportPrograms, startDate, fRow.getStateTime());

            for (int i = 1; i < rows.size(); i++) {
                SsmStatehistory row = rows.get(i);
                // Each later row's lastHardState covers the gap since the row before it. For a
                // range from 0h to 10h with changes at 3h (ok to critical) and 7h (critical to
                // ok), this gives 3h ok, then 4h critical, then 3h ok.
                setCalculateTime(instanceId, row.getLastHardState(), hab, reportPrograms, rows.get(i - 1).getStateTime(), rows.get(i).getStateTime());
            }
            SsmStatehistory lRow = rows.get(rows.size() - 1);
            // The last row's new state lasts until the end of the clipped range.
            setCalculateTime(instanceId, lRow.getState(), hab, reportPrograms, lRow.getStateTime(), endDate);
        }
        logger.trace("hab.getUnscheduled_ok()={}", hab.getUnscheduled_ok());
        logger.trace("hab.getUnscheduled_warning()={}", hab.getUnscheduled_warning());
        logger.trace("hab.getUnscheduled_unknown()={}", hab.getUnscheduled_unknown());
        logger.trace("hab.getUnscheduled_critical()={}", hab.getUnscheduled_critical());
        logger.trace("hab.getUndetermined_insufficient_data()={}", hab.getUndetermined_insufficient_data());
        logger.trace("hab.getUndetermined_server_not_running()={}", hab.getUndetermined_server_not_running());

        return hab;
    }

    /**
     * Report programs for the instance, ordered by program start time. They are only passed on to
     * the server availability lookup.
     */
    private List<SsmReportProgram> findSsmReportProgram(int instanceId) {

        DetachedCriteria criteria = DetachedCriteria.forClass(SsmReportProgram.class);
        criteria.add(Restrictions.eq("id.instanceId", instanceId));
        criteria.addOrder(Order.asc("id.programStartTime"));

        return getSsmDao().findByCriteria(criteria);
    }

    /**
     * Synchronized on this object so that concurrent callers sharing one ReportSharedObject fill
     * its cache only once.
     */
    private synchronized void fetchSsmReportProgram(int instanceId, ReportSharedObject shared, ServiceAvailabilityBean hab) {
        if (!shared.getReportPrograms().isPresent()) {
            shared.setReportPrograms(Optional.of(findSsmReportProgram(instanceId)));
        }
    }

    /**
     * Reuses the report programs cached in shared across calls. Once the cache is filled it is not
     * reloaded, even if a later call passes a different instanceId.
     */
    @Override
    public ServiceAvailabilityBean getServiceAvailability(int instanceId, int aObjectId, Date aStartDate, Date aEndDate, ReportSharedObject shared) {
        ServiceAvailabilityBean hab = load(instanceId, aObjectId);
        fetchSsmReportProgram(instanceId, shared, hab);
        return getServiceAvailabilityInternal(instanceId, aObjectId, aStartDate, aEndDate, hab, shared.getReportPrograms().get());
    }

    /**
     * Queries the report programs again on every call, which suits one-off requests.
     */
    @Override
    public ServiceAvailabilityBean getServiceAvailability(int instanceId, int objectId, Date startDate, Date endDate) {
        ServiceAvailabilityBean hab = load(instanceId, objectId);
        List<SsmReportProgram> reportPrograms = findSsmReportProgram(instanceId);
        return getServiceAvailabilityInternal(instanceId, objectId, startDate, endDate, hab, reportPrograms);
    }

    /**
     * Fetches server down time for the interval [s, e] and applies it together with the state to
     * the bean's totals.
     */
    private void setCalculateTime(int instanceId, int state, ServiceAvailabilityBean hab, List<SsmReportProgram> reportPrograms, Date s, Date e) {
        ServerAvailabilityBean sab = getServerAvailability().getServerAvailability(instanceId, reportPrograms, s, e);
        setCalculateTimeInternal(state, hab, s, e, sab);
    }

    // state: 0 ok, 1 warning, 2 critical, 3 unknown, -1 no data; server down time is counted separately
    private void setCalculateTimeInternal(int state, ServiceAvailabilityBean hab, Date s, Date e, ServerAvailabilityBean sab) {
        // For an interval of 3600000 ms with 600000 ms of server down time, 3000000 ms goes to the
        // state's bucket and 600000 ms goes to server-not-running. A state outside 0 to 3 and -1
        // adds nothing to any state bucket.
        long t = e.getTime() - s.getTime() - sab.getDown();
        if (state == 0) {
            hab.setUnscheduled_ok(calculateTime(hab.getUnscheduled_ok(), t));
        } else if (state == 1) {
            hab.setUnscheduled_warning(calculateTime(hab.getUnscheduled_warning(), t));
        } else if (state == 2) {
            hab.setUnscheduled_critical(calculateTime(hab.getUnscheduled_critical(), t));
        } else if (state == 3) {
            hab.setUnscheduled_unknown(calculateTime(hab.getUnscheduled_unknown(), t));
        } else if (state == -1) {
            hab.setUndetermined_insufficient_data(calculateTime(hab.getUndetermined_insufficient_data(), t));
        }
        // Down time is added whatever the state is, including for no-data intervals.
        hab.setUndetermined_server_not_running(calculateTime(hab.getUndetermined_server_not_running(), sab.getDown()));
    }

    private long calculateTime(long s, long e) {
        return s + e;
    }

    /**
     * Both time bounds are inclusive and only hard states (stateType 1) are returned. Rows come
     * back in id order, which the caller treats as the order of the changes.
     */
    private List<SsmStatehistory> getServiceStateHistory(int instanceId, int objectId, Date startDate, Date endDate) {
        DetachedCriteria betweenInCriteria = DetachedCriteria.forClass(SsmStatehistory.class);
        betweenInCriteria.add(Restrictions.eq("instanceId", instanceId));
        betweenInCriteria.add(Restrictions.eq("objectId", objectId));
        betweenInCriteria.add(Restrictions.eq("stateType", 1));
        betweenInCriteria.add(Restrictions.ge("stateTime", startDate));
        betweenInCriteria.add(Restrictions.le("stateTime", endDate));
        betweenInCriteria.addOrder(Order.asc("statehistoryId"));
        return getPoObjects(betweenInCriteria);
    }

    private SsmObjects findService(int objectId) {
        return getSsmDao().get(SsmObjects.class, objectId);
    }

    /**
     * Finds the status row of the service within the instance. Callers read its start and
     * last-check times without a null check.
     */
    private SsmServicestatus findServicestatus(int instanceId, int objectId) {
        DetachedCriteria criteria = DetachedCriteria.forClass(SsmServicestatus.class);
        criteria.add(Restrictions.eq("instanceId", instanceId));
        criteria.add(Restrictions.eq("serviceObjectId", objectId));
        return (SsmServicestatus) getPoObject(criteria);
    }

    /**
     * Starts a fresh bean with the host name taken from name1 and the service name from name2. Its
     * time totals are then built up by setCalculateTime.
     */
    private ServiceAvailabilityBean load(int instanceId, int objectId) {
        SsmObjects so = findService(objectId);
        ServiceAvailabilityBean sab = new ServiceAvailabilityBean();
        sab.setHostName(so.getName1());
        sab.setName(so.getName2());
        sab.setObjectId(objectId);
        return sab;
    }

}
