/*
 * Computes how long a server instance was up and down, in milliseconds, from stored program
 * intervals, each of which has an instance id, a start time and an end time. The yearly, monthly
 * and daily methods build back-to-back Calendar ranges and pass each range to
 * getServerAvailability. That method finds the programs at the range edges with findStartBoundary
 * and findEndBoundary, then sums the programs that lie between them and trims any overhang.
 * getServerHistorys uses the same boundary search but returns the programs themselves. The shared
 * sdf field is used only to format trace log messages.
 */
package com.velvera.ssm.dao.report.internal;

import com.velvera.ssm.common.DateUtil;
import com.velvera.ssm.dao.history.vo.ServerHistoryBean;
import com.velvera.ssm.dao.internal.SSMDaoSupport;
import com.velvera.ssm.dao.persistent.po.SsmReportProgram;
import com.velvera.ssm.dao.report.IAvailabilityDefinition;
import com.velvera.ssm.dao.report.IServerAvailability;
import com.velvera.ssm.dao.report.vo.ServerAvailabilityBean;
import com.velvera.ssm.exception.UnhandledException;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.stream.Collectors;

import org.apache.commons.beanutils.BeanUtils;
import org.apache.commons.beanutils.PropertyUtils;
import org.hibernate.criterion.DetachedCriteria;
import org.hibernate.criterion.Order;
import org.hibernate.criterion.Restrictions;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class ServerAvailabilityImp extends SSMDaoSupport implements IServerAvailability, IAvailabilityDefinition {
    private Logger log = LoggerFactory.getLogger(ServerAvailabilityImp.class);

    private SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");

    @Override
    public List<ServerAvailabilityBean> getServerAvailabilitys(int instanceId) {
        List<ServerAvailabilityBean> rows = new ArrayList<>();
        // Returns null when the instance has no programs at all. Otherwise it produces one bucket
        // per calendar year, from the first program's start year to the end year of the program
        // that starts last. For example, with years Y and Y+2, duration is 2 and the loop makes
        // three buckets.
        DetachedCriteria allCriteria = createDfaultCriteria(instanceId);
        allCriteria.addOrder(Order.asc("id.programStartTime"));
        List<SsmReportProgram> data = getSsmDao().findByCriteria(allCriteria);
        if (data.size() < 1) return null;
        Date s, e;

        s = data.get(0).getId().getProgramStartTime();
        e = data.get(data.size() - 1).getId().getProgramEndTime();

        Calendar sps = Calendar.getInstance();
        sps.setTime(s);
        Calendar epe = Calendar.getInstance();
        epe.setTime(e);

        int duration = epe.get(Calendar.YEAR) - sps.get(Calendar.YEAR);
        for(int i = 0; i< duration+1;i++) {
            Calendar ps = Calendar.getInstance();
            // Each bucket runs from January 1 of its year to January 1 of the next year, and the
            // end is exclusive.
            ps.set(sps.get(Calendar.YEAR)+i,Calendar.JANUARY,1,0,0,0);
            Calendar pe = Calendar.getInstance();
            pe.set(sps.get(Calendar.YEAR)+i+1,Calendar.JANUARY,1,0,0,0);
            ServerAvailabilityBean sab = getServerAvailability(instanceId, ps.getTime(), pe.getTime());
            sab.setTime(ps.getTime());
            rows.add(sab);
        }

        return rows;
    }

    @Override
    public List<ServerAvailabilityBean> getServerAvailabilitys(int instanceId, int year) {
        // Any year outside 999 to 99999 gives null instead of a list.
        if (!(year >= 999 && year <= 99999))
            return null;

        List<ServerAvailabilityBean> rows = new ArrayList<>();

        for (int i = 0; i < 12; i++) {
            // i is a zero-based month, as Calendar uses. The range end is the last day of the
            // month plus one day, which is midnight on the first of the next month. For December
            // this rolls over to January 1 of the next year.
            int days = DateUtil.getLastDayOfMonth(year, i);
            Calendar ps = Calendar.getInstance();
            ps.set(year, i, 1, 0, 0, 0);
            Calendar pe = Calendar.getInstance();
            pe.set(year, i, days, 0, 0, 0);
            pe.add(Calendar.DATE, 1);
            ServerAvailabilityBean sab = getServerAvailability(instanceId, ps.getTime(), pe.getTime());
            sab.setTime(ps.getTime());
            rows.add(sab);
        }
        return rows;
    }


    @Override
    public List<ServerAvailabilityBean> getServerAvailabilitys(int instanceId, int year, int month) {
        // month is one-based here and becomes zero-based for Calendar. Any value outside 1 to 12
        // gives null.
        if (!(month >= 1 && month <= 12))
            return null;

        List<ServerAvailabilityBean> rows = new ArrayList<>();
        int days = DateUtil.getLastDayOfMonth(year, month - 1);
        for (int i = 1; i < days + 1; i++) {
            Calendar ps = Calendar.getInstance();
            ps.set(year, month - 1, i, 0, 0, 0);
            Calendar pe = Calendar.getInstance();
            pe.setTime(ps.getTime());
            // Adding one day through Calendar keeps month and year rollover correct, so the last
            // day of the month ends at the next month's first midnight.
            pe.add(Calendar.DATE, 1);
            ServerAvailabilityBean sab = getServerAvailability(instanceId, ps.getTime(), pe.getTime());
            sab.setTime(ps.getTime());
            rows.add(sab);
        }
        return rows;
    }

    @Override
    public ServerAvailabilityBean getServerAvailability(int instanceId, Date startDate, Date endDate) {
        ServerAvailabilityBean sab = new ServerAvailabilityBean();

        // All durations are in milliseconds, and up plus down always equals this total.
        long totalTime = endDate.getTime() - startDate.getTime();

        long summary_up = 0;
        long summary_down = 0;
        Date s, e;

        // s is the start of the program covering or following startDate. e is the end of the
        // program covering or preceding endDate.
        s = findStartBoundary(instanceId, startDate, "id.programStartTime");
        log.trace("current start :" + sdf.format(s));

        e = findEndBoundary(instanceId, endDate, "id.programEndTime");
        log.trace("current end :" + sdf.format(e));

        // If the first program on or after the range starts after the range ends, nothing overlaps
        // the range, so the whole range counts as down.
        if (s.getTime() > startDate.getTime() && s.getTime() > endDate.getTime()) {
            sab.setUp(0);
            sab.setDown(totalTime);
            sab.setTotal(totalTime);
            return sab;
        }

        // This mirrors the check above: if the last program ends before the range starts, the
        // whole range counts as down.
        if (e.getTime() < startDate.getTime() && e.getTime() < endDate.getTime()) {
            sab.setUp(0);
            sab.setDown(totalTime);
            sab.setTotal(totalTime);
            return sab;
        }

        // Because s and e are themselves a program's start and end, this query includes both
        // boundary programs whole. The trimming below removes the parts that lie outside the
        // range.
        List<SsmReportProgram> rows = findSsmReportProgramObjects(instanceId, s, e);

        for (SsmReportProgram row : rows) {
            summary_up += row.getId().getProgramEndTime().getTime() - row.getId().getProgramStartTime().getTime();
        }

        // Trim the parts of the boundary programs that lie outside the requested range
        if (s.getTime() < startDate.getTime()) {
            // For example, with the range starting at 10:00 and s at 09:00 from a program running
            // 09:00–11:00, the full 2 hours were added, and subtracting 1 hour leaves 1 hour
            // counted.
            long diff = startDate.getTime() - s.getTime();
            summary_up -= diff;
        }

        if (e.getTime() > endDate.getTime()) {
            long diff = e.getTime() - endDate.getTime();
            summary_up -= diff;
        }

        summary_down = totalTime - summary_up;
        sab.setUp(summary_up);
        sab.setDown(summary_down);
        sab.setTotal(totalTime);

        return sab;
    }

    @Override
    public ServerAvailabilityBean getServerAvailability(int instanceId, List<SsmReportProgram> reportPrograms, Date startDate, Date endDate) {
        // Works on an in-memory list instead of the database. The index arithmetic below expects
        // reportPrograms to be non-empty and ordered by start time.
        ServerAvailabilityBean sab = new ServerAvailabilityBean();

        long totalTime = endDate.getTime() - startDate.getTime();

        long summary_up = 0;
        long summary_down = 0;
        Date s, e;

        List<SsmReportProgram> start = reportPrograms.stream().filter(p -> p.getId().getProgramStartTime().getTime() <= startDate.getTime()).collect(Collectors.toList());
        int reportProgramSize = reportPrograms.size();
        int startSize = start.size();
        // If every program starts at or before startDate, the last program's start is used.
        if (startSize == reportProgramSize) {
            s = reportPrograms.get(reportProgramSize - 1).getId().getProgramStartTime();
        } else if (startSize > 0) {
            // The last program starting at or before startDate ended before startDate, so it lies
            // outside the range. The next program in the full list, at index startSize, becomes
            // the start boundary.
            if (start.get(startSize - 1).getId().getProgramEndTime().getTime() < startDate.getTime()) {
                s = reportPrograms.get(startSize).getId().getProgramStartTime();
            } else {
                // This program straddles startDate, so its start is the boundary and the overhang
                // is trimmed later.
                s = start.get(startSize - 1).getId().getProgramStartTime();
            }
        } else {
            s = reportPrograms.get(0).getId().getProgramStartTime();
        }

        List<SsmReportProgram> end = reportPrograms.stream().filter(p -> p.getId().getProgramEndTime().getTime() >= endDate.getTime()).collect(Collectors.toList());
        int endSize = end.size();
        if (endSize == reportProgramSize) {
            e = reportPrograms.get(0).getId().getProgramEndTime();
        } else if (end.size() > 0) {
            // The first program ending at or after endDate also starts after it, so it lies
            // outside the range. The program just before that group supplies the end boundary.
            if (end.get(0).getId().getProgramStartTime().getTime() > endDate.getTime()) {
                e = reportPrograms.get(reportProgramSize - endSize - 1).getId().getProgramEndTime();
            } else {
                e = end.get(0).getId().getProgramEndTime();

            }
        } else {
            e = reportPrograms.get(reportProgramSize - 1).getId().getProgramEndTime();
        }

        if (s.getTime() > startDate.getTime() && s.getTime() > endDate.getTime()) {
            sab.setUp(0);
            sab.setDown(totalTime);
            sab.setTotal(totalTime);
            return sab;
        }

        if (e.getTime() < startDate.getTime() && e.getTime() < endDate.getTime()) {
            sab.setUp(0);
            sab.setDown(totalTime);
            sab.setTotal(totalTime);
            return sab;
        }

        // Unlike the database variant, each kept program is trimmed against the range on its own.
        // For example, with a range of 10:00–12:00 and a program running 11:30–13:00, 90 minutes
        // are added and 60 are subtracted, so 30 minutes count as up.
        List<SsmReportProgram> finalPrograms = reportPrograms.stream().filter(p -> (p.getId().getProgramStartTime().getTime() >= s.getTime()) && (p.getId().getProgramEndTime().getTime() <= e.getTime())).collect(Collectors.toList());
        for (SsmReportProgram p : finalPrograms) {
            summary_up = summary_up + p.getId().getProgramEndTime().getTime() - p.getId().getProgramStartTime().getTime();

            if (startDate.getTime() > p.getId().getProgramStartTime().getTime()) {
                long diff = startDate.getTime() - p.getId().getProgramStartTime().getTime();
                summary_up = summary_up - diff;
            }
            if (endDate.getTime() < p.getId().getProgramEndTime().getTime()) {
                long diff = p.getId().getProgramEndTime().getTime() - endDate.getTime();
                summary_up = summary_up - diff;
            }
        }
        summary_down = totalTime - summary_up;
        sab.setUp(summary_up);
        sab.setDown(summary_down);
        sab.setTotal(totalTime);
        return sab;
    }

    /**
     * Programs lying wholly inside the closed range, ordered by start time.
     */
    private List<SsmReportProgram> findSsmReportProgramObjects(int aInstanceId, Date aStartDate, Date aEndDate) {
        DetachedCriteria criteria = createDfaultCriteria(aInstanceId);
        criteria.add(Restrictions.ge("id.programStartTime", aStartDate));
        criteria.add(Restrictions.le("id.programEndTime", aEndDate));
        criteria.addOrder(Order.asc("id.programStartTime"));
        return getSsmDao().findByCriteria(criteria);
    }

    /**
     * Boundary search order: if exactly one program covers aDate, the named property of that
     * program is returned. Otherwise it takes the earliest program starting at or after aDate.
     * Failing that, it takes the end of the latest-starting program among those ending at or
     * before aDate. With no programs at all, aDate itself is returned.
     */
    private Date findStartBoundary(int aInstanceId, Date aDate, String aBoundaryName) {
        List<SsmReportProgram> betweenIn = findSsmReportProgramObjects(aInstanceId, aDate, aBoundaryName);
        if (betweenIn.size() == 1)
            return getValue(betweenIn.get(0), aBoundaryName);

        DetachedCriteria nearCriteria = createDfaultCriteria(aInstanceId);
        nearCriteria.add(Restrictions.ge("id.programStartTime", aDate));
        nearCriteria.addOrder(Order.asc("id.programStartTime"));
        List<SsmReportProgram> nearProgramStart = getSsmDao().findByCriteria(nearCriteria);
        if (nearProgramStart.size() > 0)
            return getValue(nearProgramStart.get(0), aBoundaryName);

        DetachedCriteria lastCriteria = createDfaultCriteria(aInstanceId);
        lastCriteria.add(Restrictions.le("id.programEndTime", aDate));
        lastCriteria.addOrder(Order.asc("id.programStartTime"));
        List<SsmReportProgram> nearProgramEnd = getSsmDao().findByCriteria(lastCriteria);
        if (nearProgramEnd.size() > 0)
            return nearProgramEnd.get(nearProgramEnd.size() - 1).getId().getProgramEndTime();

        return aDate;
    }

    /**
     * Mirrors findStartBoundary. It first uses the single covering program, then the
     * latest-starting program among those ending at or before aDate. Failing that, it returns the
     * start of the earliest program starting at or after aDate. Otherwise it returns aDate.
     */
    private Date findEndBoundary(int aInstanceId, Date aDate, String aBoundaryName) {
        List<SsmReportProgram> betweenIn = findSsmReportProgramObjects(aInstanceId, aDate, aBoundaryName);
        if (betweenIn.size() == 1)
            return getValue(betweenIn.get(0), aBoundaryName);

        DetachedCriteria nearCriteria = createDfaultCriteria(aInstanceId);
        nearCriteria.add(Restrictions.le("id.programEndTime", aDate));
        nearCriteria.addOrder(Order.asc("id.programStartTime"));
        List<SsmReportProgram> nearProgramStart = getSsmDao().findByCriteria(nearCriteria);
        if (nearProgramStart.size() > 0)
            return getValue(nearProgramStart.get(nearProgramStart.size() - 1), aBoundaryName);

        DetachedCriteria lastCriteria = createDfaultCriteria(aInstanceId);
        lastCriteria.add(Restrictions.ge("id.programStartTime", aDate));
        lastCriteria.addOrder(Order.asc("id.programStartTime"));
        List<SsmReportProgram> nearProgramEnd = getSsmDao().findByCriteria(lastCriteria);
        if (nearProgramEnd.size() > 0)
            return nearProgramEnd.get(0).getId().getProgramStartTime();

        return aDate;
    }

    /**
     * Selects the programs whose closed interval contains aDate. Java chooses this overload over
     * the range version because of the String third parameter.
     */
    private List<SsmReportProgram> findSsmReportProgramObjects(int aInstanceId, Date aDate, String aBoundaryName) {
        DetachedCriteria betweenInCriteria = createDfaultCriteria(aInstanceId);
        betweenInCriteria.add(Restrictions.le("id.programStartTime", aDate));
        betweenInCriteria.add(Restrictions.ge("id.programEndTime", aDate));

        return getSsmDao().findByCriteria(betweenInCriteria);
    }

    /**
     * Every query in this class starts from this instance-id filter.
     */
    private DetachedCriteria createDfaultCriteria(int aInstanceId) {
        DetachedCriteria criteria = DetachedCriteria.forClass(SsmReportProgram.class);
        criteria.add(Restrictions.eq("id.instanceId", aInstanceId));
        return criteria;
    }

    private Date getValue(Object obj, String aAttributeName) {
        try {
            // Resolves a dotted path such as "id.programStartTime" through the nested id object.
            // Any reflection error or cast failure is rethrown as UnhandledException.
            return (Date) PropertyUtils.getNestedProperty(obj, aAttributeName);
        } catch (Exception e) {
            throw new UnhandledException(e);
        }
    }

    private void setValue(Object bean, String aName, String aValue) {
        try {
            // BeanUtils converts the string to the target property's type, and failures are
            // wrapped in the same way as in getValue.
            BeanUtils.setProperty(bean, aName, aValue);
        } catch (Exception e) {
            throw new UnhandledException(e);
        }
    }

    @Override
    public List<ServerHistoryBean> getServerHistorys(int instanceId, Date startDate, Date endDate) {
        List<ServerHistoryBean> shbs = new ArrayList<>();
        Date s, e;
        s = findStartBoundary(instanceId, startDate, "id.programStartTime");
        log.trace("current start :" + sdf.format(s));
        e = findEndBoundary(instanceId, endDate, "id.programEndTime");
        log.trace("current end :" + sdf.format(e));
        // Uses the same boundaries as getServerAvailability, but the programs at the edges are
        // returned whole and not trimmed, in start-time order.
        List<SsmReportProgram> rows = findSsmReportProgramObjects(instanceId, s, e);

        for (SsmReportProgram row : rows) {
            ServerHistoryBean shb = new ServerHistoryBean();
            shb.setInstanceId(row.getId().getInstanceId());
            shb.setProgramStartTime(row.getId().getProgramStartTime());
            shb.setProgramEndTime(row.getId().getProgramEndTime());
            shbs.add(shb);
        }
        return shbs;
    }

}
