package com.velvera.ssm.callhome;

import com.velvera.ssm.callhome.core.DeviceStatus;
import com.velvera.ssm.callhome.dao.vo.ITrigger;
import com.velvera.ssm.callhome.dao.vo.SELTriggerBean;
import com.velvera.ssm.callhome.dao.vo.SensorTriggerBean;

import java.util.List;
import java.util.Locale;
import java.util.Optional;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * <pre>
 * Migrates stored CallHome items to the current keys and indexes. <br>
 *
 * 1. DIMM errors no longer include the data2 information. Therefore,
 *    everything after the DIMM error prefix is removed from the key.
 *    i.e. CC_17_20_00_00_10_01_01_83_02_06_3C -> CC_17<br>
 *
 * 2. The index of the PS sensors in the user setting is adjusted to the supported triggers. <br>
 *
 * 3. The old Storage Drive Fault keys are converted to the new key. <br>
 * </pre>
 *
 */
public class CallhomeItemMigration {

    /**
     * The whole key must match, so CC_17 with no suffix and mixed case such as Cc_17 stay
     * unchanged. Group 3 is the suffix, e.g. _20_00 in CC_17_20_00.
     */
    private static final Pattern PATTERN_SEARCH_DIMM_ERROR = Pattern.compile("(CC|cc)_(17|0B|0b)(_.*)");

    /**
     * PS1 Status, PS2 Status, PS3 Status, PS4 Status
     */
    private static final Pattern PATTERN_SEARCH_PS1_STATUS = Pattern.compile("PS\\d* Status");

    /**
     * Used with matches(), so the key must be exactly 0D_00 through 0D_09, with D in either case.
     * Longer keys are left alone.
     */
    private static final Pattern PATTERN_SEARCH_OLD_STORAGE_DRIVE_ERROR = Pattern.compile("^(0D|0d)_0\\d");

    /**
     * The prefix spells the event type and then the sensor type in hex, matching the two byte
     * constants below.
     */
    private static final String NEW_STORAGE_DRIVE_SENSOR_TYPE_KEY_PREFIX = "@70_C4";

    private static final Byte NEW_STORAGE_DRIVE_SENSOR_TYPE = (byte) 0xc4;

    private static final Byte NEW_STORAGE_DRIVE_EVENT_TYPE = (byte) 0x70;

    private static final String STORAGE_DRIVE_SENSOR_TYPE_STR = "Drive Slot (Bay)";

    /**
     * The associated data field in the raw data is sensor_type
     */
    private static final int SENSOR_TYPE_RAW_INDEX = 10;

    /**
     * The associated data field in the raw data is event_type
     */
    private static final int EVENT_TYPE_RAW_INDEX = 12;

    /**
     * Removes data2 from the user setting trigger setting.
     *
     * @param userSettingTriggers the user setting trigger settings
     */
    public void mirgrateDIMMError(List<ITrigger> userSettingTriggers) {
        // Only level-1 SEL triggers are rewritten; other levels and trigger types keep their keys.
        userSettingTriggers.stream()
                .filter(SELTriggerBean.class::isInstance)
                .map(SELTriggerBean.class::cast)
                .filter(selTrigger -> selTrigger.getLevel() == 1)
                .forEach(selTriggerL1 -> {
                    String sensorTypeKey = selTriggerL1.getSensorTypeKey();
                    sensorTypeKey = removeDIMMData2(sensorTypeKey);
                    selTriggerL1.setSensorTypeKey(sensorTypeKey);
                });
    }

    /**
     * Removes data2 from the SelRecord.
     *
     * @param selRecords SelRecord
     */
    public void mirgrateDIMMError(Set<DeviceStatus.SelRecord> selRecords) {
        // Every record is rewritten in place, whatever its level.
        selRecords
                .stream()
                .forEach(selRecord -> {
                    String sensorTypeKey = selRecord.getSensorTypeKey();
                    sensorTypeKey = removeDIMMData2(sensorTypeKey);
                    selRecord.setSensorTypeKey(sensorTypeKey);
                });
    }

    /**
     * The key of Storage Drive Fault has changed. <br>
     * eq. 0D_06 -> @70_C4_06 <br>
     * In this method, the {@link DeviceStatus.SelRecord} is adjusted to the new key. <br>
     *
     * @param selRecords the set of SelRecord, in {@link DeviceStatus}
     */
    public void migrateDriveFault(Set<DeviceStatus.SelRecord> selRecords) {
        selRecords.stream()
                .forEach(this::convertStorageDriveSelRecord);
    }

