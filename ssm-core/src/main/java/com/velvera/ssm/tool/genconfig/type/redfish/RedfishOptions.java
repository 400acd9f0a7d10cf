package com.velvera.ssm.tool.genconfig.type.redfish;

import com.velvera.ssm.tool.genconfig.ConfigGenPref;
import com.velvera.ssm.tool.genconfig.IDiscoveryOptions;
import com.velvera.ssm.tool.genconfig.InvalidOptionException;
import com.velvera.ssm.tool.genconfig.type.ipmi.IpmiOptions;

import java.net.InetAddress;

import org.apache.commons.cli.CommandLine;
import org.apache.commons.cli.Options;

/**
 * <p>RedfishOptions is an entity class for commnad line options.
 * It includes IPMI ID/Password, Node Manager checking flag and
 * OOB checking flag. User can use either set functions or
 * command line options.</p>
 *
 * <p>There is two ways to instantiate a RedfishOptions instance.</p>
 * <pre>
 * Usage:
 *  newOption()
 *     .withIpmiId("redfish")
 *     .withIpmiPwd("passwd");
 *
 *  or
 *
 *  Options ipmiOptions = RedfishOptions.newOption().getOptions();
 *  CommandLine cl = (new BasicParser()).parse(ipmiOptions, aArguments);
 *  RedfishOptions ipmiOptions = RedfishOptions.newOption(cl);
 * </pre>
 * <p>Here is how to use option properties.</p>
 * <pre>
 *      ipmiOptions.isCheckNm()
 *      ipmiOptions.isCheckOob()
 *      ipmiOptions.getInetAddr()
 *      ipmiOptions.getIpmiId()
 *      ipmiOptions.getIpmiPwd()
 * </pre>
 *
 */
public class RedfishOptions extends IpmiOptions {

    private String mIpmiId;

    private String mIpmiPwd;

    private InetAddress mInetAddr;

    /**
     * Node Manager is not checked unless checkNm(true) is called. The discovery classes read this
     * flag when they build their configs.
     */
    private boolean mIsCheckNm = false;

    private boolean mIsCheckOob = false;

    /**
     * Null means no preference. RedfishHostDiscovery then falls back to the host name.
     */
    private ConfigGenPref mConfigGenPref = null;

    private RedfishOptions() {
    }

    /**
     * clone old options
     * @param aOldOptions the options to copy
     * @return a copy of the options, or null if aOldOptions is null
     */
    public static RedfishOptions clone(RedfishOptions aOldOptions) {
        if(null==aOldOptions) {
            return null;
        }
        RedfishOptions newRedfishOptions = RedfishOptions.newOption();
        newRedfishOptions.withInetAddr(aOldOptions.getInetAddr());
        newRedfishOptions.withIpmiId(aOldOptions.getIpmiId());
        newRedfishOptions.withIpmiPwd(aOldOptions.getIpmiPwd());
        newRedfishOptions.checkNm(aOldOptions.isCheckNm());
        newRedfishOptions.checkOob(aOldOptions.isCheckOob());
        newRedfishOptions.setConfigGenPref(aOldOptions.getConfigGenPref());
        return newRedfishOptions;
    }

    /**
     * Create an instance of RedfishOptions.
     *
     * @return an instance of RedfishOptions
     */
    public static RedfishOptions newOption() {
        return new RedfishOptions();
    }

    /**
     * Create an instance of RedfishOptions.
     *
     * @param aCl command line
     * @return an instance of RedfishOptions
     */
    public static RedfishOptions newOption(CommandLine aCl) {
        return new RedfishOptions(aCl);
    }

    /**
     * Set IPMI host to be checked.
     *
     * @param aInetAddr a IP Address of a host.
     * @return an instance of RedfishOptions
     */
    @Override
    public RedfishOptions withInetAddr(InetAddress aInetAddr) {
        mInetAddr = aInetAddr;
        return this;
    }

    /**
     * Set IPMI ID.
     *
     * @param aIpmiId a IPMI ID string.
     * @return an instance of RedfishOptions
     */
    @Override
    public RedfishOptions withIpmiId(String aIpmiId) {
        mIpmiId = aIpmiId;
        return this;
    }

    /**
     * Set IPMI password.
     *
     * @param aIpmiPwd a IPMI password.
     * @return an instance of RedfishOptions
     */
    @Override
    public RedfishOptions withIpmiPwd(String aIpmiPwd) {
        mIpmiPwd = aIpmiPwd;
        return this;
    }

