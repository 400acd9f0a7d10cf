package com.velvera.ssm.sysinfo.element.diskdrive;

import java.util.List;

/**
 * Takes lists of disk names gathered by several tools through separate setters, and exposes the
 * physical disk names through one getter.
 */
public interface IEnumLinuxDiskName {

    /**
     * Set the device names to parse device information by uenum.
     * @param uenumDiskNames - device names from uenum
     */
    public void setUenumDiskNames(List<String> uenumDiskNames);

    /**
     * Set the device names to parse device information by lsdisk.
     * @param lsdiskBypathNIdNames - device names from lsdisk
     */
    public void setLsdiskBypathNIdNames(List<String> lsdiskBypathNIdNames);

    /**
     * Set the device names to parse device information by hal.
     * @param halDiskNames - device names from hal
     */
    public void setHalDiskNames(List<String> halDiskNames);

    /**
     * Set the device names to parse device information by hwinfo.
     * @param hwinfoDiskNames - device names from hwinfo
     */
    public void setHwinfoDiskNames(List<String> hwinfoDiskNames);

    /**
     * Set the device names to parse device information by cdrom.
     * @param cdromDiskNames - device names of cdrom
     */
    public void setCdromDiskNames(List<String> cdromDiskNames);

    /**
     * Set the device names to parse device information by iscsi.
     * @param iScsiNames - names from iscsi
     */
    public void setIScsiNames(List<String> iScsiNames);

    /**
     * Implementations decide how the lists given to the setters above combine into this result.
     */
    public List<String> getPhysicalDiskNames();
}
