/*
 * Stores and reads hostgroup performance data. Each per-minute row saved to the raw table is also
 * folded into an hourly row. Reads either filter one instance's rows with Hibernate criteria, or
 * use native SQL to sum rows over a hostgroup and all its nested hostgroups. aggregateRawToGroup
 * drives collection: it averages each service's power readings over the last interval, sums them
 * per hostgroup and name, and hands every result to save, which then updates the matching hourly
 * row. The delete helpers count and fetch rows in batches sized by deleteLimit, and calcUtil is
 * one shared instance reused by every save.
 */
package com.velvera.ssm.dao.internal.perfdata;

import com.velvera.ssm.common.Converter;
import com.velvera.ssm.common.SSMBeanUtils;
import com.velvera.ssm.common.StringUtil;
import com.velvera.ssm.dao.IDaoFactory;
import com.velvera.ssm.dao.ISQLDefinition;
import com.velvera.ssm.dao.exception.DAOCheckException;
import com.velvera.ssm.dao.internal.SSMDaoSupport;
import com.velvera.ssm.dao.perfdata.IHostGroupPerfData;
import com.velvera.ssm.dao.perfdata.vo.HostGroupPerfData1HourBean;
import com.velvera.ssm.dao.perfdata.vo.HostGroupPerfDataBean;
import com.velvera.ssm.dao.persistent.po.SsmHostgroupHostgroups;
import com.velvera.ssm.dao.persistent.po.SsmHostgroupPerfdataRaw;
import com.velvera.ssm.dao.persistent.po.SsmHostgroupPerfdataRaw1hour;
import com.velvera.ssm.dao.persistent.po.SsmHostgroups;
import com.velvera.ssm.dao.persistent.po.SsmServicechecks;
import com.velvera.ssm.exception.UnhandledException;

import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.apache.commons.beanutils.PropertyUtils;
import org.apache.commons.lang3.time.DateUtils;
import org.hibernate.criterion.DetachedCriteria;
import org.hibernate.criterion.Order;
import org.hibernate.criterion.Projections;
import org.hibernate.criterion.Restrictions;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * The <code>HostGroupPerfDataImp</code> class.
 * 
 */
public class HostGroupPerfDataImp extends SSMDaoSupport implements IHostGroupPerfData, ISQLDefinition
{
	private IDaoFactory mDaoFactory;
	private static Logger logger = LoggerFactory.getLogger(HostPerfDataImp.class);
	private static String NAME_DC_OUTPUT = "dc_power_output";
	private static String NAME_AC_INPUT = "ac_power_input";
	private static String NAME_EFFICIENCY = "efficiency";
	private static String NAME_LOADING = "loading";
	/**
	 * Batch size for deletion. getSSMHostgroupPerfDatasByInstance passes it to findByCriteria, and
	 * getDeleteSize divides the row count by it, so it must stay positive: zero makes that long
	 * division throw ArithmeticException.
	 */
	private int deleteLimit = 20000;

	public int getDeleteLimit() {
		return deleteLimit;
	}

	public void setDeleteLimit(int deleteLimit) {
		this.deleteLimit = deleteLimit;
	}
	
	/**
	 * Yields one row per hostgroup, host and service where the service has rows in
	 * ssm_service_pd_raw with IS_NM=1. Hosts are matched to services through ssm_services. Both
	 * aggregateRaw and getDeratedPowerHosts embed it as a subquery, so a column renamed here must
	 * be renamed in both.
	 */
	private static String SQL_GROUP_HOSTS = 
		"select X.HOSTGROUP_ID,X.HOSTGROUP_OBJECT_ID,Y.HOST_OBJECT_ID,W.SERVICE_OBJECT_ID" +
		" from ssm_view_power_group X,ssm_view_power_group_host Y,ssm_services Z," +
		"(SELECT distinct(SERVICE_OBJECT_ID) FROM ssm_service_pd_raw WHERE IS_NM=1) W" +
		" where X.HOSTGROUP_ID=Y.HOSTGROUP_ID and Y.HOST_OBJECT_ID=Z.HOST_OBJECT_ID and W.SERVICE_OBJECT_ID=Z.SERVICE_OBJECT_ID";
	
	/**
	 * A getter method for <code>IDaoFactory</code>.
	 */
	public IDaoFactory getDaoFactory()
	{
		return this.mDaoFactory;
	}
	
	public void setDaoFactory(IDaoFactory aDaoFactory)
	{
		this.mDaoFactory = aDaoFactory;
	}

	/**
	 * Get the hostgroup's attributes
	 * 
	 * @param aHostgroupObjectId :the hostgroup'ObjectId
	 * @return List<String> :the all attributes
	 */
	public List<String> getAttributes(int aHostgroupObjectId) throws DAOCheckException
	{
		return null;
	}

