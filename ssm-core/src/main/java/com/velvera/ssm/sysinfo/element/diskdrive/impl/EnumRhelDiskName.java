/*
 * Combines disk-name lists gathered elsewhere into a sorted list of physical disk names for RHEL.
 * The setters only store the references they are given, and the hwinfo and uenum setters ignore
 * their input. getPhysicalDiskNames must be called after the setters. With an iSCSI list it
 * returns a new list; without one it edits and returns the hal list it was given.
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

/**
 * Enumerate all physical disk names on RHEL.
 *
 * When iSCSI names are set, the result is the union of the hal, by-path and
 * iSCSI disk names without the cdrom names; otherwise the hal disk names
 * without the cdrom names are returned.
 */
public class EnumRhelDiskName implements IEnumLinuxDiskName {
    private static Logger logger = LoggerFactory.getLogger(EnumRhelDiskName.class);

    // hal disk names
    private List<String> mHalDiskNames = null;

    // cdrom names
    private List<String> mCdromDiskNames = null;

    // disk names from /dev/disk/by-path
    private List<String> mLsByPathDiskNames = null;

    // store iSCSI names
    private List<String> mIScsiDiskNames = null;

    @Override
    public List<String> getPhysicalDiskNames() {

        // With neither hal nor by-path names the result is an empty list, even when iSCSI names
        // are set.
        if (null == mHalDiskNames && null == mLsByPathDiskNames) {
            return new LinkedList<>();
        }

        logger.debug("all hal-disks : {}",
                null == mHalDiskNames ? "NA" : mHalDiskNames.size());
        logger.debug("all lsbypath-disks : {}",
                null == mLsByPathDiskNames ? "NA" : mLsByPathDiskNames.size());
        logger.debug("all cdrom-disks: {}",
                null == mCdromDiskNames ? "NA" : mCdromDiskNames.size());
        logger.debug("all iscsi-disks : {}",
                null == mIScsiDiskNames ? "NA" : mIScsiDiskNames.size());

        if (null != mIScsiDiskNames) {

            Collection<String> diskNames =
                    SetUtil.difference(
                            SetUtil.union(
                                    SetUtil.union(mHalDiskNames, mLsByPathDiskNames),
                                    mIScsiDiskNames),
                            mCdromDiskNames);

            // The SetUtil result is copied into a new LinkedList before sorting, so the sorted
            // result is a list separate from the stored fields.
            List<String> result = new LinkedList<>(diskNames);
            Collections.sort(result);

            return result;

        }

        // Without iSCSI names the by-path names are not used, and a null hal list gives an empty
        // list.
        if (null == mHalDiskNames) {
            return new LinkedList<>();
        }
        if (null != mCdromDiskNames) {
            // removeAll and sort change the list passed to setHalDiskNames in place, so the
            // caller's own list is altered and returned: hal [sdb, sr0, sda] with cdrom [sr0]
            // becomes [sda, sdb].
            mHalDiskNames.removeAll(mCdromDiskNames);
        }
        Collections.sort(mHalDiskNames);

        return mHalDiskNames;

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
        // do nothing
    }

    @Override
    public void setUenumDiskNames(List<String> aDiskNames) {
        // do nothing
    }

    @Override
    public void setLsdiskBypathNIdNames(List<String> aDiskNames) {
        mLsByPathDiskNames = aDiskNames;
    }

    @Override
    public void setIScsiNames(List<String> aDiskNames) {
        mIScsiDiskNames = aDiskNames;
    }
    
}
