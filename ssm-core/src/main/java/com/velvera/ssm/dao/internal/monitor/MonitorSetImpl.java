/*
 * Reads host and service monitoring data and stamps host or service rows with the current time,
 * all through the DAO returned by getSsmDao(). Each query method fills a map of named parameters
 * under the constant keys, chooses an inline HQL string or a named query, runs it, and turns the
 * row maps into beans with ConverterUtils. In most lookups an instance id of -1 and host group ids
 * of -1 or -2 act as sentinels that decide which named query runs. The two update methods first
 * resolve an object id to a row id, then load, stamp and update that entity.
 */
package com.velvera.ssm.dao.internal.monitor;

import com.velvera.ssm.dao.IMonitorSetDefinition;
import com.velvera.ssm.dao.exception.DAOCheckException;
import com.velvera.ssm.dao.internal.SSMDaoSupport;
import com.velvera.ssm.dao.monitor.IMonitorSet;
import com.velvera.ssm.dao.monitor.vo.HostDetailBean;
import com.velvera.ssm.dao.monitor.vo.ServiceDetailBean;
import com.velvera.ssm.dao.persistent.po.SsmHosts;
import com.velvera.ssm.dao.persistent.po.SsmServices;
import com.velvera.ssm.dao.util.ConverterUtils;

