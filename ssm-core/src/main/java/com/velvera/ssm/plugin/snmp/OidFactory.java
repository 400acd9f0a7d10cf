/*
 * Builds dotted object identifier (OID) strings by joining numeric arcs with '.', either from
 * fixed constants or from a row index passed in by the caller. Most public static accessors hand
 * the request to one shared IOidCreator held in mOidCreator. setMIBVersion swaps that creator for
 * every caller at once, so OIDs come out of one of two tree layouts. In the default layout the
 * tables sit under PREFIX_OID + ".100.1" and a value OID is table.column.index. In the alternative
 * layout the tables sit directly under PREFIX_OID and the index comes before the column. The
 * health MONITOR_* constants, the agent OIDs and all RAID OIDs are the same in both layouts.
 */
package com.velvera.ssm.plugin.snmp;

import org.apache.commons.lang3.StringUtils;

public class OidFactory {

    /**
     * Root arc string for every OID in this class; as a compile-time constant it is already
     * available to the static initializers that follow.
     */
    public final static String PREFIX_OID = "1.3.6.1.4.1.10876";

    /**
     * Health subtree appended to PREFIX_OID; the MONITOR_* constants below are complete column
     * OIDs with no row index and do not depend on the selected creator.
     */
    public final static String PRIFIX_HEALTH = "2.1.1.1.1";
    /**
     * Traced: "1.3.6.1.4.1.10876" + "2.1.1.1.1" + "2" gives "1.3.6.1.4.1.10876.2.1.1.1.1.2".
     */
    public final static String MONITOR_NAME = joinOID( PREFIX_OID, PRIFIX_HEALTH, "2" );
    public final static String MONITOR_ENABLED = joinOID( PREFIX_OID, PRIFIX_HEALTH, "10" );
    public final static String MONITOR_TYPE = joinOID( PREFIX_OID, PRIFIX_HEALTH, "3" );
    public final static String MONITOR_READING = joinOID( PREFIX_OID, PRIFIX_HEALTH, "4" );
    public final static String MONITOR_HIGH_LIMIT = joinOID( PREFIX_OID, PRIFIX_HEALTH, "5" );
    public final static String MONITOR_LOW_LIMIT = joinOID( PREFIX_OID, PRIFIX_HEALTH, "6" );
    public final static String MONITOR_UNIT = joinOID( PREFIX_OID, PRIFIX_HEALTH, "11" );

    /**
     * Gives "1.3.6.1.4.1.10876.100"; it must stay above the agent and server prefixes, because
     * static fields are initialized in textual order and those two are computed from it.
     */
    public final static String PREFIX_SSM = joinOID( PREFIX_OID, "100" );
    /**
     * Yields "1.3.6.1.4.1.10876.100.1.1.1", the base for the getAgent* methods; this is longer
     * than OidCreator's own SSM_AGENT, which stops at ".100.1".
     */
    public final static String PREFIX_SSM_AGENT = joinOID( PREFIX_SSM, "1.1.1" );
    public final static String PREFIX_SSM_SERVER = joinOID( PREFIX_SSM, "2.1.1" );

    /**
     * Holds exactly the last string given to setMIBVersion, even null, and starts as "1.1" so that
     * it agrees with the default OidCreator set up on the next line.
     */
    private static String mMIBVersion = "1.1";
    /**
     * Strategy shared by every delegating accessor in this class; only setMIBVersion replaces it,
     * and later calls from any caller then use the new layout.
     */
    private static IOidCreator mOidCreator = new OidCreator();

    /**
     * Each delegating accessor returns whatever the current creator builds for aIndex, so the same
     * call can yield different strings before and after setMIBVersion; for example, BIOS entry 1
     * is "...10876.100.1.5.1" by default but "...10876.3.1.1" in the alternative layout.
     */
    public static String getSystemBIOSTableEntry(int aIndex) {
        return mOidCreator.getSystemBIOSTableEntry(aIndex);
    }

    public static String getSystemBIOSManufacturerName(int aIndex) {
        return mOidCreator.getSystemBIOSManufacturerName(aIndex);
    }

    public static String getSystemBIOSReleaseDate(int aIndex) {
        return mOidCreator.getSystemBIOSReleaseDate(aIndex);
    }

    public static String getSystemInfoBaseboardTableEntry(int aIndex) {
        return mOidCreator.getSystemInfoBaseboardTableEntry(aIndex);
    }

    public static String getSysteminfoBaseboardProduct(int aIndex) {
        return mOidCreator.getSysteminfoBaseboardProduct(aIndex);
    }

    public static String getSystemInfoOSTableEntry(int aIndex) {
        return mOidCreator.getSystemInfoOSTableEntry(aIndex);
    }

    public static String getSysteminfoOSName(int aIndex) {
        return mOidCreator.getSysteminfoOSName(aIndex);
    }

    /**
     * The no-argument table accessors also depend on the creator: by default they return the
     * prefix one level above the table, while the alternative layout returns the table OID itself.
     */
    public static String getProcessorDevTable() {
        return mOidCreator.getProcessorDevTable();
    }

    public static String getProcessorDevTableEntry(int aIndex) {
        return mOidCreator.getProcessorDevTableEntry(aIndex);
    }

    public static String getProcessorDeviceIndex(int aIndex) {
        return mOidCreator.getProcessorDeviceIndex(aIndex);
    }

    public static String getProcessorDeviceName(int aIndex) {
        return mOidCreator.getProcessorDeviceName(aIndex);
    }

    public static String getProcessorDeviceStatus(int aIndex) {
        return mOidCreator.getProcessorDeviceStatus(aIndex);
    }

