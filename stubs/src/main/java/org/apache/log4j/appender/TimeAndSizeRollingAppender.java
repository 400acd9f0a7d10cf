/*
 * Stand-in for org.apache.log4j.appender.TimeAndSizeRollingAppender (the "log4j time and size rolling
 * appender" add-on for log4j 1.2), which no registry serves. It hands the work on to log4j 1.2's own
 * RollingFileAppender: the file rolls when it passes MaxFileSize, and also when the period named by
 * DatePattern changes. Backups are numbered (file.1 ... file.N, N = MaxRollFileCount).
 */
package org.apache.log4j.appender;

import java.text.SimpleDateFormat;
import java.util.Date;

import org.apache.log4j.Layout;
import org.apache.log4j.RollingFileAppender;
import org.apache.log4j.helpers.CountingQuietWriter;
import org.apache.log4j.spi.LoggingEvent;

public class TimeAndSizeRollingAppender extends RollingFileAppender {

    private static final String DEFAULT_DATE_PATTERN = ".yyyy-MM-dd";

    private String datePattern = DEFAULT_DATE_PATTERN;
    private boolean dateRollEnforced = false;
    private String fileRollEventMessage = null;

    private SimpleDateFormat periodFormat = new SimpleDateFormat(DEFAULT_DATE_PATTERN);
    private String currentPeriod = null;

    public TimeAndSizeRollingAppender() {
        super();
    }

    public void setDatePattern(String pattern) {
        if (pattern == null || pattern.trim().length() == 0) {
            pattern = DEFAULT_DATE_PATTERN;
        }
        this.datePattern = pattern;
        this.periodFormat = new SimpleDateFormat(pattern);
        this.currentPeriod = null;
    }

    public String getDatePattern() {
        return datePattern;
    }

    /** When set, the file rolls as soon as the period changes, even if it is still small. */
    public void setDateRollEnforced(boolean enforced) {
        this.dateRollEnforced = enforced;
    }

    public boolean isDateRollEnforced() {
        return dateRollEnforced;
    }

    public void setMaxRollFileCount(int count) {
        setMaxBackupIndex(count);
    }

    public int getMaxRollFileCount() {
        return getMaxBackupIndex();
    }

    /** Message written at the top of each new file after a roll (none when null). */
    public void setFileRollEventMessage(String message) {
        this.fileRollEventMessage = message;
    }

    public String getFileRollEventMessage() {
        return fileRollEventMessage;
    }

    public void activateOptions() {
        super.activateOptions();
        currentPeriod = periodFormat.format(new Date());
    }

    protected void subAppend(LoggingEvent event) {
        String period = periodFormat.format(new Date(event.getTimeStamp()));
        if (currentPeriod == null) {
            currentPeriod = period;
        } else if (!period.equals(currentPeriod)) {
            currentPeriod = period;
            // Without enforcement an empty file is kept over a period change.
            if (dateRollEnforced || (qw != null && ((CountingQuietWriter) qw).getCount() > 0)) {
                rollOver();
            }
        }
        super.subAppend(event);
    }

    public void rollOver() {
        super.rollOver();
        if (fileRollEventMessage != null && qw != null) {
            try {
                qw.write(fileRollEventMessage + Layout.LINE_SEP);
                qw.flush();
            } catch (RuntimeException e) {
                errorHandler.error("Failed to write file roll event message to [" + fileName + "].", e, 0);
            }
        }
    }
}
