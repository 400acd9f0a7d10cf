/*
 * Assigns a device to a site location by setting its contract id, inside one transaction. execute
 * checks and parses the device id, loads the device, then parses the site location id and, if
 * asked, confirms that contract exists. It then resolves the device's host object in the given
 * instance's server model context before it updates the device and notifies change listeners. Any
 * exception that is not an AssignSiteLocationException is wrapped in one.
 */
package com.velvera.ssm.callhome.usecase.devicemanagement.assignsitelocation.impl;

import com.google.common.primitives.Ints;
import com.velvera.ssm.callhome.dao.BaseModelChangeSubject;
import com.velvera.ssm.callhome.dao.IContractDao;
import com.velvera.ssm.callhome.dao.IDeviceDao;
import com.velvera.ssm.callhome.dao.IModelChangeListener;
import com.velvera.ssm.callhome.dao.vo.ContractBean;
import com.velvera.ssm.callhome.dao.vo.Device;
import com.velvera.ssm.callhome.usecase.devicemanagement.assignsitelocation.AssignSiteLocationException;
import com.velvera.ssm.callhome.usecase.devicemanagement.assignsitelocation.AssignSiteLocationInput;
import com.velvera.ssm.callhome.usecase.devicemanagement.assignsitelocation.AssignSiteLocationInteractor;
import com.velvera.ssm.callhome.usecase.devicemanagement.assignsitelocation.AssignSiteLocationOutput;
import com.velvera.ssm.callhome.usecase.devicemanagement.assignsitelocation.DeviceIdFormatException;
import com.velvera.ssm.callhome.usecase.devicemanagement.assignsitelocation.DeviceNotFoundException;
import com.velvera.ssm.callhome.usecase.devicemanagement.assignsitelocation.SiteLocationIdFormatException;
import com.velvera.ssm.callhome.usecase.devicemanagement.assignsitelocation.SiteLocationNotFoundException;
import com.velvera.ssm.dao.config.IServerModelContextAdapterProvider;
import com.velvera.ssm.model.ServerModelContextAdapter;
import com.velvera.ssm.model.server.IHostObject;

import org.springframework.transaction.annotation.Transactional;

public class AssignSiteLocationInteractorImpl extends BaseModelChangeSubject implements AssignSiteLocationInteractor {

    private final IContractDao contractDao;

    private final IDeviceDao deviceDao;

    private final IServerModelContextAdapterProvider provider;

    public AssignSiteLocationInteractorImpl(IDeviceDao deviceDao, IContractDao contractDao,
                                            IServerModelContextAdapterProvider provider) {
        this.deviceDao = deviceDao;
        this.contractDao = contractDao;
        this.provider = provider;
    }

    /**
     * rollbackFor Throwable makes every exception, checked or not, roll back the device update.
     */
    @Override
    @Transactional(rollbackFor = Throwable.class)
    public void execute(AssignSiteLocationInput input, AssignSiteLocationOutput output) throws AssignSiteLocationException {
        // Validate
        if(input.getDeviceId() == null) 
            throw new DeviceIdFormatException();

        if(input.getSiteLocationId() == null) 
            throw new SiteLocationIdFormatException();

        // Ints.tryParse returns null instead of throwing for non-numeric or out-of-int-range text,
        // such as "abc" or "2147483648", so both become a format error.
        Integer devId = Ints.tryParse(input.getDeviceId());
        if(devId == null)
            throw new DeviceIdFormatException();

        try {
            //Check device
            Device device = deviceDao.getDevice(devId);
            if(device == null)
                throw new DeviceNotFoundException();

            // The site location id is parsed only after the device is found, so a missing device
            // is reported before a malformed site location id.
            Integer contractId = Ints.tryParse(input.getSiteLocationId());
            if(contractId == null)
                throw new SiteLocationIdFormatException();

            // When validation is off, any parsable id is stored without checking that a contract
            // with that id exists.
            if(input.isRunValidation()) {
                //Check contract
                ContractBean contract = contractDao.getContract(contractId);
                if(contract == null)
                    throw new SiteLocationNotFoundException();
            }

            //Check host model context
            IHostObject host = getHostObject(device, input.getInstanceId());
            // A device whose host object is not in the instance's model context is reported as not
            // found, and nothing is written.
            if(host == null) {
                throw new DeviceNotFoundException();
            }

            // Assign
            device.setContractId(contractId);
            deviceDao.update(device);
            notifyEvent(device, IModelChangeListener.ChangeType.MODIFY);
        } catch(AssignSiteLocationException e) {
            // Use-case exceptions pass through unchanged, so callers still see the specific
            // subtype instead of a wrapper.
            throw(e);
        } catch(Exception e) {
            throw new AssignSiteLocationException(e.getMessage(), e);
        }
    }

    /**
     * Integer.parseInt throws NumberFormatException for a null or non-numeric instance id, and
     * execute wraps it. The adapter turns the device's host object id into a key, and the host is
     * looked up by that key.
     */
    private IHostObject getHostObject(Device device, String instanceId) {
        int iid = Integer.parseInt(instanceId);
        ServerModelContextAdapter adapter = provider.provide(iid);
        Integer hostObjectId = device.getHostObjectId();
        String key = adapter.getObjectKey(hostObjectId);
        return adapter.getHost(key);
    }
}