    public static String getMemoryDevTable() {
        return mOidCreator.getMemoryDevTable();
    }

    public static String getMemoryDevTableEntry(int aIndex) {
        return mOidCreator.getMemoryDevTableEntry(aIndex);
    }

    public static String getMemoryDevTag(int aIndex) {
        return mOidCreator.getMemoryDevTag(aIndex);
    }

    public static String getMemoryDevStatus(int aIndex) {
        return mOidCreator.getMemoryDevStatus(aIndex);
    }

    public static String getMemoryDevSize(int aIndex) {
        return mOidCreator.getMemoryDevSize(aIndex);
    }

    public static String getMemoryDevBankLabel(int aIndex) {
        return mOidCreator.getMemoryDevBankLabel(aIndex);
    }

    public static String getMemoryDeviceLocator(int aIndex) {
        return mOidCreator.getMemoryDeviceLocator(aIndex);
    }

    public static String getHDTable() {
        return mOidCreator.getHDTable();
    }

    public static String getHDTableEntry(int aIndex) {
        return mOidCreator.getHDTableEntry(aIndex);
    }

    public static String getHDNumber(int aIndex) {
        return mOidCreator.getHDNumber(aIndex);
    }

    public static String getHDName(int aIndex) {
        return mOidCreator.getHDName(aIndex);
    }

    public static String getHDState(int aIndex) {
        return mOidCreator.getHDState(aIndex);
    }

    public static String getHDSerialNumber(int aIndex) {
        return mOidCreator.getHDSerialNumber(aIndex);
    }

    /**
     * Under the default creator the DMI log entry accessors return the same OID whatever aIndex
     * is, and the LogDatetime/LogInfo accessors append the index at the end.
     */
    public static String getDmiLogSbECCTable() {
        return mOidCreator.getDmiLogSbECCTable();
    }

    public static String getDmiLogSbECCEntry(int aIndex) {
        return mOidCreator.getDmiLogSbECCEntry(aIndex);
    }

    public static String getDmiLogSbECCLogDatetime(int aIndex) {
        return mOidCreator.getDmiLogSbECCLogDatetime(aIndex);
    }

    public static String getDmiLogSbECCLogInfo(int aIndex) {
        return mOidCreator.getDmiLogSbECCLogInfo(aIndex);
    }

    public static String getDmiLogMbECCTable() {
        return mOidCreator.getDmiLogMbECCTable();
    }

    public static String getDmiLogMbECCEntry(int aIndex) {
        return mOidCreator.getDmiLogMbECCEntry(aIndex);
    }

    public static String getDmiLogMbECCLogDatetime(int aIndex) {
        return mOidCreator.getDmiLogMbECCLogDatetime(aIndex);
    }

    public static String getDmiLogMbECCLogInfo(int aIndex) {
        return mOidCreator.getDmiLogMbECCLogInfo(aIndex);
    }

    public static String getDmiLogPost(int aIndex) {
        return mOidCreator.getDmiLogPost(aIndex);
    }

    public static String getDmiLogPostLogDatetime(int aIndex) {
        return mOidCreator.getDmiLogPostLogDatetime(aIndex);
    }

    public static String getDmiLogPostLogInfo(int aIndex) {
        return mOidCreator.getDmiLogPostLogInfo(aIndex);
    }

    public static String getDmiLogCpuTable() {
        return mOidCreator.getDmiLogCpuTable();
    }

    public static String getDmiLogCpuEntry(int aIndex) {
        return mOidCreator.getDmiLogCpuEntry(aIndex);
    }

    public static String getDmiLogCpuLogDatetime(int aIndex) {
        return mOidCreator.getDmiLogCpuLogDatetime(aIndex);
    }

    public static String getDmiLogCpuLogInfo(int aIndex) {
        return mOidCreator.getDmiLogCpuLogInfo(aIndex);
    }

    /**
     * Agent OIDs skip the creator entirely, so they stay fixed when the MIB version changes.
     */
    public static String getAgent() {
        return PREFIX_SSM_AGENT;
    }

    /**
     * Column arc, then index: getAgentIndex(3) gives "1.3.6.1.4.1.10876.100.1.1.1.1.3";
     * getAgentVersion and getAgentMIBVersion use columns 2 and 3 the same way.
     */
    public static String getAgentIndex(int aIndex) {
        return joinOID( getAgent(), "1", String.valueOf(aIndex) );
    }

    public static String getAgentVersion(int aIndex) {
        return joinOID( getAgent(), "2", String.valueOf(aIndex) );
    }

    public static String getAgentMIBVersion(int aIndex) {
        return joinOID( getAgent(), "3", String.valueOf(aIndex) );
    }

    /**
     * The no-argument overloads fix the row index at 1, e.g. getAgentVersion() gives
     * "...10876.100.1.1.1.2.1".
     */
    public static String getAgentIndex() {
        return getAgentIndex(1);
    }

    public static String getAgentVersion() {
        return getAgentVersion(1);
    }

    public static String getAgentMIBVersion() {
        return getAgentMIBVersion(1);
    }

    /**
     * The RAID accessors are package-private, so only code in this package can call them;
     * OidCreatorKT does not override the RAID methods, so they return the same OIDs under either
     * MIB version.
     */
    static String getRaidAdapterState(int aIndex) {
        return mOidCreator.getRaidAdapterState(aIndex);
    }

    static String getRaidAdapterBBUAbsent(int aIndex) {
        return mOidCreator.getRaidAdapterBBUAbsent(aIndex);
    }

    static String getRaidAdapterBBUIgnored(int aIndex) {
        return mOidCreator.getRaidAdapterBBUIgnored(aIndex);
    }

