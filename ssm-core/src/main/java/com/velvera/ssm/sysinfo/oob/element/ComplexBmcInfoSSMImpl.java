/*
 * Chooses between the Redfish and the RMCP BMC collectors on each request. createValues creates an
 * SsmIPMI from the shared SysinfoContent and clones its BMC configuration with the protocol
 * switched to Redfish. It then asks the BMC whether that configuration can log in. If it can, the
 * Redfish collector's values are returned; otherwise the RMCP collector's are.
 */
package com.velvera.ssm.sysinfo.oob.element;

import com.velvera.ssm.bmc.BMCCommandProvider;
import com.velvera.ssm.bmc.BmcInterfaceConfig;
import com.velvera.ssm.bmc.BmcProtocol;
import com.velvera.ssm.bmc.exception.BMCCommandRequestException;
import com.velvera.ssm.bmc.global.CheckLoginableCommand;
import com.velvera.ssm.ipmi.SsmIPMI;
import com.velvera.ssm.sysinfo.element.ipmi.impl.AstractIPMIInfoImpl;
import com.velvera.ssm.sysinfo.oob.SysinfoContent;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
* <p>Complex implementation class of collecting bmc data.</p>
*
*/
public class ComplexBmcInfoSSMImpl extends AstractIPMIInfoImpl {

    private static Logger logger = LoggerFactory.getLogger(ComplexBmcInfoSSMImpl.class);
    private final SysinfoContent sysinfoContent;
    private final BmcInfoSSMImpl rmcpBmcInfo;
    private final RedfishBmcInfoSSMImpl redfishBmcInfo;

    public ComplexBmcInfoSSMImpl(
            SysinfoContent sysinfoContent,
            BmcInfoSSMImpl rmcpBmcInfo,
            RedfishBmcInfoSSMImpl redfishBmcInfo) {

        this.sysinfoContent = sysinfoContent;
        this.rmcpBmcInfo = rmcpBmcInfo;
        this.redfishBmcInfo = redfishBmcInfo;
    }

    @Override
    protected String[] createValues() {
        // Create SSM IPMI instance
        final SsmIPMI ssmIPMI = sysinfoContent.createSsmIpmi();
        // Copy original BMC config and replace protocol
        final BmcInterfaceConfig srcBmcConfig = ssmIPMI.getBmcInterfaceConfig(); 
        final BmcInterfaceConfig redfishBmcConfig = 
                BmcInterfaceConfig.clone(srcBmcConfig, BmcProtocol.REDFISH);

        // A failed login check is logged at debug level and counts as not loginable, so request
        // errors fall back to RMCP instead of propagating.
        boolean isRedfishLoginable = false;
        try {
            isRedfishLoginable = isLoginable(ssmIPMI.getBMCCommandProvider(), redfishBmcConfig);
        } catch (BMCCommandRequestException bmcex) {
            logger.debug("Failed to check loginable. {}", bmcex.getMessage());
        }

        if (!isRedfishLoginable) {
            return rmcpBmcInfo.createValues();
        }

        return redfishBmcInfo.createValues();
    }

    /**
     * Creates a CheckLoginableCommand for the given configuration through the provider and returns
     * its answer. Request errors propagate to the caller.
     */
    public boolean isLoginable(BMCCommandProvider commandProvider, BmcInterfaceConfig bmcConfig) 
            throws BMCCommandRequestException {

        // Create command
        final CheckLoginableCommand cmd = commandProvider.createCommand(
                bmcConfig, CheckLoginableCommand.class);

        return cmd.isLoginable();
    }
}
