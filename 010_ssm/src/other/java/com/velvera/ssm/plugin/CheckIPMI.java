/*
 * Runs one IPMI check or control action against a BMC from command-line options and reports it as
 * an exit code plus a summary text. The options are parsed and the address and credentials are
 * checked first. The BMC is then probed to see that it answers and that the login works. After
 * that, exactly one operation is chosen by -l/-s, -d, -da, -pc, -sh or the numeric -t type. Each
 * operation opens its own SsmIPMI session and turns the outcome into an IPluginState: JSON, a
 * status line with '|'-separated performance data, or a JSON host-and-services template. execute
 * turns any exception into CRITICAL, and main prints the summary and may exit with the state's
 * code.
 */
package com.velvera.ssm.plugin;

import com.velvera.ipmi.ByteUtility;
import com.velvera.ipmi.GlobalDefine;
import com.velvera.ipmi.IPMIInterfaceConfig;
import com.velvera.ipmi.IPMIMessagingCommand;
import com.velvera.ipmi.SDRRecord;
import com.velvera.ipmi.SELRecord;
import com.velvera.ssm.common.ByteUtil;
import com.velvera.ssm.common.Converter;
import com.velvera.ssm.common.Pair;
import com.velvera.ssm.common.StringUtil;
import com.velvera.ssm.common.io.FileUtil;
import com.velvera.ssm.exception.InternalErrorException;
import com.velvera.ssm.exception.UnhandledException;
import com.velvera.ssm.ipmi.LanConfiguration;
import com.velvera.ssm.ipmi.SensorBean;
import com.velvera.ssm.ipmi.SensorTypeEnum;
import com.velvera.ssm.ipmi.SsmIPMI;
import com.velvera.ssm.ipmi.nm.NMCapabilitiesBean;
import com.velvera.ssm.ipmi.nm.NMStatisticsBean;
import com.velvera.ssm.ipmi.nm.NodeManagerCommand;

import java.io.IOException;
import java.text.DecimalFormat;
import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Properties;

import org.apache.commons.cli.BasicParser;
import org.apache.commons.cli.CommandLine;
import org.apache.commons.cli.CommandLineParser;
import org.apache.commons.cli.HelpFormatter;
import org.apache.commons.cli.Options;
import org.apache.commons.cli.ParseException;
import org.apache.commons.lang.StringUtils;
import org.json.simple.JSONArray;
import org.json.simple.JSONObject;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Holds no per-instance fields, so one instance can serve any number of calls; the only shared
 * state is the static exit flag and formatters.
 */
public class CheckIPMI implements IEmbeddedJava {
    private static Logger logger = LoggerFactory.getLogger(CheckIPMI.class);
    /**
     * Written by initCheckIPMIProp, which stores the default percentages there under the two key
     * names below.
     */
    public static final String PROPERTIES_FILE_PATH = "config/check_ipmi.properties";
    public static final String PU_CRIT_PERC = "pu_crit_perc";
    public static final String PU_WARN_PERC = "pu_warn_perc";

    /**
     * Defaults in percent, kept as strings because Properties.setProperty takes only strings.
     */
    private static final String DEFAULT_PU_CRIT_PERC = "90";
    private static final String DEFAULT_PU_WARN_PERC = "60";

    /**
     * When true, main ends the JVM with the state's exit code after printing; clearing it (it is
     * package-visible) keeps the process running while the summary is still printed.
     */
    static boolean mIsSystemExit = true;

    /**
     * Used only to print the option table for --help in main.
     */
    public static final HelpFormatter mFormatter = new HelpFormatter();

    private static DecimalFormat decFormat = new DecimalFormat("########.###");

    /**
     * The first failing step returns CRITICAL, in this order: option parsing, address and
     * credential validation, a liveness probe, and an optional login test, all before any
     * operation. Option groups are then tested in a fixed priority: -l, -d, -da, -pc, -sh. Only
     * when none of them is present does the -t type (default 0) pick the action. Every exception,
     * ParseException included, ends as CRITICAL carrying the exception message.
     */
    public IPluginState execute(String[] args) {
        CommandLine line = null;
        IPMIInterfaceConfig config = new IPMIInterfaceConfig();
        String useIPMISDR = "";
        try {
            line = getCommandLine(args);
            config.setIp(line.getOptionValue("i"));
            config.setUserName(line.getOptionValue("a"));
            config.setPassword(line.getOptionValue("p"));
            // administrator privilege level
            config.setPrivilege((byte) 4);
            // -i is the only mandatory option; without it nothing is contacted.
            if (config.getIp() == null) {
                return new PluginStateImpl(ExitCodeEnum.CRITICAL, "Invalid options. Three options must be provided for -i (--ip).");
            }
            // XOR rejects a user name without a password or the reverse; both or neither may be
            // given, and with neither the config carries null credentials.
            if (config.getUserName() == null ^ config.getPassword() == null) {
                return new PluginStateImpl(ExitCodeEnum.CRITICAL, "Invalid options. Three options must be provided for -a (--account) and -p (--password).");
            }
            // Type 0, the GUID and power-state check, is used when -t is absent.
            String type = "0";
            if (line.getOptionValue("t") != null) {
                type = line.getOptionValue("t");
            }
            // Liveness is probed by address alone before any login, so an unreachable BMC is
            // reported as such rather than as a login failure.
            boolean hasResponse = SsmIPMI.checkAlive(config.getIp());
            if (!hasResponse) {
                return new PluginStateImpl(ExitCodeEnum.CRITICAL, "Did not reply to IPMI requests!");
            }
            // The login test runs only when credentials were given; option values are required, so
            // presence of both options means both values passed the XOR check above.
            if (line.hasOption("a") && line.hasOption("p")) {
                if (!SsmIPMI.isLoginable(config)) {
                    return new PluginStateImpl(ExitCodeEnum.CRITICAL, "IPMI login failed!!");
                }
            }
            // LAN mode: with -s it writes (ip, mac or all), without -s it reads (ip, mask, mac,
            // gateway or all).
            if (line.hasOption("l")) {
                String lanValue = line.getOptionValue("l");
                String lanSetValue = null;
                if ((lanValue == null) || lanValue.isEmpty()) {
                    return new PluginStateImpl(ExitCodeEnum.CRITICAL, "Invalid options. One options must be provided for -l (--lan).");
                }
                if (line.hasOption("s")) {
                    lanSetValue = line.getOptionValue("s");
                    if ((lanSetValue == null) || lanSetValue.isEmpty()) {
                        return new PluginStateImpl(ExitCodeEnum.CRITICAL, "Invalid options. One options must be provided for -s (--set).");
                    }
                    if ("ip".equals(lanValue)) {
                        return setIP(config, lanSetValue);
                    } else if ("mac".equals(lanValue)) {
                        return setMac(config, lanSetValue);
                    } else if ("all".equals(lanValue)) {
                        // For all, the value must contain at least one ip= or mac= pair, such as
                        // mac=xxx;ip=xxx; the pairs are separated later in setLanConfiguration.
                        if (((lanSetValue.indexOf("ip=") >= 0) || (lanSetValue.indexOf("mac=") >= 0))) {
                            return setLanConfiguration(config, lanSetValue);
                        } else {
                            return new PluginStateImpl(ExitCodeEnum.CRITICAL, "Invalid options. The format should be like mac=xxx;ip=xxx.");
                        }
                    } else {
                        return new PluginStateImpl(ExitCodeEnum.CRITICAL, "Invalid options. The value should be ip, mac, or all.");
                    }
                } else if ("ip".equals(lanValue)) {
                    return getIP(config);
                } else if ("mask".equals(lanValue)) {
                    return getMask(config);
                } else if ("mac".equals(lanValue)) {
                    return getMac(config);
                } else if ("gateway".equals(lanValue)) {
                    return getGatewayIP(config);
                } else if ("all".equals(lanValue)) {
                    return getLanConfiguration(config);
                } else {
                    return new PluginStateImpl(ExitCodeEnum.CRITICAL, "Invalid options. The value should be ip, mask, mac, gateway, or all.");
                }
            } else if (line.hasOption("d")) {
                // The three-argument overload passes false for Node Manager, so these definitions
                // never carry power data; an exception from the host probe falls to the catch
                // blocks below.
                String output = generateDefinition("ipmi_health_compare", line, config);
                if (null != output) {
                    return new PluginStateImpl(ExitCodeEnum.OK, output);
                } else {
                    return new PluginStateImpl(ExitCodeEnum.CRITICAL, "");
                }
            } else if (line.hasOption("da")) {
                String output = generateDefinition("ipmi_health_all", line, config);
                if (null != output) {
                    return new PluginStateImpl(ExitCodeEnum.OK, output);
                } else {
                    return new PluginStateImpl(ExitCodeEnum.CRITICAL, "");
                }
            } else if (line.hasOption("pc")) {
                return checkPowerConsumption(config);
            } else if (line.hasOption("sh")) {
                if (line.hasOption("ex")) {
                    String exSel = line.getOptionValue("ex");
                    // Accepts a comma-separated list whose entries are one to four colon-separated
                    // groups of exactly two hex digits, such as 01,02:00,0c; anything else is
                    // rejected before the SEL is read.
                    if (!exSel.matches("[\\da-fA-F]{2}?(:[\\da-fA-F]{2}?){0,3}?(,[\\da-fA-F]{2}?(:[\\da-fA-F]{2}?){0,3}?)*")) {
                        return new PluginStateImpl(ExitCodeEnum.CRITICAL, "Invalid options.  The exclude format should be like 01,02:00,0c.");
                    }
                    // Entries are lowercased and split on commas, so 01,02:00,0C becomes [01,
                    // 02:00, 0c], each a path for buildSkipMap.
                    return checkSel(config, Arrays.asList(exSel.toLowerCase().split(",")));
                } else {
                    // A null list makes checkSel fall back to its built-in ignore list.
                    return checkSel(config, null);
                }
            } else {
                IPluginState result = null;
                if (type.equals("0")) {
                    result = checkAliveAndshowGUID(config);
                } else if (type.equals("1")) {
                    result = powerDown(config);
                } else if (type.equals("2")) {
                    result = powerUp(config);
                } else if (type.equals("3")) {
                    result = reset(config);
                } else if (type.equals("4")) {
                    result = gracefulPowerDown(config);
                } else if (type.equals("5")) {
                    result = setPassword(config, line.getOptionValue("c"));
                } else if (type.equals("6")) {
                    result = getSDRInfoEx(line, config);
                } else if (type.equals("7")) {
                    result = showAllofSensor(config);
                } else if (type.equals("8")) {
                    result = dumpAllOfSersorStatus(config);
                } else if (type.equals("9")) {

                    // -ig values are split on commas; an absent -ig gives an empty list.
                    result = dumpAllinOneSensor(config, getAllInOneIgroneItems(line));
                } else if (type.equals("10")) {
                    result = resetChassisIntrusion(config);
                } else if (type.equals("11")) {
                    result = bmcColdReset(config);
                } else if (type.equals("12")) {
                    result = enableUIDLED(config);
                } else if (type.equals("13")) {
                    result = disableUIDLED(config);
                } else if (type.equals("14")) {
                    result = clearSEL(config);
                } else {
                    // Any other -t value, including non-numeric text, ends here.
                    result = new PluginStateImpl(ExitCodeEnum.CRITICAL, "Did not support type " + line.getOptionValue("t"));
                }
                return result;
            }
        } catch (ParseException e) {
            // All three handlers produce the same CRITICAL form with only the exception message.
            return new PluginStateImpl(ExitCodeEnum.CRITICAL, e.getMessage());
        } catch (InternalErrorException e) {
            return new PluginStateImpl(ExitCodeEnum.CRITICAL, e.getMessage());
        } catch (Exception e) {
            return new PluginStateImpl(ExitCodeEnum.CRITICAL, e.getMessage());
        }
    }

