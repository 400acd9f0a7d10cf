/*
 * Clears the BMC's system event log over IPMI: within one invoker session it fetches an SEL
 * reservation ID, sends the clear request with it and checks the reply, then converts IPMI runtime
 * failures to BMCCommandRequestException.
 */
package com.velvera.ssm.ipmi.command.sel;

import com.velvera.ipmi.IPMIException;
import com.velvera.ipmi.IPMIMessage;
import com.velvera.ipmi.IPMISELCommand;
import com.velvera.ssm.annotation.Order;
import com.velvera.ssm.bmc.exception.BMCCommandRequestException;
import com.velvera.ssm.bmc.sel.ClearSELCommand;
import com.velvera.ssm.ipmi.IpmiCommandInvoker;
import com.velvera.ssm.ipmi.command.AbstractIPMICommand;
import com.velvera.ssm.ipmi.command.exceptions.ExceptionConverter;
import com.velvera.ssm.ipmi.command.exceptions.IPMIRuntimeException;

@Order(3)
public class IPMIClearSELCommand extends AbstractIPMICommand implements ClearSELCommand {

    @Override
    public void clearSEL() throws BMCCommandRequestException {
        try {
            IpmiCommandInvoker.get()
                    .withConfig(ipmiConfig)
                    .withSessionHandler(sessionControllerHandler)
                    .invoke(iface -> {
                        IPMISELCommand ipmiSELCommand = ipmiCommandCreator.createCommand(IPMISELCommand.class, iface);
                        byte action = (byte)0xAA;
                        // The clear request needs a current reservation ID, so it is fetched in
                        // the same session right before the clear; a null ID stops the command
                        // before any clear is sent.
                        byte[] reservationID = ipmiSELCommand.getSELReservationID();

                        if (reservationID == null) {
                            throw new IPMIException("Can't get SEL reservation id.");
                        }

                        IPMIMessage resMessage = ipmiSELCommand.clearSELEntryCommand(reservationID, action);

                        // A null reply and a nonzero completion code both end as
                        // IPMIRuntimeException, which the outer catch converts; completion code 0
                        // is the only success path.
                        if (resMessage != null) {
                            if (resMessage.completionCode != 0) {
                                throw IPMIRuntimeException.as(resMessage.completionCode);
                            }
                        } else {
                            throw new IPMIRuntimeException("Can't execute Clear SEL");
                        }
                    });
        } catch (IPMIRuntimeException e) {
            throw ExceptionConverter.map(bmcConfig, e);
        }
    }
}
