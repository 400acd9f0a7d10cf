package com.velvera.ipmi;

/**
 * Web-interface settings of the BMC firmware (alert table shown on its web pages).
 */
public class IPMIOEMWebSettingCommand extends IPMICommand {

    public IPMIOEMWebSettingCommand(IPMIInterface ipmiInterface) {
        super(ipmiInterface);
    }

    /**
     * Writes one alert entry.
     *
     * @param location alert table entry
     * @param selector field of the entry
     * @param parameter value of the field
     */
    public void setAlert(byte location, byte selector, byte[] parameter) throws IPMIException {
        byte[] extra = new byte[2 + parameter.length];
        extra[0] = location;
        extra[1] = selector;
        System.arraycopy(parameter, 0, extra, 2, parameter.length);
        OEMCommandTable.sendChecked(ipmiInterface, "web.alert.set", extra);
    }
}
