/*
 * Supplies an SMBIOS provider for a BMC reached over IPMI. A provider injected through
 * setSmBiosProvider wins; otherwise one is fetched from IpmiSmbiosProvider for the stored
 * settings, and any failure is logged and turned into null.
 */
package com.velvera.ssm.sysinfo.oob.smbios;

import com.velvera.ssm.sysinfo.core.ISysInfoSupport;
import com.velvera.ssm.sysinfo.smbios.ISmBiosProvider;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class IpmiSysinfoImpl implements ISysInfoSupport {
	private static Logger logger = LoggerFactory.getLogger(IpmiSysinfoImpl.class);
	private IpmiSmbios mBmcSmbios;
	private ISmBiosProvider mSmbiosProvider = null;


	public IpmiSysinfoImpl(IpmiSmbios aBmcSmbios) {
		mBmcSmbios = aBmcSmbios;
	}

	@Override
	public ISmBiosProvider getSmBiosProvider()  {
		try {
			if (null != mSmbiosProvider) {
				return mSmbiosProvider;
			}

			// The fetched provider is not stored, so each call without an injected one asks
			// IpmiSmbiosProvider again.
			return IpmiSmbiosProvider.getInstance(mBmcSmbios);
		} catch (Throwable t) {
			logger.error("Retrieve Rmcp SMBIOS data from {} failed. {}", mBmcSmbios.getBMCAddress(), t);
			return null;
		}
	}

	@Override
	public void setSmBiosProvider(ISmBiosProvider aSmBiosProvider) {
		mSmbiosProvider = aSmBiosProvider;
	}
}
