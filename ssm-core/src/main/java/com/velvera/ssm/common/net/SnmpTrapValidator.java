package com.velvera.ssm.common.net;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import com.velvera.ssm.common.ValidAddressFormatPredicate;

/**
 * Checks a comma-separated list of SNMP trap receivers. Each receiver is an IPv4 address or host
 * name with an optional ":port" or "/port", an IPv6 address with an optional "/port", or
 * "[IPv6]:port". Ports are 1 to 65535. getInstance gives a new validator each time, since it keeps
 * the result of its last validation.
 */
public class SnmpTrapValidator {

    private static final Pattern BRACKET_IPV6_PORT = Pattern.compile("^\\[(.+)\\]:([0-9]+)$");
    private static final Pattern NAME_PORT = Pattern.compile("^([^:/]+)(?:[:/]([0-9]+))?$");
    private static final Pattern SLASH_PORT = Pattern.compile("^(.+)/([0-9]+)$");

    private boolean pass = false;
    private final List<String> invalidReceivers = new ArrayList<>();

    protected SnmpTrapValidator() {
    }

    public static SnmpTrapValidator getInstance() {
        return new SnmpTrapValidator();
    }

    /**
     * Validates every comma-separated receiver of aReceivers (surrounding spaces ignored). Null,
     * empty text or an empty entry fails.
     *
     * @return this validator, whose isPass tells the result
     */
    public SnmpTrapValidator validateStrings(String aReceivers) {
        invalidReceivers.clear();
        if (aReceivers == null || aReceivers.trim().isEmpty()) {
            pass = false;
            return this;
        }
        for (String receiver : aReceivers.split(",", -1)) {
            if (!isValidReceiver(receiver.trim())) {
                invalidReceivers.add(receiver);
            }
        }
        pass = invalidReceivers.isEmpty();
        return this;
    }

    public boolean isPass() {
        return pass;
    }

    /**
     * @return the receivers that failed the last validation
     */
    public List<String> getInvalidReceivers() {
        return Collections.unmodifiableList(invalidReceivers);
    }

    static boolean isValidReceiver(String aReceiver) {
        if (aReceiver.isEmpty()) {
            return false;
        }
        Matcher m = BRACKET_IPV6_PORT.matcher(aReceiver);
        if (m.matches()) {
            return NetUtils.isIpv6(m.group(1)) && isValidPort(m.group(2));
        }
        if (NetUtils.isIpv6(aReceiver)) {
            return true;
        }
        m = SLASH_PORT.matcher(aReceiver);
        if (m.matches() && NetUtils.isIpv6(m.group(1))) {
            return isValidPort(m.group(2));
        }
        m = NAME_PORT.matcher(aReceiver);
        if (m.matches()) {
            String host = m.group(1);
            String port = m.group(2);
            return (port == null || isValidPort(port)) && new ValidAddressFormatPredicate().test(host);
        }
        return false;
    }

    private static boolean isValidPort(String aPort) {
        try {
            int port = Integer.parseInt(aPort);
            return port >= 1 && port <= 65535;
        } catch (NumberFormatException e) {
            return false;
        }
    }
}
