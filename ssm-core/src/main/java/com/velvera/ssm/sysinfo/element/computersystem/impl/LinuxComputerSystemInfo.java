/*
 * Chooses the Linux computer-system source. It first builds the row from SMBIOS tables and command
 * output through ComputerSystemInfo, passing on this instance's factory and support objects. Only
 * when that yields no rows does it fall back to DmiComputerSystemInfo, which reads dmidecode
 * output.
 */
package com.velvera.ssm.sysinfo.element.computersystem.impl;

import com.velvera.ssm.sysinfo.core.IElementInfoFactory;
import com.velvera.ssm.sysinfo.core.ISysInfoSupport;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * LINUX computer system information parser.
 */
public class LinuxComputerSystemInfo extends AbstractComputerSystemInfo {
    /**
     * logger
     */
    private static Logger logger = LoggerFactory.getLogger(LinuxComputerSystemInfo.class);

    public LinuxComputerSystemInfo(IElementInfoFactory mElementFactory, ISysInfoSupport mSysInfoSupport) {
        this.mElementFactory = mElementFactory;
        this.mSysInfoSupport = mSysInfoSupport;
    }

    @Override
    public String[][] getRecords() {
        //compound query
        AbstractComputerSystemInfo cmdInfo = new ComputerSystemInfo(mElementFactory, mSysInfoSupport);
        String[][] result = cmdInfo.getRecords();

        //dmi parser
        if (0 == result.length) {
            // The dmidecode reader is constructed only here, so dmidecode runs only when the first
            // path returns an empty array.
            cmdInfo = new DmiComputerSystemInfo();
            result = cmdInfo.getRecords();
        }

        logger.debug("{} computer system found.", result.length);
        return result;
    }
}