    static String getRaidAdapterIndex(int aIndex) {
        return mOidCreator.getRaidAdapterIndex(aIndex);
    }

    static String getRaidAdapterId(int aIndex) {
        return mOidCreator.getRaidAdapterId(aIndex);
    }

    static String getRaidAdapterSerialNumber(int aIndex) {
        return mOidCreator.getRaidAdapterSerialNumber(aIndex);
    }

    static String getRaidAdapterName(int aIndex) {
        return mOidCreator.getRaidAdapterName(aIndex);
    }

    static String getRaidAdapterMsg(int aIndex) {
        return mOidCreator.getRaidAdapterMsg(aIndex);
    }

    static String getRaidBBUState(int aIndex) {
        return mOidCreator.getRaidBBUState(aIndex);
    }

    static String getRaidBBUMsg(int aIndex) {
        return mOidCreator.getRaidBBUMsg(aIndex);
    }

    static String getRaidVDState(int aIndex) {
        return mOidCreator.getRaidVDState(aIndex);
    }

    static String getRaidVDName(int aIndex) {
        return mOidCreator.getRaidVDName(aIndex);
    }

    static String getRaidVDMsg(int aIndex) {
        return mOidCreator.getRaidVDMsg(aIndex);
    }

    static String getRaidPDState(int aIndex) {
        return mOidCreator.getRaidPDState(aIndex);
    }

    static String getRaidPDSlotNumber(int aIndex) {
        return mOidCreator.getRaidPDSlotNumber(aIndex);
    }

    static String getRaidPDMsg(int aIndex) {
        return mOidCreator.getRaidPDMsg(aIndex);
    }

    /**
     * Joins with StringUtils.join, which turns a null element into an empty string and would leave
     * an empty arc such as "a..b"; the parts are not checked in any other way.
     */
    private static String joinOID(String... aOIDs) {
        return StringUtils.join(aOIDs, '.');
    }

    /**
     * Stores the raw string first and then picks the layout: null, "", "Null" in any letter case,
     * and "1.0" in any case select OidCreatorKT; any other value, such as "1.1", "2.0" or " 1.0"
     * with a space (there is no trimming), selects a fresh OidCreator. OID strings obtained
     * earlier are not recomputed, so call this before building any.
     */
    public static void setMIBVersion(String aVersion) {
        mMIBVersion = aVersion;
        if (StringUtils.isEmpty(mMIBVersion) ||
            mMIBVersion.equalsIgnoreCase("Null") ||
            mMIBVersion.equalsIgnoreCase("1.0")) {
            mOidCreator = new OidCreatorKT();
        } else {
            mOidCreator = new OidCreator();
        }
    }

    /**
     * Returns the stored string unchanged, which after setMIBVersion(null) is null rather than any
     * default.
     */
    public static String getMIBVString() {
        return mMIBVersion;
    }

    /**
     * One method per table, table entry or column OID; the two implementations differ in the base
     * arcs and in whether the row index comes after the column or before it.
     */
    interface IOidCreator {
        String getDmiLogCpuLogInfo(int aIndex);

        String getHDSerialNumber(int aIndex);

        String getDmiLogCpuLogDatetime(int aIndex);

        String getDmiLogCpuEntry(int aIndex);

        String getDmiLogCpuTable();

        String getDmiLogPostLogInfo(int aIndex);

        String getDmiLogPostLogDatetime(int aIndex);

        String getDmiLogPost(int aIndex);

        String getDmiLogMbECCLogInfo(int aIndex);

        String getDmiLogMbECCLogDatetime(int aIndex);

        String getDmiLogMbECCEntry(int aIndex);

        String getDmiLogMbECCTable();

        String getDmiLogSbECCLogInfo(int aIndex);

        String getDmiLogSbECCLogDatetime(int aIndex);

        String getDmiLogSbECCEntry(int aIndex);

        String getDmiLogSbECCTable();

        String getHDState(int aIndex);

        String getHDName(int aIndex);

        String getHDNumber(int aIndex);

        String getHDTableEntry(int aIndex);

        String getHDTable();

        String getRaidAdapterState(int aIndex);

        String getRaidAdapterId(int aIndex);

        String getRaidAdapterIndex(int aIndex);

        String getRaidAdapterSerialNumber(int aIndex);

        String getRaidAdapterBBUAbsent(int aIndex);

        String getRaidAdapterBBUIgnored(int aIndex);

        String getRaidAdapterName(int aIndex);

        String getRaidAdapterMsg(int aIndex);

        String getRaidBBUState(int aIndex);

        String getRaidBBUMsg(int aIndex);

        String getRaidVDState(int aIndex);

        String getRaidVDName(int aIndex);

        String getRaidVDMsg(int aIndex);

        String getRaidPDState(int aIndex);

        String getRaidPDSlotNumber(int aIndex);

        String getRaidPDMsg(int aIndex);

        String getMemoryDeviceLocator(int aIndex);

        String getMemoryDevBankLabel(int aIndex);

        String getMemoryDevSize(int aIndex);

        String getMemoryDevStatus(int aIndex);

        String getMemoryDevTag(int aIndex);

        String getMemoryDevTableEntry(int aIndex);

        String getMemoryDevTable();

        String getProcessorDeviceStatus(int aIndex);

        String getProcessorDeviceName(int aIndex);

        String getProcessorDeviceIndex(int aIndex);

        String getProcessorDevTableEntry(int aIndex);

        String getProcessorDevTable();

        String getSysteminfoOSName(int aIndex);

        String getSystemInfoOSTableEntry(int aIndex);

        String getSysteminfoBaseboardProduct(int aIndex);

        String getSystemInfoBaseboardTableEntry(int aIndex);

