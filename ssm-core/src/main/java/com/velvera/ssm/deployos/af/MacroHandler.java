/*
 * Replaces macro tokens in text with values worked out at call time from the server address and
 * deploy properties. A static initializer builds one regex from the tokens of every MacroEnum
 * constant except UnknownMacro. replaceMacrosWithCheck walks its matches and substitutes each one
 * through getMacroValue, and replaceMacros is the same call without the found flag. Each
 * occurrence triggers a fresh lookup, so a text with two address macros fetches the server address
 * twice.
 */
package com.velvera.ssm.deployos.af;

import com.velvera.ssm.common.Pair;
import com.velvera.ssm.common.StringUtil;
import com.velvera.ssm.common.net.NetUtils;
import com.velvera.ssm.common.net.config.ServerAddressUtil;
import com.velvera.ssm.deployos.DeployOSProperties;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.apache.commons.lang.UnhandledException;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class MacroHandler {
	private static Logger logger = LoggerFactory.getLogger(MacroHandler.class);
    /**
     * One capture group of all known tokens with the dollar signs escaped, e.g.
     * (\$SSM_ADDRESS\$|\$SSM_SYSYLOG_PORT\$|...); unescaped, $ would act as an end-of-input anchor
     * and no token would ever match.
     */
    private final static Pattern mPattern;
    static {
        StringBuilder sb = new StringBuilder();
        
        for (MacroEnum e : MacroEnum.values()) {
            if (!e.equals(MacroEnum.UnknownMacro)) {
                // The first token opens the group with "(" and each later one is preceded by "|",
                // so the closing ")" appended after the loop completes the alternation.
                if (sb.length() != 0) {
                    sb.append("|");
                } else {
                    sb.append("(");
                }
                String name = e.getName();
                sb.append(name.replace("$", "\\$"));
            }
        }
        sb.append(")");
        
        mPattern = Pattern.compile(sb.toString());
    }

    /**
     * replace the default macros
     * @param aStrWithMacros the string that may contain macros
     * @return the 1st value is whether of find the marco or not find is true. The 2nd value is the
     *         the string after replaced.
     */
    public static Pair<Boolean, String> replaceMacrosWithCheck(String aStrWithMacros) {
        Matcher m = mPattern.matcher(aStrWithMacros);
        String macroDef = "";
        MacroEnum val = null;
        String temp = null;
        StringBuffer sb = new StringBuffer();
        boolean find = false;

        // appendReplacement copies the text between matches unchanged and splices in each value,
        // and appendTail adds the rest; find stays false when no token occurs, which lets callers
        // skip rewriting an unchanged file.
        while (m.find()) {
            find = true;
            macroDef = m.group(1);
            val = MacroEnum.parseString(macroDef);
            if (MacroEnum.UnknownMacro == val) {
                m.appendReplacement(sb, macroDef);
            } else {
                temp = getMacroValue(val);
                m.appendReplacement(sb, temp);
            }
        }
        m.appendTail(sb);

        return new Pair<Boolean, String>(find, sb.toString());
    }

    public static String replaceMacros(String aStrWithMacros) {
        return replaceMacrosWithCheck(aStrWithMacros).getSecond();
    }

    /**
     * Port macros treat -1 from DeployOSProperties as unset and fall back to 514, 4444 or 5555;
     * e.g. syslog_port 1514 gives "1514".
     */
    private static String getMacroValue(MacroEnum aMarco) {
        String result = null;

        switch (aMarco) {
        case SSMAddress:
            // An address lookup failure is logged and rethrown as UnhandledException, whereas the
            // other address cases let exceptions propagate unwrapped.
            try {
                result = NetUtils.getRealIPAddress(ServerAddressUtil.fetchAddress());
            } catch(Exception e) {
                logger.error("Get Server address with exception.",e);
                throw new UnhandledException("Failed to get server address.", e);
            }
            break;
        case SSMSyslogPort:
            int syslogPort = DeployOSProperties.getValue("syslog_port");
            result = (syslogPort == -1 ? "514" : Integer.toString(syslogPort));
            break;
        case SSMDebugPort1:
            int debugPort1 = DeployOSProperties.getValue("ssm_debug_port1");
            result = (debugPort1 == -1 ? "4444" : Integer.toString(debugPort1));
            break;
        case SSMDebugPort2:
            int debugPort2 = DeployOSProperties.getValue("ssm_debug_port2");
            result = (debugPort2 == -1 ? "5555" : Integer.toString(debugPort2));
            break;
        case SSMPreferIPv6:
            String serverAddress = ServerAddressUtil.fetchAddress();
            String resolveAddress = NetUtils.getRealIPAddress(serverAddress);
            if (isIPv6(resolveAddress)) {
                result = "true";
            } else {
                result = "false";
            }
            break;
        case ESSSMAddress:
            String esServerAddress = ServerAddressUtil.fetchAddress();
            String esResolveAddress = NetUtils.getRealIPAddress(esServerAddress);
            result = NetUtils.escapeIpv6Address(esResolveAddress);
            break;
        // Only UnknownMacro reaches here.
        default:
            throw new IllegalArgumentException(String.format("Not support '%s' of the operation", aMarco.name()));
        }

        return result;
    }

    /**
     * Null or empty input gives false; otherwise any colon counts as IPv6.
     */
    private static boolean isIPv6(final String ipv6Addr) {
        if(StringUtil.isEmpty(ipv6Addr)) {
            return false;
        }
        
        if(ipv6Addr.contains(":")) {
            return true;
        }
        
        return false;
    }
}
