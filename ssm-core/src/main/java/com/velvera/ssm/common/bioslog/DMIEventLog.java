/*
 * Models one BIOS DMI event log line of the form date,time,type,rest. create keeps the date as
 * text, which getLogDate parses on each call, and splits the rest into raw text and a JSON map
 * when it holds an "@". BiosLogUtil reads the type, handler, date and JSON map to filter entries
 * and match memory locations. The read flag changes only through setIsRead.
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

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Class represents one event log which can be obtained from BIOS DMIinfo.
 *
 */
public class DMIEventLog implements Serializable {

    /**
     * Version
     */
    private static final long serialVersionUID = -8710920183099239833L;

    /**
     * Logger
     */
    private static Logger logger = LoggerFactory.getLogger(DMIEventLog.class);

    /**
     * True indicates the log has been read.
     */
    private boolean mReadStatus = false;

    private String mLogDate = null;

    private LogErrorTypeEnum mLogErrorTypeEnum = null;

    private String mHandler = null;

    private String mRawData;

    private Map<String, Object> mJsonData;

    /**
     * Returns null for fewer than four comma fields, and any further commas stay in the handler.
     * Unknown type text becomes LogErrorTypeEnum.NULL. Example: for a rest of
     * "x@{"BankLocator":"B0"}", the whole text stays the handler, "x" becomes the raw data, and
     * Gson yields a map with BankLocator B0. Without "@", rawData and jsonData stay null.
     */
    public static DMIEventLog create(String logStr) {
        String splitStrs[] = logStr.split(",", 4);
        if (splitStrs.length < 4) {
            return null;
        }
        DMIEventLog log = new DMIEventLog();
        log.mLogDate = splitStrs[0].trim() + " " + splitStrs[1].trim();
        log.mLogErrorTypeEnum = LogErrorTypeEnum.parseString(splitStrs[2].trim());
        log.mHandler = splitStrs[3].trim();

        if (log.mHandler.contains("@")) {
            String handlerStrs[] = log.mHandler.split("@", 2);
            log.mRawData = handlerStrs[0];
            Type typeToken = new TypeToken<Map<String, Object>>() {}.getType();
            Gson gson = new Gson();
            log.mJsonData = gson.fromJson(handlerStrs[1].trim(), typeToken);
        }

        return log;
    }

    public boolean isRead() {
        return mReadStatus;
    }

    public void setIsRead(boolean isRead) {
        this.mReadStatus = isRead;
    }

    /**
     * Returns null when no date is set or the text does not fit the pattern, so callers must
     * handle null.
     */
    public Date getLogDate() {
        Date date = null;
        SimpleDateFormat dateFormater = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SS");

        if (mLogDate == null) {
            return null;
        }
        try {
            date = dateFormater.parse(mLogDate);
        } catch (ParseException e) {

        }

        return date;
    }

    public void setLogDate(String date) {
        this.mLogDate = date;
    }

    public LogErrorTypeEnum getLogErrorTypeEnum() {
        return mLogErrorTypeEnum;
    }

    public void setLogErrorTypeEnum(LogErrorTypeEnum logErrorTypeEnum) {
        this.mLogErrorTypeEnum = logErrorTypeEnum;
    }

    public String getHandler() {
        return mHandler;
    }

    public void setHandler(String information) {
        this.mHandler = information;
    }

    public String getRawData() {
        return mRawData;
    }

    public Map<String, Object> getJsonData() {
        return mJsonData;
    }

    /**
     * The date is printed in the same pattern that getLogDate parses, or as "Unknown". The error
     * type must be non-null, and create always sets a non-null one.
     */
    @Override
    public String toString() {
        StringBuilder builder = new StringBuilder();

        builder.append("Error type = ");
        builder.append(this.getLogErrorTypeEnum().getFullName());
        builder.append("\n");

        builder.append("Is read ? ");
        builder.append(this.isRead());
        builder.append("\n");

        builder.append("Date = ");
        if (null != this.getLogDate()) {
            SimpleDateFormat dateFormater = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SS");
            builder.append(dateFormater.format(this.getLogDate()));
        } else {
            builder.append("Unknown");
        }
        builder.append("\n");

        builder.append("Other Information = ");
        builder.append(this.getHandler());
        builder.append("\n");

        return builder.toString();
    }
}