        String getSystemBIOSReleaseDate(int aIndex);

        String getSystemBIOSManufacturerName(int aIndex);

        String getSystemBIOSTableEntry(int aIndex);
    }

    /**
     * Default layout: every table sits under PREFIX_OID + ".100.1", and column OIDs are
     * table.column.index.
     */
    private static class OidCreator implements IOidCreator {

        /**
         * Declared here again rather than reusing PREFIX_SSM_AGENT: SSM_AGENT is
         * "1.3.6.1.4.1.10876.100.1", without the outer prefix's trailing ".1.1".
         */
        private final static String SSM = joinOID( PREFIX_OID, "100" );
        private final static String SSM_AGENT = joinOID( SSM, "1" );

        /**
         * Processor prefix "...100.1.2", table "...100.1.2.1"; memory, disk, BIOS, baseboard and
         * OS follow the same prefix-then-".1" pattern with arcs 3 to 7.
         */
        private final static String PREFIX_PROCESSOR = joinOID( SSM_AGENT, "2" );
        private final static String PROCESSOR_DEV_TABLE = joinOID( PREFIX_PROCESSOR, "1" );

        private final static String PREFIX_MEMORY = joinOID( SSM_AGENT, "3" );
        private final static String MEMORY_DEV_TABLE = joinOID( PREFIX_MEMORY, "1" );

        private final static String PREFIX_DISK = joinOID( SSM_AGENT, "4" );
        private final static String DISK_TABLE = joinOID( PREFIX_DISK, "1" );

        private final static String PREFIX_SYSTEMINFO_BIOS = joinOID( SSM_AGENT, "5" );
        private final static String SYSTEMINFO_BIOS_TABLE = joinOID( PREFIX_SYSTEMINFO_BIOS, "1" );

        private final static String PREFIX_SYSTEMINFO_BASEBOARD = joinOID( SSM_AGENT, "6" );
        private final static String SYSTEMINFO_BASEBOARD_TABLE = joinOID( PREFIX_SYSTEMINFO_BASEBOARD, "1" );

        private final static String PREFIX_SYSTEMINFO_OS = joinOID( SSM_AGENT, "7" );
        private final static String SYSTEMINFO_OS_TABLE = joinOID( PREFIX_SYSTEMINFO_OS, "1" );

        /**
         * DMI log subtrees 1, 2, 8 and 11 hang under "...100.1.8".
         */
        private final static String PREFIX_DMILOG = joinOID( SSM_AGENT, "8" );
        private final static String PREFIX_DMILOG_SB_ECC = joinOID( PREFIX_DMILOG, "1" );
        private final static String PREFIX_DMILOG_MB_ECC = joinOID( PREFIX_DMILOG, "2" );
        private final static String PREFIX_DMILOG_POST = joinOID( PREFIX_DMILOG, "8" );
        private final static String PREFIX_DMILOG_CPU = joinOID( PREFIX_DMILOG, "11" );

        /**
         * RAID adapter columns live under adapter + ".1." + column, so each accessor only has to
         * append the index.
         */
        private final static String PREFIX_RAID_ADAPTER = joinOID (SSM_AGENT, "9" );

        private final static String PREFIX_RAID_ADAPTER_INDEX = joinOID (PREFIX_RAID_ADAPTER, "1", "1");
        private final static String PREFIX_RAID_ADAPTER_GROUP = joinOID (PREFIX_RAID_ADAPTER,"1", "2");
        private final static String PREFIX_RAID_ADAPTER_ID  = joinOID (PREFIX_RAID_ADAPTER,"1", "3");
        private final static String PREFIX_RAID_ADAPTER_NAME = joinOID (PREFIX_RAID_ADAPTER,"1", "4");
        private final static String PREFIX_RAID_ADAPTER_SERIAL = joinOID (PREFIX_RAID_ADAPTER,"1", "5");
        private final static String PREFIX_RAID_ADAPTER_BBU_ABSENT = joinOID (PREFIX_RAID_ADAPTER,"1", "13");
        private final static String PREFIX_RAID_ADAPTER_BBU_IGNORED = joinOID (PREFIX_RAID_ADAPTER,"1", "14");
        private final static String PREFIX_RAID_ADAPTER_STATUS = joinOID (PREFIX_RAID_ADAPTER, "1", "15");
        private final static String PREFIX_RAID_ADAPTER_MSG = joinOID (PREFIX_RAID_ADAPTER, "1", "16");

        /**
         * Battery columns: status is "...100.1.10.1.9" and message is "...100.1.10.1.10".
         */
        private final static String PREFIX_RAID_BBU = joinOID (SSM_AGENT, "10" );
        private final static String PREFIX_RAID_BBU_STATUS = joinOID (PREFIX_RAID_BBU, "1", "9");
        private final static String PREFIX_RAID_BBU_MSG = joinOID (PREFIX_RAID_BBU, "1", "10");

        /**
         * Virtual drive columns share the base "...100.1.11.1" and add column 7, 28 or 29.
         */
        private final static String PREFIX_RAID_VD = joinOID (SSM_AGENT, "11" );
        private final static String PREFIX_RAID_VD_NAME = joinOID (PREFIX_RAID_VD, "1", "7");
        private final static String PREFIX_RAID_VD_STATUS = joinOID (PREFIX_RAID_VD, "1", "28");
        private final static String PREFIX_RAID_VD_MSG = joinOID (PREFIX_RAID_VD, "1", "29");