    /**
     * Parses the arguments once here only to detect --help, then hands the raw array to execute,
     * which parses them again.
     */
    public static void main(String[] args) {
        IPluginState result = null;
        try {
            // Parse options

            CommandLine line = getCommandLine(args);
            if (line.hasOption("help")) {
                mFormatter.printHelp("check_ipmi", getOption(), true);

                // Help is reported as WARNING with an empty summary, so the printed summary line
                // is blank.
                result = new PluginStateImpl(ExitCodeEnum.WARNING, "");

            } else {
                // Perform check
                result = new CheckIPMI().execute(args);
            }
        } catch (ParseException e) {
            // A parse failure here reports toString, which includes the exception class name,
            // while execute reports only the message.
            result = new PluginStateImpl(ExitCodeEnum.CRITICAL, e.toString());
        } finally {
            // Output result
            if (null != result) {
                System.out.println(result.getSummary());
                if (mIsSystemExit) {
                    System.exit(result.getExitCode().getValue());
                }
            }
        }
    }

    /**
     * BasicParser matches each token whole against getOption's table; an unknown option or a
     * missing required argument throws ParseException.
     */
    private static CommandLine getCommandLine(String[] args) throws ParseException {
        CommandLine line = null;
        CommandLineParser parser = new BasicParser();
        line = parser.parse(getOption(), args);
        return line;
    }

    /**
     * An exception and a false return both give the same CRITICAL text; the exception message is
     * not included.
     */
    public IPluginState bmcColdReset(IPMIInterfaceConfig config) {
        boolean isbmcColdRseet = false;
        IPluginState result = null;
        try {
            SsmIPMI ipmi = getSSMIPMI(config);
            isbmcColdRseet = ipmi.coldReset();
        } catch (Exception e) {
            isbmcColdRseet = false;
        }
        if (isbmcColdRseet) {

            result = new PluginStateImpl(ExitCodeEnum.OK, "BMC cold reset successfully.");
        } else {
            result = new PluginStateImpl(ExitCodeEnum.CRITICAL, "BMC cold reset failed.");
        }
        return result;
    }

    /**
     * Succeeds only when enableUIDLED returns true; a false return or any exception gives CRITICAL
     * without the cause.
     */
    public IPluginState enableUIDLED(IPMIInterfaceConfig config) {
        boolean isbmcColdRseet = false;
        IPluginState result = null;
        try {
            SsmIPMI ipmi = getSSMIPMI(config);
            isbmcColdRseet = ipmi.enableUIDLED();
        } catch (Exception e) {
            isbmcColdRseet = false;
        }
        if (isbmcColdRseet) {

            result = new PluginStateImpl(ExitCodeEnum.OK, "Enable UID LED successfully.");
        } else {
            result = new PluginStateImpl(ExitCodeEnum.CRITICAL, "Enable UID LED failed.");
        }
        return result;
    }

    /**
     * Same rule as enableUIDLED: only a true return from disableUIDLED is OK.
     */
    public IPluginState disableUIDLED(IPMIInterfaceConfig config) {
        boolean isbmcColdRseet = false;
        IPluginState result = null;
        try {
            SsmIPMI ipmi = getSSMIPMI(config);
            isbmcColdRseet = ipmi.disableUIDLED();
        } catch (Exception e) {
            isbmcColdRseet = false;
        }
        if (isbmcColdRseet) {

            result = new PluginStateImpl(ExitCodeEnum.OK, "Disable UID LED successfully.");
        } else {
            result = new PluginStateImpl(ExitCodeEnum.CRITICAL, "Disable UID LED failed.");
        }
        return result;
    }

    /**
     * clear SEL
     */
    public IPluginState clearSEL(IPMIInterfaceConfig config) {
        // Unlike the LED and cold-reset helpers, an exception here returns at once with its
        // message appended.
        boolean isClear = false;
        IPluginState result = null;
        try {
            SsmIPMI ipmi = getSSMIPMI(config);
            isClear = ipmi.clearSEL();
        } catch (Exception e) {
            return new PluginStateImpl(ExitCodeEnum.CRITICAL, "Clear BMC log failed: " + e.getMessage());
        }
        if (isClear) {

            result = new PluginStateImpl(ExitCodeEnum.OK, "Clear BMC log successfully.");
        } else {
            result = new PluginStateImpl(ExitCodeEnum.CRITICAL, "Clear BMC log failed.");
        }
        return result;
    }

    /**
     * set IP
     */
    private IPluginState setIP(IPMIInterfaceConfig config, String lanSetValue) {
        // The value goes to SsmIPMI unchanged with no format check here, and the OK summary echoes
        // it back.
        IPluginState result = null;
        try {
            SsmIPMI ipmi = getSSMIPMI(config);
            boolean isSetIP = ipmi.setIP(lanSetValue);
            if (isSetIP) {
                result = new PluginStateImpl(ExitCodeEnum.OK, "Set IP Success: " + lanSetValue);
            } else {
                result = new PluginStateImpl(ExitCodeEnum.CRITICAL, "Set IP failed.");
            }

        } catch (Exception e) {
            result = new PluginStateImpl(ExitCodeEnum.CRITICAL, "Set IP failed: " + e.getMessage());
        }
        return result;
    }

    /**
     * set MAC
     */
    private IPluginState setMac(IPMIInterfaceConfig config, String lanSetValue) {
        // Same pattern as setIP: value passed unchanged, echoed on success, exception message
        // appended on failure.
        IPluginState result = null;
        try {
            SsmIPMI ipmi = getSSMIPMI(config);
            boolean isSetMac = ipmi.setMAC(lanSetValue);
            if (isSetMac) {
                result = new PluginStateImpl(ExitCodeEnum.OK, "Set MAC Address Success: " + lanSetValue);
            } else {
                result = new PluginStateImpl(ExitCodeEnum.CRITICAL, "Set Mac Address failed.");
            }

        } catch (Exception e) {
            result = new PluginStateImpl(ExitCodeEnum.CRITICAL, "Set MAC Address failed: " + e.getMessage());
        }
        return result;
    }

    /**
     * set Lan Configuration
     */
    private IPluginState setLanConfiguration(IPMIInterfaceConfig config, String lanSetValue) {
        // Each ip= or mac= pair produces its own state in multiState, so one call can report
        // several writes.
        PluginMultiState multiState = new PluginMultiState();
        try {
            String[] lanArray = StringUtils.split(lanSetValue, ";");
            for (int j = 0; j < lanArray.length; j++) {
                String[] lanValuesArray = StringUtils.split(lanArray[j], "=");
                if (lanValuesArray[0] != null && "ip".equals(lanValuesArray[0].trim())) {
                    multiState.append(setIP(config, lanValuesArray[1]));
                } else if ((lanValuesArray[0] != null) && "mac".equals(lanValuesArray[0].trim())) {
                    multiState.append(setMac(config, lanValuesArray[1]));
                } else {
                    // Keys other than ip and mac add a CRITICAL entry but do not stop the
                    // remaining pairs.
                    multiState.append(new PluginStateImpl(ExitCodeEnum.CRITICAL, "Set Lan Configuration failed: " + "Input invalid arguments."));
                }
            }

        } catch (Exception e) {
            multiState = new PluginMultiState(new PluginStateImpl(ExitCodeEnum.CRITICAL, "Set Lan Configuration failed: " + e.getMessage()));
        }
        return multiState.getState();
    }