	/**
	 * Save the groups data per 1 minute to HostgroupPerfdataRaw
	 * 
	 * @param aGroupPerfDataBean : the need to save data by SsmHostgroupPerdataBean
	 * @return int :the HostgroupPerfdataRawId
	 */
	public int save(HostGroupPerfDataBean aGroupPerfDataBean) throws DAOCheckException
	{
		SsmHostgroupPerfdataRaw raw = new SsmHostgroupPerfdataRaw();
		// Copies the bean's properties onto a new entity, so the entity's property names must
		// match the bean's.
		SSMBeanUtils.populate(aGroupPerfDataBean, raw);
		try
		{
			this.getSsmDao().save(raw);
			// The id assigned by the insert is copied back onto the caller's bean, so the caller
			// sees the id of the stored row.
			aGroupPerfDataBean.setHostgroupPerfdataRawId(raw.getHostgroupPerfdataRawId());
		}
		catch (Exception e)
		{
			// Only the message survives the wrap, and hourly aggregation is skipped because the
			// raw row was not stored.
			throw new DAOCheckException(e.getMessage());
		}
		// Runs outside the try, so a failure while updating the hourly row propagates as is, after
		// the raw row has already been saved.
		this.aggregateToPerfDataPerSave(aGroupPerfDataBean);
		return raw.getHostgroupPerfdataRawId();
	}
	
	private Calculate1HourPerfData<HostGroupPerfDataBean, HostGroupPerfData1HourBean> calcUtil = new Calculate1HourPerfData<>();
	/**
	 * Finds the hourly row for this bean's instance, name and hour key, then either inserts a new
	 * one or merges this reading into the existing one.
	 */
	public void aggregateToPerfDataPerSave(HostGroupPerfDataBean perfDataBean){
		// This hour key becomes the hourly row's measurementDate, so every raw reading whose date
		// maps to the same key shares one hourly row per instance and name.
		Date oneHourTime = Calculate1HourPerfData.nextHourOfClockSharp(perfDataBean.getMeasurementDate());
		List<HostGroupPerfData1HourBean> oneHourBeanList = get1HourPerDataByRawData(perfDataBean, oneHourTime);
		SsmHostgroupPerfdataRaw1hour entity = null;
		// No hourly row yet: calc starts from an empty hourly bean, and the result is inserted as
		// a new entity.
		if (oneHourBeanList.isEmpty()){
			HostGroupPerfData1HourBean oneHourBean = calcUtil.calc(perfDataBean, new HostGroupPerfData1HourBean(), oneHourTime);
			entity = new SsmHostgroupPerfdataRaw1hour();
			SSMBeanUtils.populate(oneHourBean, entity);
			this.getSsmDao().save(entity);
		}else{
			// Only the first match is merged, so any extra rows with the same key stay unchanged.
			HostGroupPerfData1HourBean oneHourBean = calcUtil.calc(perfDataBean, oneHourBeanList.get(0), oneHourTime);
			// The persistent entity is reloaded by the bean's id, so the update changes that
			// existing row instead of inserting a new one.
			entity = this.getSsmDao().get(SsmHostgroupPerfdataRaw1hour.class, oneHourBean.getHostgroupPerfdataRaw1hourId());
			SSMBeanUtils.populate(oneHourBean, entity);
			this.getSsmDao().update(entity);
		}
	}
	
	public List<HostGroupPerfData1HourBean> get1HourPerDataByRawData(HostGroupPerfDataBean bean, Date date)throws DAOCheckException{
		return this.getHostGroupPerfDatasByDate(HostGroupPerfData1HourBean.class, SsmHostgroupPerfdataRaw1hour.class, bean.getInstanceId(), date, bean.getName());
	}
	/**
	 * Exact match on instance, name and measurementDate. This is the lookup that
	 * aggregateToPerfDataPerSave uses for the hourly key.
	 */
	public <V, P> List<V> getHostGroupPerfDatasByDate(Class<V> aVoClass, Class<P> aPoClass, 
			int aInstanceId, Date date, String name)throws DAOCheckException{
		DetachedCriteria criteria = DetachedCriteria.forClass(aPoClass);
		criteria.add(Restrictions.eq("instanceId", aInstanceId));
		criteria.add(Restrictions.eq("name", name));
		criteria.add(Restrictions.eq("measurementDate", date));
		return this.getVoObjects(criteria, aVoClass, aPoClass);
	}
	
