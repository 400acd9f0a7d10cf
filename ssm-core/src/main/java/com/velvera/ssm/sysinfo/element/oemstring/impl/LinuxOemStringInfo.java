/*
 * Returns OEM string records on Linux. It tries OemStringInfo with the given support object first
 * and falls back to dmidecode only when that yields no rows.
 */
package com.velvera.ssm.sysinfo.element.oemstring.impl;

import com.velvera.ssm.sysinfo.core.ISysInfoSupport;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class LinuxOemStringInfo extends AbstractOemStringInfo {

    private static Logger logger = LoggerFactory.getLogger(LinuxOemStringInfo.class);

    public LinuxOemStringInfo(ISysInfoSupport sysInfoSupport) {
        super();
        this.mSysInfoSupport = sysInfoSupport;
    }

    @Override
    public String[][] getRecords() {
        String[][] arr = new OemStringInfo(mSysInfoSupport).getRecords();
        // fall back to dmidecode when nothing was found
        if (0 == arr.length) {
            // dmidecode runs here, inside the DmiOemStringInfo constructor, only on this fallback
            // path.
            arr = new DmiOemStringInfo().getRecords();
        }
        logger.debug("{} Oem String found.", arr.length);
        return arr;
    }

}
