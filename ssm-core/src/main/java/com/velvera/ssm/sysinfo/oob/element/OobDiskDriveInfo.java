/*
 * Lists physical disks from system utilization data gathered out of band, one row per HDD and one
 * per NVMe device. getRecords accepts only an OobSysUtilSupportImpl and parses its content into a
 * single ITagFinder. It returns nothing unless the first HDD name or the first NVMe entry is
 * present. collectHDD and then collectNVME append rows to the same list, and the whole list is
 * sorted case-insensitively by its second column. Indexed keys come from OobUtil, built from an
 * index starting at 1, an element prefix and a property name.
 */
package com.velvera.ssm.sysinfo.oob.element;

import com.google.common.base.Strings;
import com.velvera.ssm.common.Converter;
import com.velvera.ssm.sysinfo.element.diskdrive.impl.AbstractDiskDriveInfo;
import com.velvera.ssm.sysinfo.oob.support.IOobSysinfoSupport;
import com.velvera.ssm.sysinfo.oob.support.ITagFinder;
import com.velvera.ssm.sysinfo.oob.support.OobSysUtilSupportImpl;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Locale;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class OobDiskDriveInfo extends AbstractDiskDriveInfo {

    private static Logger logger = LoggerFactory.getLogger(OobDiskDriveInfo.class);

    private IOobSysinfoSupport mSysinfoSupport = null;

    public OobDiskDriveInfo() {
    }

    public OobDiskDriveInfo(IOobSysinfoSupport aSysinfoSupport) {
        this.mSysinfoSupport = aSysinfoSupport;
    }

    @Override
    protected boolean containsNullObject() {
        if (null == this.mSysinfoSupport) {
            return true;
        } else if (!(this.mSysinfoSupport instanceof OobSysUtilSupportImpl)) {
            return true;
        }
        return false;
    }

    @Override
    public String[][] getRecords() {
        List<String[]> result = new ArrayList<String[]>();
        if (this.containsNullObject()) {
            return this.returnResult(result);
        }
        try {
            ITagFinder tagFinder = this.mSysinfoSupport.parseSysinfoContent();
            // Both probes must miss for the early return. If only one family is present the method
            // continues, and the other family's loop runs zero times when its count is zero.
            if (null == tagFinder.find("HDD(1).HDD name") && null == tagFinder.find("NVMe(1)")) {
                return this.returnResult(result);
            }
            collectHDD(result, tagFinder);
            collectNVME(result, tagFinder);
            // The sort key is the second column, which holds the interface type for HDD rows and
            // is always empty for NVMe rows. So NVMe rows come before any HDD with a non-empty
            // interface type. Locale.ENGLISH keeps lowercasing independent of the default locale.
            // The sort sits inside the try, so an exception leaves the rows unsorted.
            Collections.sort(result, new Comparator<String[]>() {
                @Override
                public int compare(final String[] v1, final String[] v2) {
                    return v1[1].toLowerCase(Locale.ENGLISH).compareTo(v2[1].toLowerCase(Locale.ENGLISH));
                }
            });
        } catch (Exception e) {
            logger.error("Fails to get DiskDrive Info Via  System Utilization.", e);
        }
        return this.returnResult(result);
    }

    /**
     * Each HDD row places name, interface type, model, size in bytes, geometry, serial number and
     * controller name at fixed positions. The rest of the row is empty.
     */
    private void collectHDD(List<String[]> result, ITagFinder tagFinder) {
        int instances = OobUtil.countOobElementInstances(tagFinder, "HDD", "HDD name");
        logger.info("Found {} instances of Disk Drive via System Utilization.", instances);
        for (int idx = 1; idx <= instances; idx++) {
            String sizeStr = tagFinder.find(OobUtil.getOobPropertyKey(idx, "HDD", "Disk size"));
            String controllerName = tagFinder.find(OobUtil.getOobPropertyKey(idx, "HDD", "Controller name"));
            // Names longer than 128 characters are cut to their first 127. A 200-character name
            // becomes 127 characters, while one of exactly 128 is kept whole.
            controllerName = (!Strings.isNullOrEmpty(controllerName) && controllerName.length() > 128) ? controllerName.substring(0, 127) : controllerName;
            
            // convert size string to long.
            long size = Converter.toBytes(sizeStr);
            
            String cylinders = tagFinder.find(OobUtil.getOobPropertyKey(idx, "HDD", "Cylinders"));
            String heads = tagFinder.find(OobUtil.getOobPropertyKey(idx, "HDD", "Heads"));
            String sectors = tagFinder.find(OobUtil.getOobPropertyKey(idx, "HDD", "Sectors"));
            String tracks = tagFinder.find(OobUtil.getOobPropertyKey(idx, "HDD", "Tracks"));
            // The size column uses the converted byte count only when the raw text is non-empty;
            // null or empty text is passed to fVal unchanged. Geometry values that are absent or
            // read N/A in any case become empty strings.
            String[] values = {
                    fVal(tagFinder.find(OobUtil.getOobPropertyKey(idx, "HDD", "HDD name"))),
                    fVal(tagFinder.find(OobUtil.getOobPropertyKey(idx, "HDD", "Interface type"))),
                    "",
                    fVal(tagFinder.find(OobUtil.getOobPropertyKey(idx, "HDD", "Model"))),
                    "",
                    "",
                    "",
                    "",
                    "",
                    fVal((Strings.isNullOrEmpty(sizeStr)) ? sizeStr : String.valueOf(size)),
                    fVal((isNullOrNA(cylinders)) ? "" : cylinders),
                    fVal((isNullOrNA(heads)) ? "" : heads),
                    fVal((isNullOrNA(sectors)) ? "" : sectors),
                    fVal((isNullOrNA(tracks)) ? "" : tracks),
                    "",
                    fVal(tagFinder.find(OobUtil.getOobPropertyKey(idx, "HDD", "Serial number"))),
                    fVal(controllerName),
                    "",
                    "" };
            this.combineResult(result, values);
        }
    }

    /**
     * True for null and for N/A in any letter case, such as n/a. Any other text, including an
     * empty string, gives false.
     */
    private boolean isNullOrNA(String str) {
        if (str == null) {
            return true;
        } else if (str.equalsIgnoreCase("N/A")) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * NVMe rows fill only the name, size and serial columns. Converter.toBytes runs before the N/A
     * check, so it sees every raw value, including null and N/A. Unlike HDD rows, the size column
     * is empty for null or N/A and is not passed through fVal.
     */
    private void collectNVME(List<String[]> result, ITagFinder tagFinder) {
        int instances = OobUtil.countOobElementInstances(tagFinder, "NVMe", "Name");
        logger.info("Found {} instances of NVME via System Utilization.", instances);
        for (int idx = 1; idx <= instances; idx++) {
            String sizeStr = tagFinder.find(OobUtil.getOobPropertyKey(idx, "NVMe", "NVMe device size"));
            long size = Converter.toBytes(sizeStr);
            String[] values = {
                    fVal(tagFinder.find(OobUtil.getOobPropertyKey(idx, "NVMe", "Name"))),
                    "",
                    "",
                    "",
                    "",
                    "",
                    "",
                    "",
                    "",
                    (isNullOrNA(sizeStr)) ? "" : String.valueOf(size),
                    "",
                    "",
                    "",
                    "",
                    "",
                    fVal(tagFinder.find(OobUtil.getOobPropertyKey(idx, "NVMe", "Serial number"))),
                    "",
                    "",
                    "" };
            this.combineResult(result, values);
        }
    }
}
