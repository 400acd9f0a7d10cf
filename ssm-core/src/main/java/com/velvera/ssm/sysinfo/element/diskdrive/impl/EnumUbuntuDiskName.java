/*
 * Picks the physical disk names for Ubuntu from the uenum list when it holds any names, and
 * otherwise from the /dev/disk/by-path list. Cdrom names are removed and the result is sorted in
 * natural order. The chosen list is edited in place and returned, so the list the caller passed to
 * its setter changes. The hal, hwinfo and iSCSI setters ignore their input.
 */
package com.velvera.ssm.sysinfo.element.diskdrive.impl;

import com.velvera.ssm.sysinfo.element.diskdrive.IEnumLinuxDiskName;

import java.util.Collections;
import java.util.LinkedList;
import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class EnumUbuntuDiskName implements IEnumLinuxDiskName {
    private static Logger logger = LoggerFactory.getLogger(EnumUbuntuDiskName.class);

    // cdrom names
    private List<String> mCdromDiskNames = null;

    // enumerated disk names
    private List<String> mUenumDiskNames = null;

    // disk names from /dev/disk/by-path
    private List<String> mLsByPathDiskNames = null;


    @Override
    public List<String> getPhysicalDiskNames() {
        logger.debug("all udisk-disks : {}",
                     null == mUenumDiskNames ? "NA" : mUenumDiskNames.size());
        logger.debug("all cdrom-disks: {}",
                    null == mCdromDiskNames ? "NA" : mCdromDiskNames.size());

        // An empty uenum list counts as missing, so the by-path names are used instead: uenum []
        // with by-path [sdb, sda] gives [sda, sdb].
        if (null != mUenumDiskNames && !mUenumDiskNames.isEmpty()) {
            // remove all cdrom names from the field
            if (null != mCdromDiskNames) mUenumDiskNames.removeAll(mCdromDiskNames);
            Collections.sort(mUenumDiskNames);
            return mUenumDiskNames;
        } else {
            if (null != mLsByPathDiskNames) {
                if (null != mCdromDiskNames) mLsByPathDiskNames.removeAll(mCdromDiskNames);
                Collections.sort(mLsByPathDiskNames);
                return mLsByPathDiskNames;
            }

        }

        // Reached only when the uenum names are missing or empty and no by-path list was set.
        return new LinkedList<>();
    }

    @Override
    public void setHalDiskNames(List<String> aDiskNames) {
        // do nothing
    }

    @Override
    public void setCdromDiskNames(List<String> aDiskNames) {
        mCdromDiskNames = aDiskNames;
    }

    @Override
    public void setHwinfoDiskNames(List<String> aDiskNames) {
        // do nothing
    }

    @Override
    public void setUenumDiskNames(List<String> aDiskNames) {
        mUenumDiskNames = aDiskNames;
    }

    @Override
    public void setLsdiskBypathNIdNames(List<String> aDiskNames) {
        mLsByPathDiskNames = aDiskNames;
    }

    @Override
    public void setIScsiNames(List<String> aDiskNames) {
        // do nothing
    }

	
}
