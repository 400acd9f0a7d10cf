package com.velvera.ssm.callhome.usecase.setupmanagement;

import com.velvera.ssm.callhome.SSMInstanceProvider;
import com.velvera.ssm.callhome.dao.vo.RecipientBean;
import com.velvera.ssm.callhome.dao.vo.Setup;
import com.velvera.ssm.callhome.dao.vo.SetupBean;

import java.util.Iterator;
import java.util.stream.Collectors;

public final class CallHomeSetupUtil {
	
	/**
	 * Resolves the instance of a setup, preferring its host group over its host.
	 * @param setup
	 * @param ssmInstanceProvider
	 * @return instance id of this setup
	 */
	public static Integer getInstanceId(Setup setup, SSMInstanceProvider ssmInstanceProvider) {
		// Host groups take precedence: with both host groups and hosts set, only the first host
		// group decides the instance. Returns null when both are empty.
		final Integer hostGroupOid = getHostGroupOid(setup);
		final Integer hostOid = getHostOid(setup);
		if (hostGroupOid != null) {
			return ssmInstanceProvider.getInstanceByHostGroupOid(hostGroupOid);
		} else if (hostOid != null) {
			return ssmInstanceProvider.getInstanceByHostOid(hostOid);
		}
		return null;
	}
	
	/**
	 * 
	 * @param setupBean
	 * @param ssmInstanceProvider
	 * @return instance id of the setup
	 */
	public static Integer getInstanceId(SetupBean setupBean, SSMInstanceProvider ssmInstanceProvider) {
		final Integer hostOid = getHostOid(setupBean);
		final Integer hostGroupOid = getHostGroupOid(setupBean);
		if (hostGroupOid != null) {
			return ssmInstanceProvider.getInstanceByHostGroupOid(hostGroupOid);
		} else if (hostOid != null) {
			return ssmInstanceProvider.getInstanceByHostOid(hostOid);
		}
		return null;
	}

	/**
	 * Copies ids only. Host and host group id sets are set only when non-empty, so an empty list
	 * leaves the Setup's own default in place. Recipient ids are always set, possibly to an empty
	 * set.
	 */
	public static Setup convertToSetup(SetupBean setupBean) {
		final Setup setup = new Setup();
		setup.setSetupId(setupBean.getSetupId());
		setup.setSetupName(setupBean.getSetupName());
		if (setupBean.getCustomer() != null) {
			setup.setCustomerId(setupBean.getCustomer().getCustomerId());
		}
		if (setupBean.getHostGroups().size() > 0) {
			setup.setHostGroupIds(setupBean.getHostGroups().stream()
					.map(hostGroup -> hostGroup.getOid())
					.collect(Collectors.toSet()));
		}
		if (setupBean.getHosts().size() > 0) {
			setup.setHostIds(setupBean.getHosts().stream()
					.map(host -> host.getOid())
					.collect(Collectors.toSet()));
		}
		setup.setRecipientIds(setupBean.getRecipients().stream()
				.map(recipientBean -> recipientBean.getRecipientId())
				.collect(Collectors.toSet()));
		return setup;
	}	

	/**
	 * @param setup - the setup
	 * @return the first host id in the setup. if there is none, return null
	 */
	private static Integer getHostOid(Setup setup) {
		// Takes the first element in the set's iteration order, so with several ids the one chosen
		// depends on that order.
		Integer oid = null;
		for (Integer hostOid : setup.getHostIds()) {
			oid = hostOid;
			break;
		}
		return oid;
	}

	/**
	 * @param setup - the setup
	 * @return the first host group id in the setup. if there is none, return null
	 */
	private static Integer getHostGroupOid(Setup setup) {
		Integer oid = null;
		for (Integer hostGroupOid : setup.getHostGroupIds()) {
			oid = hostGroupOid;
			break;
		}
		return oid;
	}
	
	/**
	 * @param setupBean - the setup bean
	 * @return the first host id in the setup. if there is none, return null
	 */
	private static Integer getHostOid(SetupBean setupBean) {
		Integer oid = null;
		for (SetupBean.HostRef hostRef : setupBean.getHosts()) {
			oid = hostRef.getOid();
			break;
		}
		return oid;
	}
	
	/**
	 * @param setupBean - the setup bean
	 * @return the first host group id in the setup. if there is none, return null
	 */
	private static Integer getHostGroupOid(SetupBean setupBean) {
		Integer oid = null;
		for (SetupBean.HostGroupRef hostGroupRef : setupBean.getHostGroups()) {
			oid = hostGroupRef.getOid();
			break;
		}
		return oid;
	}
}
