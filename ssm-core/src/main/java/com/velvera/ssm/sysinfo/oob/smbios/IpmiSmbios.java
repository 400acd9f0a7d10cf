/*
 * Mutable holder for the BMC address, account and password and a full SMBIOS file path, used to
 * reach a BMC over IPMI. IpmiSysinfoImpl passes a holder to IpmiSmbiosProvider.getInstance.
 */
package com.velvera.ssm.sysinfo.oob.smbios;

public class IpmiSmbios {

    private String mBMCAddress;
    private String mBMCAccount;
    private String mBMCPassword;
    private String mFullSmbiosFile;

    /**
     * Stores all four values as given with no checks, so nulls are accepted here and only fail
     * later, where they are used.
     */
    public IpmiSmbios(String aBMCAddress, String aBMCAccount, String aBMCPassword,
            String aFullSmbiosFile) {

        mBMCAddress = aBMCAddress;
        mBMCAccount = aBMCAccount;
        mBMCPassword = aBMCPassword;
        mFullSmbiosFile = aFullSmbiosFile;
    }


    public String getBMCAddress() {
        return mBMCAddress;
    }

    public void setBMCAddress(String aBMCAddress) {
        this.mBMCAddress = aBMCAddress;
    }

    public String getBMCPassword() {
        return mBMCPassword;
    }

    public void setBMCPassword(String aBMCPassword) {
        this.mBMCPassword = aBMCPassword;
    }

    public String getFullSmbiosFile() {
        return mFullSmbiosFile;
    }

    public void setFullSmbiosFile(String aFullSmbiosFile) {
        this.mFullSmbiosFile = aFullSmbiosFile;
    }

	public void setBMCAccount(String aBMCAccount) {
		mBMCAccount = aBMCAccount;
	}

	public String getBMCAccount() {
		return mBMCAccount;
	}
}
