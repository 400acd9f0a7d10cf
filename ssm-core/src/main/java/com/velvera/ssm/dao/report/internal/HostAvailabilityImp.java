/*
 * Computes how long a host spent in each state over a period, in milliseconds.
 * getHostAvailabilityInternal clips the period to the host's first and last check times and walks
 * the state history rows in order. Each interval goes through setCalculateTime, which asks the
 * injected IServerAvailability how long the monitoring server was down in that interval. That
 * downtime is booked as server-not-running, and the rest goes to the state that held in the
 * interval. The list methods cut a month into days, a year into months, or the host's whole
 * lifetime into years, and call the single-period method once per slice.
 */
package com.velvera.ssm.dao.report.internal;

import com.velvera.ssm.common.DateUtil;
import com.velvera.ssm.dao.internal.SSMDaoSupport;
import com.velvera.ssm.dao.persistent.po.SsmHosts;
import com.velvera.ssm.dao.persistent.po.SsmHoststatus;
import com.velvera.ssm.dao.persistent.po.SsmReportProgram;
import com.velvera.ssm.dao.persistent.po.SsmStatehistory;
import com.velvera.ssm.dao.report.IAvailabilityDefinition;
import com.velvera.ssm.dao.report.IHostAvailability;
import com.velvera.ssm.dao.report.IServerAvailability;
import com.velvera.ssm.dao.report.vo.HostAvailabilityBean;
import com.velvera.ssm.dao.report.vo.ServerAvailabilityBean;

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

public class HostAvailabilityImp extends SSMDaoSupport implements IHostAvailability, IAvailabilityDefinition {

	private Logger logger = LoggerFactory.getLogger(HostAvailabilityImp.class);
	/**
	 * Injected through the setter and must be set before any availability call, because
	 * setCalculateTime dereferences it for every interval.
	 */
	private IServerAvailability serverAvailability;

	public IServerAvailability getServerAvailability() {
		return serverAvailability;
	}

	public void setServerAvailability(IServerAvailability serverAvailability) {
		this.serverAvailability = serverAvailability;
	}

	public List<HostAvailabilityBean> getHostAvailabilitys(int instanceId, int objectId, int year, int month) {

		// year is limited to 999..99999 and month to 0..13; anything else returns an empty list
		// with no queries.
		if ((year >= 999 && year <= 99999) && (month >= 0 && month <= 13)) {

			List<HostAvailabilityBean> rows = new ArrayList<HostAvailabilityBean>();

			// month is 1-based here and Calendar months are 0-based, hence month - 1. The result
			// is used as the number of daily rows, for example 31 rows for month 3.
			int days = DateUtil.getLastDayOfMonth(year, month - 1);

			for (int i = 1; i < days + 1; i++) {

				Calendar ps = Calendar.getInstance();
				ps.set(year, month - 1, i, 0, 0, 0);

				Calendar pe = Calendar.getInstance();
				pe.setTime(ps.getTime());
				// Each slice runs from midnight to the next midnight, so consecutive days share
				// their boundaries.
				pe.add(Calendar.DATE, 1);

				HostAvailabilityBean sab = getHostAvailability(instanceId, objectId,
						ps.getTime(), pe.getTime());

				sab.setTime(ps.getTime());

				rows.add(sab);
			}

			return rows;

		} else {
			return Collections.emptyList();
		}
	}

	public List<HostAvailabilityBean> getHostAvailabilitys(int instanceId, int objectId, int year) {

		if (year >= 999 && year <= 99999) {

			List<HostAvailabilityBean> rows = new ArrayList<HostAvailabilityBean>();

			for (int i = 0; i < 12; i++) {
				int days = DateUtil.getLastDayOfMonth(year, i);

				Calendar ps = Calendar.getInstance();
				ps.set(year, i, 1, 0, 0, 0);

				Calendar pe = Calendar.getInstance();
				pe.set(year, i, days, 0, 0, 0);
				// The end is the last day of month i plus one day, which is the first day of the
				// next month.
				pe.add(Calendar.DATE, 1);

				HostAvailabilityBean sab = getHostAvailability(instanceId, objectId, ps.getTime(),
						pe.getTime());

				// Each bean is labelled with the start of its slice.
				sab.setTime(ps.getTime());

				rows.add(sab);
			}

			return rows;

		} else {
			return Collections.emptyList();
		}
	}

	public List<HostAvailabilityBean> getHostAvailabilitys(int instanceId, int objectId) {

		List<HostAvailabilityBean> rows = new ArrayList<HostAvailabilityBean>();

		SsmHoststatus shs = findHoststatus(instanceId, objectId);
		Date s = shs.getStartTime();
		Date e = shs.getLastCheck();

		Calendar sps = Calendar.getInstance();
		sps.setTime(s);
		Calendar epe = Calendar.getInstance();
		epe.setTime(e);

		// Years are counted inclusively: a host first seen in year Y and last checked in Y+2 gets
		// duration 2 and three yearly rows.
		int duration = epe.get(Calendar.YEAR) - sps.get(Calendar.YEAR);

		for (int i = 0; i < duration + 1; i++) {

			Calendar ps = Calendar.getInstance();
			ps.set((sps.get(Calendar.YEAR) + i), 0, 1, 0, 0, 0);

			Calendar pe = Calendar.getInstance();
			// Each slice runs from 1 January of one year to 1 January of the next.
			pe.set((sps.get(Calendar.YEAR) + i + 1), 0, 1, 0, 0, 0);

			HostAvailabilityBean sab = getHostAvailability(instanceId, objectId, ps.getTime(),
					pe.getTime());

			sab.setTime(ps.getTime());

			rows.add(sab);

		}

		return rows;
	}