	/**
	 * The start bound is exclusive and the end bound inclusive, because the six-argument
	 * getHostgroupPerfDatasByDate uses gt and le.
	 */
	public List<HostGroupPerfData1HourBean> getHostgroupPerfDatas1Hour(int aInstance, Date aStartDate, Date aEndDate, String name) throws DAOCheckException{
		return this.getHostgroupPerfDatasByDate(HostGroupPerfData1HourBean.class, SsmHostgroupPerfdataRaw1hour.class, aInstance, aStartDate, aEndDate, name);
	}
	
	/**
	 * For each of the five totals, passes the raw bean's value and date as the first pair to conut
	 * and the hourly bean's value and date as the second, then stores the result on the hourly
	 * bean.
	 */
	private HostGroupPerfData1HourBean count1Hour(HostGroupPerfData1HourBean oneHourBean, HostGroupPerfDataBean aHostgroupPerfDataBean)
	{
		oneHourBean.setTotalCritValue(conut(aHostgroupPerfDataBean.getTotalCritValue(), aHostgroupPerfDataBean.getMeasurementDate(), oneHourBean.getTotalCritValue(),
				oneHourBean.getMeasurementDate()));
		oneHourBean.setTotalWarnValue(conut(aHostgroupPerfDataBean.getTotalWarnValue(), aHostgroupPerfDataBean.getMeasurementDate(), oneHourBean.getTotalWarnValue(),
				oneHourBean.getMeasurementDate()));
		oneHourBean.setTotalAvgValue(conut(aHostgroupPerfDataBean.getTotalAvgValue(), aHostgroupPerfDataBean.getMeasurementDate(), oneHourBean.getTotalAvgValue(),
				oneHourBean.getMeasurementDate()));
		oneHourBean.setTotalMaxValue(conut(aHostgroupPerfDataBean.getTotalMaxValue(), aHostgroupPerfDataBean.getMeasurementDate(), oneHourBean.getTotalMaxValue(),
				oneHourBean.getMeasurementDate()));
		oneHourBean.setTotalMinValue(conut(aHostgroupPerfDataBean.getTotalMinValue(), aHostgroupPerfDataBean.getMeasurementDate(), oneHourBean.getTotalMinValue(),
				oneHourBean.getMeasurementDate()));
		return oneHourBean;
	}
	
	/**
	 * Same body as the other overload; only the parameter order differs, which lets Java pick one
	 * by argument types.
	 */
	private HostGroupPerfData1HourBean count1Hour(HostGroupPerfDataBean aHostgroupPerfDataBean, HostGroupPerfData1HourBean oneHourBean)
	{
		oneHourBean.setTotalCritValue(conut(aHostgroupPerfDataBean.getTotalCritValue(), aHostgroupPerfDataBean.getMeasurementDate(), oneHourBean.getTotalCritValue(),
				oneHourBean.getMeasurementDate()));
		oneHourBean.setTotalWarnValue(conut(aHostgroupPerfDataBean.getTotalWarnValue(), aHostgroupPerfDataBean.getMeasurementDate(), oneHourBean.getTotalWarnValue(),
				oneHourBean.getMeasurementDate()));
		oneHourBean.setTotalAvgValue(conut(aHostgroupPerfDataBean.getTotalAvgValue(), aHostgroupPerfDataBean.getMeasurementDate(), oneHourBean.getTotalAvgValue(),
				oneHourBean.getMeasurementDate()));
		oneHourBean.setTotalMaxValue(conut(aHostgroupPerfDataBean.getTotalMaxValue(), aHostgroupPerfDataBean.getMeasurementDate(), oneHourBean.getTotalMaxValue(),
				oneHourBean.getMeasurementDate()));
		oneHourBean.setTotalMinValue(conut(aHostgroupPerfDataBean.getTotalMinValue(), aHostgroupPerfDataBean.getMeasurementDate(), oneHourBean.getTotalMinValue(),
				oneHourBean.getMeasurementDate()));
		return oneHourBean;
	}
	
	/**
	 * Time-weighted average of the hour value and the current value, by seconds past the hour.
	 */
	private double conut(double aHourValue, Date aHourMesurement, double aCurrentValue, Date aCurrentMesurement)
	{
		double hourValue = aHourValue;
		// Only minutes and seconds count, taken from Date's deprecated getters in the default time
		// zone, so both dates are treated as positions within an hour.
		int hourSec = aHourMesurement.getMinutes() * 60 + aHourMesurement.getSeconds();
		double currentValue = aCurrentValue;
		int currentSec = aCurrentMesurement.getMinutes() * 60 + aCurrentMesurement.getSeconds();
		// Weights the second value by the seconds between the two positions and the first by the
		// seconds before the first position. For example, 10 at 00:20 (1200 s) and 16 at 00:30
		// (1800 s) give (16*600 + 10*1200) / 1800 = 12.
		double result = (currentValue * (currentSec - hourSec) + hourValue * hourSec) / currentSec;
		return Converter.getAccurateThirdDecimal(result);
	}
	
