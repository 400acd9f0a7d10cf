/*
 * Builds a JSON attachment listing a device's sensors for a notification. It looks up the sensor
 * list stored under the device's host object id, serialises it, and writes it pretty-printed to a
 * path chosen by AttachedFileHelper. Failures in either step are logged and recorded on the
 * notification's callhome result instead of being thrown, so the path is returned even when no
 * file was written.
 */
package com.velvera.ssm.callhome.core.notification;

import com.velvera.ssm.callhome.dao.SDRCheckResultRepository;
import com.velvera.ssm.callhome.dao.vo.DeviceBean;
import com.velvera.ssm.common.io.FileUtil;
import com.velvera.ssm.common.json.JsonUtil;
import com.velvera.ssm.ipmi.SensorBean;

import java.nio.file.Path;
import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * SDR file attacher class
 */
public class SDRFileAttacher implements IAttacher {

    private static Logger logger = LoggerFactory.getLogger(SDRFileAttacher.class);

    private final SDRCheckResultRepository repository;

    public SDRFileAttacher(SDRCheckResultRepository repository) {
        this.repository = repository;
    }

    /**
     * Create the SDR JSON file for the notification
     * @param notificationData the notification to attach the file to
     * @return the path of the attached file
     */
    @Override
    public Path createAttacheFile(NotificationData notificationData) {

        Path attachFilePath = AttachedFileHelper.getJsonFilePath("sdr", notificationData);

        String sdrJsonData = generateSDRJsonData(notificationData);
        writeJsonToFile(sdrJsonData, attachFilePath, notificationData);

        return attachFilePath;
    }

    /**
     * Returns the sensor list as JSON, or an empty string when the device lookup, repository query
     * or serialisation throws; writeJsonToFile uses the empty string as the signal to skip
     * writing.
     */
    private String generateSDRJsonData(NotificationData notificationData) {

        try {
            DeviceBean device = notificationData.getDevice();

            int oid = device.getHostObjectId();

            List<SensorBean> sensorList = repository.findById(oid);

            return JsonUtil.toJson(sensorList);

        } catch (Exception ex) {
            logger.error("Failed to get sensor list.", ex);
            notificationData.getCallhomeResult().addError(notificationData.getLevel(), ex);
        }

        return "";
    }

    private void writeJsonToFile(String json, Path attachedLogPath, NotificationData notificationData) {

        if (json.isEmpty()) return;

        try {
            // The JSON is reformatted for readability before writing, and the target is passed as
            // an absolute path string.
            FileUtil.create(JsonUtil.asPretty(json), attachedLogPath.toAbsolutePath().toString());
        } catch (Exception ex) {
            logger.error("SDR [{}] Failed to create Json file.", notificationData.getEventId(), ex);
            notificationData.getCallhomeResult().addError(notificationData.getLevel(), ex);
        }
    }
}
