/*
 * Maps the seven weekdays to numeric codes 0 to 6, Sunday first, and to lowercase English long
 * names. Lookups run in both directions, and on no match they log a warning and return null.
 */
package com.velvera.ssm.common.scheduleperiod;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public enum WeekdayEnum {
	SUN("sunday", 0), MON("monday", 1), TUE("tuesday", 2), WED("wednesday", 3),
    THU("thursday", 4), FRI("friday", 5), SAT("saturday", 6);

    private String mLongName = null;
    private int mCode;
    private static Logger logger = LoggerFactory.getLogger(WeekdayEnum.class);

    WeekdayEnum(String longName, int code) {
        mLongName = longName;
        mCode = code;
    }

    public int getValue() {
        return mCode;
    }

    public String getLongName() {
        return mLongName;
    }
    
    /**
     * Linear search over values(); a code outside 0..6, such as 7, logs a warning and yields null,
     * so callers must check for null.
     */
    public static WeekdayEnum valueOf(int weekday) {   	
    	WeekdayEnum result = null;
    	boolean flag = false;
    	
    	WeekdayEnum[] wList = WeekdayEnum.values();
    	for (WeekdayEnum wday: wList) {
    		if (wday.getValue() == weekday) {
    			result = wday;
    			flag = true;
    			break;
    		}   		
    	}

    	if (!flag) {
    		logger.warn("Weekday is out of range, value = {}", weekday);
    	}
    	
    	return result;
    }

    public static WeekdayEnum parseString(String longName) {
    	WeekdayEnum result = null;
    	boolean flag = false;
    	
    	WeekdayEnum[] wList = WeekdayEnum.values();
    	for (WeekdayEnum wday: wList) {
    		// The match is exact and case-sensitive, so "Monday" or a null name yields null after
    		// a warning.
    		if (wday.getLongName().equals(longName)) {
    			result = wday;
    			flag = true;
    			break;
    		}   		
    	}
 
    	if (!flag) {
    		logger.warn("Weekday is out of range, long name = {}", longName);
    	}
    	
    	return result;
    }
    
    
}