	/**
	 * Get the 1minute data by groupObjectId
	 * 
	 * @param aHostgroupObjectId : for query
	 * @return List<HostgroupPerfDataBean> :the all 1 minute data
	 */
	public List<HostGroupPerfDataBean> getHostgroupPerfDatas(int aHostgroupObjectId) throws DAOCheckException
	{
		// Covers the hostgroup and every nested hostgroup, with no name or date filter.
		return this.getHostgroupPerfDatas(SsmHostgroupPerfdataRaw.class, HostGroupPerfDataBean.class, aHostgroupObjectId);
	}

	/**
	 * Get the 1minute data by groupObjectId, name and start date ~ end date
	 * 
	 * @param aHostgroupObjectId : for query
	 * @param aName : for query
	 * @param aStartDate : for query
	 * @param aEndDate : for query
	 * @return List<HostgroupPerfDataBean> :the all 1 minute data in start date ~ end date
	 */
	public List<HostGroupPerfDataBean> getHostgroupPerfDatas(int aHostgroupObjectId, String aName, Date aStartDate, Date aEndDate)
			throws DAOCheckException
	{
		return this.getHostgroupPerfDatas(SsmHostgroupPerfdataRaw.class, HostGroupPerfDataBean.class, 
				aHostgroupObjectId, aName, aStartDate, aEndDate);
	}

	@Override
	public List<HostGroupPerfDataBean> getHostgroupPerfDatas(int aHostgroupObjectId, Date aStartDate, Date aEndDate)
			throws DAOCheckException
	{
		return this.getHostgroupPerfDatas(SsmHostgroupPerfdataRaw.class, HostGroupPerfDataBean.class,
				aHostgroupObjectId, aStartDate, aEndDate);
	}
	
	/**
	 * Save the groups data per 1 hour to HostgroupPerfdataRaw1hour
	 * 
	 * @param aGroupPerfData1HourBean : the need to save data by SsmHostgroupPerdataBean
	 * @return int :the HostgroupPerfdataRaw1hourId
	 */
	public int save(HostGroupPerfData1HourBean aGroupPerfData1HourBean) throws DAOCheckException
	{
		SsmHostgroupPerfdataRaw1hour row = new SsmHostgroupPerfdataRaw1hour();
		SSMBeanUtils.populate(aGroupPerfData1HourBean, row);
		this.getSsmDao().save(row);
		return row.getHostgroupPerfdataRaw1hourId();
	}

	/**
	 * Get the 1hour data by groupObjectId
	 * 
	 * @param aHostgroupObjectId : for query
	 * @return List<HostgroupPerfData1HourBean> :the all 1 hour data
	 */
	public List<HostGroupPerfData1HourBean> getHostgroupPerfData1Hours(int aHostgroupObjectId) throws DAOCheckException
	{
		return this.getHostgroupPerfDatas(SsmHostgroupPerfdataRaw1hour.class, HostGroupPerfData1HourBean.class,
				aHostgroupObjectId);
	}

	/**
	 * Get the 1hour data by groupObjectId and start date ~ end date
	 * 
	 * @param aHostgroupObjectId : for query
	 * @param aStartDate : for query
	 * @param aEndDate : for query
	 * @return List<HostgroupPerfData1HourBean> :the all 1 hour data in start date ~ end date
	 */
	public List<HostGroupPerfData1HourBean> getHostgroupPerfData1Hours(int aHostgroupObjectId, String aName, Date aStartDate,
			Date aEndDate) throws DAOCheckException
	{
		return this.getHostgroupPerfDatas(SsmHostgroupPerfdataRaw1hour.class, HostGroupPerfData1HourBean.class,
				aHostgroupObjectId, aName, aStartDate, aEndDate);
	}
	
	public List<HostGroupPerfData1HourBean> getHostgroupPerfData1Hours(int aHostgroupObjectId, Date aStartDate,
			Date aEndDate) throws DAOCheckException
	{
		return this.getHostgroupPerfDatas(SsmHostgroupPerfdataRaw1hour.class, HostGroupPerfData1HourBean.class,
				aHostgroupObjectId, aStartDate, aEndDate);
	}

	/**
	 * Null name and dates mean the matching SQL conditions are left out entirely.
	 */
	private <V> List<V> getHostgroupPerfDatas(Class aPOClass, Class<V> aVOClass, int aHostgroupObjectId) throws
	DAOCheckException
	{
		return this.getHostgroupPerfDatas(aPOClass, aVOClass, aHostgroupObjectId, null, null, null);
	}
	
