/*
 * Turns each physical memory record from the sysinfo factory into SNMP lines of the form
 * OID,type,value and returns them sorted through OidUtil. Rows with no capacity, or whose bank
 * label is ROM0, are skipped. Each dump first calls initLogTable, which reads correctable and
 * uncorrectable ECC results from the BIOS log through MemoryInfoProvider. Each module's ECC counts
 * and states are found by a key built from its upper-cased bank label and device locator. So
 * mSysinfo, the BIOS log path and the properties handler must all be set before dumpSNMPMessage
 * runs.
 */
package com.velvera.ssm.agent.shell.healthinfo.plugin;

import com.velvera.ssm.agent.shell.healthinfo.IConstants;
import com.velvera.ssm.agent.shell.healthinfo.ISNMPPlugin;
import com.velvera.ssm.agent.shell.healthinfo.OidUtil;
import com.velvera.ssm.common.bioslog.BiosLogCondition;
import com.velvera.ssm.dao.memory.internal.MemECCBean;
import com.velvera.ssm.dao.memory.internal.MemoryHealthPropertiesHandler;
import com.velvera.ssm.dao.memory.internal.MemoryInfoProvider;
import com.velvera.ssm.plugin.ExitCodeEnum;
import com.velvera.ssm.sysinfo.cli.SysInfoNameEnum;
import com.velvera.ssm.sysinfo.core.ISysInfoFactory;
import com.velvera.ssm.sysinfo.core.OSPlatform;
import com.velvera.ssm.sysinfo.core.SysInfoException;

import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * This class implement ISNMPPlugin to get SNMP message to display Physical
 * Memory info
 */
public class PhysicalMemImp implements ISNMPPlugin, IConstants {
    /**
     * Each line's OID is this prefix, then a column suffix below, then ".", then the 1-based
     * module index.
     */
    protected static final String PHYMEM_OID = "100.1.3.";

    private static final String memoryTag = ".1";
    private static final String memoryDescription = ".2";
    private static final String memoryDeviceStatus = ".3";
    private static final String memoryBankLabel = ".4";
    private static final String memoryDeviceLocator = ".5";
    private static final String memoryModel = ".7";
    private static final String memoryManufacturerName = ".8";
    private static final String memoryPartNumberName = ".9";
    private static final String memorySerialNumberName = ".10";
    private static final String memoryCapacity = ".11";
    private static final String memoryDataWidth = ".12";
    private static final String memoryTotalWidth = ".13";
    private static final String memorySpeed = ".14";
    private static final String memoryErrorCount = ".15";
    private static final String memorySingleBitErrorCount = ".16";
    private static final String memoryMultiBitErrorCount = ".17";
    private static final String memoryManufacturerDate = ".20";

    /**
     * Read by initLogTable on every dump, so a path set through setBiosLogPath is used from the
     * next dump on.
     */
    private String mBiosLogPath = DEFAULT_BIOS_LOG_PATH;
    private MemoryInfoProvider mMemInfoProvider;
    /**
     * Both ECC lists stay null until initLogTable runs, and they are replaced on every dump.
     */
    private List<MemECCBean> mCECC;
    private List<MemECCBean> mUECC;
    /**
     * Supplies the correctable and uncorrectable conditions that initLogTable wraps in
     * BiosLogCondition objects.
     */
    private MemoryHealthPropertiesHandler mPropHandler = new MemoryHealthPropertiesHandler();
    
    /**
     * Source of both the memory records and the MemoryInfoProvider, so a factory set through
     * setSysinfo is used for both.
     */
    private ISysInfoFactory mSysinfo = OSPlatform.getDefaultSysInfoFactory();
    
    /**
     * Runs one dump against the default factory; the returned message is not printed.
     */
    public static void main(String [] arg){
        new PhysicalMemImp().dumpSNMPMessage();
    }

