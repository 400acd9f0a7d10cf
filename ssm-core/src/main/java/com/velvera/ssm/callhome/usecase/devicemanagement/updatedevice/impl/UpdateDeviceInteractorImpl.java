/*
 * Applies a partial update to a stored device record. execute parses and checks the device id and
 * loads the device. setupDevice then applies the site location first, through setupSiteLocationId,
 * then each flag that was set, and stamps the last update time. After that the device is persisted
 * and listeners are notified with MODIFY. Update exceptions pass through unchanged, any other
 * exception is wrapped in UpdateDeviceException, and the transaction rolls back on any Throwable.
 */
package com.velvera.ssm.callhome.usecase.devicemanagement.updatedevice.impl;

import com.google.common.primitives.Ints;
import com.velvera.ssm.callhome.dao.BaseModelChangeSubject;
import com.velvera.ssm.callhome.dao.IContractDao;
import com.velvera.ssm.callhome.dao.IDeviceDao;
import com.velvera.ssm.callhome.dao.IModelChangeListener;
import com.velvera.ssm.callhome.dao.vo.ContractBean;
import com.velvera.ssm.callhome.dao.vo.Device;
import com.velvera.ssm.callhome.usecase.devicemanagement.updatedevice.DeviceIdFormatException;
import com.velvera.ssm.callhome.usecase.devicemanagement.updatedevice.DeviceNotFoundException;
import com.velvera.ssm.callhome.usecase.devicemanagement.updatedevice.SiteLocationIdFormatException;
import com.velvera.ssm.callhome.usecase.devicemanagement.updatedevice.SiteLocationNotFoundException;
import com.velvera.ssm.callhome.usecase.devicemanagement.updatedevice.UpdateDeviceException;
import com.velvera.ssm.callhome.usecase.devicemanagement.updatedevice.UpdateDeviceInput;
import com.velvera.ssm.callhome.usecase.devicemanagement.updatedevice.UpdateDeviceInteractor;
import com.velvera.ssm.callhome.usecase.devicemanagement.updatedevice.UpdateDeviceOutput;

import java.util.Date;
import java.util.Optional;

import org.springframework.transaction.annotation.Transactional;

public class UpdateDeviceInteractorImpl extends BaseModelChangeSubject implements UpdateDeviceInteractor {
    private IDeviceDao deviceDao;
    private IContractDao contractDao;

    public UpdateDeviceInteractorImpl(IDeviceDao deviceDao, IContractDao contractDao) {
        this.deviceDao = deviceDao;
        this.contractDao = contractDao;
    }

    @Override
    @Transactional(rollbackFor = Throwable.class)
    public void execute(UpdateDeviceInput input, UpdateDeviceOutput output) throws UpdateDeviceException {
        // Checked before parsing because Guava's Ints.tryParse throws NullPointerException on null
        // input.
        if (input.getDeviceId() == null) {
            throw new DeviceIdFormatException();
        }

        // tryParse returns null instead of throwing. For example, "12a", "" and "3000000000"
        // (beyond int range) all lead to DeviceIdFormatException, while "-5" parses.
        Integer id = Ints.tryParse(input.getDeviceId());
        if (id == null) {
            throw new DeviceIdFormatException();
        }

        try {
            // Looks the device up by device id only; an object id is not tried here.
            Device d = this.deviceDao.getDevice(id);
            if (d == null) {
                throw new DeviceNotFoundException();
            }

            d = setupDevice(d, input);
            logger.trace("Updating a device(device id: {}, host oid:{}, mb model number: {}, contract id:{})",
                    new Object[]{d.getDeviceId(), d.getHostObjectId(), d.getMbModelNumber(), d.getContractId()});
            this.deviceDao.update(d);
            notifyEvent(d, IModelChangeListener.ChangeType.MODIFY);
        } catch (UpdateDeviceException e) {
            throw e;
        } catch (Exception ex) {
            // DAO and runtime failures are wrapped with their message and cause so that callers
            // see a single checked type.
            throw new UpdateDeviceException(ex.getMessage(), ex);
        }
    }

