/*
 * Answers monitoring read queries for hosts and services by choosing one of the data layer's named
 * queries from sentinel arguments, binding the needed values in a parameter map, and converting
 * the returned rows into bean lists through ConverterUtils. In the host and service listing
 * methods, an instance id of -1 picks the query variant with no instance filter, a host group id
 * of -1 means no group filter, -2 picks the ungrouped variant, and any other group id is bound as
 * hostgroupObjectId. Shorter overloads delegate to fuller ones by passing -1 for the missing
 * arguments. One method marks every stored SsmObjects row inactive through the same DAO.
 */
package com.velvera.ssm.dao.internal.monitor;

import com.velvera.ssm.dao.ISQLDefinition;
import com.velvera.ssm.dao.exception.DAOCheckException;
import com.velvera.ssm.dao.internal.SSMDaoSupport;
import com.velvera.ssm.dao.monitor.IMonitorInfo;
import com.velvera.ssm.dao.monitor.vo.HostDetailBean;
import com.velvera.ssm.dao.monitor.vo.ServiceDetailBean;
import com.velvera.ssm.dao.persistent.po.SsmObjects;
import com.velvera.ssm.dao.util.ConverterUtils;
import com.velvera.ssm.exception.UnhandledException;

import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.springframework.dao.DataIntegrityViolationException;

/**
 * Reaches the data layer only through getSsmDao() from SSMDaoSupport; its only own state is three
 * parameter-name strings used by getServicesByStatus.
 */
