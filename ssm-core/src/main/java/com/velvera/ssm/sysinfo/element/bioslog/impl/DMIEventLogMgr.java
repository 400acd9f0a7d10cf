/*
 * Parses raw BIOS event log bytes into DMIEventLog entries and offers helpers that filter, sort
 * and rebuild such entries. parseLog walks variable-length records, formats each date and time,
 * and builds a handler string: the record's raw bytes in hex, then '@', then the JSON text that a
 * board-specific AbstractLogDataDecoder produces from bytes 8-13. Decoding reads the baseboard
 * model and, for some boards, the board ID. It may run twice when the first pass under the ECC
 * rule for 15-byte records finds no slot. The manager is a lazily created single instance.
 */
package com.velvera.ssm.sysinfo.element.bioslog.impl;

import com.velvera.ssm.common.ByteUtil;
import com.velvera.ssm.common.StringUtil;
import com.velvera.ssm.common.bioslog.DMIEventLog;
import com.velvera.ssm.common.bioslog.LogErrorTypeEnum;
import com.velvera.ssm.sysinfo.cli.SysInfoNameEnum;
import com.velvera.ssm.sysinfo.core.IElement;
import com.velvera.ssm.sysinfo.core.OSPlatform;
import com.velvera.ssm.sysinfo.element.baseboard.BoardIdReaderFactory;
import com.velvera.ssm.sysinfo.element.baseboard.impl.Baseboard;
import com.velvera.ssm.sysinfo.smbios.ISmBiosTable;
import com.velvera.ssm.sysinfo.smbios.platform.SystemSmBiosProvider;
import com.velvera.ssm.sysinfo.smbios.table.Type11;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class DMIEventLogMgr {

    private Logger logger = LoggerFactory.getLogger(DMIEventLogMgr.class);

    private static short REQUIRED_LOG_LEN = 0x8;

    private static short MAX_LOG_LEN = 0x28;

    private static char SPLIT_CHAR = '@';

    private static String CUSTIMIZED_MB_NAME = "H8DM8-2";

    private static DMIEventLogMgr mInstance = null;

    private DMIEventLogMgr() {
    }

    public static DMIEventLogMgr getInstance() {
        if (null == mInstance) {
            mInstance = new DMIEventLogMgr();
        }
        return mInstance;
    }

    /**
     * Each record starts with a type byte and a length byte whose low 7 bits give the record size,
     * and the loop advances by that size. It needs 8 bytes left for a header and stops at the
     * first size outside 8..40. Records of an unknown type are skipped rather than ending the
     * loop, because continue still runs the advance. Date and time come from the hex text of bytes
     * 2-7, with "20" before the year and ".00" after the seconds. If each byte renders as two hex
     * digits, the bytes 23 01 02 10 05 09 give "2023-01-02 10:05:09.00".
     */
    public List<DMIEventLog> parseLog(byte[] srcByte) {
        logger.debug("Starting to parse BIOS logs, len = {}", srcByte.length);
        List<DMIEventLog> list = new ArrayList<DMIEventLog>();
        DMIEventLog eventLog = null;
        LogErrorTypeEnum logType = null;
        StringBuilder dateBuilder = new StringBuilder();
        StringBuilder timeBuilder = new StringBuilder();
        int index = 0;

        for (int i = 0, logLen = 0; i + REQUIRED_LOG_LEN <= srcByte.length; i = i + logLen) {
            // Byte map: logLen: byte 1 (the high bit is the read status)
            logLen = (srcByte[i+1] & 0x7F);
            logger.debug("log length = {}", logLen);
            // stop at the first log with an invalid length
            if (logLen < REQUIRED_LOG_LEN ||
                    logLen > MAX_LOG_LEN) {
                break;
            }
            logType = LogErrorTypeEnum.valueOf(srcByte[i]);
            if (logType == LogErrorTypeEnum.NULL) {
                // ignore unsupported error type
                continue;
            } else {
                eventLog = new DMIEventLog();
                eventLog.setLogErrorTypeEnum(LogErrorTypeEnum.valueOf(srcByte[i]));
                debug(srcByte, i);

                // Byte map:  isRead:byte 1  year: byte 2  month: byte 3  day: byte 4  hour: byte 5  minute: byte 6  second: byte 7 
                ByteUtil.toHexString(srcByte[i + 1]);
                // year
                dateBuilder.append("20");
                dateBuilder.append(ByteUtil.toHexString(srcByte[i + 2]));
                dateBuilder.append("-");
                // month
                dateBuilder.append(ByteUtil.toHexString(srcByte[i + 3]));
                dateBuilder.append("-");
                // day
                dateBuilder.append(ByteUtil.toHexString(srcByte[i + 4]));
                // hour
                timeBuilder.append(ByteUtil.toHexString(srcByte[i + 5]));
                timeBuilder.append(":");
                // minute
                timeBuilder.append(ByteUtil.toHexString(srcByte[i + 6]));
                timeBuilder.append(":");
                // second
                timeBuilder.append(ByteUtil.toHexString(srcByte[i + 7]));
                timeBuilder.append(".");

                timeBuilder.append("00");
                eventLog.setLogDate(dateBuilder + " " + timeBuilder);

                eventLog.setIsRead(isRead(srcByte[i + 1]));
                eventLog.setHandler(getHandle(srcByte, i, logLen));

                list.add(eventLog);
                eventLog = null;
                // The builders are replaced after each entry so the next date and time start
                // empty.
                dateBuilder = new StringBuilder();
                timeBuilder = new StringBuilder();
            }
        }
        return list;
    }

    /**
     * Logs the record's header fields and each of its bytes at debug level, clamping the end to
     * the array length.
     */
    private void debug(byte[] srcByte, int startIndex) {
        int len = (srcByte[startIndex + 1] & 0x7F);

        int end = (startIndex + len >= srcByte.length) ?
                srcByte.length : (startIndex + len);
        logger.debug("=======================================");
        logger.debug("error type = {}", LogErrorTypeEnum.valueOf(srcByte[startIndex]));
        logger.debug("data length = {}", len);
        logger.debug("read status = {}", isRead(srcByte[startIndex + 1]));

        for (int j = startIndex; j < end; j++) {
            logger.debug("aPtr.getByte({}) = {}", j, ByteUtil.toHexString(srcByte[j]));
        }
        logger.debug("=======================================");
    }

    /**
     * Builds the handler for one record. A record of exactly 8 bytes has no data bytes and decodes
     * twelve zeros; a longer one takes bytes 8-13 from getGenericHandle. An ECC record that meets
     * isNewRule is first decoded with the DIMM part blanked to FFFFFFFF and bytes 10-9 as the
     * handle. If that JSON contains "NA", the plain byte order is decoded again. Example: bytes
     * 8..13 = 03 22 00 11 00 00 give "000011002203", which becomes "FFFFFFFF0022", so the slot
     * with handle 0x22 is looked up first.
     */
    private String getHandle(byte[] srcByte, int startIndex, int length) {
        byte errorType = srcByte[startIndex];

        String dataStr = "000000000000";

        String mbName = "";
        // Looked up for every record; a missing baseboard leaves an empty model, so the generic
        // decoder is used.
        IElement ob = OSPlatform.getDefaultSysInfoFactory()
                .getObject(SysInfoNameEnum.baseboard).getFirst();
        
        if (null != ob) {
            mbName = ((Baseboard) ob).getModel().toUpperCase(Locale.ENGLISH);
        }

        if (length > REQUIRED_LOG_LEN) {
            dataStr = getGenericHandle(srcByte, startIndex, mbName);
        }

        logger.debug("BIOS log data: {}", dataStr);
        // check whether the new rule of the ECC log (single & multiple) applies
        boolean isNewRule = isNewRule(length, errorType, dataStr);

        if (isNewRule) {
            if (dataStr.length() == 12) {
                // DIMM data is placed bytes 11 - 8
                // replace the DIMM data by FFFFFFFF and keep characters 6 - 9 as the handle
                dataStr = StringUtil.apendStrings("FFFFFFFF", dataStr.substring(6, 10));
            }

        }

        AbstractLogDataDecoder logDecoder;
        // Only the H8DM8-2 board gets its own decoder; the model is trimmed before it is compared
        // and passed on.
        if (CUSTIMIZED_MB_NAME.equals(mbName.trim())) {
            logDecoder = new H8DM8LogDecoder();
        } else {
            logDecoder = new GenericLogDecoder();
        }

        String handleStr = logDecoder.getHandleString(errorType, dataStr,
                mbName.trim());

        // only compute again when the new rule applicable and check result no found
        if (handleStr.contains("NA") && isNewRule) {
            dataStr = getGenericHandle(srcByte, startIndex, mbName);
            handleStr = logDecoder.getHandleString(errorType, dataStr, mbName.trim());
        }

        return appendLogData(srcByte, startIndex, length, handleStr);
    }

    /**
     * Needs the 12-character form, so a record whose byte 13 lies at or past the array end never
     * qualifies.
     */
    private boolean isNewRule(int length, int errorType, String dataStr) {
        // error type is 1 or 2, log length is 15 and the last data byte is 03
        return (errorType == 1 || errorType == 2) &&
                length == 15 && dataStr.length() == 12 && dataStr.substring(10, 12).equals("03");
    }

    /**
     * The raw part covers length bytes from startIndex, clamped at the array end, with no
     * separators between bytes, and is followed by SPLIT_CHAR and the decoded text.
     */
    private String appendLogData(byte[] srcByte, int startIndex, int length, String handleStr) {
        int end = (startIndex + length > srcByte.length) ?
                srcByte.length : (startIndex + length);

        StringBuffer sb = new StringBuffer();
        for (int j = startIndex; j < end; j++) {
            sb.append(ByteUtil.toHexString(srcByte[j]));
        }
        sb.append(SPLIT_CHAR);
        sb.append(handleStr);
        return sb.toString();
    }

    /**
     * Reports whether the first OEM string of the first SMBIOS Type 11 table contains "purley",
     * ignoring case; gives false when there is no table or no string.
     */
    private boolean isPurley() {
        List<ISmBiosTable> type11Tables = SystemSmBiosProvider.getInstance().getTablesByType(11);
        if (0 == type11Tables.size()) {
            return false;
        }
        Type11 type11 = (Type11) type11Tables.get(0);
        String[] strings = type11.getOEMStrings();
        if (strings.length > 0) {
            String oemStr = strings[0].toLowerCase(Locale.ENGLISH);
            return (oemStr.contains("purley"));
        }
        return false;
    }

    /**
     * True only for models starting with X10Q or X10DBT whose board ID is one of the four listed
     * values; a null ID gives false.
     */
    private boolean isBrickland(String mbName) {
        if (mbName.startsWith("X10Q") ||
                mbName.startsWith("X10DBT")) {

            String blbId = BoardIdReaderFactory.find();
            if (null == blbId) {
                return false;
            }

            if (blbId.equals("0832") ||
                    blbId.equals("0726") ||
                    blbId.equals("0853") ||
                    blbId.equals("083A")) {
                return true;
            }
        }
        return false;
    }

    /**
     * Returns the data bytes in reverse order as hex: bytes 11-8 (8 characters) when byte 13 would
     * be at or past the array end, otherwise bytes 13-8 (12 characters). getHandleString splits
     * the 12-character form into its DIMM and handle parts.
     */
    private String getGenericHandle(byte[] srcByte, int startIndex, String mbName) {
        // For Brickland, only the low 4 bits of byte 12 are kept
        String handleStr;

        if (startIndex + 13 >= srcByte.length) {
            // bytes 11 - 8 in reverse order
            byte handleData[] = new byte[]{srcByte[startIndex + 11], srcByte[startIndex + 10],
                    srcByte[startIndex + 9], srcByte[startIndex + 8]};
            handleStr = ByteUtil.toHexString(handleData);
        } else {
            byte byte12 = isBrickland(mbName) ?
                    (byte) (srcByte[startIndex + 12] & 0x0F) :
                    srcByte[startIndex + 12];
            byte handleData[] = new byte[]{srcByte[startIndex + 13], byte12,
                    srcByte[startIndex + 11], srcByte[startIndex + 10],
                    srcByte[startIndex + 9], srcByte[startIndex + 8]};
            handleStr = ByteUtil.toHexString(handleData);
        }

        return handleStr;
    }

    /**
     * A clear high bit therefore means the entry has been read.
     */
    private boolean isRead(byte srcByte) {
        // the sign-extended shift yields 1 only when the high bit of the byte is set
        return (0 == (byte) ((srcByte >>> 8) & 1)) ? true : false;

    }

    /**
     * Rebuilds an entry from comma-separated text: fields one and two form the date, field three
     * is the type, and everything after the comma that follows the third field becomes the
     * handler, commas included and untrimmed. Example: "d, t, T, x,y" gives the handler " x,y".
     * Fewer than three fields logs a warning and returns null.
     */
    public DMIEventLog createDMIEventLog(String logStr) {
        // format: date, time, type[, handler]
        DMIEventLog me = null;
        String values[] = logStr.split(",");
        if (3 == values.length) {
            me = new DMIEventLog();
            me.setLogDate(values[0].trim() + " " + values[1].trim());
            me.setLogErrorTypeEnum(LogErrorTypeEnum.parseString(values[2].trim()));
            me.setHandler("");
        } else if (3 < values.length) {
            me = new DMIEventLog();
            me.setLogDate(values[0].trim() + " " + values[1].trim());
            me.setLogErrorTypeEnum(LogErrorTypeEnum.parseString(values[2].trim()));

            String str1 = logStr.substring(logStr.indexOf(values[2]));
            String str2 = str1.substring(str1.indexOf(",") + 1);
            me.setHandler(str2);
        } else {
            logger.warn("Fails to parse event log = {}. The format is wrong.", logStr);
        }
        return me;
    }

    /**
     * Returns a new list holding the entries of the given type, sorted with LogDateComparator; a
     * null source gives an empty list.
     */
    public List<DMIEventLog> getDMIEventLogByType(List<DMIEventLog> srcList,
            LogErrorTypeEnum type) {
        List<DMIEventLog> list = new ArrayList<DMIEventLog>();
        if (null == srcList) {
            return list;
        }
        for (DMIEventLog le : srcList) {
            if (le.getLogErrorTypeEnum() == type) {
                list.add(le);
            }
        }
        //sorting log based on date
        Collections.sort(list, new LogDateComparator());
        return list;
    }

    /**
     * Both bounds are exclusive, so an entry dated exactly sDate or eDate is left out; a null
     * source gives an empty list.
     */
    public List<DMIEventLog> getDMIEventLogByDateRange(List<DMIEventLog> srcList,
            Date sDate, Date eDate) {
        List<DMIEventLog> list = new ArrayList<DMIEventLog>();
        if (null == srcList) {
            return list;
        }

        for (DMIEventLog le : srcList) {
            Date logDate = le.getLogDate();
            //logDate beyond startDate and before endDate
            if (logDate.after(sDate) && logDate.before(eDate)) {
                list.add(le);
            }
        }

        //sorting log based on date
        Collections.sort(list, new LogDateComparator());
        return list;
    }
}