    /**
     * get IP info
     */
    private IPluginState getIP(IPMIInterfaceConfig config) {
        // An empty address string counts as failure with a fixed message, while an exception
        // carries its own message.
        IPluginState result = null;
        String ipInfo = "";
        try {
            SsmIPMI ipmi = getSSMIPMI(config);
            ipInfo = ipmi.getIP();
            if (ipInfo.isEmpty()) {
                result = new PluginStateImpl(ExitCodeEnum.CRITICAL, "Get IP Empty.");
            } else {
                result = new PluginStateImpl(ExitCodeEnum.OK, ipInfo);
            }

        } catch (Exception e) {
            result = new PluginStateImpl(ExitCodeEnum.CRITICAL, "Get IP failed: " + e.getMessage());
        }
        return result;
    }

    /**
     * get IP Mask
     */
    private IPluginState getMask(IPMIInterfaceConfig config) {
        // Same empty-means-failure rule as getIP, applied to the subnet mask.
        IPluginState result = null;
        String maskInfo = "";
        try {
            SsmIPMI ipmi = getSSMIPMI(config);
            maskInfo = ipmi.getMask();
            if (maskInfo.isEmpty()) {
                result = new PluginStateImpl(ExitCodeEnum.CRITICAL, "Get Subnet Mask Empty.");
            } else {
                result = new PluginStateImpl(ExitCodeEnum.OK, maskInfo);
            }

        } catch (Exception e) {
            result = new PluginStateImpl(ExitCodeEnum.CRITICAL, "Get Subnet Mask failed: " + e.getMessage());
        }
        return result;
    }

    /**
     * get Mac
     */
    private IPluginState getMac(IPMIInterfaceConfig config) {
        // Same empty-means-failure rule as getIP, applied to the MAC address.
        IPluginState result = null;
        String macInfo = "";
        try {
            SsmIPMI ipmi = getSSMIPMI(config);
            macInfo = ipmi.getMac();
            if (macInfo.isEmpty()) {
                result = new PluginStateImpl(ExitCodeEnum.CRITICAL, "Get MAC Address Empty.");
            } else {
                result = new PluginStateImpl(ExitCodeEnum.OK, macInfo);
            }

        } catch (Exception e) {
            result = new PluginStateImpl(ExitCodeEnum.CRITICAL, "Get MAC Address failed: " + e.getMessage());
        }
        return result;
    }

    /**
     * get Gateway IP address
     */
    private IPluginState getGatewayIP(IPMIInterfaceConfig config) {
        // Same empty-means-failure rule as getIP, applied to the gateway address.
        IPluginState result = null;
        String gatewayInfo = "";
        try {
            SsmIPMI ipmi = getSSMIPMI(config);
            gatewayInfo = ipmi.getGatewayIP();
            if (gatewayInfo.isEmpty()) {
                result = new PluginStateImpl(ExitCodeEnum.CRITICAL, "Get Gateway IP Empty.");
            } else {
                result = new PluginStateImpl(ExitCodeEnum.OK, gatewayInfo);
            }

        } catch (Exception e) {
            result = new PluginStateImpl(ExitCodeEnum.CRITICAL, "Get Gateway IP failed: " + e.getMessage());
        }
        return result;
    }

    /**
     * get Lan Configuration
     */
    private IPluginState getLanConfiguration(IPMIInterfaceConfig config) {
        // On success the summary is LanConfiguration's toString; any exception gives a fixed
        // message without the cause.
        IPluginState result = null;
        try {
            SsmIPMI ipmi = getSSMIPMI(config);
            LanConfiguration lanConfiguration = ipmi.getLanConfiguration();
            result = new PluginStateImpl(ExitCodeEnum.OK, lanConfiguration.toString());

        } catch (Exception e) {
            result = new PluginStateImpl(ExitCodeEnum.CRITICAL, "Get Lan Configuration failed.");
        }
        return result;
    }

    /**
     * Builds the same config that execute assembles inline from -i, -a and -p at privilege 4; it
     * does no validation.
     */
    public IPMIInterfaceConfig getIPMIInterfaceConfig(CommandLine line) {
        IPMIInterfaceConfig config = new IPMIInterfaceConfig();
        config.setIp(line.getOptionValue("i"));
        config.setUserName(line.getOptionValue("a"));
        config.setPassword(line.getOptionValue("p"));
        // administrator privilege level
        config.setPrivilege((byte) 4);
        return config;
    }

    public boolean hasResponse(IPMIInterfaceConfig config) {
        // Reachability is judged by whether the system GUID, fetched by address alone, renders to
        // a non-empty hex string.
        byte[] baGUID = IPMIMessagingCommand.getSystemGUIDByIP(config.getIp());
        if (ByteUtility.bytesToHex(baGUID).length() == 0) {
            return false;
        } else {
            return true;
        }
    }

    /**
     * Returns a new list each call; without -ig it is empty rather than null.
     */
    private static List<String> getAllInOneIgroneItems(CommandLine line) {
        List<String> igroneItems = new ArrayList<String>();
        String[] iar = null;
        if (line.hasOption("ig")) {
            iar = line.getOptionValue("ig").split(",");
            for (String item : iar) {
                igroneItems.add(item);
            }
        }
        return igroneItems;
    }

    /**
     * Single option table shared by parsing and --help. Two-letter short names (da, ll, hl, ig,
     * pc, sh, ex) are matched as whole tokens such as -da, not as bundled one-letter flags.
     */
    public static Options getOption() {
        Options options = new Options();
        options.addOption("h", "help", false, "Help");
        options.addOption("i", "ip", true, "IP");
        options.addOption("l", "lan", true, "LAN Configuration");
        options.addOption("s", "set", true, "LAN Configuration Set");
        options.addOption("d", "definition ", false, "Generate ipmi definition");
        options.addOption("da", "all in one definition ", false, "Generate all in one ipmi definition");
        options.addOption("a", "account", true, "ID");
        options.addOption("p", "password", true, "Password");
        options.addOption("c", "changepassword", true, "Change Password");
        options.addOption("n", "index", true, "Sensor number");
        options.addOption("ll", "lowlimit", true, "Low limit");
        options.addOption("hl", "highlimit", true, "High limit");
        options.addOption("ig", "igrone", true, "igrone item");
        options.addOption("pc", "power consumption", false, "Power Consumption");
        // The codes listed here match the -t branches in execute; adding a type means extending
        // both this text and that if-chain.
        options.addOption("t", "type", true, "0:Detect IPMI GUID\r\n" + "1:Power down\r\n" + "2:Power up\r\n" + "3:Reset\r\n" + "4:Graceful power down\r\n" + "5:Change Password\r\n" + "6:SDR information\r\n" + "7:Dump all of sensor name\r\n" + "8:Dump all of sensor status\r\n" + "9:Dump all in one status\r\n" + "10:Reset Chassis Intrusion\r\n" + "11:BMC Cold Reset\r\n" + "12:Enable UIDLED\r\n" + "13:Disable UIDLED\r\n" + "14:Clear BMC Log\r\n");
        options.addOption("sh", "sel health", false, "SEL health");
        options.addOption("ex", "exclude", true, "SEL exclude list");
        return options;
    }

    /**
     * Changes the password through a session opened with the current credentials; when -c is
     * absent, the null value is passed through unchanged. Any exception counts as failure.
     */
    public IPluginState setPassword(IPMIInterfaceConfig config, String password) {
        IPluginState result = null;
        boolean chagnePasswordResult = false;
        try {

            SsmIPMI ipmi = getSSMIPMI(config);
            chagnePasswordResult = ipmi.setPassword(password);
        } catch (Exception e) {
            chagnePasswordResult = false;
        }
        if (chagnePasswordResult) {

            result = new PluginStateImpl(ExitCodeEnum.OK, "Password updated successfully.");
        } else {
            result = new PluginStateImpl(ExitCodeEnum.CRITICAL, "Password updated failed.");
        }
        return result;
    }

    public IPluginState resetChassisIntrusion(IPMIInterfaceConfig config) {
        IPluginState result = null;
        boolean chagnePasswordResult = false;
        try {
            // Builds SsmIPMI directly instead of through getSSMIPMI, so a subclass override of
            // that factory does not reach this path.
            SsmIPMI ipmi = new SsmIPMI(config.getIp(), config.getUserName(), config.getPassword());
            chagnePasswordResult = ipmi.clearChassisIntrusion();
        } catch (Exception e) {
            chagnePasswordResult = false;
        }
        if (chagnePasswordResult) {

            result = new PluginStateImpl(ExitCodeEnum.OK, "Reset Chassis Intrusion successfully.");
        } else {
            result = new PluginStateImpl(ExitCodeEnum.CRITICAL, "Reset Chassis Intrusion failed.");
        }
        return result;
    }