public class MonitorInfoImpl extends SSMDaoSupport implements IMonitorInfo,
		ISQLDefinition {



	@Override
	public List<HostDetailBean> getAllOfHosts() {
		// Resolves through getHosts(-1) to getHostsByHostGroup(-1, -1), which runs the query
		// without instance or group parameters.
		return getHosts(-1);
	}

	@Override
	public List<HostDetailBean> getHosts(int aInstanceId) {
		return getHostsByHostGroup(aInstanceId, -1);
	}

	@Override
	public List<HostDetailBean> getHostsByHostGroup(int aInstanceId,
			int aHostGroupObjectId) {
		// Stays empty in the first branch, whose query is run with no parameter map at all.
		Map<String,Object> args = new HashMap<String,Object>();
		List<Map<String,Object>> datalist = null;
		// The instance test comes first, so with instance -1 the group id is ignored: (-1, 7)
		// returns every host, not group 7. An instance id below -1 passes none of the first three
		// tests and reaches the final branch.
		if (aInstanceId == -1) {
			// get all of hosts
			datalist = getSsmDao().findByNamedQuery(
					"HOST_HostsWithoutInstnaceId");
		} else if (aInstanceId > -1 && aHostGroupObjectId == -1) {
			// get hosts by zone
			args.put("instanceId", aInstanceId);
			datalist = getSsmDao().findByNamedQuery(
					"HOST_Hosts", args);
		} else if (aInstanceId > -1 && aHostGroupObjectId == -2) {
			// get un-grouping hosts
			args.put("instanceId", aInstanceId);
			datalist = getSsmDao().findByNamedQuery(
					"HOST_HostsByUnDefined", args);
		} else {
			// get hosts by group id
			args.put("hostgroupObjectId", aHostGroupObjectId);
			// Only the group id is bound in this branch, so (3, 12) filters by hostgroupObjectId
			// 12 alone, with no instance value passed.
			datalist = getSsmDao().findByNamedQuery(
					"HOST_HostsByGroupId", args);
		}

		// The converter receives the row list as returned, so no matching rows reach it as an
		// empty list.
		return ConverterUtils
				.convertMapToHostDetailBean(datalist);
	}

	@Override
	public List<ServiceDetailBean> getAllOfServices() {
		// Reaches getServicesByHostGroup(-1, -1), the query variant with no parameters.
		return getServices(-1);
	}

	@Override
	public List<ServiceDetailBean> getServices(int aInstanceId) {
		return getServicesByHostGroup(aInstanceId, -1);
	}

	@Override
	public List<ServiceDetailBean> getServicesByHostGroup(int aInstanceId,
			int aHostGroupObjectId) {
		Map<String,Object> args = new HashMap<String,Object>();
		List<Map<String,Object>> datalist = null;
		// Here -2 is tested before -1, the reverse of the host method; the two tests exclude each
		// other, so the order does not change which query runs.
		if (aInstanceId == -1) {
			// get all of services
			datalist = getSsmDao().findByNamedQuery(
					"SERVICE_ServicesWithoutInstanceId");
		} else if (aInstanceId > -1 && aHostGroupObjectId == -2) {
			// get un-grouping services
			args.put("instanceId", aInstanceId);
			datalist = getSsmDao().findByNamedQuery(
					"SERVICE_ServicesByUndefined", args);
		} else if (aInstanceId > -1 && aHostGroupObjectId == -1) {
			// get services by zone
			args.put("instanceId", aInstanceId);
			datalist = getSsmDao().findByNamedQuery(
					"SERVICE_Services", args);
		} else {
			// get services by group id
			args.put("instanceId", aInstanceId);
			// Unlike the host group query, this branch binds both the instance and the group id.
			args.put("hostgroupObjectId", aHostGroupObjectId);
			datalist = getSsmDao().findByNamedQuery(
					"SERVICE_ServicesByGroupId", args);
		}

		return ConverterUtils
				.convertMapToServiceDetailBean(datalist);
	}

	@Override
	public List<HostDetailBean> getHostsByStatus(int aHostStatus) {

		return getHostsByStatus(-1, aHostStatus);
	}

	@Override
	public List<HostDetailBean> getHostsByStatus(int aInstanceId,
			int aHostStatus) {

		return getHostsByStatus(aInstanceId, aHostStatus, -1);
	}

	@Override
	public List<HostDetailBean> getHostsByStatus(int aInstanceId,
			int aHostStatus, int aHostGroupObjectId) {
		Map<String,Object> sqlMap=new HashMap<String,Object>();
		// Host status is bound in every branch; only the instance and group keys vary.
		sqlMap.put("hostStatus",aHostStatus);
		List<Map<String,Object>> datalist = null;
		if (aInstanceId == -1) {
			// get (all of) hosts by host status
			datalist = getSsmDao()
					.findByNamedQuery(
							"HOST_HostsByStatusWithoutInstanceId",
							sqlMap);
		} else if (aInstanceId > -1 && aHostGroupObjectId == -1) {
			// get (all of) hosts by host status
			sqlMap.put("instanceId", aInstanceId);
			datalist = getSsmDao().findByNamedQuery(
					"HOST_HostsByStatus", sqlMap);
		} else if (aInstanceId > -1 && aHostGroupObjectId == -2) {
			// get ungrouping hosts by host status
			sqlMap.put("instanceId", aInstanceId);
			datalist = getSsmDao().findByNamedQuery(
					"HOST_HostsByStatusAndUnDefined",
					sqlMap);
		} else {
			// get grouping hosts by status
			sqlMap.put("instanceId", aInstanceId);
			sqlMap.put("hostgroupObjectId", aHostGroupObjectId);
			datalist = getSsmDao().findByNamedQuery(
					"HOST_HostsByStatusAndGroupId",
					sqlMap);
		}

		return ConverterUtils
				.convertMapToHostDetailBean(datalist);
	}

	@Override
	public List<HostDetailBean> getHostsByServiceStatus(int aInstanceId,
			int aServiceStatus, int aHostGroupObjectId) {
		Map<String,Object> sqlMap=new HashMap<String,Object>();
		sqlMap.put("serviceStatus",aServiceStatus);
		List<Map<String,Object>> datalist = null;
		// Same branch layout as getHostsByStatus, with serviceStatus as the bound filter.
		if (aInstanceId == -1) {
			// get (all of) hosts by service status
			datalist = getSsmDao().findByNamedQuery(
					"HOST_HostsByServiceStatusWithoutInstanceId", sqlMap);
		} else if (aInstanceId > -1 && aHostGroupObjectId == -1) {
			// get (all of) hosts by service status
			sqlMap.put("instanceId", aInstanceId);
			datalist = getSsmDao().findByNamedQuery(
					"HOST_HostsByServiceStatus", sqlMap);
		} else if (aInstanceId > -1 && aHostGroupObjectId == -2) {
			// get ungrouping hosts by service status
			sqlMap.put("instanceId", aInstanceId);
			datalist = getSsmDao().findByNamedQuery(
					"HOST_HostsByServiceStatusAndUndefined",
					sqlMap);
		} else {
			// get grouping hosts by status
			sqlMap.put("instanceId", aInstanceId);
			sqlMap.put("hostgroupObjectId", aHostGroupObjectId);
			datalist = getSsmDao().findByNamedQuery(
					"HOST_HostsByServiceStatusAndGroupId",
					sqlMap);
		}

		return ConverterUtils
				.convertMapToHostDetailBean(datalist);
	}

	@Override
	public List<HostDetailBean> getHostsByHostAndServiceStatus(int aInstanceId,
			int aHostStatus, int aServiceStatus, int aHostGroupObjectId) {

		Map<String,Object> sqlMap=new HashMap<String,Object>();
		// A status of -1 switches that filter off. Both off falls back to plain listing; for
		// example (2, -1, 0, -1) calls getHostsByServiceStatus(2, 0, -1), which runs
		// HOST_HostsByServiceStatus with instanceId 2.
		if (aHostStatus == -1 && aServiceStatus == -1) {
			return getHostsByHostGroup(aInstanceId, aHostGroupObjectId);
		} else if (aHostStatus == -1) {

			return getHostsByServiceStatus(aInstanceId, aServiceStatus,
					aHostGroupObjectId);
		} else if (aServiceStatus == -1) {
			return getHostsByStatus(aInstanceId, aHostStatus,
					aHostGroupObjectId);
		} else {
			// Reached only when neither status is -1, so both values are bound and the four-way
			// instance/group split is repeated with the combined queries.
			sqlMap.put("hostStatus", aHostStatus);
			sqlMap.put("serviceStatus", aServiceStatus);
			List<Map<String,Object>> datalist = null;
			if (aInstanceId == -1) {
				// get (all of) hosts by host & service status
				datalist = getSsmDao().findByNamedQuery(
						"HOST_HostsByHostAndServiceStatusWithoutInstanceId", sqlMap);
			} else if (aInstanceId > -1 && aHostGroupObjectId == -1) {
				sqlMap.put("instanceId", aInstanceId);
				// get (all of) hosts by host & service status
				datalist = getSsmDao().findByNamedQuery(
						"HOST_HostsByHostAndServiceStatus", sqlMap);
			} else if (aInstanceId > -1 && aHostGroupObjectId == -2) {
				sqlMap.put("instanceId", aInstanceId);
				// get ungrouping hosts by host & service status
				datalist = getSsmDao()
						.findByNamedQuery(
								"HOST_HostsByHostAndServiceStatusAndUndefined",
								sqlMap);
			} else {
				sqlMap.put("instanceId", aInstanceId);
				// get grouping hosts by host & service status
				sqlMap.put("hostgroupObjectId", aHostGroupObjectId);
				datalist = getSsmDao()
						.findByNamedQuery(
								"HOST_HostsByHostAndServiceStatusAndGroupId",
								sqlMap);
			}

			List<HostDetailBean> list = ConverterUtils
					.convertMapToHostDetailBean(datalist);
			return list;
		}
	}

	@Override
	public List<ServiceDetailBean> getServicesByHostName(int aInstanceId,
			String aHostName) {
		return getServicesByHostName(aInstanceId, aHostName, -1);
	}

	@Override
	public List<ServiceDetailBean> getServicesByHostName(int aInstanceId,
			String aHostName, int aHostGroupObjectId) {
		Map<String,Object> sqlMap=new HashMap<String,Object>();
		sqlMap.put("hostName",aHostName);
		List<Map<String,Object>> datalist = null;
		// The instance id is bound even when it is -1; this method has no query variant without an
		// instance.
		sqlMap.put("instanceId", aInstanceId);
		if (aHostGroupObjectId == -1) {

			datalist = getSsmDao().findByNamedQuery(
					"SERVICE_ServicesByHostName", sqlMap);
		} else if (aHostGroupObjectId == -2) {
			datalist = getSsmDao().findByNamedQuery(
					"SERVICE_ServicesByUndefinedAndHostName",
					sqlMap);
		} else {
			sqlMap.put("hostgroupObjectId", aHostGroupObjectId);
			datalist = getSsmDao().findByNamedQuery(
					"SERVICE_ServicesByGroupIdAndHostName", sqlMap);
		}

		return ConverterUtils.convertMapToServiceDetailBean(datalist);
	}

	@Override
	public List<ServiceDetailBean> getServicesByCriteria(int aInstanceId,
			String aHostName, int aStatus, String aServiceDesc) {
		return getServicesByCriteria(aInstanceId, aHostName, aStatus, aServiceDesc, -1);
	}

	@Override
	public List<ServiceDetailBean> getServicesByCriteria(int aInstanceId, String aHostName, int aStatus, String aServiceDesc, int aHostGroupObjectId) {
		// Holds the name of the named query; in each group case four independent ifs pick it from
		// whether a status is given and whether a host name is present.
		String hql = null;
		Map<String,Object> sqlMap=new HashMap<String,Object>();
		// Null host name or service description leaves the key out of the map rather than binding
		// null.
		if (aHostName != null) {
			sqlMap.put("hostName", aHostName);
		}
		if (aServiceDesc != null) {
			sqlMap.put("service", aServiceDesc);
		}
		// Status is bound only when zero or greater; -1 means no status filter.
		if (aStatus > -1) {
			sqlMap.put("status", aStatus);
		}

		// Binds -1 as well; only ids below -1 are left out of the map.
		if (aInstanceId >= -1) {
			sqlMap.put("instanceId", aInstanceId);
		}
		List<Map<String,Object>> datalist = null;
		if (aHostGroupObjectId == -1) {
			if (aStatus > -1 && aHostName == null) {
				hql = "SERVICE_ServicesByStatus";
			}
			// Only this no-status, no-name case switches on the instance id: (-1, null, -1, null,
			// -1) runs SERVICE_ServicesWithoutInstanceId, while (4, null, -1, null, -1) runs
			// SERVICE_Services with instanceId 4.
			if (aStatus == -1 && aHostName == null) {
				if(aInstanceId == -1)
					hql = "SERVICE_ServicesWithoutInstanceId";
				else
					hql = "SERVICE_Services";
			}
			if (aStatus == -1 && aHostName != null) {
				hql = "SERVICE_ServicesByHostName";
			}
			if (aStatus > -1 && aHostName != null) {
				hql = "SERVICE_ServicesByStatusAndHostName";
			}
			datalist = getSsmDao().findByNamedQuery(hql, sqlMap);
		} else if (aHostGroupObjectId == -2) {
			// no hostgroup
			if (aStatus > -1 && aHostName == null) {
				hql = "SERVICE_ServicesByUndefinedAndStatus";
			}
			if (aStatus == -1 && aHostName == null) {
				hql = "SERVICE_ServicesByUndefined";
			}
			if (aStatus == -1 && aHostName != null) {
				hql = "SERVICE_ServicesByUndefinedAndHostName";
			}
			if (aStatus > -1 && aHostName != null) {
				hql = "SERVICE_ServicesByUndefinedAndHostNameAndStatus";
			}
			datalist = getSsmDao().findByNamedQuery(hql, sqlMap);
		} else {
			// specific hostgroup
			sqlMap.put("hostgroupObjectId", aHostGroupObjectId);
			if (aStatus > -1 && aHostName == null) {
				hql = "SERVICE_ServicesByGroupIdAndStatus";
			}
			if (aStatus == -1 && aHostName == null) {
				hql = "SERVICE_ServicesByGroupId";
			}
			if (aStatus == -1 && aHostName != null) {
				hql = "SERVICE_ServicesByGroupIdAndHostName";
			}
			if (aStatus > -1 && aHostName != null) {
				hql = "SERVICE_ServicesByGroupIdAndHostNameAndStatus";
			}
			datalist = getSsmDao().findByNamedQuery(hql, sqlMap);
		}
		return ConverterUtils.convertMapToServiceDetailBean(datalist);
	}

	/**
	 * Deactivates instead of deleting: each loaded SsmObjects row gets isActive 0 and is written
	 * back one at a time, with every row loaded into memory first. Integrity violations become the
	 * checked DAOCheckException with the cause kept; anything else is wrapped in
	 * UnhandledException.
	 */
	public void deleteAllOfConfiguration() throws DAOCheckException {
		try {
			List<SsmObjects> list = getSsmDao().loadAll(SsmObjects.class);
			for (int i = 0; i < list.size(); i++) {
				SsmObjects obj = list.get(i);
				obj.setIsActive(0);
				getSsmDao().update(obj);
			}
		} catch (DataIntegrityViolationException e) {
			throw new DAOCheckException(e.getMessage(), e);
		} catch (Exception e) {
			throw new UnhandledException(e);
		}
	}

	@Override
	public ServiceDetailBean getServiceDetail(int aServiceObjectId) {
		Map<String,Object> sqlMap=new HashMap<String,Object>();
		sqlMap.put("serviceObjectId",aServiceObjectId);
		List<Map<String,Object>> datalist = getSsmDao().findByNamedQuery(
				"SERVICE_ServiceDetail", sqlMap);

		// No row gives null; with several rows only the first converted bean is returned.
		if (datalist.size() <= 0) {
			return null;
		}
		return ConverterUtils.convertMapToServiceDetailBean(
				datalist).get(0);
	}

	@Override
	public HostDetailBean getHostDetail(int aHostObjectId) {
		Map<String,Object> sqlMap=new HashMap<String,Object>();
		sqlMap.put("hostObjectId",aHostObjectId);
		List<Map<String,Object>> datalist = getSsmDao().findByNamedQuery(
				"HOST_HostDetail", sqlMap);

		// Same single-result rule as getServiceDetail: null when nothing matches, else the first
		// row.
		if (datalist.size() <= 0) {
			return null;
		}
		return ConverterUtils.convertMapToHostDetailBean(datalist)
				.get(0);
	}

	@Override
	public List<HostDetailBean> getHostDetailWithIds(
			Integer... aHostObjectIds) {

		Map<String,Object> sqlMap=new HashMap<String,Object>();
		// The varargs array is wrapped as a list view and bound under one key, hostObjectIds.
		sqlMap.put("hostObjectIds",Arrays.asList(aHostObjectIds));
		List<Map<String,Object>> datalist = null;
		try {
			datalist = getSsmDao().findByNamedQuery(
					"HOST_HostDetailWithIds", sqlMap);
		} catch (Exception e) {
			throw new DAOCheckException(e.getMessage());
		}
		return ConverterUtils.convertMapToHostDetailBean(datalist);
	}

	/**
	 * Parameter keys used only by getServicesByStatus; they match the literal keys the other
	 * methods bind.
	 */
	private String mIinstanceId = "instanceId";
	private String mServiceStatus = "status";
	private String mName1 = "hostName";

	@Override
	public List<ServiceDetailBean> getServicesByStatus(int aInstanceId, String aHostName, int aStatus) {
		// All three values are bound unconditionally, including a null host name, and the
		// status-plus-host-name query runs whatever the values are.
		Map<String,Object> aParameter = new HashMap<String,Object>();
		aParameter.put(mIinstanceId, aInstanceId);
		aParameter.put(mName1, aHostName);
		aParameter.put(mServiceStatus, aStatus);
		List<Map<String,Object>> datalist = getSsmDao().findByNamedQuery(
				"SERVICE_ServicesByStatusAndHostName", aParameter);

		return ConverterUtils.convertMapToServiceDetailBean(datalist);
	}


}