    /**
     * Set Node Manager checking flag.
     *
     * @param aIsCheckNm a flag to check Node Manager while node discovery.
     * @return an instance of RedfishOptions
     */
    @Override
    public RedfishOptions checkNm(boolean aIsCheckNm) {
        mIsCheckNm = aIsCheckNm;
        return this;
    }

    /**
     * Set OOB checking flag.
     *
     * @param aIsCheckOOB a flag to get OOB data for generating config definition
     * @return an instance of RedfishOptions
     */
    @Override
    public RedfishOptions checkOob(boolean aIsCheckOOB) {
        mIsCheckOob = aIsCheckOOB;
        return this;
    }

    /**
     * Retrieve the IP address to be discovered.
     *
     * @return a IP address
     */
    @Override
    public InetAddress getInetAddr() {
        return mInetAddr;
    }

    /**
     * Retrieve the IPMI ID.
     *
     * @return a IPMI ID
     */
    @Override
    public String getIpmiId() {
        return mIpmiId;
    }

    /**
     * Retrieve the IPMI password.
     *
     * @return a IPMI password
     */
    @Override
    public String getIpmiPwd() {
        return mIpmiPwd;
    }

    /**
     * Node Manager checking flag.
     *
     * @return true means check, false means not check
     */
    @Override
    public boolean isCheckNm() {
        return mIsCheckNm;
    }

    /**
     * OOB checking flag.
     *
     * @return true means check, false means not check
     */
    @Override
    public boolean isCheckOob() {
        return mIsCheckOob;
    }

    /**
     * Verify host IP address, IPMI id, and IPMI password.
     *
     * @throws InvalidOptionException
     */
    @Override
    public IDiscoveryOptions validate() throws InvalidOptionException {
        if (null == getInetAddr()) {
            throw new InvalidOptionException("InetAddr is required.");
        }

        if (null == getIpmiId()) {
            throw new InvalidOptionException("IPMI ID is required.");
        }

        if (null == getIpmiPwd()) {
            throw new InvalidOptionException("IPMI password is required.");
        }
        return this;
    }

    /**
     * Only the ID, password and NM flag come from the command line. The address is never parsed
     * here and must be set with withInetAddr, or validate() rejects it. An absent option leaves
     * its field null.
     */
    private RedfishOptions(CommandLine aCL) {
        mIsCheckNm = true;
        // These option names must match the ones registered in getOptions(), or the values are
        // silently never read.
        if (aCL.hasOption("ipmi_id")) {
            mIpmiId = aCL.getOptionValue("ipmi_id");
        }

        if (aCL.hasOption("ipmi_passwd")) {
            mIpmiPwd = aCL.getOptionValue("ipmi_passwd");
        }

        if (aCL.hasOption("dont_check_nm")) {
            mIsCheckNm = false;
        }
    }

    /**
     * Retrieve IPMI options.
     *
     * @return an instance of Options
     */
    @Override
    public Options getOptions() {
        Options options = new Options();
        options.addOption("ipmi_id", true,
                "<Optional> IPMI ID");
        options.addOption("ipmi_passwd", true,
                "<Optional> IPMI password");
        // A flag with no argument, so only its presence is tested.
        options.addOption("dont_check_nm", false,
                "<Optional> Do not check Node Manager while discovering " +
                "agent managed hosts and ipmi hosts");
        return options;
    }

    /**
     * Convert to a string representation of the RedfishOptions.
     *
     * @return a string representation of RedfishOptions
     */
    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder();
        sb.append("IpmiId = ").append(getIpmiId());
        sb.append("\nIpmiPwd = ").append(getIpmiPwd());
        sb.append("\nisCheckNm = ").append(isCheckNm());
        sb.append("\nisCheckOob = ").append(isCheckOob());
        sb.append("\nInetAddress = ").append(getInetAddr());
        return sb.toString();
    }

    /**
     * Set the system configured prefs from config gen json
     *
     * @param aConfigGenPref the configured prefs
     */
    @Override
    public void setConfigGenPref(ConfigGenPref aConfigGenPref) {
        mConfigGenPref = aConfigGenPref;
    }

    /**
     * Return system configured prefs
     *
     * @return the configured prefs, or null if not set
     */
    @Override
    public ConfigGenPref getConfigGenPref() {
        return mConfigGenPref;
    }

}
