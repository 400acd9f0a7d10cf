/*
 * Gets system power supply rows on Linux from SysPowerSupplyInfo, built on the shared
 * mSysInfoSupport, and turns to the dmidecode parser only when that yields no rows.
 */
package com.velvera.ssm.sysinfo.element.powersupply.impl;

import com.velvera.ssm.sysinfo.core.ISysInfoSupport;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class LinuxSysPowerSupplyInfo extends AbstractSysPowerSupplyInfo {

    private static Logger logger = LoggerFactory.getLogger(LinuxSysPowerSupplyInfo.class);

    public LinuxSysPowerSupplyInfo(ISysInfoSupport sysInfoSupport) {
        mSysInfoSupport = sysInfoSupport;
    }

    public String[][] getRecords() {
        String[][] rcd = new SysPowerSupplyInfo(mSysInfoSupport).getRecords();

        if (0 == rcd.length) {
            // Created only on this path because its constructor runs dmidecode.
            rcd = new DmiSysPowerSupplyInfo().getRecords();
        }

        logger.debug("{} System Power Supply found.", rcd.length);

        return rcd;
    }
}