    /**
     * Implement ISNMPPlugin method to get SNMP message from hardware and
     * transfer hardware information to proper format.
     */
    @Override
    public String dumpSNMPMessage() {
        // Must come first, because the ECC lookups below iterate mCECC and mUECC.
        initLogTable();
        StringBuffer mSNMPInfo = new StringBuffer();
        String PHY_MEM_INDEX_PRIX = PHYMEM_OID;
        String[][] memInfoDelimited = null;
        double capacityNumber = 0;
        // Divisor for the raw capacity field; for example, "8589934592" / 1048576 gives 8192.0.
        long capacityUnit = 1024 * 1024;
        String errorLog = "";
        try {
            // Each row is read at odd indexes from 1 to 27, so it needs at least 28 non-null
            // entries; an empty string means the field is absent.
            memInfoDelimited = mSysinfo.getRecords(SysInfoNameEnum.memory);

            // Counts only modules that are emitted, so skipped rows leave no gap in the indexes.
            int memIndex = 1;
            for (String[] memString : memInfoDelimited) {

                capacityNumber = 0;
                if (!memString[17].equals("")) {
                    // A non-numeric value throws NumberFormatException, which the catch below does
                    // not handle.
                    capacityNumber = (double) Long.parseLong(memString[17])/ capacityUnit;
                }

                // An empty or "0" capacity gives 0 and skips the row. The ROM0 bank is skipped
                // whatever its case.
                if (0 == capacityNumber || "ROM0".equalsIgnoreCase(memString[5])) {
                    continue;
                }
                
                // Locale.ENGLISH keeps upper-casing independent of the default locale; the result
                // must match MemECCBean keys exactly, e.g. "DIMM_A1 BANK 0".
                String memKey = memString[5].toUpperCase(Locale.ENGLISH) + " " + memString[7].toUpperCase(Locale.ENGLISH);
                
                int cFailCount = 0;
                int ucFailCount = 0;
                int cState = 0;
                int ucState = 0;
                
                // With no matching bean, the count and state stay 0.
                MemECCBean mCECCBean = getMemCECCBean(memKey);
                if(mCECCBean!=null){
                    cFailCount = mCECCBean.getFailCount();
                    cState = mCECCBean.getState();
                }
                
                MemECCBean mUECCBean = getMemUECCBean(memKey);
                if(mUECCBean!=null){
                    ucFailCount = mUECCBean.getFailCount();
                    ucState = mUECCBean.getState();
                }
                
                // Any non-zero sum marks the module CRITICAL; for example, cState 1 with ucState 0
                // gives CRITICAL.
                ExitCodeEnum ece = (cState+ucState)==0 ? ExitCodeEnum.OK : ExitCodeEnum.CRITICAL;

                if (!memString[1].equals("")) {
                    mSNMPInfo.append(PHY_MEM_INDEX_PRIX).append(memoryTag).append(".").append(memIndex).append(",string,").append(memString[1]).append("\n");
                }
                if (!memString[3].equals("")) {
                    mSNMPInfo.append(PHY_MEM_INDEX_PRIX).append(memoryDescription).append(".").append(memIndex).append(",string,").append(memString[3]).append("\n");
                }

                // Get memory device status - Start
                mSNMPInfo.append(PHY_MEM_INDEX_PRIX).append(memoryDeviceStatus).append(".").append(memIndex).append(",integer,").append(ece.getValue()).append("\n");
                // Get memory device status - End

                if (!memString[5].equals("")) {
                    mSNMPInfo.append(PHY_MEM_INDEX_PRIX).append(memoryBankLabel).append(".").append(memIndex).append(",string,").append(memString[5]).append("\n");
                }
                if (!memString[7].equals("")) {
                    mSNMPInfo.append(PHY_MEM_INDEX_PRIX).append(memoryDeviceLocator).append(".").append(memIndex).append(",string,").append(memString[7]).append("\n");
                }

                if (!memString[11].equals("")) {
                    mSNMPInfo.append(PHY_MEM_INDEX_PRIX).append(memoryModel).append(".").append(memIndex).append(",string,").append(memString[11]).append("\n");
                }
                if (!memString[13].equals("")) {
                    mSNMPInfo.append(PHY_MEM_INDEX_PRIX).append(memoryManufacturerName).append(".").append(memIndex).append(",string,").append(memString[13]).append("\n");
                }

                if (!memString[27].equals("")) {
                    mSNMPInfo.append(PHY_MEM_INDEX_PRIX).append(memorySpeed).append(".").append(memIndex).append(",string,").append(memString[27]).append("\n");
                }

                if (!memString[15].equals("")) {
                    mSNMPInfo.append(PHY_MEM_INDEX_PRIX).append(memoryPartNumberName).append(".").append(memIndex).append(",string,").append(memString[15]).append("\n");
                }

                if (!memString[23].equals("")) {
                    mSNMPInfo.append(PHY_MEM_INDEX_PRIX).append(memorySerialNumberName).append(".").append(memIndex).append(",string,").append(memString[23]).append("\n");
                }

                if (!memString[17].equals("")) {
                    // The cast truncates the fraction, e.g. 8192.0 becomes 8192, and a capacity
                    // under one unit prints as 0.
                    mSNMPInfo.append(PHY_MEM_INDEX_PRIX).append(memoryCapacity).append(".").append(memIndex).append(",integer,").append((int) capacityNumber).append("\n");

                }
                if (!memString[19].equals("")) {
                    // The width is sent as a string with " Bits" appended, not as an integer.
                    mSNMPInfo.append(PHY_MEM_INDEX_PRIX).append(memoryDataWidth).append(".").append(memIndex).append(",string,").append(memString[19]).append(" Bits").append("\n");

                }

                if (!memString[25].equals("")) {
                    mSNMPInfo.append(PHY_MEM_INDEX_PRIX).append(memoryManufacturerDate).append(".").append(memIndex).append(",string,").append(memString[25]).append("\n");
                }
                if (!memString[21].equals("")) {
                    mSNMPInfo.append(PHY_MEM_INDEX_PRIX).append(memoryTotalWidth).append(".").append(memIndex).append(",string,").append(memString[21]).append(" Bits").append("\n");

                }

                // The three error lines are emitted for every kept module, even when both counts
                // are 0. Total is correctable plus uncorrectable; single-bit is the correctable
                // count and multi-bit the uncorrectable one.
                mSNMPInfo.append(PHY_MEM_INDEX_PRIX).append(memoryErrorCount).append(".").append(memIndex).append(",integer,").append((ucFailCount+cFailCount)).append("\n");
                mSNMPInfo.append(PHY_MEM_INDEX_PRIX).append(memorySingleBitErrorCount).append(".").append(memIndex).append(",integer,").append(cFailCount).append("\n");
                mSNMPInfo.append(PHY_MEM_INDEX_PRIX).append(memoryMultiBitErrorCount).append(".").append(memIndex).append(",integer,").append(ucFailCount).append("\n");

                memIndex++;
                capacityNumber = 0;
            }
        } catch (SysInfoException e) {
            // Lines already appended are still returned below, so a failure yields a partial or
            // empty message rather than an exception.
            e.printStackTrace();
        }

        // Sorting makes the output order independent of the order of the appends above.
        return OidUtil.toSortedSNMPMessage(mSNMPInfo.toString());
    }
    
