package com.velvera.ssm.dao.bios.internal;

import com.velvera.ssm.redfish.RedfishResourceControllerProvider;
import com.velvera.ssm.sysinfo.hostinterface.IRedfishHostInterfaceProvider;
import com.velvera.ssm.sysinfo.hostinterface.RedfishHostInterfaceException;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Asks the BMC once whether it is a RoT BMC and keeps the answer; the host interface is looked up
 * on every call, as the link may come and go.
 */
public class PlatformSupportCheckerImpl implements PlatformSupportChecker {

    private static final Logger LOGGER = LoggerFactory.getLogger(PlatformSupportCheckerImpl.class);

    private final BMCCapabilityDetector rotDetector;
    private final IRedfishHostInterfaceProvider rhiProvider;
    private final RedfishResourceControllerProvider resourceCtrlProvider;
    private volatile Boolean rotSupported;

    public PlatformSupportCheckerImpl(BMCCapabilityDetector rotDetector, IRedfishHostInterfaceProvider rhiProvider,
            RedfishResourceControllerProvider resourceCtrlProvider) {
        this.rotDetector = rotDetector;
        this.rhiProvider = rhiProvider;
        this.resourceCtrlProvider = resourceCtrlProvider;
    }

    @Override
    public boolean isRoTSupported() {
        Boolean rot = rotSupported;
        if (rot == null) {
            rot = rotDetector.isRoTSupported();
            rotSupported = rot;
        }
        return rot;
    }

    @Override
    public boolean isRedfishHostInterfaceSupported() {
        try {
            rhiProvider.getRedfishHostInterface();
            return true;
        } catch (RedfishHostInterfaceException e) {
            LOGGER.info("No usable Redfish host interface: {}", e.getMessage());
            return false;
        }
    }

    /**
     * The provider of the Redfish controllers used with the host interface.
     */
    public RedfishResourceControllerProvider getResourceControllerProvider() {
        return resourceCtrlProvider;
    }
}
