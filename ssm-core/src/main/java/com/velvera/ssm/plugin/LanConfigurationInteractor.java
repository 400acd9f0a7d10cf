/*
 * Handles the LAN option for a BMC by reading or writing network settings through SsmIPMI. process
 * picks the field from the -l value and chooses write or read by whether -s is present, then
 * dispatches to one helper per field. Each helper turns the SsmIPMI result into a PluginStateImpl
 * and catches exceptions, so bad input and device errors come back as CRITICAL states rather than
 * thrown errors. For "all" with -s, the value is split into ip= and mac= entries and each result
 * is merged through PluginMultiState.
 */
package com.velvera.ssm.plugin;

import com.velvera.ssm.ipmi.LanConfiguration;
import com.velvera.ssm.ipmi.LanConfigurationEnum;
import com.velvera.ssm.ipmi.SsmIPMI;

import org.apache.commons.cli.CommandLine;
import org.apache.commons.lang3.StringUtils;

/**
 * LAN Configuration Interactor.
 */
class LanConfigurationInteractor {

    /**
     * Both fields are fixed at construction, and the command line is read only by process.
     */
    private final CommandLine line;
    private final SsmIPMI ssmipmi;

    public LanConfigurationInteractor(SsmIPMI ssmipmi, CommandLine line) {
        this.line = line;
        this.ssmipmi = ssmipmi;
    }

    /**
     * Every path returns exactly one state; option errors return CRITICAL with a usage message
     * instead of throwing.
     */
    public IPluginState process() {
        String subOption = line.getOptionValue("l");

        if (subOption == null || subOption.isEmpty()) {
            String message = "Invalid option. One option must include -l (--lan).";
            IPluginState invalidState = new PluginStateImpl(ExitCodeEnum.CRITICAL, message);
            return invalidState;
        }

        IPluginState state;

        // The presence of -s alone selects the write path, so an -s with no value is rejected
        // below rather than falling back to a read.
        if (line.hasOption("s")) {
            // Do setting configuration
            String subOption2 = line.getOptionValue("s");
            if (subOption2 == null || subOption2.isEmpty()) {
                String message = "Invalid option. One option must include -s (--set).";
                IPluginState invalidState = new PluginStateImpl(ExitCodeEnum.CRITICAL, message);
                return invalidState;
            }
            // Only ip, mac and all can be written; mask and gateway are read-only and land in the
            // final else.
            if ("ip".equals(subOption)) {
                state = setIP(subOption2);
            } else if ("mac".equals(subOption)) {
                state = setMac(subOption2);
            } else if ("all".equals(subOption)) {
                // This is only a substring test: "mac=aa" or even "xip=1" passes, and per-entry
                // checking happens in setLanConfiguration.
                if ((subOption2.indexOf("ip=") < 0) && (subOption2.indexOf("mac=") < 0)) {
                    String message = "Invalid option. The format should be like mac=xxx;ip=xxx.";
                    state = new PluginStateImpl(ExitCodeEnum.CRITICAL, message);
                } else {
                    state = setLanConfiguration(subOption2);
                }
            } else {
                String message = "Invalid option. The value should be ip, mac, or all.";
                state = new PluginStateImpl(ExitCodeEnum.CRITICAL, message);
            }
        } else {
            // Do getting configuration
            if ("ip".equals(subOption)) {
                state = getIP();
            } else if ("mask".equals(subOption)) {
                state = getMask();
            } else if ("mac".equals(subOption)) {
                state = getMac();
            } else if ("gateway".equals(subOption)) {
                state = getGatewayIP();
            } else if ("all".equals(subOption)) {
                state = getLanConfiguration();
            } else {
                String message = "Invalid option. The value should be ip, mask, mac, gateway, or all.";
                state = new PluginStateImpl(ExitCodeEnum.CRITICAL, message);
            }
        }

        return state;
    }

    /**
     * A false return from setIP gives CRITICAL with no reason, while an exception adds its message
     * to the summary.
     */
    private IPluginState setIP(String sIP) {
        IPluginState state = null;
        try {
            if (ssmipmi.setIP(sIP)) {
                state = new PluginStateImpl(ExitCodeEnum.OK, "Set IP Success: " + sIP);
            } else {
                state = new PluginStateImpl(ExitCodeEnum.CRITICAL, "Set IP failed.");
            }
        } catch (Exception ex) {
            state = new PluginStateImpl(ExitCodeEnum.CRITICAL, "Set IP failed: " + ex.getMessage());
        }
        return state;
    }