	private void setCalculateTime(int instanceId, int state,
			HostAvailabilityBean hab, List<SsmReportProgram> reportPrograms, Date s, Date e) {
		
		// One server availability query is made per interval, using the report programs passed
		// down by the caller.
		ServerAvailabilityBean sab = getServerAvailability().getServerAvailability(instanceId, reportPrograms, s, e);
		
		setCalculateTimeInternal(state, hab, s, e, sab);		
		
	}

	private void setCalculateTimeInternal(int state, HostAvailabilityBean hab, Date s, Date e,
			ServerAvailabilityBean sab) {
		
		// Interval length minus server downtime in that interval. For a 3,600,000 ms interval with
		// 600,000 ms of server downtime, 3,000,000 goes to the state bucket and 600,000 to
		// server-not-running.
		long t = e.getTime() - s.getTime() - sab.getDown();
		
		// 0 is up, 1 down, 2 unreachable and -1 undetermined insufficient data. Any other state
		// adds nothing here but still adds the server downtime below.
		if (state == 0) {			
			hab.setUnscheduled_up(calculateTime(hab.getUnscheduled_up(), t));
		} else if (state == 1) {
			hab.setUnscheduled_down(calculateTime(hab.getUnscheduled_down(), t));
		} else if (state == 2) {
			hab.setUnscheduled_unreachable(calculateTime(hab.getUnscheduled_unreachable(), t));
		}  else if (state == -1) {
			hab.setUndetermined_insufficient_data(calculateTime(hab.getUndetermined_insufficient_data(), t));		
		} 
		
		// Server downtime is added for every interval, whatever the host state.
		hab.setUndetermined_server_not_running(calculateTime(hab.getUndetermined_server_not_running(), sab.getDown()));
	}
	
	private long calculateTime(long s, long e) {
		return s + e;
	}

	/**
	 * Bounds are inclusive on both ends, and rows come in history id order, which the interval
	 * walk relies on as time order.
	 */
	private List<SsmStatehistory> getHostStateHistory(int instanceId, int objectId, Date startDate, Date endDate) {
		DetachedCriteria betweenInCriteria = DetachedCriteria.forClass(SsmStatehistory.class);
		betweenInCriteria.add(Restrictions.eq(INSTANCE_ID, instanceId));
		betweenInCriteria.add(Restrictions.eq(OBJECT_ID, objectId));
		betweenInCriteria.add(Restrictions.eq(STATE_TYPE, 1));
		betweenInCriteria.add(Restrictions.ge(STATE_TIME, startDate));
		betweenInCriteria.add(Restrictions.le(STATE_TIME, endDate));
		betweenInCriteria.addOrder(Order.asc(STATE_HISTORY_ID));
		return this.getPoObjects(betweenInCriteria);
	}

	private SsmHosts findHosts(int instanceId, int objectId) {
		DetachedCriteria criteria = DetachedCriteria.forClass(SsmHosts.class);
		criteria.add(Restrictions.eq(INSTANCE_ID, instanceId));
		criteria.add(Restrictions.eq(HOST_OBJECT_ID, objectId));
		return (SsmHosts) this.getPoObject(criteria);
	}

	private SsmHoststatus findHoststatus(int instanceId, int objectId) {
		DetachedCriteria criteria = DetachedCriteria.forClass(SsmHoststatus.class);
		criteria.add(Restrictions.eq(INSTANCE_ID, instanceId));
		criteria.add(Restrictions.eq(HOST_OBJECT_ID, objectId));
		return (SsmHoststatus) this.getPoObject(criteria);
	}
	
	/**
	 * Synchronized on this DAO so that concurrent calls sharing one ReportSharedObject run the
	 * report program query only once. Later calls reuse the stored list.
	 */
	private synchronized void fetchSsmReportProgram(int instanceId, ReportSharedObject shared, HostAvailabilityBean hab) {
		if(!shared.getReportPrograms().isPresent()) {
			shared.setReportPrograms(Optional.of(findSsmReportProgram(instanceId)));
		}
	}
	
	public HostAvailabilityBean getHostAvailability(int instanceId, int objectId, Optional<String> hostName,
			Date beginDate,  Date endDate, ReportSharedObject shared) {
		// A supplied host name skips the host lookup query.
		String name = hostName.orElseGet(() -> this.findHosts(instanceId, objectId).getHostName());
		HostAvailabilityBean hab = new HostAvailabilityBean(objectId, name);
		
		this.fetchSsmReportProgram(instanceId, shared, hab);
		
		// The Optional is present here because fetchSsmReportProgram filled it if it was empty.
		return getHostAvailabilityInternal(instanceId, objectId, beginDate, endDate, hab, shared.getReportPrograms().get());
	}
	
