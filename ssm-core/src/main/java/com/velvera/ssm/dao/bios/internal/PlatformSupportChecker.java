package com.velvera.ssm.dao.bios.internal;

/**
 * What the platform offers for an in-band BIOS flash.
 */
public interface PlatformSupportChecker {

    /**
     * @return true if the BMC is a Root-of-Trust BMC, which stages the BIOS image and applies it
     *         while the system shuts down
     */
    boolean isRoTSupported();

    /**
     * @return true if the BMC offers a Redfish host interface that this host can reach
     */
    boolean isRedfishHostInterfaceSupported();
}
