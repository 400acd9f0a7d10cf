/*
 * Builds relative paths under callhome/temp for JSON and CSV attachment files, naming each from a
 * caller prefix, the current time and the event id so that repeated events get distinct names.
 */
package com.velvera.ssm.callhome.core.notification;

import com.velvera.ssm.common.StringUtil;

import java.nio.file.Path;
import java.nio.file.Paths;

import org.joda.time.format.DateTimeFormat;
import org.joda.time.format.DateTimeFormatter;

public class AttachedFileHelper {
    /**
     * Joda formatters are immutable and thread-safe, so one static instance serves all callers.
     */
    private final static DateTimeFormatter sdf = DateTimeFormat.forPattern("yyyyMMddHHmmss");

    private AttachedFileHelper() {
    }

    private static String getFilename(String prefix, String eventId, String ext) {
        return StringUtil.apendStrings(prefix, "_", sdf.print(System.currentTimeMillis()), "_", eventId, ext);
    }

    public static Path getJsonFilePath(String prefix, NotificationData notificationData) {
        return Paths.get("callhome", "temp", getFilename(prefix, notificationData.getEventId(), ".json"));
    }

    public static Path getCSVFilePath(String prefix, NotificationData notificationData) {
        return Paths.get("callhome", "temp", getFilename(prefix, notificationData.getEventId(), ".csv"));
    }
}
