/*
 * Holds the settings for one agent discovery: target address, agent port, timeout, whether to also
 * check Redfish with its RedfishOptions, and the ConfigGenPref. Instances come only from the
 * newOption factories or clone. Setters return this so calls chain, as in
 * withInetAddr(addr).validate(). The discovery code clones the global instance for each host
 * before setting the address.
 */
package com.velvera.ssm.tool.genconfig.type.agent;

import com.velvera.ssm.tool.genconfig.ConfigGenPref;
import com.velvera.ssm.tool.genconfig.IDiscoveryOptions;
import com.velvera.ssm.tool.genconfig.InvalidOptionException;
import com.velvera.ssm.tool.genconfig.type.redfish.RedfishOptions;

import java.net.InetAddress;

import org.apache.commons.cli.CommandLine;
import org.apache.commons.cli.Options;

public class AgentOptions implements IDiscoveryOptions {
    private boolean mIsCheckRedfish = false;
    private InetAddress mInetAddr;
    /**
     * Defaults are port 5999, a timeout of 30, Redfish checking off and no address.
     */
    private int mAgentPort = 5999;
    private int mTimeout = 30;
    private RedfishOptions mRedfishOptions = null;
    private ConfigGenPref mConfigGenPref = null;

    private AgentOptions() {
    }

    /**
     * Copies all six fields, passing RedfishOptions through its own clone, and that clone also
     * receives the ConfigGenPref. Null in gives null out.
     */
    public static AgentOptions clone(AgentOptions aOldOptions) {
        if (null == aOldOptions) {
            return null;
        }
        AgentOptions newOptions = newOption();
        newOptions.setTimeout(aOldOptions.getTimeout());
        newOptions.atPort(aOldOptions.getAgentPort());
        newOptions.withInetAddr(aOldOptions.getInetAddr());
        newOptions.checkRedfish(aOldOptions.isCheckRedfish());
        newOptions.setConfigGenPref(aOldOptions.getConfigGenPref());
        RedfishOptions newRedfishOptions = RedfishOptions.clone(aOldOptions.getRedfishOptions());
        if(newRedfishOptions != null) {
            newRedfishOptions.setConfigGenPref(aOldOptions.getConfigGenPref());
        }
        newOptions.withRedfishOptions(newRedfishOptions);
        return newOptions;
    }

    public static AgentOptions newOption() {
        return new AgentOptions();
    }

    public static AgentOptions newOption(CommandLine aCl) {
        return new AgentOptions(aCl);
    }

    public AgentOptions withInetAddr(InetAddress aInetAddr) {
        this.mInetAddr = aInetAddr;
        return this;
    }

    public AgentOptions atPort(int aAgentPort) {
        this.mAgentPort = aAgentPort;
        return this;
    }

    public AgentOptions checkRedfish(boolean aIsCheckRedfish) {
        this.mIsCheckRedfish = aIsCheckRedfish;
        return this;
    }

    public AgentOptions withRedfishOptions(RedfishOptions aRedfishOptions) {
        this.mRedfishOptions = aRedfishOptions;
        return this;
    }

    public AgentOptions setTimeout(int aTimeout) {
        this.mTimeout = aTimeout;
        return this;
    }

    public boolean isCheckRedfish() {
        return mIsCheckRedfish;
    }

    public InetAddress getInetAddr() {
        return mInetAddr;
    }

    public int getAgentPort() {
        return mAgentPort;
    }

    public RedfishOptions getRedfishOptions() {
        return mRedfishOptions;
    }

    public int getTimeout() {
        return mTimeout;
    }

    @Override
    public IDiscoveryOptions validate() throws InvalidOptionException {
        // Checks only the address and, when Redfish checking is on, that RedfishOptions is
        // present. Port and timeout are not checked.
        if (null == this.mInetAddr) {
            throw new InvalidOptionException("InetAddr is required.");
        }
        if (this.mIsCheckRedfish && null == this.mRedfishOptions) {
            throw new InvalidOptionException("RedfishOptions is required.");
        }
        return this;
    }

    /**
     * Only agent_port changes a value here, so the timeout stays 30 and no RedfishOptions are set.
     * A non-numeric agent_port throws NumberFormatException.
     */
    private AgentOptions(CommandLine aCL) {
        if (aCL.hasOption("agent_port")) {
            this.mAgentPort = Integer.parseInt(aCL.getOptionValue("agent_port"));
        }
        if (aCL.hasOption("dont_check_redfish")) {
            this.mIsCheckRedfish = false;
        }
    }

    @Override
    public Options getOptions() {
        // Declares the two flags that the CommandLine constructor reads. agent_port takes a value
        // and dont_check_redfish does not.
        Options options = new Options();
        options.addOption("agent_port", true, "<Optional> Agent port");
        options.addOption("dont_check_redfish", false,
                "<Optional> Do not check Redfish while discovering agent managed hosts");

        return options;
    }

    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder();

        // Builds a multi-line dump for the debug log in AgentServiceDiscovery. ConfigGenPref is
        // left out.
        sb.append("Timeout = ").append(getTimeout());
        sb.append("\nInetAddress = ").append(getInetAddr());
        sb.append("\nAgentPort = ").append(getAgentPort());
        sb.append("\nisCheckRedfish = ").append(isCheckRedfish());
        sb.append("\nRedfishOptions = ").append(getRedfishOptions());

        return sb.toString();
    }

    @Override
    public void setConfigGenPref(ConfigGenPref aConfigGenPref) {
        this.mConfigGenPref = aConfigGenPref;
    }

    @Override
    public ConfigGenPref getConfigGenPref() {
        return this.mConfigGenPref;
    }
}