        /**
         * Physical drive columns share the base "...100.1.12.1" and add column 5, 26 or 27.
         */
        private final static String PREFIX_RAID_PD = joinOID (SSM_AGENT, "12" );
        private final static String PREFIX_RAID_PD_SLOTNUM = joinOID (PREFIX_RAID_PD, "1", "5");
        private final static String PREFIX_RAID_PD_STATUS = joinOID (PREFIX_RAID_PD, "1", "26");
        private final static String PREFIX_RAID_PD_MSG = joinOID (PREFIX_RAID_PD , "1", "27");

        /**
         * Built on getDmiLogCpuEntry(1), which ignores its argument, so only the trailing index
         * varies: getDmiLogCpuLogInfo(5) gives "1.3.6.1.4.1.10876.100.1.8.11.1.2.5".
         */
        @Override
        public String getDmiLogCpuLogInfo(int aIndex) {
            return joinOID( getDmiLogCpuEntry(1), "2", String.valueOf(aIndex) );
        }

        @Override
        public String getDmiLogCpuLogDatetime(int aIndex) {
            return joinOID( getDmiLogCpuEntry(1), "1", String.valueOf(aIndex) );
        }

        /**
         * Returns the CPU subtree + ".1" for every aIndex; the inherited LogInfo/LogDatetime
         * methods call it through virtual dispatch.
         */
        @Override
        public String getDmiLogCpuEntry(int aIndex) {
            return joinOID( PREFIX_DMILOG_CPU, "1" );
        }

        @Override
        public String getDmiLogCpuTable() {
            return PREFIX_DMILOG_CPU;
        }

        /**
         * The POST, MB ECC and SB ECC log groups follow the CPU pattern: a fixed entry, then
         * column 1 (datetime) or 2 (info), then the index.
         */
        @Override
        public String getDmiLogPostLogInfo(int aIndex) {
            return joinOID( getDmiLogPost(1), "2", String.valueOf(aIndex) );
        }

        @Override
        public String getDmiLogPostLogDatetime(int aIndex) {
            return joinOID( getDmiLogPost(1), "1", String.valueOf(aIndex) );
        }

        @Override
        public String getDmiLogPost(int aIndex) {
            return joinOID( PREFIX_DMILOG_POST, "1" );
        }

        @Override
        public String getDmiLogMbECCLogInfo(int aIndex) {
            return joinOID( getDmiLogMbECCEntry(1), "2", String.valueOf(aIndex) );
        }

        @Override
        public String getDmiLogMbECCLogDatetime(int aIndex) {
            return joinOID( getDmiLogMbECCEntry(1), "1", String.valueOf(aIndex) );
        }

        @Override
        public String getDmiLogMbECCEntry(int aIndex) {
            return joinOID( PREFIX_DMILOG_MB_ECC, "1" );
        }

        @Override
        public String getDmiLogMbECCTable() {
            return PREFIX_DMILOG_MB_ECC;
        }

        @Override
        public String getDmiLogSbECCLogInfo(int aIndex) {
            return joinOID( getDmiLogSbECCEntry(1), "2", String.valueOf(aIndex) );
        }

        @Override
        public String getDmiLogSbECCLogDatetime(int aIndex) {
            return joinOID( getDmiLogSbECCEntry(1), "1", String.valueOf(aIndex) );
        }

        @Override
        public String getDmiLogSbECCEntry(int aIndex) {
            return joinOID( PREFIX_DMILOG_SB_ECC, "1" );
        }

        @Override
        public String getDmiLogSbECCTable() {
            return PREFIX_DMILOG_SB_ECC;
        }

        /**
         * Disk table is "...100.1.4.1"; getHDState(2) gives "1.3.6.1.4.1.10876.100.1.4.1.4.2".
         */
        @Override
        public String getHDState(int aIndex) {
            return joinOID( DISK_TABLE, "4", String.valueOf(aIndex) );
        }

        @Override
        public String getHDSerialNumber(int aIndex) {
            return joinOID( DISK_TABLE, "1", String.valueOf(aIndex) );
        }

        @Override
        public String getHDName(int aIndex) {
            return joinOID( DISK_TABLE, "2", String.valueOf(aIndex) );
        }

        @Override
        public String getHDNumber(int aIndex) {
            return joinOID( DISK_TABLE, "1", String.valueOf(aIndex) );
        }

        /**
         * Returns the table OID itself for any aIndex, while getHDTable returns the prefix one
         * level higher.
         */
        @Override
        public String getHDTableEntry(int aIndex) {
            return DISK_TABLE;
        }

        @Override
        public String getHDTable() {
            return PREFIX_DISK;
        }

        /**
         * Memory columns follow table.column.index: getMemoryDevSize(4) gives
         * "1.3.6.1.4.1.10876.100.1.3.1.11.4".
         */
        @Override
        public String getMemoryDeviceLocator(int aIndex) {
            return joinOID( MEMORY_DEV_TABLE, "5", String.valueOf(aIndex) );
        }

        @Override
        public String getMemoryDevBankLabel(int aIndex) {
            return joinOID( MEMORY_DEV_TABLE, "4", String.valueOf(aIndex) );
        }

        @Override
        public String getMemoryDevSize(int aIndex) {
            return joinOID( MEMORY_DEV_TABLE, "11", String.valueOf(aIndex) );
        }

        @Override
        public String getMemoryDevStatus(int aIndex) {
            return joinOID( MEMORY_DEV_TABLE, "3", String.valueOf(aIndex) );
        }

        @Override
        public String getMemoryDevTag(int aIndex) {
            return joinOID( MEMORY_DEV_TABLE, "1", String.valueOf(aIndex) );
        }

        /**
         * Same as the disk entry: the table OID for any aIndex, with getMemoryDevTable one level
         * up.
         */
        @Override
        public String getMemoryDevTableEntry(int aIndex) {
            return MEMORY_DEV_TABLE;
        }