	private <V> List<V> getHostgroupPerfDatas(Class aPOClass, Class<V> aVOClass, int aHostgroupObjectId, String aName,
			Date aStartDate, Date aEndDate) throws DAOCheckException
	{
		List<V> list = new ArrayList<V>();

		List<Integer> groups = new ArrayList<Integer>();
		// Collects the hostgroup's own object id plus all nested ones. An unknown id leaves the
		// list empty, and the method then returns an empty result without running any query.
		this.getHostGroupMembers(aHostgroupObjectId, groups);
		if (groups.size() == 0)
		{
			return list;
		}
		StringBuffer strHost = new StringBuffer();
		// Builds ",id1,id2,…"; substring(1) later drops the leading comma. The ids are Integers,
		// so they are inlined into the IN clause instead of being bound as parameters.
		for (Object hid : groups)
		{
			strHost.append("," + hid.toString());
		}

		String table = "";
		// Only the two perf data classes map to a table name here.
		if (aPOClass.equals(SsmHostgroupPerfdataRaw.class))
		{
			table = "ssm_hostgroup_pd_raw";
		}
		else if (aPOClass.equals(SsmHostgroupPerfdataRaw1hour.class))
		{
			table = "ssm_hostgroup_pd_raw_1hour";
		}
		
		Map<String, Object> mapCondiction = new HashMap<String, Object>();
		StringBuffer sqlCondiction = new StringBuffer();
		// Each filter is added only when its argument is non-null, and its value is bound through
		// the named-parameter map.
		if (aName != null)
		{
			mapCondiction.put("name", aName);
			sqlCondiction.append(" and name=:name ");
		}
		if (aStartDate != null)
		{
			mapCondiction.put("startDate", aStartDate);
			sqlCondiction.append(" and MEASUREMENT_DATE>=:startDate ");
		}
		if (aEndDate != null)
		{
			mapCondiction.put("endDate", aEndDate);
			sqlCondiction.append(" and MEASUREMENT_DATE<=:endDate ");
		}
		
		// Sums each total over all collected hostgroups that share a name and measurementDate, so
		// nested groups add into their parent's figures. Rows come back ordered by name, then
		// date.
		String sql = "select MEASUREMENT_DATE as MEASUREMENT_DATE,NAME as NAME," +
				"sum(TOTAL_AVG_VALUE) as TOTAL_AVG_VALUE,sum(TOTAL_MIN_VALUE) as TOTAL_MIN_VALUE," +
				"sum(TOTAL_MAX_VALUE) as TOTAL_MAX_VALUE,sum(TOTAL_WARN_VALUE) as TOTAL_WARN_VALUE," +
				"sum(TOTAL_CRIT_VALUE) as TOTAL_CRIT_VALUE,sum(DERATED_POWER) as DERATED_POWER from " + table +
				" where HOSTGROUP_OBJECT_ID in (" + strHost.substring(1) + ") " + sqlCondiction.toString() +
				" group by NAME,MEASUREMENT_DATE order by NAME, MEASUREMENT_DATE";
		List<Map<String, Object>> raws = this.getSsmDao().queryforList(sql, mapCondiction);
		for (Map<String, Object> entityMap : raws)
		{
			V bean = null;
			try
			{
				// The value class needs an accessible no-arg constructor; reflection failures are
				// rethrown unchecked.
				bean = aVOClass.newInstance();
			}
			catch (InstantiationException e)
			{
				throw new UnhandledException(e);
			}
			catch (IllegalAccessException e)
			{
				throw new UnhandledException(e);
			}
			for (Map.Entry<String, Object> entry : entityMap.entrySet())
			{
				String name = entry.getKey();
				// Lowercases the column label with the English locale so that case rules do not
				// vary with the default locale, then maps it to a bean property name.
				String property = StringUtil.convertConfigFormatToProperty(name.toLowerCase(Locale.ENGLISH));
				Object value = entry.getValue();
				// Summed columns can come back from the driver as non-double numeric types, so any
				// property containing Value or Power is parsed through its string form into a
				// Double for the bean setter.
				if (property.contains("Value") || property.contains("Power"))
				{
					value = Double.valueOf(value.toString());
				}
				try
				{
					// A column with no matching bean property only prints a stack trace. The loop
					// continues, and that property stays at its default.
					PropertyUtils.setProperty(bean, property, value);
				}
				catch (Exception e)
				{
					e.printStackTrace();
				}
			}
			list.add(bean);
		}
		return list;
	}

	
	private <V> List<V> getHostgroupPerfDatas(Class aPOClass, Class<V> aVOClass, int aHostgroupObjectId,
			Date aStartDate, Date aEndDate) throws DAOCheckException
	{
		return this.getHostgroupPerfDatas(aPOClass, aVOClass, aHostgroupObjectId, null, aStartDate, aEndDate);
	}
	