    /**
     * Builds a JSON template whose first element is the host entry and whose second, when kept, is
     * the list of service entries. name lists the wanted service kinds separated by commas. When
     * isNM is requested, Node Manager is probed first and the flag is downgraded if the probe
     * fails. Result shape: [[host], [[service], [service], ...]].
     */
    public String generateDefinition(String name, CommandLine line, IPMIInterfaceConfig config, boolean isNM) {
        String output = null;
        JSONArray hostTemplate = new JSONArray();
        boolean addService = true;

        logger.debug("Is debug nm = {}", isNM);
        if (isNM) {
            boolean isSupportNM;
            try {
                // Node Manager counts as present only when statistics come back non-null; any
                // failure downgrades isNM to false rather than aborting the definition.
                isSupportNM = getNMStat(config) != null;
            } catch (Exception e) {
                logger.warn("detect nm failed: {}", e.getMessage());
                isSupportNM = false;
            }
            isNM = isSupportNM;
            logger.debug("Get statistics result = {}", isNM);
        }
        // The host entry is always added first, before any service kind is looked at; exceptions
        // from its GUID or type lookups are not caught here.
        addHost(config, hostTemplate, isNM);
        // Each known kind appends its own one-element service list, and unknown names are ignored.
        String[] defineArray = name.split(",");
        JSONArray services = new JSONArray();
        for (int k = 0; k < defineArray.length; k++) {

            if ("ipmi_health_all".equals(defineArray[k])) {

                JSONObject service = new JSONObject();
                service.put("use", "ipmi_health_all");
                service.put("service_description", "IPMI Sensor Health");
                service.put("check_command", "check_ipmi_sensor_health!9!10001");
                JSONArray service_list = new JSONArray();
                service_list.add(service);
                services.add(service_list);

            } else if ("ipmi_health_compare".equals(defineArray[k])) {
                // Only the last ipmi_health_compare result decides whether the services array is
                // attached below; addServices may already have appended entries before returning
                // false.
                addService = addServices(config, services);
            } else if ("ipmi_power_consumption".equals(defineArray[k]) & isNM) {
                // Passes false because Node Manager was already probed above, which avoids a
                // second statistics call.
                this.genPowerUsageService(services, config, false);
            } else if (("ipmi_sel_health".equals(defineArray[k]))) {
                JSONObject service = new JSONObject();
                service.put("use", "ipmi_sel_health");
                service.put("service_description", "IPMI SEL Health");
                service.put("check_command", "check_ipmi_sel_health");
                JSONArray service_list = new JSONArray();
                service_list.add(service);
                services.add(service_list);
            }

        }
        // When addServices returned false, the whole services array is left out, including entries
        // added for other names.
        if (addService) {
            hostTemplate.add(services);
        }
        output = hostTemplate.toJSONString();
        return output;
    }

    /**
     * Definition without Node Manager data, as execute requests for -d and -da.
     */
    public String generateDefinition(String name, CommandLine line, IPMIInterfaceConfig config) {
        return this.generateDefinition(name, line, config, false);
    }

    /**
     * With isNM true, adds the power-consumption service only when Node Manager statistics are
     * readable. A null result or an exception returns false and leaves services untouched. With
     * isNM false the service is added unconditionally.
     */
    private boolean genPowerUsageService(JSONArray services, IPMIInterfaceConfig config, boolean isNM) {
        try {
            if (isNM && getNMStat(config) == null) {
                logger.info("Can't getNMStatistics for {}", config.getIp());
                return false;
            }
        } catch (Exception e) {
            logger.info("getNMStatistics from {} failed: {}", config.getIp(), e.getMessage());
            return false;
        }
        JSONArray service_list;
        JSONObject service;
        service_list = new JSONArray();
        service = new JSONObject();
        service.put("use", "ipmi_power_consumption");
        service.put("service_description", "IPMI Power Consumption");
        service.put("check_command", "check_ipmi_power_consumption");
        service_list.add(service);
        services.add(service_list);
        return true;
    }

    /**
     * The public form always checks Node Manager first, so callers get false and no entry when
     * statistics are unavailable.
     */
    public boolean genPowerUsageService(JSONArray services, IPMIInterfaceConfig config) {
        return genPowerUsageService(services, config, true);
    }

    /**
     * Fills the two power-usage threshold keys with the 90 and 60 percent defaults and tries to
     * save them to PROPERTIES_FILE_PATH. A save failure is logged at debug level, and the defaults
     * are returned either way.
     */
    private Properties initCheckIPMIProp() {
        Properties prop = new Properties();
        try {
            // 90% is critical status.
            prop.setProperty(PU_CRIT_PERC, DEFAULT_PU_CRIT_PERC);
            // 60% is warning status.
            prop.setProperty(PU_WARN_PERC, DEFAULT_PU_WARN_PERC);

            FileUtil.saveRemotePropertyValue(PROPERTIES_FILE_PATH, prop);
        } catch (IOException e) {
            logger.debug("Save Check_IPMI prop file failure: {}", e.getMessage());
        }

        return prop;
    }

    /**
     * Sum of the rated maximum power of all power supplies. Unit is Watt.
     */
    private int getSumOfPowerSupplyMaxPower(IPMIInterfaceConfig atom) {

        // Each supply name is turned into watts by Converter.powerNameToWatt and the results are
        // summed; with no supply names the total is 0. Exceptions reach the caller, and addHost
        // then falls back to 2000 W.
        SsmIPMI ssmi = getSSMIPMI(atom);
        Map<Integer, String> records = ssmi.getAllPWSNameMap();
        int TotalPowerSupplyMaxPower = 0;
        for (String name : records.values()) {
            int maxWatt = Converter.powerNameToWatt(name);

            TotalPowerSupplyMaxPower += maxWatt;
        }
        return TotalPowerSupplyMaxPower;
    };

    /**
     * Creates a fresh session object on each call, and most operations go through it, so a
     * subclass can substitute its own SsmIPMI. resetChassisIntrusion, checkAliveAndshowGUID,
     * getSDRInfo and both checkSel forms construct theirs directly.
     */
    protected SsmIPMI getSSMIPMI(IPMIInterfaceConfig config) {
        return new SsmIPMI(config.getIp(), config.getUserName(), config.getPassword());
    }

    /**
     * Writes one host object wrapped in its own array into hostTemplate. It holds the BMC address,
     * credentials, type and firmware alias, plus the MAC when readable. With isNM it also adds
     * Node Manager capability and derated power fields.
     */
    private void addHost(IPMIInterfaceConfig config, JSONArray hostTemplate, boolean isNM) {
        JSONArray host_list = new JSONArray();
        JSONObject host = new JSONObject();

        SsmIPMI ipmi = getSSMIPMI(config);

        byte[] baGUID = ipmi.getGUID();
        String ipmiAddr = config.getIp();
        String ipmiID = config.getUserName();
        String ipmiPW = config.getPassword();

        // use starts as the SsmIPMI type; the Node Manager type is appended after a comma once NM
        // data has been read.
        host.put("use", ipmi.getSSMIPMItype());
        host.put("ipmi_id", ipmiID);
        host.put("ipmi_password", ipmiPW);
        host.put("ipmi_address", ipmiAddr);
        // alias and display_name share the firmware text derived from the GUID type.
        String alias = StringUtil.apendStrings("Firmware: ", IPMIMessagingCommand.getIPMIGUIDType(baGUID).toString());
        host.put("alias", alias);
        host.put("display_name", alias);
        // Only UnhandledException is absorbed here, and the host is then written without
        // ipmi_mac_address; other exceptions propagate.
        try {
            String mac = ipmi.getMac();
            host.put("ipmi_mac_address", mac);
        } catch (UnhandledException ex) {
            logger.warn("Fail to get IPMI MAC address.");
        }

        if (isNM) {
            int maxPSU;
            try {
                // A thrown error falls back to 2000 W, but a sum of 0 from an empty supply list is
                // kept as 0.
                maxPSU = getSumOfPowerSupplyMaxPower(config);
            } catch (Exception e) {
                logger.warn("Get pmbus module name failed.", e);
                maxPSU = 2000;
            }
            // Derated budgets are 70% for AC and 60% for DC; supplies summing to 1600 W give 1120
            // W AC and 960 W DC after rounding below.
            double deratedAC = maxPSU * 0.7;
            double deratedDC = maxPSU * 0.6;
            try {
                logger.debug("Start to get nm information.");
                NodeManagerCommand nmCMD = new NodeManagerCommand(config);

                String nmVersion = nmCMD.getVersion();
                String nmType = nmCMD.getVersionType(nmVersion);

                NMCapabilitiesBean nmCapacity = nmCMD.getNMCapabilities();
                logger.debug("Complete to get nm information.");

                // Nothing NM-specific is written until version, type and capabilities have all
                // been read, so a failure there leaves the host with only its basic fields.
                host.put("use", StringUtil.apendStrings((String) host.get("use"), ",", nmType));

                String nmAlias = StringUtil.apendStrings(alias, ", Node Manager Version: ", nmVersion);

                host.put("alias", nmAlias);
                host.put("display_name", nmAlias);

                host.put("max_power_limit", String.valueOf(nmCapacity.getMaxPowerLimit()));
                host.put("min_power_limit", String.valueOf(nmCapacity.getMinPowerLimit()));
                // Both correction times are divided by 1000 before storing, while the other
                // capability values are stored as read.
                host.put("max_correction_time", String.valueOf(nmCapacity.getMaxCorrectionTime() / 1000));
                host.put("min_correction_time", String.valueOf(nmCapacity.getMinCorrectionTime() / 1000));
                host.put("max_report_period", String.valueOf(nmCapacity.getMaxStatReportingPeriod()));
                host.put("min_report_period", String.valueOf(nmCapacity.getMinStatReportingPeriod()));
                host.put("power_limit_type", String.valueOf(nmCapacity.getPowerLimitType()));
                host.put("power_limit_base", String.valueOf(nmCapacity.getPowerLimitBase()));

                host.put("derated_dc_power", String.valueOf(Math.round(deratedDC)));
                host.put("derated_ac_power", String.valueOf(Math.round(deratedAC)));
                host.put("max_ps_output", String.valueOf(maxPSU));
            } catch (Exception e) {
                // NM failures are logged and swallowed so the host entry is still added.
                logger.error("Generate nm info failure.", e);
            }

        }

        host_list.add(host);
        hostTemplate.add(host_list);
    }

