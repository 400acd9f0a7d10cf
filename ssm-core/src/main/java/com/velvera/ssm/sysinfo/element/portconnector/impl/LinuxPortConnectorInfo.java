/*
 * Gets port connector rows on Linux by asking PortConnectorInfo, built on the shared
 * mSysInfoSupport, and falls back to the dmidecode parser only when that returns no rows.
 */
package com.velvera.ssm.sysinfo.element.portconnector.impl;

import com.velvera.ssm.sysinfo.core.ISysInfoSupport;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class LinuxPortConnectorInfo extends AbstractPortConnectorInfo {
    private Logger logger = LoggerFactory.getLogger(LinuxPortConnectorInfo.class);

    public LinuxPortConnectorInfo(ISysInfoSupport sysInfoSupport) {
        mSysInfoSupport = sysInfoSupport;
    }

    public String[][] getRecords() {
        String[][] rcd = new PortConnectorInfo(mSysInfoSupport).getRecords();

        if (0 == rcd.length) {
            // The fallback object is created only on this path because its constructor runs
            // dmidecode.
            rcd = new DmiPortConnectorInfo().getRecords();
        }

        logger.debug("{} port connector found.", rcd.length);

        return rcd;
    }
}
