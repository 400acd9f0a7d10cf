/*
 * Routes syslog messages from hosts being deployed to the matching DeployHost and advances that
 * host's deploy state machine. Hosts are registered by BMC MAC in mBmcHosts through addFilter and
 * removeFilter. A Start message carrying a registered bmc_mac also records the sender's IP in
 * mLanHosts, so later untagged messages from that IP reach the same host. Messages from an unknown
 * IP without a Start or End token are dropped. Each state transition runs while holding the host's
 * monitor.
 */
package com.velvera.ssm.deployos.syslog.receiver;

import com.velvera.ssm.deployos.syslog.DeployHost;
import com.velvera.ssm.deployos.syslog.state.InfeasiblePathException;
import com.velvera.ssm.tool.syslogreceiver.ISyslogFilter;
import com.velvera.ssm.tool.syslogreceiver.ISyslogListener;

import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.apache.camel.component.syslog.SyslogMessage;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Deploy OS syslog listener
 *
 */
public class DeployOSListener implements ISyslogListener {
    private static Logger logger = LoggerFactory.getLogger(DeployOSListener.class);

    /**
     * Key: bmc mac address, Value: deploy host object
     */
    private Map<String, DeployHost> mBmcHosts = new ConcurrentHashMap<>();

    /**
     * Key: lan v4 ip, Value: deploy host object
     */
    private Map<String, DeployHost> mLanHosts = new ConcurrentHashMap<>();

    /**
     * Reserved keys in the parsed info map; every other key is read as a list of IP addresses.
     */
    private final String BMC_IP = "bmc_ip";
    private final String BMC_MAC = "bmc_mac";

    /////////////////////////////////////////////////////////////////////////////////
    // Functions for ISyslogListener
    /////////////////////////////////////////////////////////////////////////////////
    /**
     * Receive syslog message.
     */
    public void receive(SyslogMessage aMsg) {
        String lanAddress = extractIPFromRemoteAddr(aMsg.getRemoteAddress());
        String logMessage = aMsg.getLogMessage().trim();
        DeployHost host = mLanHosts.get(lanAddress);
        logger.debug("lan={}, host={}, msg={}", lanAddress, host, logMessage);

        if (logMessage.matches(".*SSM\\-ISO\\|(Start|End)\\|.*")) {
            logger.info("Receive SSM-ISO message from {}, message : {}", lanAddress, logMessage);
            // trim the log before SSM-ISO
            aMsg.setLogMessage(logMessage.replaceAll("[\\s\\S]*SSM-ISO", "SSM-ISO")
                    .trim());
        }

        // Config DeployHost
        if (aMsg.getLogMessage().contains("SSM-ISO|Start|")) {
            // Only a Start message binds the sender IP to the host. An End message still finds the
            // host by MAC, even if no mapping for its IP exists.
            host = configDeployHost(aMsg, "SSM-ISO|Start|");
            if (null != host) {
                mLanHosts.put(lanAddress, host);
            }
        } else if (aMsg.getLogMessage().contains("SSM-ISO|End|")) {
            host = configDeployHost(aMsg, "SSM-ISO|End|");
        }

        // Null when the IP is unmapped and the message either has no token or names a MAC that was
        // never registered.
        if (null == host) {
            // ignore message
            logger.trace("Receive message from unidentified remote host({}).", lanAddress);
            return;
        }

        logger.debug("Check host({})'s next state by new message({})",
                lanAddress, aMsg.getLogMessage());
        // Locking on the host keeps two receiver threads from interleaving transitions for the
        // same host. An InfeasiblePathException, which TimedoutState throws, is only logged, and
        // the message is then dropped.
        synchronized(host) {
            try {
                host.nextState(aMsg.getLogMessage());
            } catch (InfeasiblePathException e) {
                logger.warn("State change exception={}", e.getMessage());
            }
        }
    }

    /////////////////////////////////////////////////////////////////////////////////
    // Helper functions
    /////////////////////////////////////////////////////////////////////////////////
    private String extractIPFromRemoteAddr(String remoteAddr) {
        // The greedy group takes everything before the last ":digits". An address without a
        // trailing port is returned unchanged.
        Pattern pattern = Pattern.compile("(.*):\\d+$");
        Matcher matcher = pattern.matcher(remoteAddr);
        if (matcher.find()) {
            return matcher.group(1);
        }
        return remoteAddr;
    }

    /**
     * Query the host from deploy hosts by BMC MAC, if not found, return null.
     * On the end token, clear the current ip address list of host.
     * Add the reported ip addresses to host.
     * 
     * @param aMsg The syslog message.
     * @param aToken The log start token.
     * @return The deploy host, or null if unknown.
     */
    private DeployHost configDeployHost(SyslogMessage aMsg, String aToken) {
        Map<String, String> infoMap = getHostInfo(aMsg, aToken);
        logger.debug("Receive network configurations({}) from remote host ({}) MAC ({}).",
                aMsg.getLogMessage(), infoMap.get(BMC_IP), infoMap.get(BMC_MAC));

        String bmcMac = infoMap.get(BMC_MAC);
        // A missing bmc_mac field and an unregistered MAC both give null, so the message is
        // ignored.
        DeployHost host = null == bmcMac ? null : mBmcHosts.get(bmcMac);
        if (null == host) {
            return null;
        }
        // On End the reported addresses replace the host's list instead of being appended to it.
        if (aToken.equals("SSM-ISO|End|")) {
            host.clearIpAddressList();
        }

        for (Map.Entry<String, String> entry : infoMap.entrySet()) {
            if (!entry.getKey().equals(BMC_IP) && !entry.getKey().equals(BMC_MAC)) {
                Arrays.stream(entry.getValue().split("\\s+")).forEach(host::addIpAddress);
            }
        }

        return host;
    }

    /**
     * Get host information from input message.
     * 
     * @param aMsg The syslog message.
     * @param aToken The log start token.
     * @return Host information
     */
    private Map<String, String> getHostInfo(SyslogMessage aMsg, String aToken) {
        // Assumes the message starts with aToken, which receive ensures by trimming the prefix.
        // Otherwise the wrong characters are cut off.
        String logMsg = aMsg.getLogMessage().substring(aToken.length());
        // Fields are split on '|'. A field counts only if it has exactly one '=', so "flag" and
        // "a=b=c" are skipped. For a duplicate key the last value wins.
        String[] items = logMsg.split("[|]");
        Map<String,String> infoMap = new HashMap<>();
        for (String string : items) {
            String[] values = string.split("=");
            if (values.length == 2) {
                infoMap.put(values[0], values[1]);
            }
        }
        return infoMap;
    }

    @Override
    public void addFilter(ISyslogFilter aObject) {
        if (null == aObject) {
            return;
        }

        if (!(aObject instanceof DeployHost)) {
            return;
        }

        DeployHost host = (DeployHost) aObject;
        // Keyed by BMC MAC, so registering a second host with the same MAC replaces the first.
        mBmcHosts.put(host.getBmcMacAddress(), host);
    }

    @Override
    public void removeFilter(ISyslogFilter aObject) {
        if (null == aObject) {
            return;
        }

        if (!(aObject instanceof DeployHost)) {
            return;
        }

        DeployHost host = (DeployHost) aObject;
        mBmcHosts.remove(host.getBmcMacAddress());
        // Drops the LAN mappings for each address currently in the host's list, so that later
        // messages from those IPs no longer reach it.
        for (String ip : host.getIpAddressList()) {
            mLanHosts.remove(ip);
        }
    }

    public Object getObject() {
        // Returns the live registration map itself.
        return mBmcHosts;
    }

}
