/*
 * Gets physical memory rows on Linux from PhysicalMemoryInfo, built with the given support object.
 * Only when that returns no rows does it fall back to a new DmiPhysicalMemoryInfo, which runs
 * dmidecode when it is constructed.
 */
package com.velvera.ssm.sysinfo.element.physicalmemory.impl;

import com.velvera.ssm.sysinfo.core.ISysInfoSupport;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class LinuxPhysicalMemoryInfo extends AbstractPhysicalMemoryInfo {

    private Logger logger = LoggerFactory.getLogger(LinuxPhysicalMemoryInfo.class);

    public LinuxPhysicalMemoryInfo(ISysInfoSupport mSysInfoSupport) {
        this.mSysInfoSupport = mSysInfoSupport;
    }

    public String[][] getRecords() {
        PhysicalMemoryInfo elementImpl = new PhysicalMemoryInfo(this.mSysInfoSupport);

        String[][] results = elementImpl.getRecords();
        if (0 == results.length) {
            results = new DmiPhysicalMemoryInfo().getRecords();
        }

        logger.debug("{} physical memory found.", results.length);
        return results;
    }
}