    private Device setupDevice(Device device, UpdateDeviceInput input)
            throws SiteLocationIdFormatException, SiteLocationNotFoundException {
        // The site location is handled first, so a format or not-found exception is thrown before
        // any flag on the device has been changed.
        Optional<String> siteLocationIdOpt = input.getSiteLocationId();
        setupSiteLocationId(device, input, siteLocationIdOpt);

        // Same pattern for every flag: an absent flag leaves the column untouched, true stores 1
        // and false stores 0.
        Optional<Boolean> isEnableOpt = input.getIsEnable();
        if (isEnableOpt.isPresent()) {
            device.setIsEnable(isEnableOpt.get() ? 1 : 0);
        }

        Optional<Boolean> isHostNameIncludedOpt = input.getIsHostNameIncluded();
        if (isHostNameIncludedOpt.isPresent()) {
            device.setIsHostNameIncluded(isHostNameIncludedOpt.get() ? 1 : 0);
        }

        Optional<Boolean> isAssetTagIncludedOpt = input.getIsAssetTagIncluded();
        if (isAssetTagIncludedOpt.isPresent()) {
            device.setIsAssetTagIncluded(isAssetTagIncludedOpt.get() ? 1 : 0);
        }

        Optional<Boolean> isMbModelNumberIncludedOpt = input.getIsMbModelNumberIncluded();
        if (isMbModelNumberIncludedOpt.isPresent()) {
            device.setIsMbModelNumberIncluded(isMbModelNumberIncludedOpt.get() ? 1 : 0);
        }

        Optional<Boolean> isMbSerialNumberIncludedOpt = input.getIsMbSerialNumberIncluded();
        if (isMbSerialNumberIncludedOpt.isPresent()) {
            device.setIsMbSerialNumberIncluded(isMbSerialNumberIncludedOpt.get() ? 1 : 0);
        }

        Optional<Boolean> isSystemModelNumberIncludedOpt = input.getIsSystemModelNumberIncluded();
        if (isSystemModelNumberIncludedOpt.isPresent()) {
            device.setIsSystemModelNumberIncluded(isSystemModelNumberIncludedOpt.get() ? 1 : 0);
        }

        Optional<Boolean> isSystemSerailNumberIncludedOpt = input.getIsSystemSerialNumberIncluded();
        if (isSystemSerailNumberIncludedOpt.isPresent()) {
            device.setIsSystemSerialNumberIncluded(isSystemSerailNumberIncludedOpt.get() ? 1 : 0);
        }
        Optional<Boolean> isIpAddressIncludedOpt = input.getIsIpAddressIncluded();
        if (isIpAddressIncludedOpt.isPresent()) {
            device.setIsIpAddressIncluded(isIpAddressIncludedOpt.get() ? 1 : 0);
        }

        Optional<Boolean> isGroupNameIncludedOpt = input.getIsGroupNameIncluded();
        if (isGroupNameIncludedOpt.isPresent()) {
            device.setIsGroupNameIncluded(isGroupNameIncludedOpt.get() ? 1 : 0);
        }

        Optional<Boolean> isProductKeyIncludedOpt = input.getIsProductKeyIncluded();
        if (isProductKeyIncludedOpt.isPresent()) {
            device.setIsProductKeyIncluded(isProductKeyIncludedOpt.get() ? 1 : 0);
        }

        Optional<Boolean> isSiteLocationIncludedOpt = input.getIsSiteLocationIncluded();
        if (isSiteLocationIncludedOpt.isPresent()) {
            device.setIsSiteLocationIncluded(isSiteLocationIncludedOpt.get() ? 1 : 0);
        }

        // Stamped on every successful call, even when the input set no field at all.
        device.setLastUpdate(new Date());

        return device;
    }

    private void setupSiteLocationId(
            Device device,
            UpdateDeviceInput input,
            Optional<String> siteLocationIdOpt
    ) throws SiteLocationIdFormatException, SiteLocationNotFoundException {

        // A null Optional is the explicit clear request: the contract id is removed without any
        // validation.
        if (siteLocationIdOpt == null) {
            device.setContractId(null);
        } else {
            // An empty Optional means no site location change was requested, so the current
            // contract id stays.
            if (siteLocationIdOpt.isPresent() == false) {
                return;
            }

            Integer siteLocationId = Ints.tryParse(siteLocationIdOpt.get());

            // With validation off, "abc" parses to null and clears the contract id instead of
            // failing, and a numeric id is stored without checking that its contract exists.
            if (input.isRunValidation()) {
                if (siteLocationId == null) {
                    throw new SiteLocationIdFormatException();
                }

                // Check if site location contract exists
                ContractBean siteLocation = contractDao.getContract(siteLocationId);
                if (siteLocation == null) {
                    throw new SiteLocationNotFoundException();
                }
            }

            // Reached either after both checks passed or with validation skipped.
            device.setContractId(siteLocationId);
        }
    }
}