    public ISysInfoFactory getSysinfo() {
        return mSysinfo;
    }

    void setSysinfo(ISysInfoFactory sysinfo) {
        this.mSysinfo = sysinfo;
    }

    private void initLogTable() {
        // A fresh provider on each call picks up the current mSysinfo and BIOS log path.
        mMemInfoProvider = new MemoryInfoProvider(mSysinfo);
        mMemInfoProvider.setBiosLogPath(mBiosLogPath);
        
        // One map holds both conditions under the keys "m" and "M", and the same map is passed to
        // both checks.
        Map<String, BiosLogCondition> bmCECC = new HashMap<String, BiosLogCondition>();
        bmCECC.put("m", new BiosLogCondition(mPropHandler.getCECCCondition()));
        bmCECC.put("M", new BiosLogCondition(mPropHandler.getUECCCondition()));
        
        mCECC = mMemInfoProvider.getMemCECCCheckResult(bmCECC);
        mUECC = mMemInfoProvider.getMemUECCCheckResult(bmCECC);
    }
    
    /**
     * Linear scan where the first bean whose key equals memKey wins; returns null when none
     * matches.
     */
    private MemECCBean getMemCECCBean(String memKey){
        for(MemECCBean mCECCBean : mCECC){
            if(mCECCBean.getKey().equals(memKey)){
                return mCECCBean;
            }
        }
        
        return null;
    }
    
    /**
     * Same first-match search over the uncorrectable results.
     */
    private MemECCBean getMemUECCBean(String memKey){
        for(MemECCBean mUECCBean : mUECC){
            if(mUECCBean.getKey().equals(memKey)){
                return mUECCBean;
            }
        }
        
        return null;
    }

    public String getBiosLogPath() {
        return mBiosLogPath;
    }

    /**
     * Package-private, so only code in this package can redirect the log.
     */
    void setBiosLogPath(String biosLogPath) {
        this.mBiosLogPath = biosLogPath;
    }
    
    /**
     * Takes effect on the next dumpSNMPMessage, since initLogTable reads the handler then.
     */
    public void setPropHandler(MemoryHealthPropertiesHandler propHandler) {
        this.mPropHandler = propHandler;
    }
}
