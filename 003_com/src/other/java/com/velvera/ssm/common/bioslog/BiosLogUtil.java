/*
 * Parses BIOS log criteria into conditions for each type, reads a comma-separated BIOS log
 * backwards within a time window, and groups its lines by error type. It then turns lines into
 * DMIEventLog objects and counts single-bit and multi-bit ECC events that match a memory location.
 * readBiosLogFromFile yields each group newest first. convertDmiEventLogs depends on that order,
 * because it stops at the first event older than its window. The ECC counters match an event
 * either by handler text or by bank and device locator.
 */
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

public class BiosLogUtil {

    private static Logger logger = LoggerFactory.getLogger(BiosLogUtil.class);

    public static boolean isDebugMode = false;

    /**
     * One condition is a type letter, digits, a unit letter and digits, for example "M0m15".
     */
    public static final String PATTERN_SPLIT_CONDITION = "[MmPpd]\\d+[msdMhy]\\d+";
    /**
     * Matches zero or more such conditions, each optionally followed by a comma, for example
     * "M0m15,P1d8".
     */
    public static final String PATTERN_CHECK_BIOSLOG = "(([MmPpd]\\d+[msMdhy]\\d+)+,?)*";
    public static final String DMIEVENTLOG_NULL_MESSAGE = "Failed to create DMIEventLog, the response is null of input: {}.";

    /**
     * Split each condition and store to map
     * example Criteria String : M0m15, P1d8
     * Use Regex to filter [M0m15, P1d8]
     * @param Criteria
     * @return Map<String, BiosLogCondition>
     */
    public static  Map<String, BiosLogCondition> createBiosLogConditionMap(String Criteria){
    	// LinkedHashMap keeps the criteria order. The key is the first letter, so a later
    	// condition with the same letter replaces an earlier one: "M0m15,M1d2" keeps only M1d2.
    	Map<String, BiosLogCondition> biosLogConditionMap = new LinkedHashMap<String, BiosLogCondition>();

        Pattern conditionPattern = Pattern.compile(PATTERN_SPLIT_CONDITION);
        Matcher checkConditionMatcher = conditionPattern.matcher(Criteria);
         
        // find() scans through the text, so separators such as ", " between conditions are
        // skipped.
        while(checkConditionMatcher.find()){
            BiosLogCondition _biosLogCondition = createBiosLogCondition(checkConditionMatcher.group());
            biosLogConditionMap.put(_biosLogCondition.typeStr, _biosLogCondition);
        }

        return biosLogConditionMap;
    }

     /**
     * Create bios log condition
     * example Criteria : M0m15
     * @param Criteria
     * @return BiosLogCondition
     */
    public static BiosLogCondition createBiosLogCondition(String Criteria){

        // Trace for "M0m15": the date pattern finds only "0m", because "15" has no unit letter
        // after it. The trailing digits give failNum 15 and the first character gives typeStr "M".
        // When the date pattern matches more than once, the last match is kept.
        BiosLogCondition _biosLogCondition = new BiosLogCondition();
        
        Pattern datePattern = Pattern.compile("\\d+[msdMhy]");
        Matcher dateLimitMatcher = datePattern.matcher(Criteria);

        while(dateLimitMatcher.find()){
            _biosLogCondition.dateLimitStr = dateLimitMatcher.group();
        }

        Pattern failNumberPattern = Pattern.compile("\\d+$");
        Matcher failNumberMatcher = failNumberPattern.matcher(Criteria);

        while(failNumberMatcher.find()){
            _biosLogCondition.failNum = Integer.parseInt(failNumberMatcher.group()); 
        }

        // Criteria must not be empty, or substring(0, 1) throws; matched groups from
        // createBiosLogConditionMap never are.
        _biosLogCondition.typeStr = Criteria.substring(0, 1);

        return _biosLogCondition;
    }
    
    /**
     * Read Bios Log from File and get log which in time limit
     * @param filePath
     * @param timelimit
     */
    public static Map<LogErrorTypeEnum, List<String>> readBiosLogFromFile(String filePath, String timelimit) {
        // A missing file is logged at info level and gives an empty map.
        if (!FileUtil.isExist(filePath)) {
            logger.info("File Not Found: {}", filePath);
            return new HashMap<LogErrorTypeEnum, List<String>>();
        }

        Map<LogErrorTypeEnum, List<String>> biosLog =  new HashMap<LogErrorTypeEnum, List<String>>();
        BufferedReader reader = null;

        try {
            // Each line read is reversed back at the top of the loop, so this reader supplies the
            // file's lines newest first, with their characters reversed.
            reader = new BufferedReader(new InputStreamReader(new BackwardsFileInputStream(new File(filePath)), StandardCharsets.UTF_8));
            // Starting at the current time lets the loop condition pass for the first line.
            Date lastLogDate = new Date();

            Date limitStarDate = DateUtil.getDistDateFromNow(timelimit);

            String line;
            while ((line = reader.readLine()) != null && (lastLogDate.getTime() >= limitStarDate.getTime())) {
                line = StringUtils.reverse(line);
                // The limit of 4 keeps commas inside the fourth field intact, such as those in its
                // JSON. Lines with fewer than three fields are skipped.
                String[] words = line.split(",", 4);
                if (!(words.length == 4 || words.length == 3)) {
                    continue;
                }

                lastLogDate = DateUtil.parseStringToDate(words[0] + " " + words[1]);

                // The first line older than the window stops reading, since every earlier line in
                // the file is older still.
                if (lastLogDate.getTime() < limitStarDate.getTime()) {
                    break;
                }

                LogErrorTypeEnum dmiLogErrorType = LogErrorTypeEnum.parseString(words[2]);
                // A log-cleared entry stops reading, so events from before the clear are never
                // included.
                if (dmiLogErrorType == LogErrorTypeEnum.SSM_LOG_CLEARED) {
                    break;
                }

                if (!biosLog.containsKey(dmiLogErrorType)) {
                    biosLog.put(dmiLogErrorType, new ArrayList<String>());
                }

                List<String> logList = biosLog.get(dmiLogErrorType);
                // The stored line is the restored full text, and each list fills newest first.
                logList.add(line);
            }
           
        } catch (IOException e) { 
            // On an IOException, whatever was grouped before the failure is still returned.
            logger.error("Read bios log file fail:", e);
        } finally {
            Cleaner.close(reader);
           
        }
        return biosLog;
    }
	
