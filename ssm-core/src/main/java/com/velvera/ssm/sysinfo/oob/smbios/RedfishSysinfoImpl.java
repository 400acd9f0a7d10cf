/*
 * Supplies an SMBIOS provider for a BMC reached over Redfish. An injected provider is returned as
 * is; otherwise each call builds a new RedfishSmbiosProvider, whose construction fetches the data
 * from the BMC. Any failure is logged with the BMC IP and null is returned.
 */
package com.velvera.ssm.sysinfo.oob.smbios;

import com.velvera.ssm.redfish.file.FileActionRequest;
import com.velvera.ssm.sysinfo.core.ISysInfoSupport;
import com.velvera.ssm.sysinfo.smbios.ISmBiosProvider;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class RedfishSysinfoImpl implements ISysInfoSupport {
    private static Logger logger = LoggerFactory.getLogger(RedfishSysinfoImpl.class);
    private FileActionRequest mExportRequest;
    private ISmBiosProvider mSmbiosProvider = null;

    public RedfishSysinfoImpl(FileActionRequest aExportRequest) {
        mExportRequest = aExportRequest;
    }

    @Override
    public ISmBiosProvider getSmBiosProvider() {
        try {
            if (null != mSmbiosProvider) {
                return mSmbiosProvider;
            }

            // Nothing is kept, so each call repeats the whole export and download unless a
            // provider was injected or SysteinfoCache wraps this object.
            return RedfishSmbiosProvider.getInstance(mExportRequest);
        } catch (Throwable t) {
            logger.error("Retrieve Redfish SMBIOS data from {} failed. {}", mExportRequest.getBmcConfig().getIp(), t);
            return null;
        }
    }

    @Override
    public void setSmBiosProvider(ISmBiosProvider aSmBiosProvider) {
        mSmbiosProvider = aSmBiosProvider;
    }
}
