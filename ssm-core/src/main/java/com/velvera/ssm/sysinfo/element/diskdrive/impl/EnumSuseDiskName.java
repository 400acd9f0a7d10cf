/*
 * Builds the sorted physical disk names for SUSE from the hal, hwinfo and cdrom lists stored by
 * the setters. The uenum, by-path and iSCSI setters ignore their input. getPhysicalDiskNames needs
 * both the hal and hwinfo lists set. It builds a merged new list when hwinfo holds names, and
 * otherwise edits the hal list in place.
 */
package com.velvera.ssm.sysinfo.element.diskdrive.impl;

import com.velvera.ssm.common.SetUtil;
import com.velvera.ssm.sysinfo.element.diskdrive.IEnumLinuxDiskName;

import java.util.Collection;
import java.util.Collections;
import java.util.LinkedList;
import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class EnumSuseDiskName implements IEnumLinuxDiskName {
    private static Logger logger = LoggerFactory.getLogger(EnumSuseDiskName.class);

    // hal disk names
    private List<String> mHalDiskNames = null;

    // cdrom names
    private List<String> mCdromDiskNames = null;

    // hwinfo disk names
    private List<String> mHwinfoDiskNames = null;


    @Override
    public List<String> getPhysicalDiskNames() {
        // A null hal or hwinfo list gives an empty list, even when the other one holds names.
        if (null == mHalDiskNames || null == mHwinfoDiskNames) {
            return new LinkedList<>();
        }

        logger.debug("all hal-disks : {}", mHalDiskNames.size());
        logger.debug("all hwinfo-disks : {}", mHwinfoDiskNames.size());
        logger.debug("all cdrom-disks: {}",
                null == mCdromDiskNames ? "NA" : mCdromDiskNames.size());

        List<String> diskMMChain = null;
        // Example: hal [sdb, sr0], hwinfo [sda] and cdrom [sr0] give a new sorted list [sda, sdb].
        if (!mHwinfoDiskNames.isEmpty())   {
            // union of hal and hwinfo disk names without the cdrom names
            Collection<String> diskNames =
                    SetUtil.difference(
                            SetUtil.union(mHalDiskNames, mHwinfoDiskNames),
                            mCdromDiskNames);

            diskMMChain = new LinkedList<>(diskNames);
            Collections.sort(diskMMChain);  // natural order
        } else {
            // no hwinfo disk names, remove the cdroms from the hal disk names.
            if (null != mCdromDiskNames) {
                // The list passed to setHalDiskNames is itself edited and sorted, so the caller
                // sees the change in its own list.
                mHalDiskNames.removeAll(mCdromDiskNames);
            }
            Collections.sort(mHalDiskNames);
            diskMMChain = mHalDiskNames;
        }

        return diskMMChain;
    }

    @Override
    public void setHalDiskNames(List<String> aDiskNames) {
        mHalDiskNames = aDiskNames;
    }

    @Override
    public void setCdromDiskNames(List<String> aDiskNames) {
        mCdromDiskNames = aDiskNames;
    }

    @Override
    public void setHwinfoDiskNames(List<String> aDiskNames) {
        mHwinfoDiskNames = aDiskNames;
    }

    @Override
    public void setUenumDiskNames(List<String> aDiskNames) {
        // do nothing
    }

    @Override
    public void setLsdiskBypathNIdNames(List<String> lsdiskBypathNIdNames) {
        // do nothing
    }

    @Override
    public void setIScsiNames(List<String> aDiskNames) {
        // do nothing
    }

}
