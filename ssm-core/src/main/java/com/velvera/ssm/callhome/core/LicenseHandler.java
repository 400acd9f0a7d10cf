/*
 * Callhome handler that checks a device's callhome license and publishes model-change events when
 * the license found differs from the one stored on the device. handle returns false only when a
 * device with a host object id has no license or an expired one. With no DAO, no device or no id,
 * it returns true. Listeners are held in a concurrent set, and each is notified on the shared
 * callhome thread pool.
 */
package com.velvera.ssm.callhome.core;

import com.velvera.ssm.callhome.dao.IModelChangeListener;
import com.velvera.ssm.callhome.dao.IModelChangeSubject;
import com.velvera.ssm.callhome.dao.vo.DeviceBean;
import com.velvera.ssm.dao.license.ILicenseDao;
import com.velvera.ssm.dao.license.vo.LicenseBean;
import com.velvera.ssm.interactor.license.LicenseInteractor;

import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

import javax.inject.Inject;

import org.apache.wicket.util.lang.Objects;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Qualifier;

public class LicenseHandler implements ICallHomeHandler, IModelChangeSubject {
    private static Logger logger = LoggerFactory.getLogger(LicenseHandler.class);

    /**
     * Optional bean: when none is injected, handle skips the check and passes every request.
     */
    @Autowired(required=false)
    @Inject
    @Qualifier("licenseDao")
    private ILicenseDao licenseDao;

    private Set<IModelChangeListener> listeners = ConcurrentHashMap.newKeySet();


    @Override
    public boolean handle(CallhomeRequest request, CallhomeResult result) {
        if (licenseDao == null) {
            /**
             * No license DAO available, skip the license check
             */
            return true;
        }

        DeviceBean device = request.getDevice();

        if (device != null && device.getHostObjectId() != null) {
            if (!checkLicenseOK(device)) {
                return false;
            }
        }

        return true;
    }

    private boolean checkLicenseOK(DeviceBean device) {
        // Unboxes the host object id, which handle has already checked is non-null.
        int oid = device.getHostObjectId();
        LicenseInteractor interactor = new LicenseInteractor(licenseDao);
        LicenseBean newLicense = interactor.checkCallhomeLicense(oid);
        
        if (newLicense == null) {
            return false;
        }

        if (interactor.isLicenseExpired(newLicense)) {
            logger.info("{} Licenses is expired...", device.getHostName());
            return false;
        }

        LicenseBean oldLicense = device.getProductKey();
        // A stored key that differs or is missing is replaced by the new license and a MODIFY
        // event is fired, yet the check still passes.
        if (!checkLicenseEquals(newLicense, oldLicense)) {
            logger.info("{} Licenses are Not equal...", device.getHostName());
            device.setProductKey(newLicense);
            notifyEvent(device, IModelChangeListener.ChangeType.MODIFY);
        }

        return true;
    }

    private boolean checkLicenseEquals(LicenseBean newBean, LicenseBean oldBean) {
        // Either side null counts as different, so a device without a stored key always gets the
        // new one. Only expiration date, name and host object id are compared, each null-safe.
        if (newBean == null || oldBean == null) {
            return false;
        }

        if (!Objects.equal(newBean.getExpirationDate(), oldBean.getExpirationDate())) {
            return false;
        }
        if (!Objects.equal(newBean.getName(), oldBean.getName())) {
            return false;
        }
        if (!Objects.equal(newBean.getHostObjectId(), oldBean.getHostObjectId())) {
            return false;
        }

        return true;
    }

    @Override
    public void addListener(IModelChangeListener aListener) {
        listeners.add(aListener);
    }

    @Override
    public void removeListener(IModelChangeListener aListener) {
        listeners.remove(aListener);
    }

    @Override
    public void notifyEvent(Object aSource, IModelChangeListener.ChangeType aChangeType) {
        if (listeners.size() > 0) {

            IModelChangeListener.ModelChangeEvent event = new IModelChangeListener.ModelChangeEvent(aSource, aChangeType);

            // Each listener gets its own clone of the event and runs asynchronously; anything it
            // throws is logged, so it cannot stop the others or reach the caller.
            listeners.forEach(l -> {
                CallHomeSharedThreadPoolProvider.get().execute(() -> {
                    try {
                        l.onModelChange(event.clone());
                    }
                    catch(Throwable ex) {
                        logger.error("", ex);
                    }
                });
            });
        }
    }

    @Override
    public Set<IModelChangeListener> getListeners() {
        // Returns the live set, so changes made through it affect who is notified.
        return listeners;
    }

}
