package com.velvera.ssm.sysinfo.element.diskdrive.impl;

import com.velvera.ssm.common.SD5HomeUtil;
import com.velvera.ssm.common.io.FileUtil;
import com.velvera.ssm.exception.UnhandledException;
import com.velvera.ssm.ipmi.IpmiUtil;
import com.velvera.ssm.ipmi.SsmIPMI;
import com.velvera.ssm.sysinfo.element.storageadapter.IStorageAdapterInfo;
import com.velvera.ssm.sysinfo.element.storageadapter.impl.LSIStorageAdapterInfoStorCli;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public abstract class AbstractSD5DiskDriveInfo extends
        AbstractDiskDriveInfo {
    private static Logger logger = LoggerFactory
            .getLogger(AbstractSD5DiskDriveInfo.class);

	private static final String SMCIPMITOOL_PROP = SD5HomeUtil
			.getPath("SMCIPMITool.properties");
	private static final String BIOS_SATA_INFO_BIN = SD5HomeUtil
			.getPath("config/BiosSataInfo.bin");

	/**
     * Collect PCI information from Storage Adapter Information.
     * 
     * This method uses an LSIStorageAdapterInfoStorCli object to collect
     * the storage adapters information.
     * 
     * @return List<String> the PCIInfo list
     */
    protected List<String> getPCIInfoFromStorageAdapter() {
        logger.debug("Enter getPCIInfoFromStorageAdapter");
        List<String> pciInfoList = new ArrayList<String>();

        // Get the PCIInfo from LSIStorageAdapterInfoStorCli
        IStorageAdapterInfo storageInfo =
                new LSIStorageAdapterInfoStorCli();

        // Record columns 17, 19, 23 and 21 are read as hex values. SUBSYS joins column 23 and then
        // column 21. For example "0x1000" and "0x5d" become 1000 and 005D.
        for (String[] strArray : storageInfo.getRecords()) {
            // PCIInfo format is "PCI\VEN_xxxx&DEV_xxxx&SUBSYS_xxxxxxxx"
            StringBuffer sb = new StringBuffer();
            sb.append("PCI\\VEN_").append(convertHexDesc(strArray[17]));
            sb.append("&DEV_").append(convertHexDesc(strArray[19]));
            sb.append("&SUBSYS_").append(convertHexDesc(strArray[23]))
                    .append(convertHexDesc(strArray[21]));

            // Upper-casing with Locale.ENGLISH keeps hex letters stable under any default locale.
            pciInfoList.add(sb.toString().toUpperCase(Locale.ENGLISH));
        }

        logger.debug("Leave getPCIInfoFromStorageAdapter");
        return pciInfoList;
    }

	/**
	 * Returns true when any field contains "LSI Logical Volume"; an empty record gives false.
	 */
	protected boolean isLogicalVolume(String[] record) {
		boolean found = false;
		for (String field : record) {
			if (field.contains("LSI Logical Volume")) {
				found = true;
				break;
			}
		}
		return found;
	}

    protected BiosSataInfo getBiosSataInfo() {
        BiosSataInfo biosSataInfo = null;
        SsmIPMI ipmi = new SsmIPMI();
        try {

            // BiosSataInfo needs KCS
            boolean isKCSReady = IpmiUtil.isKcsReady();
            // The early return still runs the finally block, so the properties file is removed
            // even when KCS is not ready.
            if (!isKCSReady) {
                logger.info("BMC is not available. Is KCS ready : {}", IpmiUtil.isKcsReady());
                return biosSataInfo;

            }
            byte[] sataInfos = ipmi.getSataDiskDataFromSMBios(BIOS_SATA_INFO_BIN);
            // create BiosSataInfo object
            biosSataInfo = new BiosSataInfo(sataInfos);

        } catch(UnhandledException exception) {
            logger.error("{}", exception.getMessage());
        } finally {

            if (new File(BIOS_SATA_INFO_BIN).exists()) {
                logger.debug("Retrieve BiosSataInfo successfully...");
            }

            // SMCIPMITool.properties is deleted after every call, whether or not the SATA data was
            // read.
            if (new File(SMCIPMITOOL_PROP).exists()) {
                FileUtil.deleteEx(SMCIPMITOOL_PROP);
            }
        }

        return biosSataInfo;
    }

    /**
     * This utility converts 0x.. to a hex string
     * 
     * @param aStr
     *            the hex string started with 0x..
     * @return the hex digits after 0x, padded to 4 characters
     */
    private String convertHexDesc(String aStr) {
        StringBuilder sb = new StringBuilder();
        // no 0x prefix, return original string
        if (!aStr.toUpperCase(Locale.ENGLISH).contains("0X")) {
            return aStr;
        }

        // String replace, trim the "0x.." into a string
        String[] sar = aStr.toUpperCase(Locale.ENGLISH).split("0X");

        int len = sar[1].length();
        // Prefix with enough number of '0' to make it 4 characters
        for (int i = len; i < 4; i++) {
            sb.append("0");
        }

        sb.append(sar[1]);

        logger.debug("aHexStr = {}, convertHex = {}", aStr, sb.toString());

        return sb.toString();
    }
}
