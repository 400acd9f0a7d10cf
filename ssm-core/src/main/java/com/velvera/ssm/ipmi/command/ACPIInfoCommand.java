/*
 * Queries a server's ACPI power state over IPMI and reports whether the system is in the working
 * or hibernating state.
 */
package com.velvera.ssm.ipmi.command;

import com.velvera.ipmi.ACPIInfo;
import com.velvera.ipmi.IPMICommand;
import com.velvera.ipmi.IPMIGlobalCommand;
import com.velvera.ipmi.IPMIInterface;
import com.velvera.ssm.exception.UnhandledException;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class ACPIInfoCommand extends IPMICommand {

    private static Logger logger = LoggerFactory.getLogger(ACPIInfoCommand.class);

    public ACPIInfoCommand(IPMIInterface ipmiInterface) {
        super(ipmiInterface);
    }
    
    /**
     * Sends a fresh query on every call with nothing cached, so each check below costs one round
     * trip; any failure is rethrown as UnhandledException with its cause.
     */
    public ACPIInfo getACPIInfo() {
        try {
            ACPIInfo acpi = new IPMIGlobalCommand(getIPMIInterface()).getACPI();
            logger.debug("S = {}, D = {}, System Desc: {}, Device Desc: {}", new Object[] { acpi.getSystemState(), acpi.getDeviceState(),
                    acpi.getSystemStateDescription(), acpi.getDeviceStateDescription()});
            return acpi;
        } catch (Exception e) {
            throw new UnhandledException(e, "Get ACPI info failed.");
        }
    }
    
    public boolean isSystemHibernating() {
        // Four is the ACPI S4 system state.
        return getACPIInfo().getSystemState() == 4;
    }
    
    public boolean isSystemWorking() {
        // Zero is the ACPI S0 system state; any other state gives false.
        return getACPIInfo().getSystemState() == 0;
    }
}
