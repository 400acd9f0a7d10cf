/*
 * Mutable holder for one deployment request: ISO source, KS file path, BMC address, credentials,
 * UEFI flag and BMC protocol. DeployOS.parse fills it from command-line options and DeployOS hands
 * it to DeployCallable.
 */
package com.velvera.ssm.deployos;

import com.velvera.ssm.bmc.BmcProtocol;

public class DeployArgument {

    private String mIsoPath = null;
    private String mKsPath = null;
    private String mBmcAddress = null;
    private String mAccount = null;
    private String mPassword = null;
    /**
     * Stays false unless the -e option is given; parse converts its text with
     * Boolean.parseBoolean, so only "true" in any letter case sets it.
     */
    private boolean mUEFI = false;
    /**
     * AUTO remains when no --protocol option is passed.
     */
    private BmcProtocol mProtocol = BmcProtocol.AUTO;

    public String getIsoPath() {
        return mIsoPath;
    }

    public void setIsoPath(String aIsoPath) {
        mIsoPath = aIsoPath;
    }

    public String getKsPath() {
        return mKsPath;
    }

    public void setKsPath(String aKsPath) {
        mKsPath = aKsPath;
    }

    public String getBmcAddress() {
        return mBmcAddress;
    }

    public void setBmcAddress(String aBMCAddress) {
        mBmcAddress = aBMCAddress;
    }

    public String getAccount() {
        return mAccount;
    }

    public void setAccount(String aAccount) {
        mAccount = aAccount;
    }

    public String getPassword() {
        return mPassword;
    }

    public void setPassword(String aPassword) {
        mPassword = aPassword;
    }

    public boolean isUEFI() {
        return mUEFI;
    }

    public void setUEFI(boolean aUEFI) {
        mUEFI = aUEFI;
    }

    public BmcProtocol getBmcProtocol() {
        return mProtocol;
    }

    public void setBmcProtocol(BmcProtocol aProtocol) {
        mProtocol = aProtocol;
    }

}