    private IPluginState setMac(String sMac) {
        IPluginState state = null;
        try {
            if (ssmipmi.setMAC(sMac)) {
                state = new PluginStateImpl(ExitCodeEnum.OK, "Set MAC Address Success: " + sMac);
            } else {
                state = new PluginStateImpl(ExitCodeEnum.CRITICAL, "Set MAC Address failed.");
            }
        } catch (Exception ex) {
            state = new PluginStateImpl(ExitCodeEnum.CRITICAL, "Set MAC Address failed: " + ex.getMessage());
        }
        return state;
    }

    private IPluginState setLanConfiguration(String sLanConfiguration) {
        PluginMultiState mState = new PluginMultiState();
        String[] settings = StringUtils.split(sLanConfiguration, ";");
        for (int i = 0; i < settings.length; i++) {
            String[] pair = StringUtils.split(settings[i], "=");
            // Entries without a value are reported as invalid
            if (pair.length > 1 && pair[0] != null && "ip".equals(pair[0].trim())) {
                mState.append(setIP(pair[1]));
            } else if (pair.length > 1 && pair[0] != null && "mac".equals(pair[0].trim())) {
                mState.append(setMac(pair[1]));
            } else {
                mState.append(new PluginStateImpl(ExitCodeEnum.CRITICAL,"Set LAN Configuration failed: Input invalid arguments."));
            }
        }
        return mState.getState();
    }

    /**
     * An empty result is CRITICAL. A null from getIP throws NullPointerException inside the try
     * and is reported through the catch; the three getters below follow the same pattern.
     */
    private IPluginState getIP() {
        String sIP = "";
        IPluginState state = null;
        try {
            sIP = ssmipmi.getIP();
            if (sIP.isEmpty()) {
                state = new PluginStateImpl(ExitCodeEnum.CRITICAL, "Get IP Empty.");
            } else {
                state = new PluginStateImpl(ExitCodeEnum.OK, sIP);
            }
        } catch (Exception ex) {
            state = new PluginStateImpl(ExitCodeEnum.CRITICAL, "Get IP failed: " + ex.getMessage());
        }
        return state;
    }

    private IPluginState getMask() {
        String sMask = "";
        IPluginState state = null;
        try {
            sMask = ssmipmi.getMask();
            if (sMask.isEmpty()) {
                state = new PluginStateImpl(ExitCodeEnum.CRITICAL, "Get Subnet Mask Empty.");
            } else {
                state = new PluginStateImpl(ExitCodeEnum.OK, sMask);
            }
        } catch (Exception ex) {
            state = new PluginStateImpl(ExitCodeEnum.CRITICAL, "Get Subnet Mask failed: " + ex.getMessage());
        }
        return state;
    }

    private IPluginState getMac() {
        String sMac = "";
        IPluginState state = null;
        try {
            sMac = ssmipmi.getMac();
            if (sMac.isEmpty()) {
                state = new PluginStateImpl(ExitCodeEnum.CRITICAL, "Get MAC Address Empty.");
            } else {
                state = new PluginStateImpl(ExitCodeEnum.OK, sMac);
            }
        } catch (Exception ex) {
            state = new PluginStateImpl(ExitCodeEnum.CRITICAL, "Get MAC Address failed: " + ex.getMessage());
        }
        return state;
    }

    private IPluginState getGatewayIP() {
        String sGatewayIP = "";
        IPluginState state = null;
        try {
            sGatewayIP = ssmipmi.getGatewayIP();
            if (sGatewayIP.isEmpty()) {
                state = new PluginStateImpl(ExitCodeEnum.CRITICAL, "Get Gateway IP Empty.");
            } else {
                state = new PluginStateImpl(ExitCodeEnum.OK, sGatewayIP);
            }
        } catch (Exception ex) {
            state = new PluginStateImpl(ExitCodeEnum.CRITICAL, "Get Gateway IP failed: " + ex.getMessage());
        }
        return state;
    }

    /**
     * Unlike the single-field getters, this drops the exception message, and on success the
     * summary is LanConfiguration.toString().
     */
    private IPluginState getLanConfiguration() {
        IPluginState state = null;
        try {
            LanConfiguration lanConfiguration = ssmipmi.getLanConfiguration(LanConfigurationEnum.ALL);
            state = new PluginStateImpl(ExitCodeEnum.OK, lanConfiguration.toString());
        } catch (Exception ex) {
            state = new PluginStateImpl(ExitCodeEnum.CRITICAL, "Get Lan Configuration failed.");
        }
        return state;
    }
}
