/*
 * Reads FRU data from the BMC over an IPMI session and converts it to a FRUBean. The public read
 * overloads all lead to readFruInfo, which runs an IPMIFRUCommand inside IpmiCommandInvoker with
 * this command's ipmiConfig and session handler. A null result there becomes a
 * BMCCommandRequestException carrying the MessageCenter message. IPMIRuntimeException is mapped
 * through ExceptionConverter, and the retry overload repeats read(id) whenever it throws
 * BMCCommandRequestException.
 */
package com.velvera.ssm.ipmi.command.fru;

import com.velvera.ipmi.FRUInfo;
import com.velvera.ipmi.IPMIFRUCommand;
import com.velvera.ipmi.MessageCenter;
import com.velvera.ssm.annotation.Order;
import com.velvera.ssm.bmc.exception.BMCCommandRequestException;
import com.velvera.ssm.bmc.fru.ReadBmcFruDataCommand;
import com.velvera.ssm.ipmi.IpmiCommandInvoker;
import com.velvera.ssm.ipmi.command.AbstractIPMICommand;
import com.velvera.ssm.ipmi.command.exceptions.ExceptionConverter;
import com.velvera.ssm.ipmi.command.exceptions.IPMIRuntimeException;
import com.velvera.ssm.ipmi.fru.FRUBean;
import com.velvera.ssm.ipmi.fru.FRUBeanConverter;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

@Order(3)
public class IPMIReadBmcFruCommand extends AbstractIPMICommand implements ReadBmcFruDataCommand {
    /**
     * Logger for IPMIReadBmcFruCommand
     */
    private static Logger logger = LoggerFactory.getLogger(IPMIReadBmcFruCommand.class);

    @Override
    public FRUBean read() throws BMCCommandRequestException {
        // Uses FRU device id 0 when no id is given.
        return this.read((byte) 0);
    }

    @Override
    public FRUBean read(byte id) throws BMCCommandRequestException {
        try {
            FRUInfo fruinfo = readFruInfo(id);
            // Only the fru field of the returned FRUInfo is handed to the converter.
            return FRUBeanConverter.convert(fruinfo.fru);
        } catch (IPMIRuntimeException e) {
            // Only IPMIRuntimeException is mapped here; the BMCCommandRequestException that
            // readFruInfo throws for a null result passes through unchanged.
            throw ExceptionConverter.map(bmcConfig, e);
        }
    }

    @Override
    public FRUBean read(byte id, int retryTimes) throws BMCCommandRequestException {
        // Each failed attempt is logged and retried, while other exception types leave the loop at
        // once. With retryTimes 3 and two failures, the third result is returned. With 0 or a
        // negative count no read is made and the exception below is thrown.
        for (int i = 0; i < retryTimes; i++) {
            try {
                return this.read(id);
            } catch (BMCCommandRequestException e) {
                logger.warn("Failed to read FRUBean: {}", e.getLogMessage());
            }
        }

        // All attempts failed; report the last message from MessageCenter.
        String errorMessage = MessageCenter.getInstance().getMessage();
        throw new BMCCommandRequestException(bmcConfig, errorMessage);
    }

    private FRUInfo readFruInfo(byte id) throws BMCCommandRequestException {
        FRUInfo fruinfo = IpmiCommandInvoker.get()
                                            .withConfig(ipmiConfig)
                                            .withSessionHandler(sessionControllerHandler)
                                            .invoke((iface) -> {
                                                        // The lambda captures id, and the invoker supplies
                                                        // the interface the command is created on through
                                                        // ipmiCommandCreator.
                                                        IPMIFRUCommand fruCommand = ipmiCommandCreator.createCommand(IPMIFRUCommand.class,
                                                                                                                     iface);
                                                        return fruCommand.getFRUData(id);
                                                    }
                                            );

        if (fruinfo == null) {
            // A null result carries no error, so the last message from MessageCenter is thrown instead.
            String errorMessage = MessageCenter.getInstance().getMessage();
            throw new BMCCommandRequestException(bmcConfig, errorMessage);
        }

        // The guard skips building the readable string when debug logging is off.
        if (logger.isDebugEnabled()) {
            logger.debug("FRU info: {}", fruinfo.toReadableString());
        }

        return fruinfo;
    }
}
