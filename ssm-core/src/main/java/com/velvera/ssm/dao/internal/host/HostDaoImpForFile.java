/*
 * Supplies the host DAO interface on top of the file-based server model instead of a database. The
 * update method does the real work: it converts a HostBean into a host config, applies it through
 * the server context adapter and writes the model back to file. The other operations return fixed
 * values (zero, null, empty collections or a zero pair), do nothing, or throw
 * InternalErrorException. Callers must therefore expect null results from several lookups and
 * runtime failures from delete, getHost by name, assignToHostGroup and status updates.
 */
package com.velvera.ssm.dao.internal.host;

import com.velvera.ssm.common.Pair;
import com.velvera.ssm.config.ConfigDefinitionException;
import com.velvera.ssm.config.ConfigObjectNotFoundException;
import com.velvera.ssm.config.server.IHostConfig;
import com.velvera.ssm.config.server.internal.HostConfigImp;
import com.velvera.ssm.dao.exception.DAOCheckException;
import com.velvera.ssm.dao.host.IHostDao;
import com.velvera.ssm.dao.host.vo.HostBean;
import com.velvera.ssm.dao.host.vo.HostGroupBean;
import com.velvera.ssm.dao.host.vo.HostStatusBean;
import com.velvera.ssm.dao.internal.AbstractConfigDaoForFileSupport;
import com.velvera.ssm.dao.monitor.vo.HostDetailBean;
import com.velvera.ssm.dao.persistent.po.SsmHostgroupMembers;
import com.velvera.ssm.dao.util.ConverterUtils;
import com.velvera.ssm.exception.InternalErrorException;
import com.velvera.ssm.exception.UnhandledException;
import com.velvera.ssm.model.ServerModelContextAdapter;
import com.velvera.ssm.model.server.IInstanceObject;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * getServerContextAdapter comes from AbstractConfigDaoForFileSupport, and update edits the model
 * that adapter exposes.
 */
