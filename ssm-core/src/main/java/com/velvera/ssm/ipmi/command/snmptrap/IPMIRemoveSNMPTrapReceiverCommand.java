/*
 * Removes an SNMP trap receiver address from a BMC inside one IPMI session opened by
 * IpmiCommandInvoker. The lambda builds LAN, PEF and OEM web-setting commands on the session
 * interface and wires them and the address into an IPMISNMPTrapCommand. It then reads the BMC GUID
 * to pick the CMM, AMI or fallback ATEN unsubscribe path. An IPMIRuntimeException is mapped
 * through ExceptionConverter, and any other failure becomes a BMCCommandRequestException through
 * Errors.
 */
package com.velvera.ssm.ipmi.command.snmptrap;

import com.velvera.ipmi.IPMILanCommand;
import com.velvera.ipmi.IPMIOEMWebSettingCommand;
import com.velvera.ipmi.IPMIPEFCommand;
import com.velvera.ssm.annotation.Order;
import com.velvera.ssm.bmc.BMCCommandProvider;
import com.velvera.ssm.bmc.chassis.GetGUIDCommand;
import com.velvera.ssm.bmc.exception.BMCCommandRequestException;
import com.velvera.ssm.bmc.snmptrap.RemoveSNMPTrapReceiverCommand;
import com.velvera.ssm.bmc.utilities.BMCInfoUtility;
import com.velvera.ssm.exception.Errors;
import com.velvera.ssm.ipmi.IpmiCommandInvoker;
import com.velvera.ssm.ipmi.command.AbstractIPMICommand;
import com.velvera.ssm.ipmi.command.exceptions.ExceptionConverter;
import com.velvera.ssm.ipmi.command.exceptions.IPMIRuntimeException;

@Order(3)
public class IPMIRemoveSNMPTrapReceiverCommand extends AbstractIPMICommand implements RemoveSNMPTrapReceiverCommand {

    @Override
    public void execute(String address) throws BMCCommandRequestException {
        try {
            IpmiCommandInvoker.get().withConfig(ipmiConfig).withSessionHandler(sessionControllerHandler).invoke((iface) -> {
                IPMILanCommand ipmiLanCommand = ipmiCommandCreator.createCommand(IPMILanCommand.class, iface);
                IPMIPEFCommand ipmiPEFCommand = ipmiCommandCreator.createCommand(IPMIPEFCommand.class, iface);
                IPMIOEMWebSettingCommand ipmiOEMWebSettingCommand = 
                        ipmiCommandCreator.createCommand(IPMIOEMWebSettingCommand.class, iface);
                IPMISNMPTrapCommand ipmiSNMPTrap = ipmiCommandCreator.createCommand(IPMISNMPTrapCommand.class, iface);
                ipmiSNMPTrap.setIpmiLanCommand(ipmiLanCommand);
                ipmiSNMPTrap.setIpmiPEFCommand(ipmiPEFCommand);
                // Only the unsubscribe paths use the OEM web-setting command: it clears the alert
                // slot before they fall back to PEF table writes.
                ipmiSNMPTrap.setIpmioemWebSettingCommand(ipmiOEMWebSettingCommand);
                ipmiSNMPTrap.setAddress(address);
                // IPMISNMPTrapCommand uses the BMC config only as a log prefix when the OEM clear
                // fails.
                ipmiSNMPTrap.setBMCConfig(this.bmcConfig);
                GetGUIDCommand command = BMCCommandProvider.get().createCommand(bmcConfig, GetGUIDCommand.class);
                byte[] guid = command.getGUID();
                // CMM is checked before AMI, so a GUID that matches both takes the CMM path, and a
                // GUID that matches neither goes to ATEN.
                if (BMCInfoUtility.get().isCMM(guid)) {
                    ipmiSNMPTrap.unsubscriptionByCmm();
                } else if (BMCInfoUtility.get().isAMI(guid)) {
                    ipmiSNMPTrap.unsubscriptionByAmi();
                } else {
                    ipmiSNMPTrap.unsubscriptionByAten();
                }
            });
        } catch (IPMIRuntimeException e) {
            throw ExceptionConverter.map(bmcConfig, e);
        } catch (Exception e) {
            throw Errors.asExpectRootCauseException(e, BMCCommandRequestException.class);
        }
        
    }

}
