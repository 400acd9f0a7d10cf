package com.velvera.ssm.sysinfo.hostinterface.platformstrategy;

import com.velvera.ssm.common.PlatformUtil;

/**
 * Chooses the host interface set-up of the running operating system.
 */
public class SetupRHIStrategyFactory {

    public SetupRHIStrategy create() {
        if (PlatformUtil.isLinux()) {
            return new LinuxSetupRHIStrategy();
        }
        // Windows brings the host interface NIC up by itself (DHCP or the address the BIOS gave).
        return new CheckOnlySetupRHIStrategy();
    }
}
