/*
 * Holds one BIOS event log entry parsed from a "date,time,type,details" line. create splits the
 * line and stores the date text, the error type and the details. When the details contain "@", it
 * also splits them into raw text and a JSON map read by Gson. The date is kept as text and parsed
 * on each getLogDate call, which returns null when the text is missing or does not parse. A read
 * flag is kept in the object, and toString shows the type, the read flag, the date and the
 * details.
 */
package com.velvera.ssm.common.bioslog;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.io.Serializable;
import java.lang.reflect.Type;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Map;

import javax.annotation.Nullable;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class DMIEventLog implements Serializable {

    private static final long serialVersionUID = -8710920183099239833L;

    private static Logger logger = LoggerFactory.getLogger(DMIEventLog.class);

    private boolean mReadStatus;
    /**
     * Date and time are joined with a single space to match the pattern used by getLogDate.
     */
    private String mLogDate;
    private LogErrorTypeEnum mLogErrorTypeEnum;
    private String mHandler;
	private String mRawData; // "Handler 0x0010"
	private Map<String, Object> mJsonData; // { }

    public DMIEventLog() {
        mReadStatus = false;
        mLogDate = null;
        mLogErrorTypeEnum = null;
        mHandler = null;
    }

    @Nullable
	public static DMIEventLog create(String DMILog) {
		// The limit of 4 keeps commas inside the JSON part. Lines with only three fields, which
		// readBiosLogFromFile keeps, are rejected here, and convertDmiEventLogs logs them.
		String[] words = DMILog.split(",", 4);
		if (words.length < 4) {
			return null;
		}

		DMIEventLog dmiEvent = new DMIEventLog();
		dmiEvent.setLogDate(words[0].trim() + " " + words[1].trim());
		dmiEvent.setLogErrorTypeEnum(LogErrorTypeEnum.parseString(words[2].trim()));
		dmiEvent.setHandler(words[3].trim());

		// Example words[3] :  Handler 0x0010@{"BankLocator":"P1-DIMMD1","DeviceLocator":"P1-DIMMD1-1"}
		if(dmiEvent.getHandler().contains("@")) {
			// Text before the first "@" becomes raw data and the rest is parsed as JSON.
			// Without "@", both stay null. Gson reads JSON numbers in this map as Double.
			String[] _Handlers = dmiEvent.getHandler().split("@", 2);
			dmiEvent.mRawData = _Handlers[0];
			Type type = new TypeToken<Map<String, Object>>(){}.getType();
			dmiEvent.mJsonData = new Gson().fromJson(_Handlers[1].trim(), type);
		}

		return dmiEvent;
	}
    
    public boolean isRead() {
        return mReadStatus;
    }

    public void setIsRead(boolean isRead) {
        mReadStatus = isRead;
    }

    public Date getLogDate() {
        // The pattern expects date, time and fractional seconds separated as "yyyy-MM-dd
        // HH:mm:ss.SS". Text that does not parse gives null.
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SS");
        Date date = null;

        if (mLogDate == null) {
            return null;
        }
        try {
            date = sdf.parse(mLogDate);
        } catch (ParseException e) {
            // do nothing
        }
        return date;

    }

    public void setLogDate(String logDate) {
        mLogDate = logDate;
    }

    public LogErrorTypeEnum getLogErrorTypeEnum() {
        return mLogErrorTypeEnum;
    }

    public void setLogErrorTypeEnum(LogErrorTypeEnum logErrorTypeEnum) {
        mLogErrorTypeEnum = logErrorTypeEnum;
    }

    public String getHandler() {
        return mHandler;
    }

    public void setHandler(String handler) {
        mHandler = handler;
	}
	
	public String getRawData() {
		return mRawData;
	}

	public Map<String, Object> getJsonData() {
		return mJsonData;
	}

    @Override
    public String toString() {
        StringBuilder builder = new StringBuilder();
        builder.append("Error type = ");
        // The error type must not be null, because getFullName is called on it directly.
        builder.append(getLogErrorTypeEnum().getFullName());
        builder.append("\n");
        builder.append("Is read ? ");
        builder.append(isRead());
        builder.append("\n");
        builder.append("Date = ");

        // The date text is parsed twice here, once for the null check and once for formatting.
        if (null != getLogDate()) {
            SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SS");
            builder.append(sdf.format(getLogDate()));
        } else {
            builder.append("Unknown");
        }

        builder.append("\n");
        builder.append("Other Information = ");
        builder.append(getHandler());
        builder.append("\n");

        return builder.toString();

    }

}