public class HostDaoImpForFile extends AbstractConfigDaoForFileSupport implements
		IHostDao {

	@Override
	public int getLicenseHostSize() {
		return 0;
	}

	@Override
	public void disableAll(int aInstanceId) {
	}

	@Override
	public int isHostExist(int aInstanceId, String aName) {
		return 0;
	}

	@Override
	public int delete(int aInstanceId, String aHostName) {
		// InstanceErrorException is thrown without a throws clause, so it is unchecked and reaches
		// callers as a runtime failure.
		throw new InternalErrorException("NOT SUPPORT!");
	}

	@Override
	public int delete(int aHostObjId) {
		throw new InternalErrorException("NOT SUPPORT!");
	}

	@Override
	public void removeFromHostGroup(HostBean aHostBean,
			HostGroupBean aHostGroupBean) {
		return;
	}

	/**
	 * Builds a fresh HostConfigImp from the bean. Numeric fields go through String.valueOf, so a
	 * maxCheckAttempts of 3 is stored as "3". The notification option string is derived by
	 * ConverterUtils from the whole bean, not from a single field.
	 */
	private IHostConfig convert(HostBean aHostBean) {
		IHostConfig hostCfg = new HostConfigImp();
		hostCfg.setHostName(aHostBean.getHostName());
		hostCfg.setAlias(aHostBean.getAlias());
		hostCfg.setDisplayName(aHostBean.getDisplayName());
		hostCfg.setAddress(aHostBean.getAddress());
		hostCfg.setMaxCheckAttempts(String
				.valueOf(aHostBean.getMaxCheckAttempts()));
		hostCfg.setCheckInterval(String.valueOf(aHostBean.getCheckInterval()));
		hostCfg.setIpmiId(aHostBean.getIpmiId());
		hostCfg.setIpmiPassword(aHostBean.getIpmiPassword());
		hostCfg.setWolMacAddress(aHostBean.getWolMacAddress());
		hostCfg.setNotificationOptions(ConverterUtils.convertToHostNotificationOption(
				aHostBean).getStringValue());
		hostCfg.setNotificationsEnabled(String.valueOf(aHostBean
				.getNotificationsEnabled()));
		// Adds the config-file (underscore) names of the seven properties set above, leaving out
		// host name, alias, display name and address.
		hostCfg.getPropertiesInSource().add("check_interval");
		hostCfg.getPropertiesInSource().add("max_check_attempts");
		hostCfg.getPropertiesInSource().add("wol_mac_address");
		hostCfg.getPropertiesInSource().add("ipmi_id");
		hostCfg.getPropertiesInSource().add("ipmi_password");
		hostCfg.getPropertiesInSource().add("notifications_enabled");
		hostCfg.getPropertiesInSource().add("notification_options");
		return hostCfg;
	}

	@Override
	public HostBean getHost(int aInstanceId, String aHostName) {
		throw new InternalErrorException("NOT SUPPORT");
	}

	@Override
	public List<HostGroupBean> getHostGroups(int aHostObjId) {
		// A new ArrayList is returned on each call, so callers may add to it.
		// getHostStatus(IInstanceObject) at the end returns the immutable Collections.emptyList
		// instead.
		return new ArrayList<HostGroupBean>();
	}

	@Override
	public HostBean getHostByHostId(int aHostId) {
		throw new InternalErrorException("NOT SUPPORT!");
	}

	@Override
	public int save(HostBean aHostBean) throws DAOCheckException {
		return 0;
	}

	@Override
	public int save(HostBean aHostBean, HostStatusBean aHostStatusBean)
			throws DAOCheckException {
		return 0;
	}

	@Override
	public int update(HostStatusBean aHostStatusBean) throws DAOCheckException {
		throw new InternalErrorException("NOT SUPPORT");
	}

	@Override
	public int update(HostBean aHostBean) throws DAOCheckException {
		// The bean's host name selects which host in the model is replaced. A name the model does
		// not hold surfaces as ConfigObjectNotFoundException, wrapped below.
		ServerModelContextAdapter adapter = getServerContextAdapter();
		try {
			adapter.updateHost(aHostBean.getHostName(), convert(aHostBean));
			// The file is written only after updateHost succeeds. Each of the three checked
			// failures is rewrapped in UnhandledException rather than DAOCheckException.
			adapter.writeToFile(true, null);
		} catch (IOException e) {
			throw new UnhandledException(e);
		} catch (ConfigObjectNotFoundException e) {
			throw new UnhandledException(e);
		} catch (ConfigDefinitionException e) {
			throw new UnhandledException(e);
		}

		// Returns the id already carried by the bean; the file write does not produce a new one.
		return aHostBean.getHostObjectId();
	}

	@Override
	public int getHostObjectId(int aInstanceId, String aHostName) {
		return 0;
	}

	@Override
	public HostStatusBean getHostStatus(int aInstanceId, String aHostName) {
		return null;
	}

	@Override
	public void deleteAll(int aInstanceId) {
		return;
	}

	@Override
	public HostBean getHost(int aHostObjId) {
		return null;
	}

	@Override
	public List<HostBean> getHosts(int aInstanceId) {
		// Returns null rather than an empty list, unlike find and getHostsWithoutCurrentState, so
		// callers must check for null.
		return null;
	}

	@Override
	public SsmHostgroupMembers assignToHostGroup(HostBean aHostBean,
			HostGroupBean aHostGroupBean) {
		throw new InternalErrorException("NOT SUPPORT!");
	}

	@Override
	public List<HostDetailBean> filterHostDetails(List<HostDetailBean> aList,
			String aFilterString) {
		return null;
	}

	@Override
	public List<HostBean> filterHosts(List<HostBean> aList, String aFilterString) {
		return null;
	}

	@Override
	public List<HostBean> find(int aInstanceId, String aFilterString) {
		return new ArrayList<HostBean>();
	}

	@Override
	public List<HostBean> getHostsWithIds(Integer... aHostObjectIds) {
		return null;
	}

	@Override
	public int getActivatedHostsSize(int aInstanceId) {
		return 0;
	}

	@Override
	public Pair<Integer, Integer> getActivatedHostNum(int aInstanceId) {
		// Reports zero for both values of the pair.
		return new Pair<Integer, Integer>(0, 0);
	}

	@Override
	public int getHostsSize(int aInstanceId) {
		return 0;
	}

	@Override
	public List<HostBean> getHostsWithoutCurrentState(int aInstanceId) {
		return new ArrayList<HostBean>();
	}

	@Override
	public List<HostBean> getHostsWithObjectIds(Integer... aHostObjectIds) {
		return null;
	}

	@Override
	public HostStatusBean getHostStatus(int aHostObjectId) {
		return null;
	}

	@Override
	public int getHostObjectId(int aInstanceId, String aHostName, boolean isLike) {
		return 0;
	}

	@Override
	public HostStatusBean getHostStatus(int aInstanceId, String aHostName, boolean isLike) {
		return null;
	}

	@Override
	public List<HostStatusBean> getHostStatus(IInstanceObject instanceObj) {
		return Collections.emptyList();
	}
}