    /**
     * The key of Storage Drive Fault has changed. <br>
     * eq. 0D_06 -> @70_C4_06 <br>
     * In this method, the {@link ITrigger} needs to be  adjusted to the new key. <br>
     *
     * @param userSettingTriggers user setting trigger
     */
    public void migrationDriveFault(List<ITrigger> userSettingTriggers) {
        // Unlike the DIMM migration, triggers of every level are converted. Only the key changes
        // here; records also get new type bytes.
        userSettingTriggers.stream()
                .filter(SELTriggerBean.class::isInstance)
                .map(SELTriggerBean.class::cast)
                .forEach(userSelTrigger -> {
                    String sensorTypeKey = userSelTrigger.getSensorTypeKey();
                    // A null key makes matcher throw NullPointerException.
                    Matcher matcher = PATTERN_SEARCH_OLD_STORAGE_DRIVE_ERROR.matcher(sensorTypeKey);
                    if (matcher.matches()) {
                        String prefixKey = matcher.group(1);
                        userSelTrigger.setSensorTypeKey(covertStorageDriveSensorTypeKey(sensorTypeKey, prefixKey));
                    }
                });
    }
    /**
     * Adjusts the index of the PS sensors in the user setting to the index of the matching supported trigger.
     *
     * @param settingTriggers_lv1 user setting trigger
     * @param supportedTriggers_lv1 trigger from the report with the SDREvent.
     */
    public void mirgratePSIndex(List<ITrigger> settingTriggers_lv1,
                                List<ITrigger> supportedTriggers_lv1) {
        settingTriggers_lv1.stream()
                .filter(SensorTriggerBean.class::isInstance)
                .map(SensorTriggerBean.class::cast)
                .forEach(settingTrigger -> {
                    String sensorName = settingTrigger.getSensorName();
                    // \d* also accepts "PS Status" with no number.
                    Matcher matcher = PATTERN_SEARCH_PS1_STATUS.matcher(sensorName);
                    if (matcher.matches()) {
                        // The first supported trigger whose matched id equals the sensor name
                        // wins. With none, the stored index is kept.
                        Optional<ITrigger> supportedTriggerOpt = supportedTriggers_lv1
                                                                        .stream()
                                                                        .filter(supportedTrigger ->
                                                                                    supportedTrigger.getMatchedId().equals(sensorName))
                                                                        .findFirst();
                        if (supportedTriggerOpt.isPresent()) {
                            // The matched trigger must be a SensorTriggerBean, or this cast throws
                            // ClassCastException.
                            SensorTriggerBean supportedSDRTrigger = (SensorTriggerBean)supportedTriggerOpt.get();
                            settingTrigger.setSensorIndex(supportedSDRTrigger.getSensorIndex());
                        }
                    }
                });
    }

    /**
     * Removes data2 from the sensorTypeKey.
     *
     * @param sensorTypeKey the sensor_type_key from the SelRecord
     */
    private String removeDIMMData2(String sensorTypeKey) {
        Matcher matcher = PATTERN_SEARCH_DIMM_ERROR.matcher(sensorTypeKey);
        if (matcher.matches()) {
            String data2 = matcher.group(3);
            sensorTypeKey = sensorTypeKey.replace(data2, "");
        }
        return sensorTypeKey;
    }

    private void convertStorageDriveSelRecord(DeviceStatus.SelRecord selRecord) {
        String sensorTypeKey = selRecord.getSensorTypeKey();
        // Records already on the new key, in either case, only get the display string. Their key,
        // type bytes and raw data are left as they are.
        if (sensorTypeKey.toUpperCase(Locale.ENGLISH).startsWith(NEW_STORAGE_DRIVE_SENSOR_TYPE_KEY_PREFIX)) {
            selRecord.setSensorStr(STORAGE_DRIVE_SENSOR_TYPE_STR);
            return;
        }

        Matcher matcher = PATTERN_SEARCH_OLD_STORAGE_DRIVE_ERROR.matcher(sensorTypeKey);
        if (matcher.matches()) {
            String prefixKey = matcher.group(1);
            selRecord.setSensorTypeKey(covertStorageDriveSensorTypeKey(sensorTypeKey, prefixKey));
            selRecord.setSensorStr(STORAGE_DRIVE_SENSOR_TYPE_STR);
            selRecord.setSensorType(NEW_STORAGE_DRIVE_SENSOR_TYPE);
            selRecord.setEventType(NEW_STORAGE_DRIVE_EVENT_TYPE);
            // The raw bytes are set to agree with the new sensor and event type. A null array is
            // skipped; a non-null one needs at least 13 entries.
            Byte[] raw = selRecord.getRaw();
            if (raw != null) {
                raw[SENSOR_TYPE_RAW_INDEX] = NEW_STORAGE_DRIVE_SENSOR_TYPE;
                raw[EVENT_TYPE_RAW_INDEX] = NEW_STORAGE_DRIVE_EVENT_TYPE;
            }
        }

    }

    /**
     * Converts the old storage drive sensor type key to the new sensor type key (DriveSlot). <br>
     * A lower case prefix makes the whole new key lower case.
     *
     * <pre>
     * eq. oldKey      newKey
     *     0D_06    -> @70_C4_06
     *     0d_06    -> @70_c4_06
     * </pre>
     *
     */
    private String covertStorageDriveSensorTypeKey(final String oldSensorTypeKey, final String prefixKey) {
        // Only the leading 0D or 0d can match, since the rest of a matching key is _0 and a digit.
        String newSensorTypeKey = oldSensorTypeKey.replace(prefixKey, NEW_STORAGE_DRIVE_SENSOR_TYPE_KEY_PREFIX);
        // charAt(1) is the D, so its case decides the case of the whole new key, e.g. 0d_06 gives
        // @70_c4_06.
        return Character.isLowerCase(prefixKey.charAt(1))
                        ? newSensorTypeKey.toLowerCase(Locale.ENGLISH)
                        : newSensorTypeKey;
    }
}
