/*
 * Holds the settings for one IPMI discovery: the target address, the IPMI ID and password, the
 * Node Manager and OOB check flags, and a config-gen preference. Instances start empty, come from
 * a command line, or are copied with clone. The fluent setters return the same instance so calls
 * can be chained, ending in validate, which requires the address, ID and password. NM checking
 * defaults to off for an empty instance but on for one built from a command line; OOB checking
 * defaults to on in both.
 */
package com.velvera.ssm.tool.genconfig.type.ipmi;

import com.velvera.ssm.tool.genconfig.ConfigGenPref;
import com.velvera.ssm.tool.genconfig.IDiscoveryOptions;
import com.velvera.ssm.tool.genconfig.InvalidOptionException;

import java.net.InetAddress;

import org.apache.commons.cli.CommandLine;
import org.apache.commons.cli.Options;

public class IpmiOptions implements IDiscoveryOptions {
    private String mIpmiId, mIpmiPwd;
    private InetAddress mInetAddr;
    private boolean mIsCheckNm = false;
    private boolean mIsCheckOob = true;
    /**
     * Null means no preference; IpmiHostDiscovery then connects by host name.
     */
    private ConfigGenPref mConfigGenPref = null;

    protected IpmiOptions() {
    }

    /**
     * Each field is copied through the setters; the ConfigGenPref reference is shared with the
     * original rather than duplicated. A null argument gives null.
     */
    public static IpmiOptions clone(IpmiOptions aOldOptions) {
        if (null == aOldOptions) {
            return null;
        }
        IpmiOptions newOpmiOptions = IpmiOptions.newOption();
        newOpmiOptions.withInetAddr(aOldOptions.getInetAddr());
        newOpmiOptions.withIpmiId(aOldOptions.getIpmiId());
        newOpmiOptions.withIpmiPwd(aOldOptions.getIpmiPwd());
        newOpmiOptions.checkNm(aOldOptions.isCheckNm());
        newOpmiOptions.checkOob(aOldOptions.isCheckOob());
        newOpmiOptions.setConfigGenPref(aOldOptions.getConfigGenPref());
        return newOpmiOptions;
    }

    public static IpmiOptions newOption() {
        return new IpmiOptions();
    }

    public static IpmiOptions newOption(CommandLine aCl) {
        return new IpmiOptions(aCl);
    }

    public IpmiOptions withInetAddr(InetAddress aInetAddr) {
        mInetAddr = aInetAddr;
        return this;
    }

    public IpmiOptions withIpmiId(String aIpmiId) {
        mIpmiId = aIpmiId;
        return this;
    }

    public IpmiOptions withIpmiPwd(String aIpmiPwd) {
        mIpmiPwd = aIpmiPwd;
        return this;
    }

    public IpmiOptions checkNm(boolean aIsCheckNm) {
        mIsCheckNm = aIsCheckNm;
        return this;
    }

    public IpmiOptions checkOob(boolean aIsCheckOOB) {
        mIsCheckOob = aIsCheckOOB;
        return this;
    }

    public InetAddress getInetAddr() {
        return mInetAddr;
    }

    public String getIpmiId() {
        return mIpmiId;
    }

    public String getIpmiPwd() {
        return mIpmiPwd;
    }

    public boolean isCheckNm() {
        return mIsCheckNm;
    }

    public boolean isCheckOob() {
        return mIsCheckOob;
    }

    @Override
    public IDiscoveryOptions validate() throws InvalidOptionException {
        // The checks run in order: address, ID, then password, and only the first missing value is
        // reported. Empty strings pass, since only null is rejected.
        if (null == mInetAddr) {
            throw new InvalidOptionException("InetAddr is required.");
        }
        if (null == mIpmiId) {
            throw new InvalidOptionException("IPMI ID is required.");
        }
        if (null == mIpmiPwd) {
            throw new InvalidOptionException("IPMI password is required.");
        }
        // Returning this lets a caller chain validate after the setters.
        return this;
    }

    /**
     * Only options present on the command line are set, and the rest keep their defaults, except
     * that the NM check is on unless dont_check_nm is given. The
     * address never comes from the command line, so it must be set with withInetAddr before
     * validate.
     */
    private IpmiOptions(CommandLine aCL) {
        mIsCheckNm = true;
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

    @Override
    public Options getOptions() {
        // The option names must match the keys read in the command-line constructor. ipmi_id and
        // ipmi_passwd take values, while dont_check_nm is a flag; there is no option for the OOB
        // check.
        Options options = new Options();
        options.addOption("ipmi_id", true, "<Optional> IPMI ID");
        options.addOption("ipmi_passwd", true, "<Optional> IPMI password");
        options.addOption("dont_check_nm", false,
                "<Optional> Do not check Node Manager while discovering agent managed hosts and ipmi hosts");
        return options;
    }

    @Override
    public String toString() {
        // Fields are separated by newlines; the ConfigGenPref is not included.
        StringBuilder sb = new StringBuilder();
        sb.append("IpmiId = ").append(getIpmiId());
        sb.append("\nIpmiPwd = ").append(getIpmiPwd());
        sb.append("\nisCheckNm = ").append(isCheckNm());
        sb.append("\nisCheckOob = ").append(isCheckOob());
        sb.append("\nInetAddress = ").append(getInetAddr());
        return sb.toString();
    }

    @Override
    public void setConfigGenPref(ConfigGenPref aConfigGenPref) {
        mConfigGenPref = aConfigGenPref;
    }

    @Override
    public ConfigGenPref getConfigGenPref() {
        return mConfigGenPref;
    }
}