    /**
     * Counts SINGLE_BIT_ECC events that checkNameMapCritical matches to location;
     * checkMultiEccCount does the same for MULTI_BIT_ECC.
     */
    public static int checkSingleEccCount(String location, List<DMIEventLog> logList) {
        int _singleECCCount = 0;
        LogErrorTypeEnum errorType = null;
        for (DMIEventLog dmiEvent : logList) {
            errorType = dmiEvent.getLogErrorTypeEnum();
            if (errorType == LogErrorTypeEnum.SINGLE_BIT_ECC) {           
                if (checkNameMapCritical(location, dmiEvent)) {
                    _singleECCCount++;
                }
            }
        }
        return _singleECCCount;
    }

    public static int checkMultiEccCount(String location, List<DMIEventLog> logList) {
        int _multiECCCount = 0;
        LogErrorTypeEnum errorType = null;

        for (DMIEventLog dmiEvent : logList) {
            errorType = dmiEvent.getLogErrorTypeEnum();
            if (errorType == LogErrorTypeEnum.MULTI_BIT_ECC) {
                if (checkNameMapCritical(location, dmiEvent)) {
                    _multiECCCount++;
                }
            }
        }
        return _multiECCCount;
    }

    /**
     * The handler is the whole trimmed fourth field, including any "@" and JSON. If criteria does
     * not contain it, the locators are tried instead: both are upper-cased, empty ones become
     * "NA", and the two are joined. For example, bank "P1-DIMMD1" and device "P1-DIMMD1-1" give
     * "P1-DIMMD1P1-DIMMD1-1", which contains the criteria "p1-dimmd1" once it is upper-cased.
     */
    private static boolean checkNameMapCritical(String criteria, DMIEventLog dmiEvent) {	
		// Match by handler
        if (criteria.contains(dmiEvent.getHandler().trim())) {
            return true;
        }

		// Match by bank and device locator from the JSON data
		Map<String, Object> _checkMap = dmiEvent.getJsonData();

		String _bankLocate = "", _deviceLocator = "";
		boolean isMatchDIMM = false;

		if (_checkMap != null) {
			// Both keys must be present in the JSON, because toString is called on each looked-up
			// value directly.
			_bankLocate = _checkMap.get("BankLocator").toString().toUpperCase(Locale.ENGLISH).trim();
			_deviceLocator = _checkMap.get("DeviceLocator").toString().toUpperCase(Locale.ENGLISH).trim();

			if(_bankLocate.isEmpty()) 
				_bankLocate = "NA";
			
			if(_deviceLocator.isEmpty()) 
				_deviceLocator = "NA";

			// Get P1-DIMMA1 in type
			String _remapName = _bankLocate + _deviceLocator;

			criteria = criteria.toUpperCase(Locale.ENGLISH).trim();

			// Containment is checked in both directions, so a shorter criteria or a shorter joined
			// name can each match.
			isMatchDIMM = (criteria.contains(_remapName) || _remapName.contains(criteria));
	
			if (isMatchDIMM) {
				return isMatchDIMM;
			}
		}

        return false;
    }

    /**
     * A null list gives an empty result, and lines that DMIEventLog.create rejects are logged and
     * skipped. The break relies on the list being newest first, as readBiosLogFromFile builds it.
     */
    public static List<DMIEventLog> convertDmiEventLogs(String timeInterval, List<String> biosLog) {
        List<DMIEventLog> logList = new ArrayList<DMIEventLog>();

        if (biosLog == null) {
            return logList;
        }

        Date limitStarDate = DateUtil.getDistDateFromNow(timeInterval);

        DMIEventLog dmiLog = null;
        for (String log : biosLog) {
           
            dmiLog = DMIEventLog.create(log);
            if (dmiLog == null) {
                logger.warn(DMIEVENTLOG_NULL_MESSAGE, log);
                continue;
            }
           
            if(dmiLog.getLogDate().getTime() < limitStarDate.getTime()){
                break;
            }
            logList.add(dmiLog);
        }
       
        return logList;
    }
}
