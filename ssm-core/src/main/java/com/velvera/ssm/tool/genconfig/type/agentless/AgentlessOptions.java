/*
 * Mutable settings for agentless discovery: address, host name, ping timeout, generation
 * preferences, and credentials with a port and a CDU-detection flag. Instances come only from the
 * static factories, because both constructors are private, and the setters return this so calls
 * chain. AgentlessDiscovery clones a shared global instance, sets the per-host address and name,
 * and calls validate, which checks only those two fields. The command line contributes nothing, so
 * getOptions returns an empty set.
 */
package com.velvera.ssm.tool.genconfig.type.agentless;

import com.velvera.ssm.tool.genconfig.ConfigGenPref;
import com.velvera.ssm.tool.genconfig.Host;
import com.velvera.ssm.tool.genconfig.IDiscoveryOptions;
import com.velvera.ssm.tool.genconfig.InvalidOptionException;
import com.velvera.ssm.tool.genconfig.type.agent.AgentOptions;

import java.net.InetAddress;

import org.apache.commons.cli.CommandLine;
import org.apache.commons.cli.Options;

public class AgentlessOptions implements IDiscoveryOptions {

    private InetAddress mInetAddr;
    private String mHostName;
    /**
     * The default of 10 stays unless setTimeout or clone changes it; it reaches CheckPing as is.
     */
    private int mTimeout = 10;
    private ConfigGenPref mConfigGenPref = null;
    private String id;
    private String password;
    private String port;
    private boolean isDetectCdu;

    private AgentlessOptions() {
    }

    /**
     * Copies field by field, so later setter calls on the copy leave the original unchanged, while
     * the InetAddress and ConfigGenPref objects themselves are shared. A null input yields null.
     */
    public static AgentlessOptions clone(final AgentlessOptions aOldOptions) {

        if (null == aOldOptions) {
            return null;
        }

        AgentlessOptions newOptions = AgentlessOptions.newOption();
        newOptions.withInetAddr(aOldOptions.getInetAddr());
        newOptions.forHost(aOldOptions.getHostName());
        newOptions.setTimeout(aOldOptions.getTimeout());
        newOptions.setConfigGenPref(aOldOptions.getConfigGenPref());
        newOptions.setId(aOldOptions.getId());
        newOptions.setPassword(aOldOptions.getPassword());
        newOptions.setDetectCdu(aOldOptions.isDetectCdu());
        newOptions.setPort(aOldOptions.getPort());
        return newOptions;
    }

    /**
     * Address, timeout and preferences come from the agent options and the name from aHost. Id,
     * password, port and the CDU flag stay unset (null, null, null, false). aHost must be non-null
     * whenever aOldOptions is.
     */
    public static AgentlessOptions copy(final AgentOptions aOldOptions, final Host aHost) {

        if (null == aOldOptions) {
            return null;
        }

        AgentlessOptions newOptions = AgentlessOptions.newOption();
        newOptions.withInetAddr(aOldOptions.getInetAddr());
        newOptions.forHost(aHost.getHostName());
        newOptions.setTimeout(aOldOptions.getTimeout());
        newOptions.setConfigGenPref(aOldOptions.getConfigGenPref());

        return newOptions;
    }

    public static AgentlessOptions newOption() {
        return new AgentlessOptions();
    }

    public static AgentlessOptions newOption(CommandLine aCl) {
        return new AgentlessOptions(aCl);
    }

    public AgentlessOptions withInetAddr(final InetAddress aInetAddr) {
        mInetAddr = aInetAddr;
        return this;
    }

    public AgentlessOptions forHost(final String aHostName) {
        mHostName = aHostName;
        return this;
    }

    public AgentlessOptions setTimeout(int aTimeout) {
        mTimeout = aTimeout;
        return this;
    }

    public String getHostName() {
        return mHostName;
    }

    public InetAddress getInetAddr() {
        return mInetAddr;
    }

    public int getTimeout() {
        return mTimeout;
    }

    @Override
    public IDiscoveryOptions validate() throws InvalidOptionException {

        // Only address and host name are required; timeout, credentials and port are not checked,
        // and the first missing field decides the message.
        if (null == mInetAddr) {
            throw new InvalidOptionException("InetAddr is required.");
        }

        if (null == mHostName) {
            throw new InvalidOptionException("Host is required.");
        }

        return this;
    }

    /**
     * The command line carries no agentless-specific options.
     */
    private AgentlessOptions(final CommandLine aCL) {
    }

    @Override
    public Options getOptions() {

        // Builds a new empty Options on every call, so the agentless type adds no command-line
        // switches.
        Options options = new Options();

        return options;
    }

    @Override
    public String toString() {

        // Credentials, port and the CDU flag are left out of the text, and null fields print as
        // "null".
        StringBuilder sb = new StringBuilder();

        sb.append("Timeout = ").append(getTimeout());
        sb.append("\nHostName = ").append(getHostName());
        sb.append("\nInetAddress = ").append(getInetAddr());

        return sb.toString();
    }

    @Override
    public void setConfigGenPref(ConfigGenPref aConfigGenPref) {
        this.mConfigGenPref = aConfigGenPref;
    }

    @Override
    public ConfigGenPref getConfigGenPref() {
        return mConfigGenPref;
    }

    /**
     * @return the id
     */
    public String getId() {
        return id;
    }

    /**
     * @return the password
     */
    public String getPassword() {
        return password;
    }

    /**
     * @return the port
     */
    public String getPort() {
        return port;
    }

    /**
     * @return the detectCdu
     */
    public boolean isDetectCdu() {
        return isDetectCdu;
    }

    /**
     * @param id the id to set
     */
    public AgentlessOptions setId(String id) {
        this.id = id;
        return this;
    }

    /**
     * @param password the password to set
     */
    public AgentlessOptions setPassword(String password) {
        this.password = password;
        return this;
    }

    /**
     * @param port the port to set
     */
    public AgentlessOptions setPort(String port) {
        this.port = port;
        return this;
    }

    /**
     * @param isDetectCdu the detectCdu to set
     */
    public AgentlessOptions setDetectCdu(boolean isDetectCdu) {
        this.isDetectCdu = isDetectCdu;
        return this;
    }
}
