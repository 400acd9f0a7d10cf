package com.velvera.ssm.plugin.snmp;

import com.velvera.ssm.common.Pair;
import com.velvera.ssm.plugin.ExitCodeEnum;
import com.velvera.ssm.plugin.IPluginState;
import com.velvera.ssm.plugin.PluginStateImpl;

import java.io.IOException;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.snmp4j.PDU;

public class SystemInfo {
    private static Logger logger = LoggerFactory.getLogger(SystemInfo.class);

    /**
     * loadMemSizeMap leaves this one past the last row read. For example, rows 1 to 4 answer, it
     * ends at 5, and the summary shows "4 dimms".
     */
    private int mRamBankNum;
    private int mHDNum;
    private SnmpRequest mSnmpRequest;
    private String mIp;
    /**
     * The key is bank label plus locator. Rows whose concatenation is equal overwrite each other,
     * so the total counts that size once.
     */
    private Map<String, Double> mMemSizeMap = new HashMap<String, Double>(); // Ram Device size (MB)

    /**
     * Constructor.
     * 
     * @param aSnmpRequest the SNMP request wrapper
     * @param aIp the address for SNMP server
     */
    public SystemInfo(SnmpRequest aSnmpRequest, String aIp) {
        mSnmpRequest = aSnmpRequest;
        mIp = aIp;
    }

    public IPluginState getResult() {
        StringBuffer displayMsg = new StringBuffer();
        IPluginState state = new PluginStateImpl(ExitCodeEnum.OK, "");
        try {
            // Row 1 of each table is the only one used for OS name and baseboard product.
            int index = 1;

            // OS Name
            String OID = null;
            String value = null;
            OID = OidFactory.getSysteminfoOSName(index);
            value = getValueByOID(OID);
            // A missing value is appended as "null".
            displayMsg.append("System:" + value);

            // Baseboard Product
            OID = OidFactory.getSysteminfoBaseboardProduct(index);
            value = getValueByOID(OID);
            displayMsg.append(", Product:" + value);

            // Memory
            double size = getMemoryMbTotalSize();
            // MB to GB. For example, 16384 MB shows as 16.0 GB.
            displayMsg.append(", " + size / 1024 + " GB ram (" + (mRamBankNum - 1) + " dimms)");

            // Hard disks
            mHDNum = getHardDiskNum();
            displayMsg.append(", " + mHDNum + " physical drives");

            // Raid Adapter
            int raidNum = getRaidAdapterNum();
            logger.debug("Raid Adapter={}", raidNum);
            if (raidNum > 0) {
                displayMsg.append(", " + raidNum + " RAID adpater");
            }

            state.setSummary(displayMsg.toString());
            return state;
        } finally {
            // Every query above must run before this, because the shared Snmp is closed here.
            mSnmpRequest.closeSnmp();
        }
    }

    /**
     * Counts consecutive disk rows from 1 until there is no response, the OID leaves the disk
     * table, or the value is "NULL". For example, rows 1 to 3 answering gives 3.
     */
    private int getHardDiskNum() {
        int num = 1;
        Pair<String, String> result = null;
        String nextOID = null;
        String resultStr = null;
        PDU respPDU;

        while (true) {
            try {
                String diskTableEntryOID = OidFactory.getHDName(num);
                logger.debug("Do next HardDisk table entry with {}", diskTableEntryOID);

                respPDU = mSnmpRequest.getSnmp(mIp, diskTableEntryOID);
                if (respPDU == null) {
                    break;
                }
                result = mSnmpRequest.getValue(respPDU);
                nextOID = result.getFirst();
                resultStr = result.getSecond();
                if (!nextOID.startsWith(OidFactory.getHDTable())) {
                    break;
                }
                // English-locale upper-casing keeps the "NULL" match independent of the default
                // locale.
                if (resultStr.toUpperCase(Locale.ENGLISH).equals("NULL")) {
                    break;
                }
                num++;
            } catch (IOException e) {
                logger.error("Execute snmpt request failure: {}", e.getMessage());
                break;
            }
        }

        return (num - 1);
    }

