/*
 * Writes the event log built from a notification's request and result as a JSON attachment under
 * callhome/temp, and returns that path for attaching.
 */
package com.velvera.ssm.callhome.core.notification;

import com.velvera.ssm.callhome.core.CallhomeRequest;
import com.velvera.ssm.callhome.core.CallhomeResult;
import com.velvera.ssm.callhome.core.EventLogCreator;
import com.velvera.ssm.callhome.dao.vo.EventLogBean;
import com.velvera.ssm.common.io.FileUtil;
import com.velvera.ssm.common.json.JsonUtil;

import java.nio.file.Path;
import java.nio.file.Paths;
import java.text.SimpleDateFormat;
import java.util.Date;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class EventLogAttacher implements IAttacher {
    private static Logger logger = LoggerFactory.getLogger(EventLogAttacher.class);

    private SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMddHHmmss");


    @Override
    public Path createAttacheFile(NotificationData notificationData) {
        // The path is relative and is resolved against the process working directory; the name is
        // data_, a 14-digit timestamp, an underscore, the event id and .json.
        Path attachFilePath = Paths.get("callhome", "temp", "data_" + sdf.format(new Date()) + "_" + notificationData.getEventId() + ".json");

        writeJsonToFile(notificationData, attachFilePath);

        return attachFilePath;
    }

    private void writeJsonToFile(NotificationData notificationData, Path attachedLogPath) {
        try {
            CallhomeRequest request = notificationData.getCallhomeRequest();
            CallhomeResult result = notificationData.getCallhomeResult();
            EventLogBean eventLog = EventLogCreator.create(request, result);
            FileUtil.create(JsonUtil.toJson(eventLog), attachedLogPath.toAbsolutePath().toString());
        } catch (Exception ex) {
            logger.error("Event[{}] Create Json file failed.", notificationData.getEventId());
            notificationData.getCallhomeResult().addError(notificationData.getLevel(), ex);
        }
    }
}
