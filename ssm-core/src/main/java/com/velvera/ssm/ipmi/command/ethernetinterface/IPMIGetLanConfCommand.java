/*
 * Reads selected LAN settings of the BMC over IPMI into one LanConfiguration. getLanConf runs
 * createLanConf inside an IpmiCommandInvoker session built from ipmiConfig and
 * sessionControllerHandler. createLanConf fills only the fields named by the requested types.
 * Every read goes through getValue, which throws IPMIRuntimeException on a null answer; that
 * exception is rethrown as whatever ExceptionConverter.map builds from bmcConfig.
 */
package com.velvera.ssm.ipmi.command.ethernetinterface;

import com.velvera.ipmi.IPMIInterface;
import com.velvera.ipmi.IPMILanCommand;
import com.velvera.ipmi.MessageCenter;
import com.velvera.ssm.annotation.Order;
import com.velvera.ssm.bmc.ethernetinterface.GetLanConfCommand;
import com.velvera.ssm.bmc.exception.BMCCommandRequestException;
import com.velvera.ssm.ipmi.IpmiCommandInvoker;
import com.velvera.ssm.ipmi.LanConfiguration;
import com.velvera.ssm.ipmi.LanConfigurationEnum;
import com.velvera.ssm.ipmi.command.AbstractIPMICommand;
import com.velvera.ssm.ipmi.command.exceptions.ExceptionConverter;
import com.velvera.ssm.ipmi.command.exceptions.IPMIRuntimeException;

import java.util.function.Supplier;

@Order(3)
public class IPMIGetLanConfCommand extends AbstractIPMICommand implements GetLanConfCommand {

    /**
     * Get Lan network configuration, such as get IP address or mask.
     *
     * @param lanConfType : configuration which you want to get
     * @return an object {@link LanConfiguration} which contain IP address, mask.
     * @throws BMCCommandRequestException bmc request has exception(s)
     */
    @Override
    public LanConfiguration getLanConf(LanConfigurationEnum... lanConfType) throws BMCCommandRequestException {
        try {
            return IpmiCommandInvoker.get()
                    .withConfig(ipmiConfig)
                    .withSessionHandler(sessionControllerHandler)
                    .invoke((IPMIInterface iface) -> {
                        return createLanConf(iface, lanConfType);
                    });
        } catch (IPMIRuntimeException e) {
            throw ExceptionConverter.map(bmcConfig, e);
        }
    }

    /**
     * create lan conf.
     *
     * @param iface {@link IPMIInterface}
     * @param lanConfType {@link LanConfigurationEnum}
     * @return {@link LanConfiguration}
     */
    private LanConfiguration createLanConf(IPMIInterface iface, LanConfigurationEnum... lanConfType) {
        // One IPMILanCommand on the session interface serves every requested field.
        IPMILanCommand lanCommand = new IPMILanCommand(iface);
        LanConfiguration lanConfiguration = new LanConfiguration();
        // Types are handled in the order given. A repeated type queries again and overwrites the
        // field, and an empty argument list returns a LanConfiguration with no fields set.
        for (LanConfigurationEnum type : lanConfType) {
            switch (type) {
                // ALL reads IP, mask, MAC and gateway in that order; if any one fails, the whole
                // call fails and no partial configuration is returned.
                case ALL:
                    lanConfiguration.setIP(getValue(lanCommand::getIP));
                    lanConfiguration.setMask(getValue(lanCommand::getSubnetMask));
                    lanConfiguration.setMac(getValue(lanCommand::getMAC));
                    lanConfiguration.setGatewayIP(getValue(lanCommand::getGatewayIP));
                    break;
                case IP:
                    lanConfiguration.setIP(getValue(lanCommand::getIP));
                    break;
                case MAC:
                    lanConfiguration.setMac(getValue(lanCommand::getMAC));
                    break;
                case MASK:
                    lanConfiguration.setMask(getValue(lanCommand::getSubnetMask));
                    break;
                case GATEWAYIP:
                    lanConfiguration.setGatewayIP(getValue(lanCommand::getGatewayIP));
                    break;
                // Enum constants not listed above are ignored.
                default:
                    break;
            }
        }
        return lanConfiguration;
    }

    /**
     * Turns a null result from any getter into an IPMIRuntimeException carrying MessageCenter's
     * current message, so callers never see null fields.
     */
    private String getValue(Supplier<String> function) {
        String value = function.get();
        if (null == value) {
            String msg = MessageCenter.getInstance().getMessage();
            throw new IPMIRuntimeException(msg);
        }
        return value;
    }

}
