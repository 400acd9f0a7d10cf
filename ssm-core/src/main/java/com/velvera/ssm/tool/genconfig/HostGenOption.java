package com.velvera.ssm.tool.genconfig;

import java.util.regex.Pattern;

import org.apache.commons.cli.CommandLine;

/**
 * Options of a host discovery: the hosts to probe, given as an IPv4 pattern (-p) or as host
 * names (-P).
 * An IP pattern is a comma-separated list whose items are a single address, a range
 * "192.168.12.1-192.168.12.4" (or "192.168.12.1-4") or a wildcard "192.168.12.*" (1 to 254).
 */
public class HostGenOption extends ConfigGenOption {

    private static final Pattern IP_PATTERN = Pattern.compile(IP_REG_EXP.replace(".", "\\."));
    private static final Pattern IP_WILDCARD_PATTERN = Pattern.compile(IP_REG_EXP_WILDCARD.replace(".", "\\."));

    public HostGenOption() {
        super();
    }

    /**
     * -p (IP pattern) or -P (host names) is required.
     */
    public HostGenOption(CommandLine aCL) {
        super(aCL);
        if (!aCL.hasOption('p') && !aCL.hasOption('P')) {
            throw new IllegalArgumentException("Command arguments are invalid. IP range pattern or host name is required!");
        }
        if (aCL.hasOption('p')) {
            String ipPattern = aCL.getOptionValue('p');
            if (!mIsSilent) {
                System.out.println("Input IP Range Pattern : " + ipPattern);
            }
            setIpAddresses(ipPattern);
        }
        if (aCL.hasOption('P')) {
            String hostNamePattern = aCL.getOptionValue('P');
            if (!mIsSilent) {
                System.out.println("Input Host Name : " + hostNamePattern);
            }
            setHostNames(hostNamePattern);
        }
    }

    /**
     * Adds every address of the pattern; an item that is no valid IPv4 address, range or wildcard
     * throws IllegalArgumentException.
     */
    public void setIpAddresses(String aIpPattern) {
        for (String item : aIpPattern.split("[,]")) {
            String ip = item.trim();
            if (ip.isEmpty()) {
                continue;
            }
            if (IP_WILDCARD_PATTERN.matcher(ip).matches()) {
                String prefix = ip.substring(0, ip.length() - 1);
                for (int i = 1; i <= 254; i++) {
                    addHosts(prefix + i);
                }
            } else if (ip.contains("-")) {
                String from = ip.substring(0, ip.indexOf('-')).trim();
                String to = ip.substring(ip.indexOf('-') + 1).trim();
                if (!to.contains(DOT_TOKEN)) {
                    to = from.substring(0, from.lastIndexOf(DOT_TOKEN) + 1) + to;
                }
                long start = toLong(from);
                long end = toLong(to);
                if (start > end) {
                    throw new IllegalArgumentException("Invalid IP range: " + ip);
                }
                for (long addr = start; addr <= end; addr++) {
                    addHosts(toIp(addr));
                }
            } else if (IP_PATTERN.matcher(ip).matches()) {
                addHosts(ip);
            } else {
                throw new IllegalArgumentException("Invalid IP address: " + ip);
            }
        }
    }

    /**
     * Adds the comma-separated host names; names that do not resolve are dropped.
     */
    public void setHostNames(String aHostNames) {
        for (String item : aHostNames.split("[,]")) {
            String hostName = item.trim();
            if (!hostName.isEmpty()) {
                addHosts(hostName);
            }
        }
    }

    private static long toLong(String aIp) {
        if (!IP_PATTERN.matcher(aIp).matches()) {
            throw new IllegalArgumentException("Invalid IP address: " + aIp);
        }
        long value = 0;
        for (String octet : aIp.split("\\.")) {
            value = (value << 8) | Integer.parseInt(octet);
        }
        return value;
    }

    private static String toIp(long aValue) {
        return ((aValue >> 24) & 0xFF) + DOT_TOKEN + ((aValue >> 16) & 0xFF) + DOT_TOKEN + ((aValue >> 8) & 0xFF)
                + DOT_TOKEN + (aValue & 0xFF);
    }
}