    /**
     * Same counting as getHardDiskNum, but only a missing response or a "NULL" value ends it.
     */
    private int getRaidAdapterNum() {
        int num = 1;
        Pair<String, String> result = null;
        String resultStr = null;
        PDU respPDU;

        while (true) {
            try {
                String raidAdapterId = OidFactory.getRaidAdapterId(num);
                logger.debug("Do next RIAD adapter entry with {}", raidAdapterId);

                respPDU = mSnmpRequest.getSnmp(mIp, raidAdapterId);
                if (respPDU == null) {
                    break;
                }
                result = mSnmpRequest.getValue(respPDU);
                resultStr = result.getSecond();
                if (resultStr.equalsIgnoreCase("NULL")) {
                    break;
                }
                num++;
            } catch (IOException e) {
                logger.error("Execute snmpt request failure: {}", e.getMessage());
                break;
            }
        }

        return (num - 1);
    }

    /**
     * Get the memory size by the given item dimm processing.
     * 
     * @param aItemKey item key describe location and device string
     * @return Double dimm tree memory size in MB, or null if the key is unknown
     */
    Double getMemoryMbSize(String aItemKey) {
        // An empty map triggers a reload on every call, including after a load that found no rows.
        if (mMemSizeMap.size() == 0)
            loadMemSizeMap();
        if (mMemSizeMap.containsKey(aItemKey))
            return mMemSizeMap.get(aItemKey);
        else
            return null;
    }

    /**
     * Get the sum of all memory size by the ram devices query
     * 
     * @return Double dimm tree memory size, it is the MB
     */
    Double getMemoryMbTotalSize() {
        if (mMemSizeMap.size() == 0) {
            loadMemSizeMap();
        }

        double total = 0;
        for (double size : mMemSizeMap.values()) {
            total += size;
        }

        return total;
    }

    /**
     * The private method for the other item to get the diff DIMM size in device tree.
     * Memory Device table include the below information.
     * RAM bank
     * RAM Device Locator
     * RAM Device size
     * 
     * @return Map<String, Double> the memory map , key is the ram bank and device locator string,
     * value is the MB
     */
    private Map<String, Double> loadMemSizeMap() {
        String bankOID = null;
        String locatorOID = null;
        String sizeOID = null;
        String bank = null;
        String locator = null;
        String sizeStr = null;
        String key = null;
        double size = 0;

        mRamBankNum = 1;

        // Stops at the first row where bank, locator or size is missing, so a gap hides all later
        // rows.
        while (true) {
            bankOID = OidFactory.getMemoryDevBankLabel(mRamBankNum);
            locatorOID = OidFactory.getMemoryDeviceLocator(mRamBankNum);
            sizeOID = OidFactory.getMemoryDevSize(mRamBankNum);

            bank = getValueByOID(bankOID);
            if (bank == null) {
                break;
            }
            locator = getValueByOID(locatorOID);
            if (locator == null) {
                break;
            }

            sizeStr = getValueByOID(sizeOID);
            if (sizeStr == null) {
                break;
            }

            // A non-numeric size throws NumberFormatException, which is not caught here.
            size = Double.parseDouble(sizeStr);

            key = bank + locator;
            mMemSizeMap.put(key, size);
            mRamBankNum++;
        }

        return mMemSizeMap;
    }

    /**
     * The method for getting the GB memory total size based on the method getMemoryMbTotalSize
     * 
     * @return double As above
     */
    double getMemoryGbTotalSize() {
        return getMemoryMbTotalSize() / 1024.0;
    }

    /**
     * The method for getting the GB memory size based on the method getMemoryMbSize
     * 
     * @param aItemKey at above
     * @return Double As above
     */
    Double getMemoryGbSize(String aItemKey) {
        Double mbSize = getMemoryMbSize(aItemKey);
        if (mbSize == null)
            return null;
        return mbSize / 1024.0;
    }

    /**
     * Returns null for no response, a null value, or the text "NULL". On an IOException the error
     * is logged and null is returned, since resultStr is still unset.
     */
    protected String getValueByOID(String aOID) {
        PDU respPDU;
        Pair<String, String> result = null;
        String oid = null;
        String resultStr = null;

        try {
            respPDU = mSnmpRequest.getSnmp(mIp, aOID);
            if (respPDU == null) {
                return null;
            }
            result = mSnmpRequest.getValue(respPDU);
            oid = result.getFirst();
            resultStr = result.getSecond();

            logger.trace("OID={}, Value={}", oid, resultStr);
            if (resultStr == null) {
                return null;
            }
            if (resultStr.toUpperCase(Locale.ENGLISH).equals("NULL")) {
                return null;
            }
        } catch (IOException e) {
            logger.error("Execute snmpt request failure: {}", e.getMessage());
        }

        return resultStr;
    }

}