        @Override
        public String getMemoryDevTable() {
            return PREFIX_MEMORY;
        }

        /**
         * getProcessorDeviceName(3) gives "1.3.6.1.4.1.10876.100.1.2.1.2.3"; status and index use
         * columns 5 and 1.
         */
        @Override
        public String getProcessorDeviceStatus(int aIndex) {
            return joinOID( PROCESSOR_DEV_TABLE, "5", String.valueOf(aIndex) );
        }

        @Override
        public String getProcessorDeviceName(int aIndex) {
            return joinOID( PROCESSOR_DEV_TABLE, "2", String.valueOf(aIndex) );
        }

        @Override
        public String getProcessorDeviceIndex(int aIndex) {
            return joinOID( PROCESSOR_DEV_TABLE, "1", String.valueOf(aIndex) );
        }

        @Override
        public String getProcessorDevTableEntry(int aIndex) {
            return PROCESSOR_DEV_TABLE;
        }

        @Override
        public String getProcessorDevTable() {
            return PREFIX_PROCESSOR;
        }

        /**
         * OS name is column 6 of "...100.1.7.1"; for index 1 that gives "...100.1.7.1.6.1".
         */
        @Override
        public String getSysteminfoOSName(int aIndex) {
            return joinOID( SYSTEMINFO_OS_TABLE, "6", String.valueOf(aIndex) );
        }

        @Override
        public String getSystemInfoOSTableEntry(int aIndex) {
            return SYSTEMINFO_OS_TABLE;
        }

        /**
         * Baseboard product is column 11 of "...100.1.6.1"; the entry accessor returns the table
         * for any index.
         */
        @Override
        public String getSysteminfoBaseboardProduct(int aIndex) {
            return joinOID( SYSTEMINFO_BASEBOARD_TABLE, "11", String.valueOf(aIndex) );
        }

        @Override
        public String getSystemInfoBaseboardTableEntry(int aIndex) {
            return SYSTEMINFO_BASEBOARD_TABLE;
        }

        /**
         * getSystemBIOSReleaseDate(1) gives "1.3.6.1.4.1.10876.100.1.5.1.7.1"; the manufacturer
         * name uses column 11.
         */
        @Override
        public String getSystemBIOSReleaseDate(int aIndex) {
            return joinOID( SYSTEMINFO_BIOS_TABLE, "7", String.valueOf(aIndex) );
        }

        @Override
        public String getSystemBIOSManufacturerName(int aIndex) {
            return joinOID( SYSTEMINFO_BIOS_TABLE, "11", String.valueOf(aIndex) );
        }

        @Override
        public String getSystemBIOSTableEntry(int aIndex) {
            return SYSTEMINFO_BIOS_TABLE;
        }

        /**
         * The RAID accessors append only the index to a complete column prefix:
         * getRaidAdapterState(2) gives "1.3.6.1.4.1.10876.100.1.9.1.15.2". String.valueOf keeps
         * the sign and no range check is made, so -1 gives a "-1" arc.
         */
        @Override
        public String getRaidAdapterState (int aIndex) {
            return joinOID( PREFIX_RAID_ADAPTER_STATUS, String.valueOf(aIndex) );
        }

        @Override
        public String getRaidAdapterIndex (int aIndex) {
            return joinOID( PREFIX_RAID_ADAPTER_INDEX, String.valueOf(aIndex) );
        }

        @Override
        public String getRaidAdapterId (int aIndex) {
            return joinOID( PREFIX_RAID_ADAPTER_ID, String.valueOf(aIndex) );
        }

        @Override
        public String getRaidAdapterSerialNumber (int aIndex) {
            return joinOID( PREFIX_RAID_ADAPTER_SERIAL, String.valueOf(aIndex) );
        }

        @Override
        public String getRaidAdapterBBUAbsent (int aIndex) {
            return joinOID( PREFIX_RAID_ADAPTER_BBU_ABSENT, String.valueOf(aIndex) );
        }

        @Override
        public String getRaidAdapterBBUIgnored (int aIndex) {
            return joinOID( PREFIX_RAID_ADAPTER_BBU_IGNORED, String.valueOf(aIndex) );
        }

        @Override
        public String getRaidAdapterName (int aIndex) {
            return joinOID( PREFIX_RAID_ADAPTER_NAME, String.valueOf(aIndex) );
        }

        @Override
        public String getRaidAdapterMsg (int aIndex) {
            return joinOID( PREFIX_RAID_ADAPTER_MSG, String.valueOf(aIndex) );
        }

        /**
         * getRaidBBUState(1) gives "1.3.6.1.4.1.10876.100.1.10.1.9.1".
         */
        @Override
        public String getRaidBBUState (int aIndex) {
            return joinOID( PREFIX_RAID_BBU_STATUS, String.valueOf(aIndex) );
        }

        @Override
        public String getRaidBBUMsg (int aIndex) {
            return joinOID( PREFIX_RAID_BBU_MSG, String.valueOf(aIndex) );
        }

        /**
         * getRaidVDMsg(3) gives "1.3.6.1.4.1.10876.100.1.11.1.29.3".
         */
        @Override
        public String getRaidVDState (int aIndex) {
            return joinOID( PREFIX_RAID_VD_STATUS, String.valueOf(aIndex) );
        }

        @Override
        public String getRaidVDName (int aIndex) {
            return joinOID( PREFIX_RAID_VD_NAME, String.valueOf(aIndex) );
        }

        @Override
        public String getRaidVDMsg (int aIndex) {
            return joinOID( PREFIX_RAID_VD_MSG, String.valueOf(aIndex) );
        }

