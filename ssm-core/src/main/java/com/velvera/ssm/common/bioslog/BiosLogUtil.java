package com.velvera.ssm.common.bioslog;

import com.velvera.ssm.common.Cleaner;
import com.velvera.ssm.common.DateUtil;
import com.velvera.ssm.common.io.BackwardsFileInputStream;
import com.velvera.ssm.common.io.FileUtil;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.apache.commons.lang3.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Bios log utility class.
 */
public class BiosLogUtil {

    private static Logger logger = LoggerFactory.getLogger(BiosLogUtil.class);
    public static boolean isDebugMode = false;

    /**
     * Pattern string of bios log condition string split.
     */
    public static final String PATTERN_SPLIT_CONDITION = "[MmPpd]\\d+[msdMhy]\\d+";

    /**
     * Pattern string of bios log condition string which defined.
     */
    public static final String PATTERN_CHECK_BIOSLOG = "(([MmPpd]\\d+[msMdhy]\\d+)+,?)*";

    /**
     * Pattern string of Null DMI Event Log message which defined.
     */
    public static final String DMIEVENTLOG_NULL_MESSAGE = "Failed to create DMIEventLog, the response is null of input: {}.";

    /**
     * Creates a map from the given string, where the key is the type of bios log
     * condition and the value is the <code>{@link BiosLogCondition}</code> of
     * that type. Each part of the string matching
     * {@link #PATTERN_SPLIT_CONDITION} becomes one condition; a later condition
     * of the same type replaces an earlier one.
     * 
     * @param aConStrs a group of bios log condition strings
     * 
     * @return Return the map whose key is the type of bios log condition and
     *         whose value is the <code>{@link BiosLogCondition}</code> of that
     *         type which created by the given string of aConStrs.
     */
    public static Map<String, BiosLogCondition> createBiosLogConditionMap(String aConStrs) {
        // LinkedHashMap keeps types in the order they first appear. A repeated type replaces the
        // value but keeps its original position.
        Map<String, BiosLogCondition> map = new LinkedHashMap<String, BiosLogCondition>();
        // get each condition
        Pattern p1 = Pattern.compile(PATTERN_SPLIT_CONDITION);
        // find() skips any text between matches, so "M3d5,P1h2" yields the two conditions "M3d5"
        // and "P1h2".
        Matcher m1 = p1.matcher(aConStrs);
        while (m1.find()) {
            String con = m1.group();
            BiosLogCondition blc = createBiosLogCondition(con);
            // The key is the first character of the condition, e.g. "M" for "M3d5".
            map.put(blc.typeStr, blc);
        }
        return map;
    }

    /**
     * Creates the <code>{@link BiosLogCondition}</code> which will be set
     * specific values from the given string.
     * 
     * @param aConStr input string to create the <code>{@link BiosLogCondition}</code>
     * @return Return <code>{@link BiosLogCondition}</code> which created by the
     *            given string.
     */
    public static BiosLogCondition createBiosLogCondition(String aConStr) {
        BiosLogCondition blc = new BiosLogCondition();
        // get date limit
        Pattern p2 = Pattern.compile("\\d+[msdMhy]");
        // For "M3d5" the only match is "3d", because the trailing "5" has no unit letter. If there
        // were several matches, the last one would win.
        Matcher m2 = p2.matcher(aConStr);
        while (m2.find()) {
            blc.dateLimitStr = m2.group();
        }
        // get fail number
        Pattern p3 = Pattern.compile("\\d+$");
        // The trailing digits become the fail number, e.g. 5 for "M3d5". Digits beyond int range
        // make parseInt throw NumberFormatException.
        Matcher m3 = p3.matcher(aConStr);
        while (m3.find()) {
            blc.failNum = Integer.parseInt(m3.group());
        }
        // get type
        blc.typeStr = aConStr.substring(0, 1);
        return blc;
    }