	/**
	 * Collects the given hostgroup and all nested hostgroups recursively.
	 */
	private void getHostGroupMembers(int aHostGroupObjId,List<Integer> aGroups)
	{
		// Recursive walk. The contains check stops repeated visits, so a hostgroup reachable by
		// several paths, or through a cycle, is added only once.
		DetachedCriteria criteria = DetachedCriteria.forClass(SsmHostgroups.class);
		criteria.add(Restrictions.eq("hostgroupObjectId", aHostGroupObjId));
		SsmHostgroups hg = (SsmHostgroups)getPoObject(criteria);
		if (hg != null && !aGroups.contains(hg.getHostgroupObjectId()))
		{
			aGroups.add(hg.getHostgroupObjectId());
			DetachedCriteria criteria2 = DetachedCriteria.forClass(SsmHostgroupHostgroups.class);
			// Child links are looked up by the parent's internal hostgroupId, but recursion
			// continues with each child's object id.
			criteria2.add(Restrictions.eq("hostgroupId", hg.getHostgroupId()));
			List<SsmHostgroupHostgroups> hgMembers = getPoObjects(criteria2);
			for(SsmHostgroupHostgroups hgMember : hgMembers)
			{
				this.getHostGroupMembers(hgMember.getHostgroupObjectId(), aGroups);
			}
		}
	}
	
	@Override
	public List<HostGroupPerfDataBean> getHostgroupPerfDatasByInsId(int aInstanceId, Date aStartDate, Date aEndDate)
			throws DAOCheckException
	{
		DetachedCriteria criteria = DetachedCriteria.forClass(SsmHostgroupPerfdataRaw.class);
		criteria.add(Restrictions.eq("instanceId", aInstanceId));
		// Both date bounds are inclusive, and results are ordered by name descending.
		criteria.add(Restrictions.ge("measurementDate", aStartDate));
		criteria.add(Restrictions.le("measurementDate", aEndDate));
		criteria.addOrder(Order.desc("name"));
		return getVoObjects(criteria, HostGroupPerfDataBean.class, SsmHostgroupPerfdataRaw.class);
	}
	
	/**
	 * Loads every matching entity into memory and then deletes them. Both date bounds are
	 * inclusive.
	 */
	private void deleteAll(Class aPOClass,int aInstanceId, Date aStartDate, Date aEndDate) throws DAOCheckException
	{
		DetachedCriteria criteria = DetachedCriteria.forClass(aPOClass);
		criteria.add(Restrictions.eq("instanceId", aInstanceId));
		criteria.add(Restrictions.ge("measurementDate", aStartDate));
		criteria.add(Restrictions.le("measurementDate", aEndDate));
		List objs = this.getSsmDao().findByCriteria(criteria);
		this.getSsmDao().deleteAll(objs);
	}
	
	@Override
	public void deleteAllRaw(int aInstanceId, Date aStartDate, Date aEndDate) throws DAOCheckException
	{
		this.deleteAll(SsmHostgroupPerfdataRaw.class, aInstanceId, aStartDate, aEndDate);
	}

	@Override
	public void deleteAllRaw1Hour(int aInstanceId, Date aStartDate, Date aEndDate) throws DAOCheckException
	{
		this.deleteAll(SsmHostgroupPerfdataRaw1hour.class, aInstanceId, aStartDate, aEndDate);
	}

	/**
	 * Returns every row of the instance dated at or before aDate.
	 */
	public <V, P> List<V> getHostgroupPerfDatasByDate(Class<V> aVoClass, Class<P> aPoClass, 
			int aInstanceId, Date aDate) throws DAOCheckException
	{
		DetachedCriteria criteria = DetachedCriteria.forClass(aPoClass);
		criteria.add(Restrictions.eq("instanceId", aInstanceId));
		criteria.add(Restrictions.le("measurementDate", aDate));
		return this.getVoObjects(criteria, aVoClass, aPoClass);
	}
	
	public <V, P> List<V> getHostgroupPerfDatasByDate(Class<V> aVoClass, Class<P> aPoClass, 
			int aInstance, Date aStartDate, Date aEndDate, String name) throws DAOCheckException
	{
		DetachedCriteria criteria = DetachedCriteria.forClass(aPoClass);
		criteria.add(Restrictions.eq("instanceId", aInstance));
		criteria.add(Restrictions.eq("name", name));
		criteria.add(Restrictions.gt("measurementDate", aStartDate));
		criteria.add(Restrictions.le("measurementDate", aEndDate));
		return this.getVoObjects(criteria, aVoClass, aPoClass);
	}
	