        /**
         * getRaidPDSlotNumber(0) gives "1.3.6.1.4.1.10876.100.1.12.1.5.0"; an index of 0 is
         * accepted as is.
         */
        @Override
        public String getRaidPDState (int aIndex) {
            return joinOID( PREFIX_RAID_PD_STATUS, String.valueOf(aIndex) );
        }

        @Override
        public String getRaidPDSlotNumber (int aIndex) {
            return joinOID( PREFIX_RAID_PD_SLOTNUM, String.valueOf(aIndex) );
        }

        @Override
        public String getRaidPDMsg (int aIndex) {
            return joinOID( PREFIX_RAID_PD_MSG, String.valueOf(aIndex) );
        }

        /**
         * Behaves the same as the outer joinOID; unqualified joinOID calls inside this class bind
         * to this declaration.
         */
        private static String joinOID(String... aOIDs) {
            return StringUtils.join(aOIDs, '.');
        }
    }

    /**
     * Alternative layout: it overrides every non-RAID method, puts the tables directly under
     * PREFIX_OID, and builds value OIDs as table.index.column. The RAID methods are inherited
     * unchanged and still read OidCreator's fields.
     */
    private static class OidCreatorKT extends OidCreator {

        /**
         * These private fields hide OidCreator's fields of the same names, so only the overrides
         * in this class see them, and the inherited RAID methods keep the parent's values. Each
         * relative arc string is turned into a full table OID on the next line.
         */
        private final static String PREFIX_PROCESSOR = "2.1.3.2.1.1";
        private final static String PROCESSOR_DEV_TABLE = joinOID( PREFIX_OID, PREFIX_PROCESSOR );
        private final static String PREFIX_MEMORY = "2.1.3.2.1.2";
        private final static String MEMORY_DEV_TABLE = joinOID( PREFIX_OID, PREFIX_MEMORY );

        private final static String PREFIX_DISK = "2.1.3.2.1.3";
        private final static String DISK_TABLE = joinOID( PREFIX_OID, PREFIX_DISK );

        private final static String PREFIX_SYSTEMINFO_BIOS = "3.1";
        private final static String SYSTEMINFO_BIOS_TABLE = joinOID( PREFIX_OID, PREFIX_SYSTEMINFO_BIOS );

        private final static String PREFIX_SYSTEMINFO_BASEBOARD = "3.2";
        private final static String SYSTEMINFO_BASEBOARD_TABLE = joinOID( PREFIX_OID, PREFIX_SYSTEMINFO_BASEBOARD );

        private final static String PREFIX_SYSTEMINFO_OS = "3.3";
        private final static String SYSTEMINFO_OS_TABLE = joinOID( PREFIX_OID, PREFIX_SYSTEMINFO_OS );

        /**
         * Here the full OID is built directly as "1.3.6.1.4.1.10876.3.4", and the four log
         * subtrees under it use arcs 1, 2, 8 and 11.
         */
        private final static String PREFIX_DMILOG = joinOID( PREFIX_OID, "3.4" );
        private final static String PREFIX_DMILOG_SB_ECC = joinOID( PREFIX_DMILOG, "1" );
        private final static String PREFIX_DMILOG_MB_ECC = joinOID( PREFIX_DMILOG, "2" );
        private final static String PREFIX_DMILOG_POST = joinOID( PREFIX_DMILOG, "8" );
        private final static String PREFIX_DMILOG_CPU = joinOID( PREFIX_DMILOG, "11" );

        /**
         * The entry is table.index, and the column accessors below append to it;
         * getSystemBIOSReleaseDate(1) gives "1.3.6.1.4.1.10876.3.1.1.7", with the index before the
         * column.
         */
        @Override
        public String getSystemBIOSTableEntry(int aIndex) {
            return joinOID( SYSTEMINFO_BIOS_TABLE, String.valueOf(aIndex) );
        }

        @Override
        public String getSystemBIOSManufacturerName(int aIndex) {
            return joinOID( getSystemBIOSTableEntry(aIndex), "11" );
        }

        @Override
        public String getSystemBIOSReleaseDate(int aIndex) {
            return joinOID( getSystemBIOSTableEntry(aIndex), "7" );
        }

        /**
         * getSysteminfoBaseboardProduct(2) gives "1.3.6.1.4.1.10876.3.2.2.11".
         */
        @Override
        public String getSystemInfoBaseboardTableEntry(int aIndex) {
            return joinOID( SYSTEMINFO_BASEBOARD_TABLE, String.valueOf(aIndex) );
        }

        @Override
        public String getSysteminfoBaseboardProduct(int aIndex) {
            return joinOID( getSystemInfoBaseboardTableEntry(aIndex), "11" );
        }

        /**
         * getSysteminfoOSName(1) gives "1.3.6.1.4.1.10876.3.3.1.6".
         */
        @Override
        public String getSystemInfoOSTableEntry(int aIndex) {
            return joinOID( SYSTEMINFO_OS_TABLE, String.valueOf(aIndex) );
        }

        @Override
        public String getSysteminfoOSName(int aIndex) {
            return  joinOID( getSystemInfoOSTableEntry(aIndex), "6" );
        }

        /**
         * Returns the full table OID, not the shorter prefix that OidCreator returns for the same
         * call.
         */
        @Override
        public String getProcessorDevTable() {
            return PROCESSOR_DEV_TABLE;
        }

        /**
         * The column accessors below depend on this entry OID; getProcessorDeviceName(3) gives
         * "1.3.6.1.4.1.10876.2.1.3.2.1.1.3.2", compared with "...100.1.2.1.2.3" in the default
         * layout.
         */
        @Override
        public String getProcessorDevTableEntry(int aIndex) {
            return joinOID( PROCESSOR_DEV_TABLE, String.valueOf(aIndex) );
        }

