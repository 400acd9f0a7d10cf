/*
 * Lists callhome devices, either all stored devices or those with the given host oids, and returns
 * one bean per device enriched with contract, callhome license and host details. execute reads the
 * device rows and resolves one server-model adapter from the first device's instance.
 * getDeviceListInternal then batches the host, contract and license lookups into maps keyed by id.
 * convertDevicesByHostObjects joins each device against those maps and drops devices whose host
 * was not found. A GetDevicesException passes through unchanged, and every other exception is
 * wrapped.
 */
package com.velvera.ssm.callhome.usecase.devicemanagement.getdevices.impl;

import com.google.common.primitives.Ints;
import com.velvera.ssm.callhome.SSMInstanceProvider;
import com.velvera.ssm.callhome.dao.IContractDao;
import com.velvera.ssm.callhome.dao.IDeviceDao;
import com.velvera.ssm.callhome.dao.vo.ContractBean;
import com.velvera.ssm.callhome.dao.vo.Device;
import com.velvera.ssm.callhome.dao.vo.DeviceBean;
import com.velvera.ssm.callhome.usecase.devicemanagement.DeviceUtil;
import com.velvera.ssm.callhome.usecase.devicemanagement.getdevices.DeviceIdsFormatException;
import com.velvera.ssm.callhome.usecase.devicemanagement.getdevices.GetDevicesException;
import com.velvera.ssm.callhome.usecase.devicemanagement.getdevices.GetDevicesInput;
import com.velvera.ssm.callhome.usecase.devicemanagement.getdevices.GetDevicesInteractor;
import com.velvera.ssm.callhome.usecase.devicemanagement.getdevices.GetDevicesOutput;
import com.velvera.ssm.common.StringUtil;
import com.velvera.ssm.dao.config.IServerModelContextAdapterProvider;
import com.velvera.ssm.dao.license.ILicenseDao;
import com.velvera.ssm.dao.license.vo.LicenseBean;
import com.velvera.ssm.exception.UnhandledException;
import com.velvera.ssm.interactor.license.LicenseInteractor;
import com.velvera.ssm.model.IRootObject;
import com.velvera.ssm.model.ServerModelContextAdapter;
import com.velvera.ssm.model.server.IHostObject;
import com.velvera.ssm.model.server.IHostgroupObject;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.function.Function;
import java.util.stream.Collectors;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.transaction.annotation.Transactional;

public class GetDevicesInteractorImpl implements GetDevicesInteractor {

	private static final Logger logger = LoggerFactory.getLogger(GetDevicesInteractorImpl.class);
	private final IDeviceDao deviceDao;
	private final IServerModelContextAdapterProvider provider;
	private final IContractDao contractDao;
	private final ILicenseDao licenseDao;
	private final SSMInstanceProvider ssmInstanceProvider;

	public GetDevicesInteractorImpl(IDeviceDao aDeviceDao,
			IContractDao aContractDao,
			ILicenseDao aLicenseDao,
			IServerModelContextAdapterProvider aProvider,
			SSMInstanceProvider aSsmInstanceProvider) {
		deviceDao = aDeviceDao;
		provider = aProvider;
		contractDao = aContractDao;
		licenseDao = aLicenseDao;
		ssmInstanceProvider = aSsmInstanceProvider;
	}

	/**
	 * Get list of callhome devices.
	 */
	@Override
	@Transactional(noRollbackFor = GetDevicesException.class, readOnly = true)
	public void execute(GetDevicesInput aInput,
			GetDevicesOutput aOutput) throws GetDevicesException {

		// The read-only transaction declared above is not marked for rollback when a
		// GetDevicesException escapes.
		try {
			List<Device> devList = getDeviceList(aInput);
			// No matching devices, including the case of a null oid list, ends with an empty list
			// and no model lookups. getServerModelContextAdapter needs at least one device.
			if (devList.size() == 0) {
				aOutput.setDeviceList(Collections.emptyList());
				return;
			}

			//Get hgs for each host object.
			ServerModelContextAdapter adapter = getServerModelContextAdapter(devList);
			List<DeviceBean> deviceBeanWithHost = getDeviceListInternal(adapter, devList);
			aOutput.setDeviceList(deviceBeanWithHost);
		} catch (GetDevicesException e) {
			throw e;
		} catch (Exception e) {
			throw new GetDevicesException(e);
		}
	}