	@Override
	public List<HostGroupPerfDataBean> getHostgroupPerfDatas(int aInstance, Date aDate) throws DAOCheckException
	{
		return this.getHostgroupPerfDatasByDate(HostGroupPerfDataBean.class, SsmHostgroupPerfdataRaw.class, aInstance, aDate);
	}

	@Override
	public List<HostGroupPerfData1HourBean> getHostgroupPerfData1Hours(int aInstance, Date aDate)
			throws DAOCheckException
	{
		return this.getHostgroupPerfDatasByDate(HostGroupPerfData1HourBean.class, 
				SsmHostgroupPerfdataRaw1hour.class, aInstance, aDate);
	}

	/**
	 * Returns host object ids from SQL_GROUP_HOSTS whose services have no row in
	 * ssm_view_power_raw since the given date. The left join leaves column c null for those hosts.
	 */
	private List<Object> getDeratedPowerHosts(Date aMeasurementDate)
	{
		Map<String, Object> mapCondiction = new HashMap<String, Object>();
		mapCondiction.put("measurementDate",aMeasurementDate);
		List<Map<String, Object>> list = null;
		String sql2 = "select DISTINCT(A.SERVICE_OBJECT_ID) as sOId, 1 as c from ssm_view_power_raw A" +
				" where MEASUREMENT_DATE>=:measurementDate";
		String sql = "select DISTINCT(A.HOST_OBJECT_ID),B.c from ("+SQL_GROUP_HOSTS+") A" +
				" left join ("+sql2+") B on A.SERVICE_OBJECT_ID=B.sOId";
		list = this.getSsmDao().queryforList(sql, mapCondiction);
		List<Object> hoids = new ArrayList<Object>();
		for(Map<String, Object> map : list)
		{
			if (null == map.get("c"))
			{
				hoids.add(map.get("HOST_OBJECT_ID"));
			}
		}
		return hoids;
	}
	
	/**
	 * The inner query averages each service's readings per name since the date. The outer query
	 * sums those averages over each hostgroup's services. For example, two services averaging 100
	 * and 150 under one name give a group total of 250.
	 */
	private List<Map<String, Object>> aggregateRaw(Date aMeasurementDate)
	{
		Map<String, Object> mapCondiction = new HashMap<String, Object>();
		mapCondiction.put("measurementDate",aMeasurementDate);
		List<Map<String, Object>> list = null;
		String sql = "select A.HOSTGROUP_OBJECT_ID as hostgroupObjectId,B.name as name," +
				"sum(B.t_Current_Value) as t_Current_Value,sum(B.t_Min_Value) as t_Min_Value,sum(B.t_Max_Value) as t_Max_Value," +
				"sum(B.t_Warn_Value) as t_Warn_Value,sum(B.t_Crit_Value) as t_Crit_Value" +
				" from ("+SQL_GROUP_HOSTS+") A,(select A.SERVICE_OBJECT_ID as sid,A.name as name," +
					"avg(A.current_value) as t_Current_Value,avg(A.min_value) as t_Min_Value," +
					"avg(A.max_value) as t_Max_Value,avg(A.warn_value) as t_Warn_Value,avg(A.crit_value) as t_Crit_Value" +
					" from ssm_view_power_raw A where MEASUREMENT_DATE>=:measurementDate" +
					" group by A.SERVICE_OBJECT_ID,A.name) B" +
				" where A.SERVICE_OBJECT_ID = B.sid" +
				" group by A.HOSTGROUP_OBJECT_ID,B.name";
		list = this.getSsmDao().queryforList(sql, mapCondiction);
		return list;
	}
	