import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class MonitorSetImpl extends SSMDaoSupport implements IMonitorSet, IMonitorSetDefinition {

	/**
	 * Instance Id
	 */
	private static final String mIinstanceId = "instanceId";

	/**
	 * Host Object ID
	 */
	private static final String mHostObjectId = "hostObjectId";
	
	/**
	 * Host Group Object ID
	 */
	private static final String mHostgroupObjectId = "hostgroupObjectId";

	/**
	 * Begin Date
	 */
	private static final String mBeginDate = "beginDate";

	/**
	 * End Date
	 */
	private static final String mEndDate = "endDate";

	/**
	 * Host Status
	 */
	private static final String mHostStatus = "hostStatus";

	/**
	 * Service Object ID
	 */
	private static final String mServiceObjectId = "serviceObjectId";

	/**
	 * Instance Name
	 */
	private static final String mIinstanceName = "instanceName";

	/**
	 * Service Description
	 */
	private static final String mServiceDescription = "serviceDescription";

	/**
	 * Service Status
	 */
	private static final String mServiceStatus = "currentState";

	private static final String mName1 = "name1";

	private static final String mObjecttypeId = "objecttypeId";

	/**
	 * Get Deleted Host Objects
	 */
	@SuppressWarnings("unchecked")
	@Override
	public List<Integer> getDeletedHostObjects(int aInstanceId, Date aBeginDate, Date aEndDate) {
		// The map keys must match the :beginDate, :endDate and :instanceId placeholders in the
		// HQL, so the constants hold exactly those parameter names.
		Map<String, Object> sqlMap = new HashMap<String, Object>();
		sqlMap.put(mIinstanceId, aInstanceId);
		sqlMap.put(mBeginDate, aBeginDate);
		sqlMap.put(mEndDate, aEndDate);
		// Joins each object to its host row by object id and returns the ids of inactive objects
		// of type 1 whose host lastUpdate lies in the range; HQL between includes both end dates.
		String hql = "select A.objectId from SsmObjects A, SsmHosts B "
				+ "where B.hostObjectId=A.objectId and B.lastUpdate between :beginDate and :endDate "
				+ "and A.instanceId = :instanceId and A.isActive=0 and A.objecttypeId=1";
		return getSsmDao().find(hql, sqlMap);
	}

	@SuppressWarnings("unchecked")
	@Override
	public List<Integer> getDeletedServiceObjects(int aInstanceId, Date aBeginDate, Date aEndDate) {
		Map<String, Object> sqlMap = new HashMap<String, Object>();
		sqlMap.put(mIinstanceId, aInstanceId);
		sqlMap.put(mBeginDate, aBeginDate);
		sqlMap.put(mEndDate, aEndDate);
		// Mirrors the host query, but joins SsmServices and keeps objects of type 2.
		String hql = "select A.objectId from SsmObjects A, SsmServices B "
				+ "where B.serviceObjectId=A.objectId and B.lastUpdate between :beginDate and :endDate "
				+ "and A.instanceId = :instanceId and A.isActive=0 and A.objecttypeId=2";
		return getSsmDao().find(hql, sqlMap);
	}

	/**
	 * Get Host Detail
	 */
	@SuppressWarnings("unchecked")
	@Override
	public HostDetailBean getHostDetail(int aHostObjectId) {
		Map<String, Object> sqlMap = new HashMap<String, Object>();
		sqlMap.put(mHostObjectId, aHostObjectId);
		// The named query returns one map per row, which ConverterUtils turns into HostDetailBean
		// instances.
		List<Map<String, Object>> datalist = getSsmDao().findByNamedQuery(
				"HOST_HostDetail_New", sqlMap);
		// An unknown id yields null rather than an exception, and if several rows match only the
		// first converted bean is returned.
		if (datalist.size() <= 0) {
			return null;
		}
		return ConverterUtils.convertMapToHostDetailBean(datalist).get(0);
	}

	@SuppressWarnings("unchecked")
	@Override
	public List<HostDetailBean> getHostsByHostGroup(int aInstanceId, int aHostGroupObjectId,
			Date aBeginDate, Date aEndDate) {
		Map<String, Object> sqlMap = new HashMap<String, Object>();
		sqlMap.put(mBeginDate, aBeginDate);
		sqlMap.put(mEndDate, aEndDate);
		List<Map<String, Object>> datalist;
		// Branch order matters: instance -1 is tested first, so the group id is then ignored. For
		// example (5, -1) runs HOST_Hosts_New with instanceId 5, (5, -2) runs the UnDefined query,
		// and (5, 12) or any instance below -1 falls through to the group-id query.
		if (aInstanceId == -1)
		{
			// Only the query name is passed here, so none of the entries in sqlMap go with this
			// call.
			datalist = getSsmDao().findByNamedQuery(
					"HOST_HostsWithoutInstnaceId_New");
		}
		else if (aInstanceId > -1 && aHostGroupObjectId == -1)
		{
			sqlMap.put(mIinstanceId, aInstanceId);		
			datalist = getSsmDao().findByNamedQuery(
					"HOST_Hosts_New", sqlMap);
		}
		else if (aInstanceId > -1 && aHostGroupObjectId == -2)
		{
			sqlMap.put(mIinstanceId, aInstanceId);
			datalist = getSsmDao().findByNamedQuery(
					"HOST_HostsByUnDefined_New", sqlMap);
		}
		else
		{
			// In this branch the group id and the two dates are bound, but the instance id is not.
			sqlMap.put(mHostgroupObjectId, aHostGroupObjectId);
			datalist = getSsmDao().findByNamedQuery(
					"HOST_HostsByGroupId_New", sqlMap);
		}
		List<HostDetailBean> list = ConverterUtils.convertMapToHostDetailBean(datalist);
		
		return list;
		
	}

	@SuppressWarnings("unchecked")
	@Override
	public List<HostDetailBean> getHostsByStatus(int aInstanceId, int aHostStatus,
			int aHostGroupObjectId, Date aBeginDate, Date aEndDate) {
		Map<String, Object> sqlMap = new HashMap<String, Object>();
		// Status and both dates are bound in every branch; each branch adds only the ids its named
		// query needs.
		sqlMap.put(mHostStatus, aHostStatus);
		sqlMap.put(mBeginDate, aBeginDate);
		sqlMap.put(mEndDate, aEndDate);
		List<Map<String, Object>> datalist;
		if (aInstanceId == -1) {
			datalist = getSsmDao().findByNamedQuery(
					"HOST_HostsByStatusWithoutInstanceId_New", sqlMap);
		} else if (aInstanceId > -1 && aHostGroupObjectId == -1) {
			sqlMap.put(mIinstanceId, aInstanceId);
			datalist = getSsmDao()
					.findByNamedQuery("HOST_HostsByStatus_New", sqlMap);
		} else if (aInstanceId > -1 && aHostGroupObjectId == -2) {
			sqlMap.put(mIinstanceId, aInstanceId);
			datalist = getSsmDao().findByNamedQuery(
					"HOST_HostsByStatusAndUnDefined_New", sqlMap);
		} else {
			// This last branch binds both the instance id and the group id.
			sqlMap.put(mIinstanceId, aInstanceId);
			sqlMap.put(mHostgroupObjectId, aHostGroupObjectId);
			datalist = getSsmDao().findByNamedQuery(
					"HOST_HostsByStatusAndGroupId_New", sqlMap);
		}
		return ConverterUtils.convertMapToHostDetailBean(datalist);
	}

	@SuppressWarnings("unchecked")
	@Override
	public ServiceDetailBean getServiceDetail(int aServiceObjectId) {
		Map<String, Object> sqlMap = new HashMap<String, Object>();
		sqlMap.put(mServiceObjectId, aServiceObjectId);
		List<Map<String, Object>> datalist = getSsmDao().findByNamedQuery(
				"SERVICE_ServiceDetail_New", sqlMap);
		// Same contract as getHostDetail: null when nothing matches, otherwise the first converted
		// bean.
		if (datalist.size() <= 0) {
			return null;
		}
		return ConverterUtils.convertMapToServiceDetailBean(datalist).get(0);
	}

	@SuppressWarnings("unchecked")
	@Override
	public List<ServiceDetailBean> getServicesByCriteria(int aInstanceId, String aHostName,
			int aStatus, String aServiceDesc, int aHostGroupObjectId, Date aBeginDate, Date aEndDate) {
		String hql = null;
		Map<String, Object> sqlMap = new HashMap<String, Object>();
		sqlMap.put(mBeginDate, aBeginDate);
		sqlMap.put(mEndDate, aEndDate);
		// Optional filters are bound only when given: a null host name or service text, or a
		// status of -1 or lower, leaves that key out of the map.
		if (aHostName != null) {
			sqlMap.put("hostName", aHostName);
		}
		if (aServiceDesc != null) {
			sqlMap.put("service", aServiceDesc);
		}
		if (aStatus > -1) {
			sqlMap.put("status", aStatus);
		}
		// The instance id is bound even when it is -1, so the chosen query receives -1 as a value.
		if (aInstanceId >= -1) {
			sqlMap.put("instanceId", aInstanceId);
		}
		List<Map<String, Object>> datalist;
		// The query name comes from the group sentinel, then from whether a status and a host name
		// were given. For example group -1, status 2 and host name "web" select
		// SERVICE_ServicesByStatusAndHostName_New. The service text never changes the choice and
		// is only bound under "service".
		if (aHostGroupObjectId == -1) {
			if (aStatus > -1 && aHostName == null) {
				hql = "SERVICE_ServicesByStatus_New";
			}

			// Only here, with group -1 and neither status nor host name, does the instance id pick
			// the query: -1 selects the variant that takes no instance id.
			if (aStatus == -1 && aHostName == null) {
				if (aInstanceId == -1)
				{
					hql = "SERVICE_ServicesWithoutInstanceId_New";
				}
				else
				{
					hql = "SERVICE_Services_New";
				}
			}

			if (aStatus == -1 && aHostName != null) {
				hql = "SERVICE_ServicesByHostName_New";
			}

			if (aStatus > -1 && aHostName != null) {
				hql = "SERVICE_ServicesByStatusAndHostName_New";
			}

			// For a status below -1, none of the four tests match and the name passed here stays
			// null.
			datalist = getSsmDao().findByNamedQuery(hql, sqlMap);

		} else if (aHostGroupObjectId == -2) {

			if (aStatus > -1 && aHostName == null) {
				hql = "SERVICE_ServicesByUndefinedAndStatus_New";
			}

			if (aStatus == -1 && aHostName == null) {
				hql = "SERVICE_ServicesByUndefined_New";
			}

			if (aStatus == -1 && aHostName != null) {
				hql = "SERVICE_ServicesByUndefinedAndHostName_New";
			}

			if (aStatus > -1 && aHostName != null) {
				hql = "SERVICE_ServicesByUndefinedAndHostNameAndStatus_New";
			}

			datalist = getSsmDao().findByNamedQuery(hql, sqlMap);

		} else {
			// The group id is bound only when a real group is given, not for the -1 or -2
			// sentinels.
			sqlMap.put(mHostgroupObjectId, aHostGroupObjectId);
			if (aStatus > -1 && aHostName == null) {
				hql = "SERVICE_ServicesByGroupIdAndStatus_New";
			}

			if (aStatus == -1 && aHostName == null) {
				hql = "SERVICE_ServicesByGroupId_New";
			}

			if (aStatus == -1 && aHostName != null) {
				hql = "SERVICE_ServicesByGroupIdAndHostName_New";
			}

			if (aStatus > -1 && aHostName != null) {
				hql = "SERVICE_ServicesByGroupIdAndHostNameAndStatus_New";
			}

			datalist = getSsmDao().findByNamedQuery(hql, sqlMap);
		}
		return ConverterUtils.convertMapToServiceDetailBean(datalist);
	}

	@SuppressWarnings("unchecked")
	@Override
	public List<ServiceDetailBean> getServicesByHostGroup(int aInstanceId, int aHostGroupObjectId,
			Date aBeginDate, Date aEndDate) {
		Map<String, Object> args = new HashMap<String, Object>();
		args.put(mBeginDate, aBeginDate);
		args.put(mEndDate, aEndDate);
		List<Map<String, Object>> datalist;
		// The -2 test comes before the -1 test here, but both also require an instance above -1,
		// so the order does not change which query runs.
		if (aInstanceId == -1) {
			datalist = getSsmDao().findByNamedQuery(
					"SERVICE_ServicesWithoutInstanceId_New", args);
		} else if (aInstanceId > -1 && aHostGroupObjectId == -2) {
			args.put(mIinstanceId, aInstanceId);
			datalist = getSsmDao()
					.findByNamedQuery("SERVICE_ServicesByUndefined_New", args);
		} else if (aInstanceId > -1 && aHostGroupObjectId == -1) {
			args.put(mIinstanceId, aInstanceId);
			datalist = getSsmDao().findByNamedQuery(
					"SERVICE_Services_New", args);
		} else {
			// For an explicit group, both the instance id and the group id are bound.
			args.put(mIinstanceId, aInstanceId);
			args.put(mHostgroupObjectId, aHostGroupObjectId);

			datalist = getSsmDao().findByNamedQuery(
					"SERVICE_ServicesByGroupId_New", args);
		}

		return ConverterUtils.convertMapToServiceDetailBean(datalist);
	}

	@SuppressWarnings("unchecked")
	@Override
	public void updateHostLastUpdate(int aHostObjectId) {
		Map<String, Object> sqlMap = new HashMap<String, Object>();
		sqlMap.put(mHostObjectId, aHostObjectId);
		// The entity is loaded by its hostId key, so the object id is first mapped to that key
		// with a projection query.
		String hql = "select A.hostId from SsmHosts A where A.hostObjectId = :hostObjectId";
		List<Integer> list = getSsmDao().find(hql, sqlMap);
		// Exactly one match is required: a null list, no rows or several rows all raise
		// DAOCheckException and leave the data unchanged.
		if (list != null && list.size() == 1) {
			SsmHosts ssmHost = getSsmDao().get(SsmHosts.class, list.get(0));
			// The stamp is the current time of the JVM running this code, not of the database.
			ssmHost.setLastUpdate(new Date());
			getSsmDao().update(ssmHost);
		} else {
			throw new DAOCheckException("Can not find the host with hostObjectId=" + aHostObjectId);
		}
	}

	@SuppressWarnings("unchecked")
	@Override
	public void updateServiceLastUpdate(int aServiceObjectId) {
		Map<String, Object> sqlMap = new HashMap<String, Object>();
		sqlMap.put(mServiceObjectId, aServiceObjectId);
		String hql = "select A.serviceId from SsmServices A where A.serviceObjectId = :serviceObjectId";
		// Same lookup as for hosts: serviceObjectId is resolved to the serviceId key before the
		// entity is loaded.
		List<Integer> list = getSsmDao().find(hql, sqlMap);
		// As with hosts, anything other than a single match raises DAOCheckException with the
		// requested object id in the message.
		if (list != null && list.size() == 1) {
			SsmServices ssmService = getSsmDao().get(SsmServices.class, list.get(0));
			ssmService.setLastUpdate(new Date());
			getSsmDao().update(ssmService);
		} else {
			throw new DAOCheckException("Can not find the service with serviceObjectId="
					+ aServiceObjectId);
		}
	}
}