    /**
     * Reads bios log from the file of given path backwards and appends each line
     * to a map whose key is the <code>{@link LogErrorTypeEnum}</code> of the line
     * and whose value is the lines which had read.
     * 
     * @param aBiosLogPath file path
     * @param aDuration bios log which are in this duration should be read to map
     * 
     * @return Return the map which consists by the type which appears from bios
     *        log and the line of bios log which had read. Return empty map if
     *        the file does not exist.
     */
    public static Map<LogErrorTypeEnum, List<String>> readBiosLogFromFile(String aBiosLogPath, String aDuration) {
        if (!FileUtil.isExist(aBiosLogPath)) {
            logger.info("File Not Found: {}", aBiosLogPath);
            return new HashMap<LogErrorTypeEnum, List<String>>();
        }

        Map<LogErrorTypeEnum, List<String>> map = new HashMap<LogErrorTypeEnum, List<String>>();
        BufferedReader reader = null;
        try {
            // Lines arrive last line first with their characters reversed, so each one is reversed
            // back before it is parsed.
            reader = new BufferedReader(new InputStreamReader(new BackwardsFileInputStream(new File(aBiosLogPath)), StandardCharsets.UTF_8));
            String line;
            // get bios log date
            Date logDate = new Date();
            // get date limit
            Date limitDate = DateUtil.getDistDateFromNow(aDuration);
            while (((line = reader.readLine()) != null) && (logDate.getTime() >= limitDate.getTime())) {
                String revertLine = StringUtils.reverse(line);

                // filter to parse specified log
                String[] strArr = revertLine.split(",", 4);
                if (strArr.length != 4 && strArr.length != 3) {
                    continue;
                }

                // Date and time are the first two fields, joined with a space.
                logDate = DateUtil.parseStringToDate(strArr[0] + " " + strArr[1]);
                // Rows are read newest first, so the first row older than the limit means every
                // remaining row is older too.
                if (logDate.getTime() < limitDate.getTime()) {
                    return map;
                }

                LogErrorTypeEnum logErrType = LogErrorTypeEnum.parseString(strArr[2]);
                // A log-cleared marker ends reading, so entries written before the clear are never
                // returned.
                if (logErrType == LogErrorTypeEnum.SSM_LOG_CLEARED) {
                    return map;
                }

                if (!map.containsKey(logErrType)) {
                    map.put(logErrType, new ArrayList<String>());
                }
                // The stored line is in its original forward character order.
                map.get(logErrType).add(revertLine);
            }
        } catch (IOException ex) {
            // On a read failure, the entries collected so far are still returned.
            logger.error("Read bios log file fail:", ex);
        } finally {
            // Runs on every path, including the early returns inside the loop.
            Cleaner.close(reader);
        }
        return map;
    }

    /**
     * Check single ECC count about the specified item key
     */
    public static int checkSingleEccCount(String aItemKey, List<DMIEventLog> aLogs) {
        int count = 0;
        for (DMIEventLog dmiEventLog : aLogs) {
            if (dmiEventLog.getLogErrorTypeEnum() == LogErrorTypeEnum.SINGLE_BIT_ECC && checkNameMapCritical(aItemKey, dmiEventLog)) {
                // SingleBitEccErrorFound
                count++;
            }
        }
        return count;
    }

    /**
     * Check multi ECC count about the specified item key
     */
    public static int checkMultiEccCount(String aItemKey, List<DMIEventLog> aLogs) {
        int count = 0;
        for (DMIEventLog dmiEventLog : aLogs) {
            if (dmiEventLog.getLogErrorTypeEnum() == LogErrorTypeEnum.MULTI_BIT_ECC && checkNameMapCritical(aItemKey, dmiEventLog)) {
                // MultiBitEccErrorFound
                count++;
            }
        }
        return count;
    }

    /**
     * Check DMIEventLog is match about the specified item key
     */
    private static boolean checkNameMapCritical(String aItemKey, DMIEventLog dmiEventLog) {

        // match by the log's other information
        if (aItemKey.contains(dmiEventLog.getHandler().trim())) {
            return true;
        }

        // match by bank and device locator from the log's JSON details
        Map<String, Object> json = dmiEventLog.getJsonData();
        // Reached only when the handler text is not a case-sensitive substring of the item key.
        // JSON data exists only for rows whose other information contains '@'.
        if (json != null) {
            String bankLocator = json.get("BankLocator").toString().toUpperCase(Locale.ENGLISH).trim();
            String deviceLocator = json.get("DeviceLocator").toString().toUpperCase(Locale.ENGLISH).trim();
            // Empty locators become "NA" so that a missing part still contributes to the key.
            if (bankLocator.isEmpty()) {
                bankLocator = "NA";
            }
            if (deviceLocator.isEmpty()) {
                deviceLocator = "NA";
            }
            // Bank "p1" and device "dimma1" give the key "P1DIMMA1".
            String logKey = bankLocator + deviceLocator;
            String itemKey = aItemKey.toUpperCase(Locale.ENGLISH).trim();
            // Containment counts in either direction, so item key "CPU1 P1DIMMA1" matches log key
            // "P1DIMMA1".
            if (itemKey.contains(logKey) || logKey.contains(itemKey)) {
                return true;
            }
        }

        return false;
    }

    // Converts log rows (newest first) to DMIEventLogs, stopping at the first row older than the duration
    public static List<DMIEventLog> convertDmiEventLogs(String aDurationStr, List<String> logRowlist) {

        List<DMIEventLog> dmiLogs = new ArrayList<>();
        // A null list gives an empty result.
        if (logRowlist == null) {
            return dmiLogs;
        }

        Date limitDate = DateUtil.getDistDateFromNow(aDurationStr);

        for (String str : logRowlist) {
            // Returns null for rows with fewer than four comma-separated fields; those rows are
            // logged and skipped.
            DMIEventLog dmiEventLog = DMIEventLog.create(str);
            if (dmiEventLog != null) {
                // Rows are expected newest first. Rows after the first one older than the limit
                // are not examined.
                if (dmiEventLog.getLogDate().getTime() < limitDate.getTime()) {
                    break;

                } else {
                    dmiLogs.add(dmiEventLog);
                }
            } else {
                // create dmi event log fail. fewer than four fields
                logger.warn(DMIEVENTLOG_NULL_MESSAGE, str);

            }
        }

        return dmiLogs;
    }

}
