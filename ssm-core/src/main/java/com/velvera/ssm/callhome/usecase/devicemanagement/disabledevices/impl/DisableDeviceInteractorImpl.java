/*
 * Disables one device by its numeric id. The id string is checked and parsed, the device is loaded
 * through IDeviceDao, its enable flag is set to 0 and saved, and model-change listeners get a
 * MODIFY event. Every failure surfaces as a DisableDeviceException or one of its subclasses.
 */
package com.velvera.ssm.callhome.usecase.devicemanagement.disabledevices.impl;

import com.google.common.primitives.Ints;
import com.velvera.ssm.callhome.dao.BaseModelChangeSubject;
import com.velvera.ssm.callhome.dao.IDeviceDao;
import com.velvera.ssm.callhome.dao.IModelChangeListener;
import com.velvera.ssm.callhome.dao.vo.Device;
import com.velvera.ssm.callhome.usecase.devicemanagement.disabledevices.DeviceIdFormatException;
import com.velvera.ssm.callhome.usecase.devicemanagement.disabledevices.DeviceNotFoundException;
import com.velvera.ssm.callhome.usecase.devicemanagement.disabledevices.DisableDeviceException;
import com.velvera.ssm.callhome.usecase.devicemanagement.disabledevices.DisableDeviceInput;
import com.velvera.ssm.callhome.usecase.devicemanagement.disabledevices.DisableDeviceInteractor;
import com.velvera.ssm.callhome.usecase.devicemanagement.disabledevices.DisableDeviceOutput;

import org.springframework.transaction.annotation.Transactional;

/**
 * {@code DisableDeviceInteractorImpl} provide feature to disable a device.
 *
 */
public class DisableDeviceInteractorImpl extends BaseModelChangeSubject implements DisableDeviceInteractor {

    private final IDeviceDao deviceDao;

    /**
     * Constructs a interactor with the given {@code IDeviceDao}.
     *
     * @param deviceDao
     */
    public DisableDeviceInteractorImpl(IDeviceDao deviceDao) {
        this.deviceDao = deviceDao;
    }

    /**
     * Spring rolls back here on checked exceptions too, so a DeviceNotFoundException or a wrapped
     * DAO error undoes any change made in the call.
     */
    @Override
    @Transactional(rollbackFor = Throwable.class)
    public void execute(DisableDeviceInput input, DisableDeviceOutput output) throws DisableDeviceException {
        if (input.getDeviceId() == null) {
            throw new DeviceIdFormatException();
        }

        // Ints.tryParse returns null instead of throwing for text such as "12a" or a value past
        // the int range, and it needs the null check above.
        Integer deviceId = Ints.tryParse(input.getDeviceId());
        if (deviceId == null ) {
            throw new DeviceIdFormatException();
        }

        try {
            Device device = deviceDao.getDevice(deviceId);
            if (device == null) {
                throw new DeviceNotFoundException();
            }
            logger.trace("Disable a device(device id: {}, host oid:{}, mb model number: {})",
                    device.getDeviceId(), device.getHostObjectId(), device.getMbModelNumber());
            device.setIsEnable(0);
            deviceDao.update(device);
            notifyEvent(device, IModelChangeListener.ChangeType.MODIFY);
        } catch (DisableDeviceException e) {
            // Use-case exceptions pass through unchanged so callers still see
            // DeviceNotFoundException; only other exceptions are wrapped below.
            throw e;
        } catch (Exception ex) {
            throw new DisableDeviceException(ex.getMessage(), ex);
        }
    }

}