    /**
     * Returns SsmIPMI's device-info text unchanged as an OK summary, or CRITICAL with the
     * exception message.
     */
    public IPluginState getDeviceInfo(IPMIInterfaceConfig config) {
        IPluginState result = null;
        try {
            SsmIPMI ipmi = getSSMIPMI(config);
            String sRet = ipmi.getDeviceInfo();
            result = new PluginStateImpl(ExitCodeEnum.OK, sRet);
        } catch (Exception e) {
            result = new PluginStateImpl(ExitCodeEnum.CRITICAL, "Get device info failure: " + e.getMessage());
        }
        return result;
    }

    /**
     * The summary reads 'IPMI power down successfully.' or 'IPMI power down failed.'; an exception
     * gives the failed text without its cause.
     */
    public IPluginState powerDown(IPMIInterfaceConfig config) {
        IPluginState result = null;
        try {
            SsmIPMI ipmi = getSSMIPMI(config);
            boolean bRet = ipmi.powerDown();

            result = new PluginStateImpl(bRet ? ExitCodeEnum.OK : ExitCodeEnum.CRITICAL, "IPMI power down " + showMessage(bRet) + ".");
        } catch (Exception e) {
            result = new PluginStateImpl(ExitCodeEnum.CRITICAL, "IPMI power down failed.");
        }
        return result;

    }

    /**
     * Same shape as powerDown, for power up.
     */
    public IPluginState powerUp(IPMIInterfaceConfig config) {
        IPluginState result = null;
        try {
            SsmIPMI ipmi = getSSMIPMI(config);
            boolean bRet = ipmi.powerUp();
            result = new PluginStateImpl(bRet ? ExitCodeEnum.OK : ExitCodeEnum.CRITICAL, "IPMI power up " + showMessage(bRet) + ".");
        } catch (Exception e) {
            result = new PluginStateImpl(ExitCodeEnum.CRITICAL, "IPMI power up failed.");
        }
        return result;

    }

    /**
     * Same shape as powerDown, for a graceful power down.
     */
    public IPluginState gracefulPowerDown(IPMIInterfaceConfig config) {
        IPluginState result = null;
        try {
            SsmIPMI ipmi = getSSMIPMI(config);
            boolean bRet = ipmi.gracefulPowerDown();
            result = new PluginStateImpl(bRet ? ExitCodeEnum.OK : ExitCodeEnum.CRITICAL, "IPMI graceful power down " + showMessage(bRet) + ".");
        } catch (Exception e) {
            result = new PluginStateImpl(ExitCodeEnum.CRITICAL, "IPMI graceful power down failed.");
        }
        return result;

    }

    /**
     * A new Node Manager command object is built on each call; callers treat a null result as
     * missing Node Manager support.
     */
    private NMStatisticsBean getNMStat(IPMIInterfaceConfig config) throws Exception {
        return new NodeManagerCommand(config).getNMStatistics();
    }

    /**
     * Starts as OK with an empty summary and switches to CRITICAL only when statistics cannot be
     * read. No threshold is applied to the reading, so a readable value always reports OK.
     */
    public IPluginState checkPowerConsumption(IPMIInterfaceConfig config) {
        IPluginState result = new PluginStateImpl(ExitCodeEnum.OK, "");
        int nm_current = 0;
        NMStatisticsBean statBean = null;
        try {
            statBean = getNMStat(config);
            // A null statistics bean also ends in the catch, through the exception that calling
            // getCurrent on null raises.
            nm_current = statBean.getCurrent();
        } catch (Exception e) {
            logger.warn("Get power consumption failed.", e);

            result.setExitCode(ExitCodeEnum.CRITICAL);
            result.setSummary("Get power consumption failed: " + e.getMessage());
            return result;
        }

        StringBuffer summaryMessage = new StringBuffer("Current power consumption=");
        summaryMessage.append(nm_current).append("W");

        // The summary is the current value, then '|' and a newline, then performance data, such as
        // 'Current power consumption=350W|' followed by 'current_power=350W;0;0;0.0;10000.0
        // max_power=...'.
        StringBuffer thresholdSB = getPowerUsagePrefDataStr(statBean);
        summaryMessage.append("|\n").append(thresholdSB);
        result.setSummary(summaryMessage.toString());
        return result;
    }

    /**
     * Emits current, max, min and average power, each with the same tail: warning and critical
     * fixed at 0, min 0.0 and max 10000.0 W.
     */
    public StringBuffer getPowerUsagePrefDataStr(NMStatisticsBean statBean) {
        int warningWatt;
        int criticalWatt;
        double maxWatt;

        warningWatt = 0;
        criticalWatt = 0;
        maxWatt = 10000.0;

        StringBuffer infoTail = new StringBuffer();
        infoTail.append("W;").append(warningWatt);
        infoTail.append(";").append(criticalWatt);
        infoTail.append(";").append(0.0);
        infoTail.append(";").append(maxWatt);

        StringBuffer result = new StringBuffer();
        result.append("current_power=").append(statBean.getCurrent()).append(infoTail);
        result.append(" max_power=").append(statBean.getMaximum()).append(infoTail);
        result.append(" min_power=").append(statBean.getMinimum()).append(infoTail);
        result.append(" avg_power=").append(statBean.getAverage()).append(infoTail);
        return result;
    }

    /**
     * Emits DC output and AC input with the given watt thresholds, then efficiency and loading as
     * percentages. The first of the pair is the AC input and the second the DC output.
     */
    public StringBuffer getPowerUsagePrefDataStr(Pair<Integer, Integer> acdcOutput, int warningWatt, int criticalWatt, int maxWatt) {
        StringBuffer infoTail = new StringBuffer();
        infoTail.append("W;").append(warningWatt);
        infoTail.append(";").append(criticalWatt);
        infoTail.append(";0;").append(maxWatt);

        StringBuffer perfData = new StringBuffer();
        // Computed in double, so AC 500 and DC 450 give 90; an AC input of 0 gives an infinite or
        // NaN value rather than an exception.
        double efficiency = (double) acdcOutput.getSecond() / acdcOutput.getFirst() * 100.0;
        perfData.append("dc_power_output=").append(acdcOutput.getSecond()).append(infoTail);
        perfData.append(" ac_power_input=").append(acdcOutput.getFirst()).append(infoTail);
        // Loading is DC output against maxWatt, so 450 of 1000 W gives 45.
        double loading = (double) acdcOutput.getSecond() / maxWatt * 100.0;
        NumberFormat formatter = new DecimalFormat("#.##");

        // The percentage fields carry their own fixed warn and crit bounds, 20/40 for efficiency
        // and 70/90 for loading, each on a 0–100 range.
        String efficiencyTail = "%;20;40;0;100";
        String loadingTail = "%;70;90;0;100";
        perfData.append(" efficiency=").append(formatter.format(efficiency)).append(efficiencyTail);
        perfData.append(" loading=").append(formatter.format(loading)).append(loadingTail);
        return perfData;
    }

    /**
     * Produces text such as 'Threshold: warning=60W, critical=90W'.
     */
    private StringBuffer getPowerUsageThresholdStr(int warning, int critical) {
        StringBuffer message = new StringBuffer();
        message.append("Threshold: ");
        message.append("warning=").append(warning).append("W,");
        message.append(" critical=").append(critical).append("W");
        return message;
    }

    /**
     * Reads the system GUID by address and then asks a session whether the host is powered on. On
     * success the summary is 'IPMI type = ..., IPMI GUID = ...'.
     */
    public IPluginState checkAliveAndshowGUID(IPMIInterfaceConfig config) {
        IPluginState result = null;
        try {
            byte[] baGUID = IPMIMessagingCommand.getSystemGUIDByIP(config.getIp());

            String information = ByteUtility.bytesToHex(baGUID);
            // A null and an empty GUID both count as failure before any session is opened.
            if (baGUID == null || information == null) {
                return new PluginStateImpl(ExitCodeEnum.CRITICAL, "Get IPMI GUID failed.");
            } else if (baGUID.length == 0 || information.length() == 0) {
                return new PluginStateImpl(ExitCodeEnum.CRITICAL, "Get IPMI GUID failed.");
            } else {
                information = String.format("IPMI type = %s, IPMI GUID = %s.", IPMIMessagingCommand.getIPMIGUIDType(baGUID), information);
            }

            SsmIPMI ipmi = new SsmIPMI(config.getIp(), config.getUserName(), config.getPassword());
            boolean isSystemWorking = ipmi.isSystemWorking();

            // A reachable BMC whose host is powered off is WARNING, not CRITICAL.
            if (isSystemWorking) {
                result = new PluginStateImpl(ExitCodeEnum.OK, information);
            } else {
                result = new PluginStateImpl(ExitCodeEnum.WARNING, StringUtil.apendStrings(information, " System is power off."));
            }

        } catch (Exception e) {
            result = new PluginStateImpl(ExitCodeEnum.CRITICAL, "Check BMC state failed: " + e.getMessage());
        }
        return result;
    }