	/**
	 * Parses every oid with Ints.tryParse and returns the values in input order. The whole list is
	 * checked first, and if any entry fails to parse, DeviceIdsFormatException is thrown and
	 * nothing is returned. For example ["7", "12"] gives [7, 12], while ["7", "x"] throws.
	 */
	private List<Integer> validateIdFormat(List<String> hostOids) throws DeviceIdsFormatException {
		List<Integer> invalidOids = new ArrayList<>();
		List<Integer> validOids = new ArrayList<>();
		for (String oid : hostOids) {
			Integer id = Ints.tryParse(oid);
			if (id == null) {
				invalidOids.add(id);
				continue;
			}

			validOids.add(id);
		}

		if (invalidOids.size() > 0) {
			DeviceIdsFormatException ex = new DeviceIdsFormatException();
			ex.setInvalidOids(invalidOids);
			throw ex;
		}

		return validOids;
	}

	/**
	 * Same path building as the single-device lookup: PHYSICAL groups only, highest granularity
	 * first, names joined with "/".
	 */
	private String getHGString(IHostObject hostObj) {
		List<IHostgroupObject> groups = hostObj.getResolvedHostgroups();
		if (groups.isEmpty()) {
			return "";
		}
		String[] arr = groups.stream()
							 .filter(go -> Objects.equals(go.getHostgroupType(), IHostgroupObject.GroupType.PHYSICAL.getIndex()))
							 .sorted((go1, go2) -> go2.getGranularity().compareTo(go1.getGranularity()))
							 .map(go -> go.getHostgroupName())
							 .toArray(String[]::new);
		return StringUtil.arrayToDelimitedString(arr, "/");
	}

	/**
	 * selectAll takes precedence over any host oids. With selectAll false, a null oid list yields
	 * an empty result without calling the DAO; otherwise every oid must parse before the batch
	 * query runs.
	 */
	private List<Device> getDeviceList(GetDevicesInput aInput) throws DeviceIdsFormatException {
		List<Device> mDevList;
		if (aInput.isSelectAll()) {
			mDevList = deviceDao.getDevices();
		} else {
			List<String> hostOids = aInput.getHostOids();
			if (hostOids == null) {
				return Collections.emptyList();
			}
			List<Integer> oids = validateIdFormat(hostOids);
			mDevList = deviceDao.getDevicesByOid(oids);
		}
		return mDevList;
	}

	private ServerModelContextAdapter getServerModelContextAdapter(List<Device> devList) {
		// Only the first device's host decides the instance, so the one adapter returned here
		// resolves the hosts of every device in the list.
		Integer instanceId = ssmInstanceProvider.getInstanceByHostOid(devList.get(0).getHostObjectId());
		if (instanceId == null) {
			throw new UnhandledException("Cannot get instance from SSMinstanceProvider with HostOID " + devList.get(0).getHostObjectId());
		}

		ServerModelContextAdapter adapter = provider.provide(instanceId);
		// A missing adapter is reported explicitly here, with the instance id in the message.
		if (adapter == null) {
			throw new UnhandledException("Cannot get adapter from adapterProvider with InstanceId " + instanceId);
		}

		return adapter;
	}

