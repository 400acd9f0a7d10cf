/*
 * Copies hardware identity read from system-info records onto a stored device and saves it.
 * execute finds the device through findDevice, then reads the baseboard, computer-system and IPMI
 * lists keyed by the device's host object id. It uses the first entry of each list to overwrite
 * device fields, persists the device through deviceDao and notifies listeners with SYNCSYSINFO. A
 * DAOCheckException is wrapped in SyncSystemInfoException, and the transaction rolls back on any
 * Throwable.
 */
package com.velvera.ssm.callhome.usecase.devicemanagement.impl;

import com.velvera.ssm.callhome.dao.BaseModelChangeSubject;
import com.velvera.ssm.callhome.dao.IDeviceDao;
import com.velvera.ssm.callhome.dao.IModelChangeListener;
import com.velvera.ssm.callhome.dao.vo.Device;
import com.velvera.ssm.callhome.usecase.devicemanagement.SyncSystemInfoException;
import com.velvera.ssm.callhome.usecase.devicemanagement.SyncSystemInfoInput;
import com.velvera.ssm.callhome.usecase.devicemanagement.SyncSystemInfoInteractor;
import com.velvera.ssm.callhome.usecase.devicemanagement.SyncSystemInfoOutput;
import com.velvera.ssm.common.StringUtil;
import com.velvera.ssm.dao.exception.DAOCheckException;
import com.velvera.ssm.dao.systemInfo.ISystemInfo;
import com.velvera.ssm.dao.systemInfo.vo.BaseboardBean;
import com.velvera.ssm.dao.systemInfo.vo.ComputerSystemBean;
import com.velvera.ssm.dao.systemInfo.vo.IPMIBean;

import java.util.List;

import org.springframework.transaction.annotation.Transactional;

public class SyncSystemInfoInteractorImpl extends BaseModelChangeSubject implements SyncSystemInfoInteractor {
    private IDeviceDao deviceDao;
    private ISystemInfo systemInfo;

    public SyncSystemInfoInteractorImpl(IDeviceDao deviceDao, ISystemInfo systemInfo) {
        this.deviceDao = deviceDao;
        this.systemInfo = systemInfo;
    }

    @Override
    @Transactional(rollbackFor = Throwable.class)
    public void execute(SyncSystemInfoInput input, SyncSystemInfoOutput output) throws SyncSystemInfoException {
        try {
            Device device = findDevice(input.getId());
            // Returns silently here, with no update and no notification, when the device is
            // unknown or has no host object to read from.
            if (device == null || device.getHostObjectId() == null) {
                return;
            }

            List<BaseboardBean> baseboardBeanList = systemInfo.getBaseboardsById(device.getHostObjectId());
            if (baseboardBeanList != null && baseboardBeanList.size() > 0) {
                // Only the first baseboard is used. Its values are copied as they are, so a
                // missing model or serial in the record replaces what the device held.
                BaseboardBean baseboard = baseboardBeanList.get(0);
                device.setMbModelNumber(baseboard.getModel());
                device.setMbSerialNumber(baseboard.getSerialNumber());
                device.setAssetTag(baseboard.getSmbiosAssetTag());
            }

            List<ComputerSystemBean> computerSystemBeanList = systemInfo.getComputerSystemById(device.getHostObjectId());
            if (computerSystemBeanList != null && computerSystemBeanList.size() > 0) {
                ComputerSystemBean cs = computerSystemBeanList.get(0);
                device.setSystemModelNumber(cs.getModel());
                device.setSystemSerialNumber(cs.getSerialNumber());
            }

            List<IPMIBean> ipmiBeanList = systemInfo.getIPMIById(device.getHostObjectId());
            if (ipmiBeanList != null && !ipmiBeanList.isEmpty()) {
                IPMIBean ipmibean = ipmiBeanList.get(0);
                // Unlike the other fields, the GUID is overwritten only when IPMI reports a
                // non-empty value, so an existing GUID survives an empty reading.
                if (!StringUtil.isEmpty(ipmibean.getGuid())) {
                    device.setGuid(ipmibean.getGuid());
                }
            }

            // The device is persisted before notifying, so listeners are called only after the
            // update returned without throwing.
            deviceDao.update(device);
            notifyEvent(device, IModelChangeListener.ChangeType.SYNCSYSINFO);

        } catch (DAOCheckException ex) {
            throw new SyncSystemInfoException(ex);
        }
    }

    /**
     * Treats the id first as an object id and then as a device id. The first match wins, so an id
     * that matches one device's oid and another's device id resolves to the oid match.
     */
    private Device findDevice(Integer id) {
        Device device = deviceDao.getDeviceByOid(id);
        if (device != null) {
            return device;
        }

        device = deviceDao.getDevice(id);
        if (device != null) {
            return device;
        }

        return null;
    }
}
