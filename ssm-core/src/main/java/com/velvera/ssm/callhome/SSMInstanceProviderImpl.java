/*
 * Looks up which instance a host or a host group belongs to: each method loads the record by oid
 * through its DAO and returns that record's instance id. When the DAO finds no record, the method
 * logs a warning and returns null, so callers must handle a null result.
 */
package com.velvera.ssm.callhome;

import com.velvera.ssm.dao.host.IHostDao;
import com.velvera.ssm.dao.host.IHostGroupDao;
import com.velvera.ssm.dao.host.vo.HostBean;
import com.velvera.ssm.dao.host.vo.HostGroupBean;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class SSMInstanceProviderImpl implements SSMInstanceProvider {
	private static Logger logger = LoggerFactory.getLogger(SSMInstanceProviderImpl.class);
	
	private final IHostDao hostDao;
	private final IHostGroupDao hgDao;
	
	public SSMInstanceProviderImpl(IHostDao hostDao, IHostGroupDao hgDao) {
		this.hostDao = hostDao;
		this.hgDao = hgDao;
	}
	
	@Override
	public Integer getInstanceByHostOid(int hostOid) {
		Integer instanceId = null;
		HostBean hostBean = hostDao.getHost(hostOid);
		if (hostBean != null) {
			instanceId = hostBean.getInstanceId();
		} else {
			logger.warn("Get instance id faided with hostOid : " + hostOid);
		}
		return instanceId;
	}

	@Override
	public Integer getInstanceByHostGroupOid(int hgOid) {
		Integer instanceId = null;
		HostGroupBean hgBean = hgDao.getHostGroup(hgOid);
		if (hgBean != null) {
			instanceId = hgBean.getInstanceId();
		} else {
			logger.warn("Get instance id faided with hostGroupOid : " + hgOid);
		}
		return instanceId;
	}

}