	@Override
	public void aggregateRawToGroup(int aInstanceId, int aInterval) throws DAOCheckException
	{
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy/MM/dd HH:mm:ss");
		Date now = new Date();
		// The window starts aInterval seconds before now; with an interval of 300 at 12:05:00,
		// readings from 12:00:00 on are included.
		Date measurementDate = DateUtils.addSeconds(now, -aInterval);
		logger.debug("Query measurementDate={}", sdf.format(measurementDate));
		List<Map<String, Object>> datas = this.aggregateRaw(measurementDate);
		
		for (Map<String, Object> map : datas)
		{
			HostGroupPerfDataBean raw = new HostGroupPerfDataBean();
			String gId = map.get("hostgroupObjectId").toString();
			raw.setInstanceId(aInstanceId);
			raw.setHostgroupObjectId(Integer.valueOf(gId));
			// Every row saved in one run gets the same timestamp, now, not the window start.
			raw.setMeasurementDate(now);
			raw.setName(map.get("name").toString());
			// The summed current values become the group's average total.
			raw.setTotalAvgValue(DecimalFormatLastTwo(map.get("t_Current_Value")));
			raw.setTotalMinValue(DecimalFormatLastTwo(map.get("t_Min_Value")));
			raw.setTotalMaxValue(DecimalFormatLastTwo(map.get("t_Max_Value")));
			raw.setTotalWarnValue(DecimalFormatLastTwo(map.get("t_Warn_Value")));
			raw.setTotalCritValue(DecimalFormatLastTwo(map.get("t_Crit_Value")));

			logger.debug("normal_group_name={}", raw.getHostgroupObjectId()+"_"+raw.getName()+"_"+raw.getTotalAvgValue());
			String key = raw.getHostgroupObjectId()+"_"+raw.getName();
			
			// Each save also updates the hourly row. A DAOCheckException here ends the loop, so
			// groups later in the list are not saved in this run.
			this.save(raw);
		}
	}
	
	/**
	 * The ".##" pattern keeps at most two decimals before the text is parsed back. For example,
	 * 3.14159 formats as "3.14" and returns 3.14, and 0.5 formats as ".5", which still parses to
	 * 0.5.
	 */
	public double DecimalFormatLastTwo(Object val)
	{
		DecimalFormat df = new DecimalFormat(".##");
		return Double.valueOf(df.format(val));
	}
	
	public Date getHostgroupPerfRawMinDate(int aInstance, Date aDate,Class aClass) throws DAOCheckException
	{
		// Earliest measurementDate at or before aDate for the instance. When no row matches, the
		// SQL min over no rows yields null.
		DetachedCriteria criteria = DetachedCriteria.forClass(aClass);
		criteria.add(Restrictions.eq("instanceId", aInstance));
		criteria.add(Restrictions.le("measurementDate", aDate));
		criteria.setProjection(Projections.min("measurementDate"));
		return (Date)getPoObject(criteria);
	}
	
	public Date getHostgroupPerfRawMaxDate(int aInstance, Date aDate, Class aClass) throws DAOCheckException
	{
		// Latest measurementDate at or before aDate for the instance, or null when no row matches.
		DetachedCriteria criteria = DetachedCriteria.forClass(aClass);
		criteria.add(Restrictions.eq("instanceId", aInstance));
		criteria.add(Restrictions.le("measurementDate", aDate));
		criteria.setProjection(Projections.max("measurementDate"));
		return (Date)getPoObject(criteria);
	}
	
	@Override
	public void deleteAll(List<?> aList) throws DAOCheckException
	{
		this.getSsmDao().deleteAll(aList);
	}
	
	@Override
	public List<?> getSSMHostgroupPerfDatasByInstance(Class<?> aClass, int aInstanceId,
			Date aStartDate, Date aEndDate) throws DAOCheckException
	{
		// The start bound is inclusive and the end exclusive, the same window that getDeleteSize
		// counts. The limit passed to findByCriteria is deleteLimit, so callers can delete one
		// batch per call.
		DetachedCriteria criteria = DetachedCriteria.forClass(aClass);
		criteria.add(Restrictions.eq("instanceId", aInstanceId));
		criteria.add(Restrictions.ge("measurementDate", aStartDate));
		criteria.add(Restrictions.lt("measurementDate", aEndDate));
		return (List<?>) this.getSsmDao().findByCriteria(criteria, Integer.valueOf(getDeleteLimit()), null);
	}
	
	@Override
	public int getDeleteSize(Class<?> aClass, int aInstanceId, Date aStartDate, Date aEndDate) throws DAOCheckException
	{
		DetachedCriteria criteria = DetachedCriteria.forClass(aClass);
		criteria.add(Restrictions.eq("instanceId", aInstanceId));
		// Service check rows are filtered and counted on startTime; every other class uses
		// measurementDate.
		if (aClass==SsmServicechecks.class)
		{
			criteria.add(Restrictions.ge("startTime", aStartDate));
			criteria.add(Restrictions.lt("startTime", aEndDate));
			criteria.setProjection(Projections.count("startTime"));
		}
		else
		{
			criteria.add(Restrictions.ge("measurementDate", aStartDate));
			criteria.add(Restrictions.lt("measurementDate", aEndDate));
			criteria.setProjection(Projections.count("measurementDate"));
		}
		Long count = (Long) this.getPoObject(criteria);
		// Integer division plus one. For example, 45000 rows with a limit of 20000 give 3 batches,
		// exactly 40000 also give 3, and 0 rows give 1.
		int deleteCount = (int) (count / deleteLimit);
		deleteCount++;
		return deleteCount;
	}
	
}