    /**
     * Same shape as powerDown, for a reset.
     */
    public IPluginState reset(IPMIInterfaceConfig config) {
        IPluginState result = null;
        try {
            SsmIPMI ipmi = getSSMIPMI(config);
            boolean bRet = ipmi.reset();
            result = new PluginStateImpl(bRet ? ExitCodeEnum.OK : ExitCodeEnum.CRITICAL, "IPMI Reset " + showMessage(bRet) + ".");
        } catch (Exception e) {
            result = new PluginStateImpl(ExitCodeEnum.CRITICAL, "IPMI Reset failed.");
        }
        return result;
    }

    public String showMessage(boolean bRet) {
        if (bRet)
            return "successfully";
        else
            return "failed";
    }

    /**
     * Reads -n as an int and -ll and -hl as doubles. A missing or malformed value throws during
     * parsing, and the catch reports the invalid-options message whichever one failed.
     */
    public IPluginState getSDRInfoEx(CommandLine line, IPMIInterfaceConfig config) {
        IPluginState result = null;
        int sensorNumber;
        String lowText;
        String highText;
        try {
            sensorNumber = Integer.parseInt(line.getOptionValue("n"));
            double lowLimit = Double.parseDouble(line.getOptionValue("ll"));
            // Limits are parsed and then turned back into text, so getSDRInfo parses them again;
            // -ll 10 arrives there as '10.0'.
            lowText = lowLimit + "";
            double highLimit = Double.parseDouble(line.getOptionValue("hl"));
            highText = highLimit + "";
            result = getSDRInfo(config, sensorNumber, lowText, highText, true);
        } catch (Exception e) {
            result = new PluginStateImpl(ExitCodeEnum.CRITICAL, "Invalid options. " + "Three options must be provided for -n (--index)" + " -ll (--lowlimit) -hl (--highlimit).");
        }
        return result;

    }

    /**
     * Looks up one sensor by index and returns its details as a JSON summary. When
     * isThreeOptionsProvided is true, the caller's limits replace the sensor's own when computing
     * status. A sensor that cannot be found gives CRITICAL.
     */
    public IPluginState getSDRInfo(IPMIInterfaceConfig config, int sensorNumber, String lowText, String highText, boolean isThreeOptionsProvided) {
        IPluginState result = null;
        try {
            SsmIPMI ipmi = new SsmIPMI(config.getIp(), config.getUserName(), config.getPassword());
            SensorBean bean = ipmi.getSensorBeanByIndex(sensorNumber);

            if (null == bean) {
                return new PluginStateImpl(ExitCodeEnum.CRITICAL, "Can't get sensor(" + sensorNumber + ") on this device.");
            }

            double limitHigh = bean.getHiLimit();
            double limitLow = bean.getLowLimit();
            // With the flag set, the state is recomputed as CRITICAL when the reading lies outside
            // [low, high]; the bounds themselves are OK. With low 10 and high 80, a reading of 85
            // is CRITICAL and a reading of 80 is OK.
            if (isThreeOptionsProvided) {
                double nowValue = bean.getReading();
                // get limit point from argv of function.
                limitHigh = Double.parseDouble(highText);
                limitLow = Double.parseDouble(lowText);
                int status;
                if (limitLow > nowValue || nowValue > limitHigh) {
                    status = ExitCodeEnum.CRITICAL.getValue();
                } else {
                    status = ExitCodeEnum.OK.getValue();
                }
                bean.setState(status);
            }
            JSONObject light = new JSONObject();
            light.put("status", bean.getState());
            light.put("sensorType", SensorTypeEnum.valueOf(bean.getSensorType()).getName());
            light.put("sensorIndex", bean.getIndex());
            light.put("name", bean.getName());
            light.put("reading", bean.getReading());
            // The reported limits are the caller's when the flag is set, otherwise the SDR values.
            light.put("ll", limitLow);
            light.put("hl", limitHigh);
            light.put("unit", bean.getUnit());

            // The reading set above is overwritten by type. Thermal text sensors map 0 Low, 1
            // Middle, 2 High, 4 OverHeat and anything else NA. Chassis and power sensors report a
            // state word, and all others keep the raw reading.
            if (bean.getSensorType() == SensorTypeEnum.THERMALTEXT.getValue()) {
                String reading = "NA";
                if (bean.getReading() == 4) {
                    reading = "OverHeat";
                } else if (bean.getReading() == 0) {
                    reading = "Low";
                } else if (bean.getReading() == 1) {
                    reading = "Middle";
                } else if (bean.getReading() == 2) {
                    reading = "High";
                }
                light.put("reading", reading);
            } else if (bean.getSensorType() == SensorTypeEnum.CHASSIS.getValue() || bean.getSensorType() == SensorTypeEnum.POWER.getValue()) {
                light.put("reading", getSwitchSensorCheckingMessage(bean));
            } else {
                light.put("reading", bean.getReading());
            }

            // The JSON goes out as an OK summary even when the computed status is CRITICAL; the
            // status field carries that verdict.
            result = new PluginStateImpl(ExitCodeEnum.OK, light.toString());
        } catch (Exception e) {
            e.printStackTrace();
            result = new PluginStateImpl(ExitCodeEnum.CRITICAL, "Get SDR Info failure: " + e.getMessage());
        }
        return result;

    }

    /**
     * Returns a JSON array with one object per monitored sensor, holding type, index, name,
     * limits, unit, state and a type-dependent reading.
     */
    public IPluginState dumpAllOfSersorStatus(IPMIInterfaceConfig config) {
        IPluginState result = null;
        JSONArray lights = new JSONArray();
        DecimalFormat decFormat = new DecimalFormat("########.###");
        try {
            SsmIPMI ipmi = getSSMIPMI(config);
            boolean isSystemWorking = ipmi.isSystemWorking();
            // A powered-off host ends the dump as OK with no sensor data read.
            if (!isSystemWorking) {
                return new PluginStateImpl(ExitCodeEnum.OK, "System is power off.");
            }
            List<SensorBean> sensors = ipmi.getSensors();

            if (sensors == null || sensors.isEmpty()) {
                return new PluginStateImpl(ExitCodeEnum.WARNING, "No sensor data.");
            }

            for (SensorBean bean : sensors) {
                // Unmonitored sensors are left out of the array entirely.
                if (!bean.isMonitored())
                    continue;
                JSONObject light = new JSONObject();
                light.put("sensorType", SensorTypeEnum.valueOf(bean.getSensorType()).getName());
                light.put("sensorIndex", bean.getIndex());
                light.put("name", bean.getName());
                // Limits and numeric readings show up to three decimals with no grouping; 3.14159
                // becomes 3.142.
                light.put("ll", decFormat.format(bean.getLowLimit()));
                light.put("hl", decFormat.format(bean.getHiLimit()));
                light.put("unit", bean.getUnit());
                light.put("status", bean.getState());
                if (bean.getSensorType() == SensorTypeEnum.THERMALTEXT.getValue()) {
                    String reading = "NA";
                    if (bean.getReading() == 4) {
                        reading = "OverHeat";
                    } else if (bean.getReading() == 0) {
                        reading = "Low";
                    } else if (bean.getReading() == 1) {
                        reading = "Middle";
                    } else if (bean.getReading() == 2) {
                        reading = "High";
                    }
                    light.put("reading", reading);
                } else if (bean.getSensorType() == SensorTypeEnum.POWER.getValue() || bean.getSensorType() == SensorTypeEnum.CHASSIS.getValue()) {
                    light.put("reading", getSwitchSensorCheckingMessage(bean));
                } else {
                    light.put("reading", decFormat.format(bean.getReading()));
                }
                lights.add(light);

            }

            result = new PluginStateImpl(ExitCodeEnum.OK, lights.toString());
        } catch (Exception e) {
            result = new PluginStateImpl(ExitCodeEnum.CRITICAL, "Dump all of SersorStatus failure: " + e.getMessage());
        }
        return result;
    }

    /**
     * State 0 is Good and any state other than 0 or 1 is Bad. For state 1 the source chooses the
     * word: 1 gives Missing, 2 gives Discharging, anything else Warning.
     */
    private String getSwitchSensorCheckingMessage(SensorBean bean) {
        String message = "Good";
        switch (bean.getState()) {
        case 0:
            message = "Good";
            break;
        case 1:
            if (bean.getSource() == 1) {
                message = "Missing";
            } else if (bean.getSource() == 2) {
                message = "Discharging";
            } else {
                message = "Warning";
            }
            break;
        default:
            message = "Bad";
            break;
        }
        return message;
    }

    /**
     * There is no try block here: session or sensor errors propagate to the caller, and execute
     * turns them into CRITICAL. The output maps each monitored sensor's index to its name, and a
     * repeated index keeps the last name.
     */
    public IPluginState showAllofSensor(IPMIInterfaceConfig config) {
        IPluginState result = null;
        SsmIPMI ipmi = getSSMIPMI(config);

        boolean isSystemWorking = ipmi.isSystemWorking();
        if (!isSystemWorking) {
            return new PluginStateImpl(ExitCodeEnum.OK, "System is power off. ");
        }

        List<SensorBean> sensors = ipmi.getSensors();
        JSONObject sensorName = new JSONObject();

        if (sensors == null || sensors.isEmpty()) {
            return new PluginStateImpl(ExitCodeEnum.WARNING, "No sensor data.");
        }

        for (SensorBean bean : sensors) {
            if (!bean.isMonitored())
                continue;

            sensorName.put(bean.getIndex(), bean.getName());

        }

        result = new PluginStateImpl(ExitCodeEnum.OK, sensorName.toString());

        return result;
    }