        @Override
        public String getProcessorDeviceIndex(int aIndex) {
            return joinOID( getProcessorDevTableEntry(aIndex), "1" );
        }

        @Override
        public String getProcessorDeviceName(int aIndex) {
            return joinOID( getProcessorDevTableEntry(aIndex), "2" );
        }

        @Override
        public String getProcessorDeviceStatus(int aIndex) {
            return joinOID( getProcessorDevTableEntry(aIndex), "5" );
        }

        /**
         * getMemoryDevSize(4) gives "1.3.6.1.4.1.10876.2.1.3.2.1.2.4.11".
         */
        @Override
        public String getMemoryDevTable() {
            return MEMORY_DEV_TABLE;
        }

        @Override
        public String getMemoryDevTableEntry(int aIndex) {
            return joinOID( MEMORY_DEV_TABLE, String.valueOf(aIndex) );
        }

        @Override
        public String getMemoryDevTag(int aIndex) {
            return joinOID( getMemoryDevTableEntry(aIndex), "1" );
        }

        @Override
        public String getMemoryDevStatus(int aIndex) {
            return joinOID( getMemoryDevTableEntry(aIndex), "3" );
        }

        @Override
        public String getMemoryDevSize(int aIndex) {
            return joinOID( getMemoryDevTableEntry(aIndex), "11" );
        }

        @Override
        public String getMemoryDevBankLabel(int aIndex) {
            return joinOID( getMemoryDevTableEntry(aIndex), "4" );
        }

        @Override
        public String getMemoryDeviceLocator(int aIndex) {
            return joinOID( getMemoryDevTableEntry(aIndex), "5" );
        }

        /**
         * The table accessor returns DISK_TABLE itself; getHDState(2) gives
         * "1.3.6.1.4.1.10876.2.1.3.2.1.3.2.4".
         */
        @Override
        public String getHDTable() {
            return DISK_TABLE;
        }

        @Override
        public String getHDTableEntry(int aIndex) {
            return joinOID( DISK_TABLE, String.valueOf(aIndex) );
        }

        @Override
        public String getHDNumber(int aIndex) {
            return joinOID( getHDTableEntry(aIndex), "1" );
        }

        @Override
        public String getHDName(int aIndex) {
            return joinOID( getHDTableEntry(aIndex), "2" );
        }

        @Override
        public String getHDState(int aIndex) {
            return joinOID( getHDTableEntry(aIndex), "4" );
        }

        @Override
        public String getHDSerialNumber(int aIndex) {
            return joinOID( getHDTableEntry(aIndex), "1" );
        }

        /**
         * Unlike the default creator, the entry here uses aIndex, so each log row gets its own
         * entry: getDmiLogSbECCLogInfo(5) gives "1.3.6.1.4.1.10876.3.4.1.5.2".
         */
        @Override
        public String getDmiLogSbECCTable() {
            return PREFIX_DMILOG_SB_ECC;
        }

        @Override
        public String getDmiLogSbECCEntry(int aIndex) {
            return joinOID( PREFIX_DMILOG_SB_ECC, String.valueOf(aIndex) );
        }

        @Override
        public String getDmiLogSbECCLogDatetime(int aIndex) {
            return joinOID( getDmiLogSbECCEntry(aIndex), "1" );
        }

        @Override
        public String getDmiLogSbECCLogInfo(int aIndex) {
            return joinOID( getDmiLogSbECCEntry(aIndex), "2" );
        }

        @Override
        public String getDmiLogMbECCTable() {
            return PREFIX_DMILOG_MB_ECC;
        }

        /**
         * getDmiLogMbECCLogDatetime(2) gives "1.3.6.1.4.1.10876.3.4.2.2.1".
         */
        @Override
        public String getDmiLogMbECCEntry(int aIndex) {
            return joinOID( PREFIX_DMILOG_MB_ECC, String.valueOf(aIndex) );
        }

        @Override
        public String getDmiLogMbECCLogDatetime(int aIndex) {
            return joinOID( getDmiLogMbECCEntry(aIndex), "1" );
        }

        @Override
        public String getDmiLogMbECCLogInfo(int aIndex) {
            return joinOID( getDmiLogMbECCEntry(aIndex), "2" );
        }

        /**
         * POST has no separate table accessor; this per-index entry is the base for its datetime
         * (1) and info (2) columns.
         */
        @Override
        public String getDmiLogPost(int aIndex) {
            return joinOID( PREFIX_DMILOG_POST, String.valueOf(aIndex) );
        }

        @Override
        public String getDmiLogPostLogDatetime(int aIndex) {
            return joinOID( getDmiLogPost(aIndex), "1" );
        }

        @Override
        public String getDmiLogPostLogInfo(int aIndex) {
            return joinOID( getDmiLogPost(aIndex), "2" );
        }

        @Override
        public String getDmiLogCpuTable() {
            return PREFIX_DMILOG_CPU;
        }

        /**
         * getDmiLogCpuLogInfo(5) gives "1.3.6.1.4.1.10876.3.4.11.5.2", compared with
         * "...100.1.8.11.1.2.5" under the default creator.
         */
        @Override
        public String getDmiLogCpuEntry(int aIndex) {
            return joinOID( PREFIX_DMILOG_CPU, String.valueOf(aIndex) );
        }

        @Override
        public String getDmiLogCpuLogDatetime(int aIndex) {
            return joinOID( getDmiLogCpuEntry(aIndex), "1" );
        }

        @Override
        public String getDmiLogCpuLogInfo(int aIndex) {
            return joinOID( getDmiLogCpuEntry(aIndex), "2" );
        }

    }
}
