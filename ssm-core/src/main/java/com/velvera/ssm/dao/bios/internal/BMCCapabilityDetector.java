package com.velvera.ssm.dao.bios.internal;

import com.velvera.ssm.bmc.BMCCommandProvider;
import com.velvera.ssm.bmc.BmcInterfaceConfig;
import com.velvera.ssm.bmc.BmcProtocol;
import com.velvera.ssm.bmc.exception.BMCCommandRequestException;
import com.velvera.ssm.bmc.firmware.CheckRoTSupportCommand;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Asks the local BMC over KCS what it can do for the BIOS flash.
 */
public class BMCCapabilityDetector {

    private static final Logger LOGGER = LoggerFactory.getLogger(BMCCapabilityDetector.class);

    private final BMCCommandProvider bmcCmdProvider;

    public BMCCapabilityDetector() {
        this(BMCCommandProvider.get());
    }

    public BMCCapabilityDetector(BMCCommandProvider bmcCmdProvider) {
        this.bmcCmdProvider = bmcCmdProvider;
    }

    /**
     * @return true if the BMC is a Root-of-Trust BMC; false if it is not or cannot tell
     */
    public boolean isRoTSupported() {
        BmcInterfaceConfig kcs = BmcInterfaceConfig.custom().withProtocol(BmcProtocol.KCS).build();
        try {
            boolean rot = bmcCmdProvider.createCommand(kcs, CheckRoTSupportCommand.class).isRoTSupport();
            LOGGER.info("The BMC supports RoT: {}", rot);
            return rot;
        } catch (BMCCommandRequestException | RuntimeException e) {
            LOGGER.warn("Cannot tell whether the BMC supports RoT; taken as not. {}", e.getMessage());
            return false;
        }
    }
}
