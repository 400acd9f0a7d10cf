/*
 * Parses one comma-separated event log line into date, time, error type and trailing details, and
 * when the details contain '@' it also splits them into raw text and a JSON object map decoded
 * with Gson. The date and time are kept as one string and parsed on each getLogDate call, so a
 * string that does not match the pattern yields null rather than an exception. The read flag is
 * the only state changed after creation apart from the plain setters, and toString renders all of
 * these fields.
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

    /**
     * Starts false and changes only through setIsRead.
     */
    private boolean mReadStatus = false;
    private String mLogDate = null;
    private LogErrorTypeEnum mLogErrorTypeEnum = null;
    private String mHandler = null;
    /**
     * mRawData and mJsonData stay null unless the details contain '@'.
     */
    private String mRawData;
    private Map<String, Object> mJsonData;

    @Nullable
    public static DMIEventLog create(String aLogStr) {

        // The limit of 4 keeps any further commas inside the last element, so "D,T,E,a,b" gives
        // vals[3] = "a,b".
        String[] vals = aLogStr.split(",", 4);

        // vals[0] = date
        // vals[1] = time
        // vals[2] = log error type
        // vals[3] = other information

        if (vals.length < 4) {
            // Three or fewer fields, such as "D,T,E", give null, so callers must check the result.
            return null;
        }

        DMIEventLog dmiEventLog = new DMIEventLog();
        // The single space matches the one in the "yyyy-MM-dd HH:mm:ss.SS" pattern that getLogDate
        // parses against.
        dmiEventLog.mLogDate = vals[0].trim() + " " + vals[1].trim();
        dmiEventLog.mLogErrorTypeEnum = LogErrorTypeEnum.parseString(vals[2].trim());
        dmiEventLog.mHandler = vals[3].trim();

        if (dmiEventLog.mHandler.contains("@")) {
            // other information holds raw data and JSON details separated by '@'
            String[] arr = dmiEventLog.mHandler.split("@", 2);
            // The limit of 2 splits only at the first '@', so later '@' characters stay in the
            // JSON part, while mHandler still holds the whole string.
            dmiEventLog.mRawData = arr[0];
            // The anonymous TypeToken subclass captures the generic type, so Gson builds a
            // Map<String, Object> with nested values in its default types.
            Type type = new TypeToken<Map<String, Object>>() {}.getType();
            Gson gson = new Gson();
            dmiEventLog.mJsonData = gson.fromJson(arr[1].trim(), type);
        }

        return dmiEventLog;
    }

    public boolean isRead() {
        return mReadStatus;
    }

    public void setIsRead(boolean aReadStatus) {
        mReadStatus = aReadStatus;
    }

    public Date getLogDate() {
        Date myDate = null;
        if (mLogDate == null) {
            return null;
        }
        try {
            // A new formatter is built on each call; a ParseException is swallowed, leaving myDate
            // null.
            myDate = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SS").parse(mLogDate);
        } catch (ParseException e) {}
        return myDate;
    }

    public void setLogDate(String aLogDate) {
        this.mLogDate = aLogDate;
    }

    public LogErrorTypeEnum getLogErrorTypeEnum() {
        return this.mLogErrorTypeEnum;
    }

    public void setLogErrorTypeEnum(LogErrorTypeEnum aLogErrorTypeEnum) {
        this.mLogErrorTypeEnum = aLogErrorTypeEnum;
    }

    public String getHandler() {
        return mHandler;
    }

    public void setHandler(String aHandler) {
        this.mHandler = aHandler;
    }

    public String getRawData() {
        return mRawData;
    }

    public Map<String, Object> getJsonData() {
        return mJsonData;
    }

    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder();

        sb.append("Error type = ").append(getLogErrorTypeEnum().getFullName()).append("\n");
        sb.append("Is read ? ").append(isRead()).append("\n");
        sb.append("Date = ");
        if (null != getLogDate()) {
            // The date is formatted back with the same pattern it was parsed with, and "Unknown"
            // is printed when parsing gave null.
            sb.append(new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SS").format(getLogDate()));
        } else {
            sb.append("Unknown");
        }
        sb.append("\n");
        sb.append("Other Information = ").append(getHandler()).append("\n");

        return sb.toString();
    }

}