    /**
     * Appends one ipmi_health_compare service per monitored sensor. Returns false on any
     * exception, possibly after some entries were already appended.
     */
    public boolean addServices(IPMIInterfaceConfig config, JSONArray services) {
        try {
            SsmIPMI ipmi = getSSMIPMI(config);
            List<SensorBean> sensorList = ipmi.getSensors();

            for (SensorBean sensor : sensorList) {

                if (!sensor.isMonitored()) {
                    continue;
                }
                JSONArray service_list = new JSONArray();
                JSONObject service = new JSONObject();
                // Chassis and power sensors get the fixed limits 1 and 1 instead of their SDR
                // limits.
                if (sensor.getSensorType() == SensorTypeEnum.CHASSIS.getValue() || sensor.getSensorType() == SensorTypeEnum.POWER.getValue()) {
                    service.put("use", "ipmi_health_compare");
                    service.put("service_description", sensor.getName());
                    service.put("check_command", "check_ipmi_health!6!" + sensor.getIndex() + "" + "!" + 1 + '!' + 1);

                    service_list.add(service);
                    services.add(service_list);
                } else {
                    service.put("use", "ipmi_health_compare");
                    service.put("service_description", sensor.getName());

                    // The command carries the type number 6, the sensor index and the low and high
                    // limits, such as check_ipmi_health!6!12!5.0!90.0 for index 12.
                    service.put("check_command", "check_ipmi_health!6!" + sensor.getIndex() + "" + "!" + sensor.getLowLimit() + '!' + sensor.getHiLimit());

                    service_list.add(service);
                    services.add(service_list);
                }

            }

        } catch (Exception e) {
            return false;
        }
        return true;

    }

    /**
     * Convenience overload with no ignore list.
     */
    public IPluginState dumpAllinOneSensor(IPMIInterfaceConfig config) {
        return dumpAllinOneSensor(config, null);
    }

    /**
     * Builds one performance-data field with a leading space. Spaces in the name become
     * underscores and spaces in the unit are removed, so 'CPU Temp', '45', 'degrees C', 0, 0, 10,
     * 90 gives ' CPU_Temp=45degreesC;0;0;10;90'.
     */
    private String getPerformanceDataStr(String name, String value, String unit, String warning, String critical, String low, String high) {
        return StringUtil.apendStrings(" ", name.replaceAll(" ", "_"), "=", value, unit.replaceAll(" ", ""), ";", warning,// warning
                ";", critical,// critical
                ";", low, // min
                ";", high// max
        );
    }

    /**
     * Classifies each monitored sensor into OK, warning, critical or unknown and collects
     * performance data for every monitored sensor. The summary has a count line, the critical and
     * warning item lists, '|', and the performance data.
     */
    public IPluginState dumpAllinOneSensor(IPMIInterfaceConfig config, List<String> igroneItemsList) {
        IPluginState result = new PluginStateImpl(ExitCodeEnum.UNKNOWN, "");

        StringBuffer perfData = new StringBuffer();
        try {
            SsmIPMI ipmi = getSSMIPMI(config);
            boolean isSystemWorking = ipmi.isSystemWorking();
            if (!isSystemWorking) {
                return new PluginStateImpl(ExitCodeEnum.OK, "System is power off.");
            }

            List<SensorBean> sensors = ipmi.getSensors();
            int criticalCount = 0;
            int okCount = 0;
            int warningCount = 0;
            int unknowCount = 0;
            StringBuffer okItems = new StringBuffer();
            StringBuffer warningItems = new StringBuffer();
            StringBuffer criticalItems = new StringBuffer();
            StringBuffer unknowItems = new StringBuffer();

            for (SensorBean bean : sensors) {
                if (!bean.isMonitored())
                    continue;
                // A fresh bean starts with exit code 0 and a null message, so a sensor counts as
                // OK unless a branch below raises it.
                AllInOneBean param = new AllInOneBean();
                if (bean.getSensorType() == SensorTypeEnum.CHASSIS.getValue() || bean.getSensorType() == SensorTypeEnum.THERMALTEXT.getValue() || bean.getSensorType() == SensorTypeEnum.POWER.getValue()) {
                    if (bean.getSensorType() == SensorTypeEnum.THERMALTEXT.getValue()) {
                        // For thermal text only OverHeat raises the code, to critical; the other
                        // levels stay OK.
                        if (bean.getReading() == 4) {
                            param.setExitCode(2);
                            param.setMessage(bean.getName() + "=" + "OverHeat");
                        } else if (bean.getReading() == 0) {
                            param.setMessage(bean.getName() + "=" + "Low");
                        } else if (bean.getReading() == 1) {
                            param.setMessage(bean.getName() + "=" + "Middle");
                        } else if (bean.getReading() == 2) {
                            param.setMessage(bean.getName() + "=" + "High");
                        } else {
                            param.setMessage(bean.getName() + "=" + "NA");
                        }
                        // The value is reading + 1, so Low (0) becomes 1 and OverHeat (4) becomes
                        // 5, within the declared 1–5 range.
                        perfData.append(getPerformanceDataStr(bean.getName(), // name
                                String.valueOf((int) bean.getReading() + 1), // value
                                "ThermalText", // unit
                                "0", // warning
                                "0", // critical
                                "1", // min
                                "5" // max
                        ));

                    } else {
                        // Switch sensors use their state as both value and exit code; a state
                        // outside 0–3 falls into none of the buckets below.
                        String reading = String.valueOf(bean.getState());
                        String message = getSwitchSensorCheckingMessage(bean);

                        param.setExitCode(bean.getState());

                        param.setMessage(StringUtil.apendStrings(bean.getName(), "=", message));
                        perfData.append(getPerformanceDataStr(bean.getName(), // name
                                reading, // value
                                "SWITCH", // unit
                                "0", // warning
                                "0", // critical
                                "-1", // min
                                "2" // max
                        ));
                    }

                } else {
                    // For numeric sensors, state 1 is a warning and any other non-zero state is
                    // critical; the message shows the raw reading and unit.
                    if (bean.getState() != 0) {
                        param.setExitCode(bean.getState() == 1 ? 1 : 2);

                        param.setMessage(bean.getName() + "=" + bean.getReading() + " " + bean.getUnit());
                    }

                    NumberFormat formatter = new DecimalFormat("#.###");
                    String reading = formatter.format(bean.getReading());
                    String low = formatter.format(bean.getLowLimit());
                    String high = formatter.format(bean.getHiLimit());

                    perfData.append(getPerformanceDataStr(bean.getName(), // name
                            reading, // value
                            bean.getUnit(), // unit
                            "0", // warning
                            "0", // critical
                            low, // min
                            high // max
                    ));
                }
                // Codes 0–3 map to the OK, warning, critical and unknown buckets, each item on its
                // own line ending in ';'.
                if (param.getExitCode() == 0) {
                    okItems.append("\n" + param.getMessage() + ";");
                    okCount++;
                } else if (param.getExitCode() == 1) {
                    warningItems.append("\n" + param.getMessage() + ";");
                    warningCount++;
                } else if (param.getExitCode() == 2) {
                    criticalItems.append("\n" + param.getMessage() + ";");
                    criticalCount++;
                } else if (param.getExitCode() == 3) {
                    unknowItems.append("\n" + param.getMessage() + ";");
                    unknowCount++;
                }
            }
            StringBuffer statusLine = new StringBuffer();
            // Only bucketed sensors enter the total, so it can be lower than the number of
            // monitored sensors; an example line is 'Checked:10, OK:8, Warning:1, Critical:1'.
            int totalCount = (okCount + warningCount + criticalCount + unknowCount);
            statusLine.append("Checked:" + totalCount);
            if (okCount > 0) {
                statusLine.append(", OK:" + okCount);
            }
            if (warningCount > 0) {
                statusLine.append(", Warning:" + warningCount);
            }
            if (criticalCount > 0) {
                statusLine.append(", Critical:" + criticalCount);
            }
            if (unknowCount > 0) {
                statusLine.append(", Unknown:" + unknowCount);
            }
            // Critical items are listed before warnings; OK and unknown items are counted but not
            // listed.
            if (criticalCount > 0) {
                statusLine.append("\n\nCritical items:" + "\n" + criticalItems.toString());
            }
            if (warningCount > 0) {
                statusLine.append("\n\nWarning items:" + "\n" + warningItems.toString());
            }
            // No bucketed sensor at all, as with an empty sensor list, gives WARNING.
            if (totalCount == 0) {
                result.setSummary("No sensor data.");
                result.setExitCode(ExitCodeEnum.WARNING);
            } else {
                String perfDataText = "";
                // The first character is the leading space added by getPerformanceDataStr and is
                // dropped; text of two characters or fewer is dropped entirely.
                if (perfData.length() > 2) {
                    perfDataText = perfData.substring(1).toString();
                }
                result.setSummary(statusLine.toString() + "|" + "\n" + perfDataText);
                // Warnings also escalate to CRITICAL, while a result with only unknown items stays
                // OK.
                if (criticalCount > 0 || warningCount > 0) {
                    result.setExitCode(ExitCodeEnum.CRITICAL);
                } else {
                    result.setExitCode(ExitCodeEnum.OK);
                }
            }

        } catch (Exception e) {
            // A null sensor list also ends here, reported as CRITICAL with the exception message.
            logger.debug("", e);
            result.setSummary(e.getMessage());
            result.setExitCode(ExitCodeEnum.CRITICAL);
        }
        return result;

    }

