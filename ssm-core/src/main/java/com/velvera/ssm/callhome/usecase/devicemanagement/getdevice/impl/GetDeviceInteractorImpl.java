/*
 * Looks up one callhome device by its numeric id and fills the output with a bean that combines
 * the stored device, its contract, its callhome license and host details from the server model.
 * The id string is parsed first. The device row is then read, its host object id is mapped to a
 * server instance, and that instance's adapter resolves the host. A missing device or a missing
 * host yields a null bean rather than an error. Id format problems surface as
 * DeviceIdFormatException, and later failures are wrapped in GetDeviceException.
 */
package com.velvera.ssm.callhome.usecase.devicemanagement.getdevice.impl;

import com.google.common.primitives.Ints;
import com.velvera.ssm.callhome.SSMInstanceProvider;
import com.velvera.ssm.callhome.dao.IContractDao;
import com.velvera.ssm.callhome.dao.IDeviceDao;
import com.velvera.ssm.callhome.dao.vo.ContractBean;
import com.velvera.ssm.callhome.dao.vo.Device;
import com.velvera.ssm.callhome.dao.vo.DeviceBean;
import com.velvera.ssm.callhome.usecase.devicemanagement.DeviceUtil;
import com.velvera.ssm.callhome.usecase.devicemanagement.getdevice.DeviceIdFormatException;
import com.velvera.ssm.callhome.usecase.devicemanagement.getdevice.GetDeviceException;
import com.velvera.ssm.callhome.usecase.devicemanagement.getdevice.GetDeviceInput;
import com.velvera.ssm.callhome.usecase.devicemanagement.getdevice.GetDeviceInteractor;
import com.velvera.ssm.callhome.usecase.devicemanagement.getdevice.GetDeviceOutput;
import com.velvera.ssm.common.StringUtil;
import com.velvera.ssm.dao.config.IServerModelContextAdapterProvider;
import com.velvera.ssm.dao.license.ILicenseDao;
import com.velvera.ssm.dao.license.vo.LicenseBean;
import com.velvera.ssm.exception.UnhandledException;
import com.velvera.ssm.interactor.license.LicenseInteractor;
import com.velvera.ssm.model.ServerModelContextAdapter;
import com.velvera.ssm.model.server.IHostObject;
import com.velvera.ssm.model.server.IHostgroupObject;

import java.util.List;
import java.util.Objects;

public class GetDeviceInteractorImpl implements GetDeviceInteractor {

	private final IDeviceDao deviceDao;
	private final IServerModelContextAdapterProvider provider;
	private final IContractDao contractDao;
	private final ILicenseDao licenseDao;
	private final SSMInstanceProvider ssmInstanceProvider;

	public GetDeviceInteractorImpl(IDeviceDao aDeviceDao,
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
	 * Get callhome device contract and host information from the data source.
	 */
	@Override
	public void execute(GetDeviceInput aInput,
			GetDeviceOutput aOutput) throws GetDeviceException {
		String deviceId = aInput.getDeviceId();
		// A null id gets the same format error as an unparseable one.
		if (deviceId == null) {
			throw new DeviceIdFormatException();
		}

		// Ints.tryParse returns null instead of throwing when the text is not a decimal int. For
		// example "42" gives 42, but "4a" or a value beyond the int range gives null.
		@SuppressWarnings("null")
		Integer id = Ints.tryParse(deviceId);
		if (id == null) {
			throw new DeviceIdFormatException();
		}

		int devId = id;
		try {
			Device device = deviceDao.getDevice(devId);
			// An unknown id is not an error: the output receives a null bean and the remaining
			// lookups are skipped.
			if (device == null) {
				aOutput.setDeviceBean(null);
				return;
			}

			// The device's host object id selects which server instance, and so which model
			// adapter, knows the host.
			Integer instanceId = ssmInstanceProvider.getInstanceByHostOid(device.getHostObjectId());
			if (instanceId == null) {
				throw new UnhandledException("Cannot get instance from SSMinstanceProvider with HostOID " + device.getHostObjectId());
			}

			ServerModelContextAdapter adapter = provider.provide(instanceId);
			// The adapter maps the numeric host object id to an object key, and the host is
			// fetched by that key.
			String key = adapter.getObjectKey(device.getHostObjectId());
			IHostObject hostObj = adapter.getHost(key);
			if (hostObj == null) {
				// A device whose host is not found in the model also yields a null bean.
				aOutput.setDeviceBean(null);
				return;
			}

			 ContractBean contract = null;
			 // The contract is optional: it is fetched only when the device carries a contract id,
			 // and otherwise null is passed on.
			 if(device.getContractId() != null) {
			 	contract = contractDao.getContract(device.getContractId());
			 }

			LicenseInteractor licenseInteractor = new LicenseInteractor(licenseDao);
			LicenseBean license = licenseInteractor.getCallhomeLicenseByHostOId(device.getHostObjectId());

			// construct DeviceBean and set it into GetDeviceOutput
			DeviceBean deviceBean = DeviceUtil.setupDeviceBean(
					device,
					contract,
					license,
					hostObj.getHostName(),
					getHGString(hostObj),
					hostObj.getIpmiAddress());
			aOutput.setDeviceBean(deviceBean);
		} catch (Exception e) {
			// Any exception from the lookups is wrapped with its message kept, so callers see one
			// checked type.
			throw new GetDeviceException(e.getMessage(), e);
		}
	}

	/**
	 * Builds the physical hostgroup path: only PHYSICAL groups are kept, sorted from highest to
	 * lowest granularity, and their names are joined with "/". For example, B with granularity 2
	 * and A with granularity 1 give "B/A". A host with no resolved groups gives an empty string.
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
}