	public HostAvailabilityBean getHostAvailability(int instanceId, int objectId, Date beginDate,  Date endDate) {
		
		String hostname = this.findHosts(instanceId, objectId).getHostName();
		
		HostAvailabilityBean hab = new HostAvailabilityBean(objectId, hostname);
	
		List<SsmReportProgram> reportPrograms = findSsmReportProgram(instanceId);
		
		return getHostAvailabilityInternal(instanceId, objectId, beginDate, endDate, hab, reportPrograms);
	}

	private List<SsmReportProgram> findSsmReportProgram(int instanceId) {
		DetachedCriteria criteria = DetachedCriteria.forClass(SsmReportProgram.class);
		criteria.add(Restrictions.eq(PROGRAM_INSTANCE_ID, instanceId));
		criteria.addOrder(Order.asc(PROGRAM_START_DATE));
		// Sorted by program start time.
		return getSsmDao().findByCriteria(criteria);
	}
	
	private HostAvailabilityBean getHostAvailabilityInternal(int instanceId, int objectId, Date beginDate,
			Date endDate, HostAvailabilityBean hab, List<SsmReportProgram> reportPrograms) {
		SsmHoststatus shs = findHoststatus(instanceId, objectId);
		Date firstTime = shs.getStartTime();
		Date laskCheckTime = shs.getLastCheck();
		
		logger.trace("-------------------------------------------");
		logger.trace("host instanceId={}", instanceId);
		logger.trace("host objectId={}", objectId);
		logger.trace("query beginDate={}", beginDate);
		logger.trace("query endDate={}", endDate);
		logger.trace("host start Time={}", firstTime);
		logger.trace("host laskCheckTime={}", laskCheckTime);
		
		
		// The host was last checked before the whole period, so the entire period counts as
		// insufficient data.
		if (laskCheckTime.getTime() < beginDate.getTime()
				&& laskCheckTime.getTime() < endDate.getTime()) {
			setCalculateTime(instanceId, -1, hab, reportPrograms, beginDate, endDate);
			return hab;
		}
			
		// The host was first seen after the whole period, so again all of it counts as
		// insufficient data.
		if (firstTime.getTime() > beginDate.getTime()
				&& firstTime.getTime() > endDate.getTime()) {
			setCalculateTime(instanceId, -1, hab, reportPrograms, beginDate, endDate);
			return hab;
		}
			
		// The time before the host was first seen is booked as insufficient data, and the period
		// is moved to start at firstTime.
		if (firstTime.getTime() > beginDate.getTime()) {
			setCalculateTime(instanceId, -1, hab, reportPrograms, beginDate, firstTime);
			beginDate = firstTime;
		}
		
		// Likewise, the time after the last check is booked as insufficient data and cut off.
		if (laskCheckTime.getTime() < endDate.getTime()) { 
			setCalculateTime(instanceId, -1, hab, reportPrograms, laskCheckTime, endDate);
			endDate = laskCheckTime;
		}

		List<SsmStatehistory> rows = getHostStateHistory(instanceId, objectId, beginDate, endDate);
		
		logger.info("row size:{}", rows.size());

		// With no state changes in the clipped period, all of it counts in the host's current
		// state.
		if (rows.size() == 0) {
			setCalculateTime(instanceId, shs.getCurrentState(), hab, reportPrograms, beginDate, endDate);
		} else {
			// With rows at t1 and t2, begin..t1 uses row 1's last hard state and t1..t2 uses row
			// 2's last hard state. t2..end uses row 2's own state. Each row thus fills the span
			// that ends at it with the state that held before it.
			SsmStatehistory fRow = rows.get(0);
			setCalculateTime(instanceId, fRow.getLastHardState(), hab, reportPrograms, beginDate, fRow.getStateTime());
			for (int i=1;i<rows.size();i++) {
				SsmStatehistory row = rows.get(i);
				setCalculateTime(instanceId, row.getLastHardState(), hab, reportPrograms, rows.get(i-1).getStateTime(),rows.get(i).getStateTime());
			}
			SsmStatehistory lRow = rows.get(rows.size()-1);
			setCalculateTime(instanceId, lRow.getState(), hab, reportPrograms, lRow.getStateTime(), endDate);
		}
		
		
		logger.trace("hab.getUnscheduled_up()={}",hab.getUnscheduled_up());
		logger.trace("hab.getUnscheduled_down()={}",hab.getUnscheduled_down());
		logger.trace("hab.getUnscheduled_unreachable()={}",hab.getUnscheduled_unreachable());
		logger.trace("hab.getUndetermined_insufficient_data()={}",hab.getUndetermined_insufficient_data());
		logger.trace("hab.getUndetermined_server_not_running()={}",hab.getUndetermined_server_not_running());
		
		return hab;
	}

}