    /**
     * Single-argument form: it reads the whole SEL and returns the fixed OK state 'SEL status is
     * OK'. execute uses the two-argument form instead.
     */
    public IPluginState checkSel(IPMIInterfaceConfig config) {
        IPluginState result = null;
        SsmIPMI ipmi = new SsmIPMI(config.getIp(), config.getUserName(), config.getPassword());
        List<SELRecord> sels = ipmi.getSEL();
        if (sels.isEmpty()) {
            return new PluginStateImpl(ExitCodeEnum.OK, "SEL status is OK");
        }
        StringBuffer message = new StringBuffer();
        SELRecord sel = null;
        for (int i = sels.size() - 1; i >= 0; i--) {
            sel = sels.get(i);
            message.append(StringUtil.apendStrings(sel.getEventType(), ":", sel.getEventData1(), ":", sel.getEventData2(), ":", sel.getEventData3()));
        }
        return new PluginStateImpl(ExitCodeEnum.OK, "SEL status is OK");
    }

    /**
     * Reports every event that is still active, after dropping records that match the ignore list.
     * Each event is identified by a key built from the record bytes, and the newest record per key
     * decides whether it is still asserted. Any remaining event gives CRITICAL with one line per
     * event; otherwise the result is OK.
     */
    public IPluginState checkSel(IPMIInterfaceConfig config, List<String> igroneItemsList) {
        IPluginState result = null;
        SsmIPMI ipmi = new SsmIPMI(config.getIp(), config.getUserName(), config.getPassword());
        List<SELRecord> sels = null;
        try {
            sels = ipmi.getSEL();
        } catch (Exception e) {
            return new PluginStateImpl(ExitCodeEnum.CRITICAL, "Get SEL failed: " + e.getMessage());
        }
        if (sels.isEmpty()) {
            return new PluginStateImpl(ExitCodeEnum.OK, "SEL is OK");
        }
        if (null == igroneItemsList) {
            // Built-in ignore list used when -ex is absent: the whole of sensor types 01–04, plus
            // offset 00 of types 05 and 08.
            igroneItemsList = Arrays.asList(new String[] { "01", "02", "03", "04", "05:00", "08:00" });
        }
        // buildSkipMap sorts the list in place, which lists from Arrays.asList allow.
        Map<String, Object> keepMap = buildSkipMap(igroneItemsList);

        Map<String, SELRecord> asserList = new LinkedHashMap<String, SELRecord>();
        Map<String, SELRecord> deassertList = new LinkedHashMap<String, SELRecord>();
        SELRecord sel = null;
        // walk from the newest record back, so a later deassertion hides an earlier assertion
        for (int i = sels.size() - 1; i >= 0; i--) {
            sel = sels.get(i);
            if (isSkip(keepMap, sel)) {
                continue;
            }
            String key = "";
            // Sensor types 01–0B are keyed by type, the low nibble of data1 and sensor number,
            // such as 01:07:30 for data1 0x57 on sensor 0x30. Other types are keyed by type and
            // all three data bytes.
            if (sel.getSensorType() >= 1 && sel.getSensorType() <= 0x0B) {
                key = ByteUtil.getHexStrWithNo0x(':', sel.getSensorType(), (byte) (sel.getEventData1() & 0x0f), sel.getSensorNumber());
            } else {
                key = ByteUtil.getHexStrWithNo0x(':', sel.getSensorType(), sel.getEventData1(), sel.getEventData2(), sel.getEventData3());
            }

            logger.debug("sel key={}", key);
            int desiredDir = 0;
            // For keys starting 2b:06 or 2b:07 the direction bit is read the other way round, so
            // their deassertion records are the ones reported.
            if (key.startsWith("2b:06") || key.startsWith("2b:07")) {
                desiredDir = 1;
            }

            // Bit 7 of the event-dir byte is the direction, and only the newest record per key
            // counts. Listed oldest to newest, [assert A, deassert A] leaves A out, while
            // [deassert A, assert A] reports A.
            if (((sel.getEventDir() >> 7) & 1) == desiredDir) {
                if (!deassertList.containsKey(key) && !asserList.containsKey(key)) {
                    asserList.put(key, sel);
                }
            } else {
                deassertList.put(key, sel);
            }
        }

        StringBuilder messageBuilder = new StringBuilder("SEL needs attention;\n");
        if (asserList.isEmpty()) {
            return new PluginStateImpl(ExitCodeEnum.OK, "SEL is OK");
        }

        for (SELRecord sel1 : asserList.values()) {
            // The sensor name comes from the session's SDR cache, looked up by sensor number; a
            // missing entry only omits the @name suffix.
            SDRRecord sdr = (SDRRecord) ipmi.getSdrCacheMap().get(new Byte(sel1.getSensorNumber()).intValue());

            // Each line holds the decoded timestamp, the sensor type text, then the event text.
            messageBuilder.append(ByteUtility.fourByteToDate(sel1.getTimeStamp())).append(", ").append(GlobalDefine.getSensorType(sel1.getSensorType() & 0xFF, sel1.getEventData1())).append(",");
            // The direction bit and event type are recombined into one byte for decoding.
            String eventTypeString = GlobalDefine.getEventType((byte) (sel1.getEventDir() | sel1.getEventType()), sel1.getSensorType(), sel1.getEventData1(), sel1.getEventData2(), sel1.getEventData3(), ipmi.getProductID());
            // Only the text after 'Event =' (7 characters) or after 'tion:' (5 characters) is
            // kept.
            if (eventTypeString.contains("Event =")) {
                messageBuilder.append(eventTypeString.substring(eventTypeString.indexOf("Event =") + 7));
            } else {
                messageBuilder.append(eventTypeString.substring(eventTypeString.indexOf("tion:") + 5));
            }

            if (null != sdr) {
                messageBuilder.append("@").append(sdr.getSensorName());
            }
            messageBuilder.append("\n");
        }

        return new PluginStateImpl(ExitCodeEnum.CRITICAL, messageBuilder.toString());

    }

    /**
     * Checks a record against the ignore trie from buildSkipMap, walking sensor type, data1, data2
     * and data3 in that order. A record is skipped when a configured path ends, with no children,
     * on or before one of these levels. It is also skipped when all four levels match. A missing
     * level, or reaching the last level while children remain, keeps the record.
     */
    public boolean isSkip(Map<String, Object> skipMap, SELRecord sel) {
        boolean isskip = false;
        String[] keys = new String[] { ByteUtil.getHexStrWithNo0x(sel.getSensorType()), ByteUtil.getHexStrWithNo0x(sel.getEventData1()), ByteUtil.getHexStrWithNo0x(sel.getEventData2()), ByteUtil.getHexStrWithNo0x(sel.getEventData3()) };
        // Unless the high nibble of data1 is 0xA or 0x8, only its low nibble is compared, so 0x57
        // becomes 07 while 0xA1 stays whole.
        int data1 = sel.getEventData1() & 0xF0;
        if (data1 != 0xA0 && data1 != 0x80) {
            keys[1] = ByteUtil.getHexStrWithNo0x((byte) (sel.getEventData1() & 0x0F));
        } else if (data1 == 0xC0 && sel.getEventData2() == (byte) 0xFF) {
            keys[1] = ByteUtil.getHexStrWithNo0x((byte) (sel.getEventData1() & 0x0F));
        }

        Map<String, Object> map = skipMap;
        boolean inConfig;
        boolean keyEnd;
        // With the default list, type 05 and data1 0x40 reach node 00, which has no children, so
        // the record is skipped; data1 0x41 finds no 01 under 05 and is kept.
        for (int i = 0; i < keys.length; i++) {
            inConfig = map.containsKey(keys[i]);
            if (!inConfig) {
                return false;
            } else {
                map = (Map<String, Object>) map.get(keys[i]);
                keyEnd = i == keys.length - 1;
                if (!keyEnd && map.isEmpty()) {
                    return true;
                }
                if (keyEnd && !map.isEmpty()) {
                    return false;
                }
            }
        }
        return true;
    }

    /**
     * Turns entries such as 05:00 into nested maps {05: {00: {}}}; an empty map marks the end of a
     * path. Entries sharing a prefix share nodes, and the caller's list is sorted in place first.
     */
    public Map<String, Object> buildSkipMap(List<String> igroneItemsList) {
        Collections.sort(igroneItemsList);

        Map<String, Object> map = new HashMap<String, Object>();

        for (String item : igroneItemsList) {
            String[] sub = item.split(":");
            Map<String, Object> node = map;

            for (int i = 0; i < sub.length; i++) {
                if (node.containsKey(sub[i])) {
                    node = (Map<String, Object>) node.get(sub[i]);
                } else {
                    // The receiver of put is evaluated before its arguments, so the new map is
                    // stored under the current node and node then moves down into it.
                    node.put(sub[i], node = new HashMap<String, Object>());
                }

            }
        }
        return map;
    }

    /**
     * Carries one sensor's verdict in dumpAllinOneSensor. The exit code defaults to 0 and the
     * message to null until a branch sets them; codes 0–3 are the ones counted there.
     */
    static public class AllInOneBean {
        private int exitCode;
        private String message;

        public int getExitCode() {
            return exitCode;
        }

        public void setExitCode(int exitCode) {
            this.exitCode = exitCode;
        }

        public String getMessage() {
            return message;
        }

        public void setMessage(String message) {
            this.message = message;
        }

        public AllInOneBean(int exitCode, String message) {
            this.exitCode = exitCode;
            this.message = message;
        }

        public AllInOneBean() {
        }
    }
}
