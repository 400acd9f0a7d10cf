/*
 * Adds an SNMP trap receiver to a BMC in one IPMI session. The lambda builds LAN and PEF commands
 * on the session interface, hands them and the configured address to an IPMISNMPTrapCommand, and
 * reads the BMC GUID to choose the CMM, AMI or fallback ATEN subscribe path. Subscribing reuses a
 * slot that already holds the address, otherwise takes the first free slot, and fails when every
 * slot is taken. Errors are converted as in the remove command: IPMIRuntimeException through
 * ExceptionConverter, anything else through Errors.
 */
package com.velvera.ssm.ipmi.command.snmptrap;

import com.velvera.ipmi.IPMILanCommand;
import com.velvera.ipmi.IPMIPEFCommand;
import com.velvera.ssm.annotation.Order;
import com.velvera.ssm.bmc.BMCCommandProvider;
import com.velvera.ssm.bmc.chassis.GetGUIDCommand;
import com.velvera.ssm.bmc.exception.BMCCommandRequestException;
import com.velvera.ssm.bmc.snmptrap.SetSNMPTrapReceiverCommand;
import com.velvera.ssm.bmc.snmptrap.SnmpTrapConfig;
import com.velvera.ssm.bmc.utilities.BMCInfoUtility;
import com.velvera.ssm.exception.Errors;
import com.velvera.ssm.ipmi.IpmiCommandInvoker;
import com.velvera.ssm.ipmi.command.AbstractIPMICommand;
import com.velvera.ssm.ipmi.command.exceptions.ExceptionConverter;
import com.velvera.ssm.ipmi.command.exceptions.IPMIRuntimeException;

@Order(3)
public class IPMISetSNMPTrapReceiverCommand extends AbstractIPMICommand implements SetSNMPTrapReceiverCommand {

    @Override
    public void execute(SnmpTrapConfig config) throws BMCCommandRequestException {
        try {
            IpmiCommandInvoker.get().withConfig(ipmiConfig).withSessionHandler(sessionControllerHandler).invoke((iface) -> {
                IPMILanCommand ipmiLanCommand = ipmiCommandCreator.createCommand(IPMILanCommand.class, iface);
                IPMIPEFCommand ipmiPEFCommand = ipmiCommandCreator.createCommand(IPMIPEFCommand.class, iface);
                // No OEM web-setting command or BMC config is injected, because the subscribe
                // paths use only the LAN and PEF commands.
                IPMISNMPTrapCommand ipmiSNMPTrap = ipmiCommandCreator.createCommand(IPMISNMPTrapCommand.class, iface);
                ipmiSNMPTrap.setIpmiLanCommand(ipmiLanCommand);
                ipmiSNMPTrap.setIpmiPEFCommand(ipmiPEFCommand);
                ipmiSNMPTrap.setAddress(config.getAddress());
                GetGUIDCommand command = BMCCommandProvider.get().createCommand(bmcConfig, GetGUIDCommand.class);
                byte[] guid = command.getGUID();
                // The order is the same as in removal (CMM, then AMI, then ATEN), so for a given
                // GUID a receiver is set and cleared with the same table layout.
                if (BMCInfoUtility.get().isCMM(guid)) {
                    ipmiSNMPTrap.subscriptionByCmm();
                } else if (BMCInfoUtility.get().isAMI(guid)) {
                    ipmiSNMPTrap.subscriptionByAmi();
                } else {
                    ipmiSNMPTrap.subscriptionByAten();
                }
            });
        } catch (IPMIRuntimeException e) {
            throw ExceptionConverter.map(bmcConfig, e);
        } catch (Exception e) {
            throw Errors.asExpectRootCauseException(e, BMCCommandRequestException.class);
        }
        
    }

}
