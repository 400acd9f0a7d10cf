/*
 * Publishes entries from the BIOS event log as SNMP table lines in 'oid,type,value' form. Each
 * dumpSNMPMessage call first rereads the log through BiosLogUtil, using the configured path and
 * check duration, and replaces the map of entries grouped by error type. It then walks the types
 * in enum order and numbers each type's entries from 1. Every entry goes to a type-specific
 * SNMPStringCreator, which writes a datetime line, a raw-text line and an index line under that
 * type's table. Single-bit ECC, multi-bit ECC, POST and CPU entries are written; entries of other
 * types, or with no parsed datetime, are dropped.
 */
package com.velvera.ssm.agent.shell.healthinfo.plugin;

import com.velvera.ssm.agent.shell.healthinfo.ISNMPPlugin;
import com.velvera.ssm.agent.shell.healthinfo.OidUtil;
import com.velvera.ssm.common.DateUtil;
import com.velvera.ssm.common.StringUtil;
import com.velvera.ssm.common.bioslog.BiosLogUtil;
import com.velvera.ssm.common.bioslog.LogErrorTypeEnum;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class DmiEventLogImpl implements ISNMPPlugin {

    private static Logger logger = LoggerFactory.getLogger(DmiEventLogImpl.class);

    /**
     * Each log type has its own table under this OID, joined with suffix 1, 2, 8 or 11.
     */
    private static String DMI_EVENT_LOG_OID = "100.1.8";
    private static String DMI_SB_ECC_LOG_OID = StringUtil.joinOIDs(DMI_EVENT_LOG_OID, "1");
    private static String DMI_MB_ECC_LOG_OID = StringUtil.joinOIDs(DMI_EVENT_LOG_OID, "2");
    private static String DMI_POST_LOG_OID = StringUtil.joinOIDs(DMI_EVENT_LOG_OID, "8");
    private static String DMI_CPU_LOG_OID = StringUtil.joinOIDs(DMI_EVENT_LOG_OID, "11");

    /**
     * Column numbers within a table are 1 for the datetime, 2 for the raw log text and 10 for the
     * index; the other three groups use the same numbers.
     */
    private static String sbECCLogDatetime = "1";  
    private static String sbECCLogInfo = "2";
    private static String sbECCLogIndex = "10";

    private static String mbECCLogDatetime = "1";  
    private static String mbECCLogInfo = "2";
    private static String mbECCLogIndex = "10";

    private static String postLogDatetime = "1";  
    private static String postLogInfo = "2";
    private static String postLogIndex = "10";

    private static String cpuLogDatetime = "1";  
    private static String cpuLogInfo = "2";
    private static String cpuLogIndex = "10";

    /**
     * Both settings are read on every dumpSNMPMessage call, so changes made through the setters
     * take effect on the next call.
     */
    private String mBiosLogPath = DEFAULT_BIOS_LOG_PATH;
    private String mCheckDuration = "3y";
    /**
     * Replaced whole by readBiosLog; holds raw log lines keyed by error type.
     */
    private Map<LogErrorTypeEnum, List<String>> mLogMap = new HashMap<LogErrorTypeEnum, List<String>>();

    /**
     * Output format for parsed datetimes; shared by all creator instances.
     */
    private static SimpleDateFormat mSdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SS");

    public String getCheckDuration() {
        return mCheckDuration;
    }

    public void setCheckDuration(String checkDuration) {
        this.mCheckDuration = checkDuration;
    }

    public String getBiosLogPath() {
        return mBiosLogPath;
    }

    public void setBiosLogPath(String biosLogPath) {
        this.mBiosLogPath = biosLogPath;
    }

    @Override
    public String dumpSNMPMessage() {
        // Rereading on each call makes the output follow the file as it is now rather than a
        // cached copy.
        readBiosLog();

        StringBuffer message = new StringBuffer();

        for (LogErrorTypeEnum type : LogErrorTypeEnum.values()) {
            if (!mLogMap.containsKey(type)) {
                continue;
            }

            List<String> logList = mLogMap.get(type);
            // Numbering restarts at 1 for each type, so index 1 can appear in several tables at
            // once.
            int i = 0;
            for (String logString : logList) {
                i = i + 1;
                SNMPStringCreator creator = SNMPStringCreator.create(type, i, logString);
                logger.debug("{}:{}",type, logString);
                // A null creator means a type with no table mapping; a null datetime means the
                // line had fewer than four comma-separated fields or DateUtil returned null for
                // its date and time.
                if (creator != null && creator.mLogDateTime != null) {
                    message.append(creator.dumpSNMPString());
                }
            }
        }

        // The per-type blocks are handed together to OidUtil.toSortedSNMPMessage, and its result
        // is returned.
        return OidUtil.toSortedSNMPMessage(message.toString());
    }

    private void readBiosLog() {
        mLogMap = BiosLogUtil.readBiosLogFromFile(mBiosLogPath, mCheckDuration);
    }
    /**
     * helper class for converting log to snmp string.
     *
     */
    private static abstract class SNMPStringCreator {
        /**
         * The fields are package-visible, so dumpSNMPMessage can test mLogDateTime and subclasses
         * can read all three.
         */
        String mRawLog;
        String mIndexStr;
        Date   mLogDateTime;

        public SNMPStringCreator(int index, String rawLog) {
            mRawLog = rawLog;
            mIndexStr = String.valueOf(index);
            // The limit of 4 keeps any further commas inside the last field; for 'D,T,a,b' the
            // parts are D, T, a and b, and the text 'D T' is parsed as the datetime.
            String[] datetimeString = rawLog.split(",", 4);
            // Lines with fewer than three commas leave mLogDateTime null, which makes
            // dumpSNMPMessage skip the entry.
            if(datetimeString.length == 4) {
                mLogDateTime = DateUtil.parseStringToDate(datetimeString[0] + " " + datetimeString[1]);
            } 
        }

        public abstract String dumpSNMPString();

        /**
         * Maps each of the four handled error types to its creator; any other type returns null
         * and the entry is skipped.
         */
        public static SNMPStringCreator create(LogErrorTypeEnum type, int index, String rawLog) {
            if (type == LogErrorTypeEnum.SINGLE_BIT_ECC) {
                return new SNMPStringSBECCCreator(index, rawLog);
            } else if (type == LogErrorTypeEnum.MULTI_BIT_ECC) {
                return new SNMPStringMBECCCreator(index, rawLog);
            } else if (type == LogErrorTypeEnum.POST_ERROR) {
                return new SNMPStringPostErrCreator(index, rawLog);
            } else if (type == LogErrorTypeEnum.CPU_FAILURE) {
                return new SNMPStringCpuErrCreator(index, rawLog);
            } else {
                return null;
            }
        }
    }

    private static class SNMPStringSBECCCreator extends SNMPStringCreator {

        public SNMPStringSBECCCreator(int index, String rawlog) {
            super(index, rawlog);
        }

        @Override
        public String dumpSNMPString() {
            StringBuffer message = new StringBuffer();
            // log datetime
            message.append(StringUtil.joinOIDs(DMI_SB_ECC_LOG_OID, "1", sbECCLogDatetime, mIndexStr)).append(",");
            message.append("string").append(",");
            // dumpSNMPMessage checks mLogDateTime before calling, so this format call gets a
            // non-null date on that path.
            message.append(mSdf.format(mLogDateTime)).append("\n");
            // log info
            message.append(StringUtil.joinOIDs(DMI_SB_ECC_LOG_OID, "1", sbECCLogInfo, mIndexStr)).append(",");
            message.append("string").append(",");
            // The full raw line, including its datetime fields, is written as the info value.
            message.append(mRawLog).append("\n");
            // index.
            message.append(StringUtil.joinOIDs(DMI_SB_ECC_LOG_OID, "1", sbECCLogIndex, mIndexStr)).append(",");
            message.append("integer").append(",");
            // The index column repeats the entry's 1-based position as an integer.
            message.append(mIndexStr).append("\n");
            return message.toString();
        }
    }

    private static class SNMPStringMBECCCreator extends SNMPStringCreator {

        public SNMPStringMBECCCreator(int index, String rawlog) {
            super(index, rawlog);
        }

        @Override
        public String dumpSNMPString() {
            StringBuffer message = new StringBuffer();
            // log datetime
            message.append(StringUtil.joinOIDs(DMI_MB_ECC_LOG_OID, "1", mbECCLogDatetime, mIndexStr)).append(",");
            message.append("string").append(",");
            message.append(mSdf.format(mLogDateTime)).append("\n");
            // log info.
            message.append(StringUtil.joinOIDs(DMI_MB_ECC_LOG_OID, "1", mbECCLogInfo, mIndexStr)).append(",");
            message.append("string").append(",");
            message.append(mRawLog).append("\n");
            // index.
            message.append(StringUtil.joinOIDs(DMI_MB_ECC_LOG_OID, "1", mbECCLogIndex, mIndexStr)).append(",");
            message.append("integer").append(",");
            message.append(mIndexStr).append("\n");
            return message.toString();
        }
    }

    private static class SNMPStringPostErrCreator extends SNMPStringCreator {

        public SNMPStringPostErrCreator(int index, String rawlog) {
            super(index, rawlog);
        }

        @Override
        public String dumpSNMPString() {
            StringBuffer message = new StringBuffer();
            // log datetime
            message.append(StringUtil.joinOIDs(DMI_POST_LOG_OID, "1", postLogDatetime, mIndexStr)).append(",");
            message.append("string").append(",");
            message.append(mSdf.format(mLogDateTime)).append("\n");
            // log info
            message.append(StringUtil.joinOIDs(DMI_POST_LOG_OID, "1", postLogInfo, mIndexStr)).append(",");
            message.append("string").append(",");
            message.append(mRawLog).append("\n");
            // index
            message.append(StringUtil.joinOIDs(DMI_POST_LOG_OID, "1", postLogIndex, mIndexStr)).append(",");
            message.append("integer").append(",");
            message.append(mIndexStr).append("\n");
            return message.toString();
        }

    }

    private static class SNMPStringCpuErrCreator extends SNMPStringCreator {

        public SNMPStringCpuErrCreator(int index, String rawLog) {
            super(index, rawLog);
        }

        @Override
        public String dumpSNMPString() {
            StringBuffer message = new StringBuffer();
            // log datetime.
            message.append(StringUtil.joinOIDs(DMI_CPU_LOG_OID, "1", cpuLogDatetime, mIndexStr)).append(",");
            message.append("string").append(",");
            message.append(mSdf.format(mLogDateTime)).append("\n");
            // log info
            message.append(StringUtil.joinOIDs(DMI_CPU_LOG_OID, "1", cpuLogInfo, mIndexStr)).append(",");
            message.append("string").append(",");
            message.append(mRawLog).append("\n");
            // index.
            message.append(StringUtil.joinOIDs(DMI_CPU_LOG_OID, "1", cpuLogIndex, mIndexStr)).append(",");
            message.append("integer").append(",");
            message.append(mIndexStr).append("\n");
            return message.toString();
        }

    }

}