	private List<DeviceBean> getDeviceListInternal(ServerModelContextAdapter adapter, List<Device> aDevices) {
		if (aDevices.size() == 0) {
			return Collections.emptyList();
		}

		// Resolves each device's host in parallel, skipping devices that have no host oid, no
		// object key or no host, and keys the result by host id. The merge function keeps one
		// entry when several devices share a host, because Collectors.toMap would otherwise throw
		// on the duplicate key.
		Map<Integer, HostInfo> hostInfoMap = aDevices.parallelStream()
													 .map(cd -> cd.getHostObjectId())
						  			  				 .filter(Objects::nonNull)
						  			  				 .map(oid -> adapter.getObjectKey(oid))
						  			  				 .filter(Objects::nonNull)
						  			  				 .map(key -> adapter.getHost(key))
						  			  				 .filter(Objects::nonNull)
													 .collect(Collectors.toMap(
														 	IRootObject::getId,
														 	hostObj -> new HostInfo(hostObj, getHGString(hostObj)),
														 	(oldVal,newVal) -> newVal));

		// Contract ids are deduplicated so that each contract is requested once in a single batch
		// call.
		Integer[] contractIds = aDevices.stream()
									    .map(d -> d.getContractId())
									    .distinct()
									    .toArray(Integer[]::new);
		List<ContractBean> contracts = contractDao.getContracts(contractIds);
		Map<Integer, ContractBean> contractMap = contracts.stream()
														   .collect(Collectors.toMap(
																ContractBean::getContractId,
															    Function.identity())
																);

		LicenseInteractor licenseInteractor = new LicenseInteractor(licenseDao);
		// Licenses are requested only for hosts that resolved, because devices without a host are
		// dropped during conversion.
		Integer[] hostOids = hostInfoMap.keySet().toArray(new Integer[0]);
		Map<Integer, LicenseBean> licenseMap = licenseInteractor.getCallhomeLicenseByHostOIds(hostOids);

		return convertDevicesByHostObjects(aDevices, hostInfoMap, contractMap, licenseMap);
	}

	private List<DeviceBean> convertDevicesByHostObjects(List<Device> aDevices,
														 Map<Integer, HostInfo> aHostInfoMap,
														 Map<Integer,ContractBean> aContractMap,
														 Map<Integer, LicenseBean> aLicenseMap) {
		// Each device is mapped with its contract (null when none matches), then given host name,
		// group path, IPMI address and license. Devices with no host entry are logged and removed.
		// The ordered parallel stream keeps the output in the same order as the input devices.
		List<DeviceBean> list = aDevices.parallelStream()
										.map(callhomeDevice -> DeviceUtil.mapDeviceBean(
												callhomeDevice,
												aContractMap.get(callhomeDevice.getContractId())))
										.map(device -> {
											HostInfo info = aHostInfoMap.get(device.getHostObjectId());
											if (info == null) {
												logger.warn("Failed to find host info with hostOid {}", device.getHostObjectId());
												return null;
											}

											device.setHostName(info.hostName);
											device.setGroupName(info.groupName);
											device.setIPAddress(info.ipmiAddr);
											LicenseBean license = aLicenseMap.get(device.getHostObjectId());
											device.setProductKey(license);
											return device;
										})
										.filter(Objects::nonNull)
										.collect(Collectors.toList());

		return list;
	}

	/**
	 * Holds the host fields a device bean needs, with the group path computed once per host.
	 * Equality and hash use only the host id and name.
	 */
	private static class HostInfo {

		private int hostObjectId;
		private String hostName;
		private String ipmiAddr;
		private String groupName;

		public HostInfo(IHostObject ho, String aGroupName) {
			hostName = ho.getHostName();
			hostObjectId = ho.getId();
			ipmiAddr = ho.getIpmiAddress();
			groupName = aGroupName;
		}

		@Override
		public boolean equals(Object aOther) {
			if(aOther == null) {
				return false;
			}

			if(!(aOther instanceof HostInfo)) {
				return false;
			}

			HostInfo other = (HostInfo)aOther;
			return hostObjectId == other.hostObjectId && Objects.equals(hostName, other.hostName);
		}

		@Override
		public int hashCode() {
			return Objects.hash(hostObjectId, hostName);
		}
	}
}
