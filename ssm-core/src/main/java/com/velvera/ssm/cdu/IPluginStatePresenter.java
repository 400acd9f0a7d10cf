/*
 * Turns a CduHealth into the plugin's exit code and human-readable summary. The constructor keeps
 * only monitored devices and sensors; getResult then calls parseItems to sort them into critical,
 * warning and unrecognized buckets and builds the text from cduStatus. A serious status (emergency
 * stop, memory error, condensation) gives a short status line; an OK status names the running
 * control unit and gives counts; any other status adds lists of critical and warning items. The
 * exit code is copied from CduHealth unchanged. The buckets are never cleared, so one instance
 * should produce one result.
 */
package com.velvera.ssm.cdu;

import com.velvera.ssm.cdu.domain.CduComponentName;
import com.velvera.ssm.cdu.domain.CduHealth;
import com.velvera.ssm.cdu.domain.CduStatus;
import com.velvera.ssm.cdu.domain.CduSystemInfo;
import com.velvera.ssm.cdu.domain.DeviceStatus;
import com.velvera.ssm.cdu.domain.SensorStatus;
import com.velvera.ssm.common.StringUtil;
import com.velvera.ssm.plugin.ExitCodeEnum;
import com.velvera.ssm.plugin.IPluginState;
import com.velvera.ssm.plugin.PluginStateImpl;

import java.math.RoundingMode;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.stream.Collectors;
import java.util.stream.Stream;

public class IPluginStatePresenter {
    /** to present CDU system details */
    private static final String SYSTEM_DETAILS_SERIAL_NUMBER_MSG = "Serial Number: %s";
    private static final String SYSTEM_DETAILS_FW_VERSION_MSG = "Firmware Version: %s";
    private static final String SYSTEM_DETAILS_PART_NUMBER_MSG = "Part Number: %s";
    private static final String SYSTEM_DETAILS_MODEL_MSG = "Model: %s";

    private static final String RIGHT = "Right";
    private static final String LEFT = "Left";

    /** to present CDU is working messages*/
    private static final String CDU_IS_OK = "CDU is OK (Control Unit %s is working). ";

    /** to present CDU has the serious problem */
    private static final String CDU_NEEDS_ATTENTION_WITH_SERIOUS = "CDU needs attention: ";

    private static final String CDU_STATUS_CONDENSATION_RISK_MSG = "Condensation Risk";
    private static final String CDU_STATUS_MEMORY_ERROR_MSG = "Memory Error";
    private static final String CDU_STATUS_EMERGENCY_STOPPED_MSG = "Emergency Stop";

    /** to present CDU has warning or critical error */
    private static final String CDU_NEEDS_ATTENTION = "CDU needs attention. ";

    private static final String CHECKED_AMOUNT_MESSAGE = "Checked: %s";
    private static final String CRITICAL_AMOUNT_MESSAGE = "Critical: %s";
    private static final String WARNING_AMOUNT_MESSAGE = "Warning: %s";
    private static final String OK_AMOUNT_MESSAGE = "OK: %s";
    private static final String UNRECOGNIZED_AMOUNT_MESSAGE = "Unrecognized: %s";

    private static final String CRITICAL_ITEMS_MESSAGE = "Critical items: ";
    private static final String WARNING_ITEMS_MESSAGE = "Warning items: ";
    private static final String UNRECOGNIZED_ITEMS_MESSAGE = "Unrecognized items: ";

    private static final String LIST_ITEM_FORMAT = "%s - %s";

    /**
     * Control-unit display names used to say which unit failed when the CDU status reports a left
     * or right control-unit fault.
     */
    private static final String CONTROL_UNIT = CduComponentName.CONTROL_UNIT.getDisplayName();
    private static final String CONTROL_UNIT_LEFT = CONTROL_UNIT + " 1 (Left)";
    private static final String CONTROL_UNIT_RIGHT = CONTROL_UNIT + " 2 (Right)";

    /**
     * All state comes from the CduHealth given to the constructor; the four bucket lists below
     * start empty and are filled only by parseItems.
     */
    private CduSystemInfo cduSystemInfo;
    private ExitCodeEnum exitCode;
    private CduStatus cduStatus;
    private List<DeviceStatus> deviceStatuses;
    private List<SensorStatus> sensorStatuses;
    private List<DeviceStatus> criticalDevices = new ArrayList<>();
    private List<SensorStatus> criticalSensors = new ArrayList<>();
    private List<SensorStatus> warningSensors = new ArrayList<>();
    private List<String> unrecognizedItemNames = new ArrayList<>();

    public IPluginStatePresenter(CduHealth cduHealth) {
        this.exitCode = cduHealth.getCduHealthStatus();
        this.cduStatus = cduHealth.getCduStatus();
        this.cduSystemInfo = cduHealth.getCduSystemInfo();

        // A null device list counts as empty, and only devices whose isMonitored is true are kept;
        // this filtered list is the device part of the Checked count.
        List<DeviceStatus> monitoredDeviceStatuses =
                cduHealth.getDeviceStatusList() == null
                ? Collections.emptyList()
                : cduHealth.getDeviceStatusList().stream()
                        .filter(DeviceStatus::isMonitored)
                        .collect(Collectors.toList());

        // A sensor is kept if either its alert or its warning monitoring is on; a sensor with both
        // off is neither checked nor reported.
        List<SensorStatus> monitoredSensorStatuses =
                cduHealth.getSensorStatusList() == null
                ? Collections.emptyList()
                : cduHealth.getSensorStatusList().stream()
                        .filter(sensor -> sensor.isAlertMonitored() || sensor.isWarningMonitored())
                        .collect(Collectors.toList());

        this.deviceStatuses = monitoredDeviceStatuses;
        this.sensorStatuses = monitoredSensorStatuses;
    }

    public IPluginState getResult() {
        StringBuilder presentMsg = new StringBuilder();

        // Must run before any count or list is read, since the buckets are empty until now. A
        // second getResult call on the same instance would add every item again and double the
        // counts.
        parseItems();

        // Serious statuses return early: no counts, no item lists and no unrecognized items, only
        // the status name and system details.
        if (checkCduSerious()) {
            presentMsg.append(CDU_NEEDS_ATTENTION_WITH_SERIOUS);

            appendCduSeriousMessage(presentMsg);
            apppendSystemDetailMessage(presentMsg);

            return new PluginStateImpl(exitCode, presentMsg.toString());
        }

        // CduStatus.OK is reported as the left control unit working; the right unit has its own
        // status value below.
        if (cduStatus == CduStatus.OK) {
            presentMsg.append(String.format(CDU_IS_OK, LEFT));

            appendAmountMessage(presentMsg, exitCode);
        }
        else if (cduStatus == CduStatus.OK_CONTROL_UNIT_RIGHT_IS_RUNNING){
            presentMsg.append(String.format(CDU_IS_OK, RIGHT));

            appendAmountMessage(presentMsg, exitCode);
        }
        else {
            presentMsg.append(CDU_NEEDS_ATTENTION);

            appendAmountMessage(presentMsg, exitCode);

            appendCriticalItemMessage(presentMsg);

            appendWarningItemMessage(presentMsg);
        }

        // Unrecognized items and system details are added on every path that is not serious.
        appendUnrecognizedItemMessage(presentMsg);
        apppendSystemDetailMessage(presentMsg);

        return new PluginStateImpl(exitCode, presentMsg.toString());
    }

    /**
     * Devices are parsed before sensors, so unrecognized device names come before sensor names in
     * the listed items.
     */
    public void parseItems() {
        parseDevice();
        parseSensor();
    }

    private void parseSensor() {
        if (sensorStatuses == null) {
            return;
        }

        for (SensorStatus sensorStatus : sensorStatuses) {
            // UNKNOWN is checked first, so an unknown sensor is never also counted as critical or
            // warning.
            if (sensorStatus.getExitCode() == ExitCodeEnum.UNKNOWN) {
                unrecognizedItemNames.add(sensorStatus.getCduComponentName());
            }
            else if (isCriticalSensor(sensorStatus)) {
                criticalSensors.add(sensorStatus);
            }
            else if (isWarningSensor(sensorStatus)) {
                warningSensors.add(sensorStatus);
            }
        }
    }

    private void parseDevice() {
        for (DeviceStatus deviceStatus : deviceStatuses) {
            // The rename runs before classification, so the critical list shows "1 (Left)" or "2
            // (Right)" rather than the bare control-unit name.
            replaceDeviceNameOfControlUnit(deviceStatus);

            if (deviceStatus.getExitCode() == ExitCodeEnum.UNKNOWN) {
                unrecognizedItemNames.add(deviceStatus.getCduComponentName());
            }
            else if (deviceStatus.getExitCode() == ExitCodeEnum.CRITICAL) {
                criticalDevices.add(deviceStatus);
            }
        }
    }

    /**
     * Renames the DeviceStatus object in place, so the change also shows in the CduHealth that
     * supplied it. Only the device whose name equals the control-unit display name is renamed, and
     * only under a left-NG or right-NG status.
     */
    private void replaceDeviceNameOfControlUnit(DeviceStatus deviceStatus) {
        if(CduComponentName.CONTROL_UNIT.getDisplayName().equals(deviceStatus.getCduComponentName())) {
            if(this.cduStatus ==  CduStatus.ALERT_CONTROL_UNIT_LEFT_IS_NG) {
                deviceStatus.setComponentName(CONTROL_UNIT_LEFT);
            }

            if(this.cduStatus ==  CduStatus.ALERT_CONTROL_UNIT_RIGHT_IS_NG) {
                deviceStatus.setComponentName(CONTROL_UNIT_RIGHT);
            }
        }
    }

    private static boolean isCriticalSensor(SensorStatus sensorStatus) {
        return sensorStatus.isAlertMonitored() && sensorStatus.getExitCode() == ExitCodeEnum.CRITICAL;
    }

    /**
     * Accepts CRITICAL as well as WARNING, so a warning-monitored sensor at critical level still
     * counts; parseSensor tests isCriticalSensor first so such a sensor is not counted twice.
     */
    private static boolean isWarningSensor(SensorStatus sensorStatus) {
        return sensorStatus.isWarningMonitored()
                && (sensorStatus.getExitCode() == ExitCodeEnum.CRITICAL
                    || sensorStatus.getExitCode() == ExitCodeEnum.WARNING);
    }

    /**
     * Example: 3 devices and 2 sensors, one critical device, one warning sensor, exit code WARNING
     * gives "Checked: 5, Critical: 1, Warning: 1, OK: 3." With exit code OK the critical and
     * warning counts are left out, and the unrecognized count appears only when there is one.
     */
    private void appendAmountMessage(StringBuilder stringBuilder, ExitCodeEnum exitCode) {
        stringBuilder.append(String.format(CHECKED_AMOUNT_MESSAGE, deviceStatuses.size() + sensorStatuses.size()));

        if (exitCode != ExitCodeEnum.OK) {
            stringBuilder.append(String.format(
                    ", " + CRITICAL_AMOUNT_MESSAGE, criticalDevices.size() + criticalSensors.size()));

            stringBuilder.append(String.format(
                    ", " + WARNING_AMOUNT_MESSAGE, warningSensors.size()));
        }

        stringBuilder.append(String.format(", " + OK_AMOUNT_MESSAGE, getOkItemAmount()));

        if (!unrecognizedItemNames.isEmpty()) {
            stringBuilder.append(String.format(", " + UNRECOGNIZED_AMOUNT_MESSAGE, unrecognizedItemNames.size()));
        }

        stringBuilder.append(".");
    }

    private void apppendSystemDetailMessage(StringBuilder stringBuilder) {
        if (cduSystemInfo == null)
        {
            return;
        }

        stringBuilder.append(System.lineSeparator())
                .append("System Details:").append(System.lineSeparator())
                .append(String.format("-- " + SYSTEM_DETAILS_MODEL_MSG , cduSystemInfo.getModel()))
                .append(System.lineSeparator())
                .append(String.format("-- " + SYSTEM_DETAILS_PART_NUMBER_MSG, cduSystemInfo.getPartNumber()))
                .append(System.lineSeparator())
                .append(String.format("-- " + SYSTEM_DETAILS_SERIAL_NUMBER_MSG, cduSystemInfo.getSerialNumber()))
                .append(System.lineSeparator())
                .append(String.format("-- " + SYSTEM_DETAILS_FW_VERSION_MSG, cduSystemInfo.getFwVersion()));
    }

    /**
     * Mirrors the bucket rules exactly, so critical, warning, OK and unrecognized always add up to
     * Checked; a change to the classification must be made in both places.
     */
    private long getOkItemAmount() {
        long okDeviceAmount = deviceStatuses.stream()
                .filter(device -> device.getExitCode() != ExitCodeEnum.UNKNOWN && device.getExitCode() != ExitCodeEnum.CRITICAL)
                .count();

        long okSensorAmount = sensorStatuses.stream()
                .filter(sensor -> sensor.getExitCode() != ExitCodeEnum.UNKNOWN
                        && !isCriticalSensor(sensor)
                        && !isWarningSensor(sensor))
                .count();

        return okDeviceAmount + okSensorAmount;
    }

    private void appendCriticalItemMessage(StringBuilder stringBuilder) {
        if (criticalDevices.isEmpty() && criticalSensors.isEmpty()) {
            return;
        }

        // Each item line starts on a new line after the counts sentence.
        stringBuilder.append(System.lineSeparator());
        stringBuilder.append(CRITICAL_ITEMS_MESSAGE);

        // Critical devices come first and show their component status value; critical sensors
        // follow and show their reading.
        List<String> deviceMessages =
                criticalDevices.stream()
                        .map(device -> String.format(
                                LIST_ITEM_FORMAT,
                                device.getCduComponentName(),
                                device.getComponentStatus().getValue()))
                        .collect(Collectors.toList());

        List<String> sensorMessages = parseSensorMessages(criticalSensors);

        List<String> itemMessages =
                Stream.concat(deviceMessages.stream(), sensorMessages.stream())
                        .collect(Collectors.toList());

        stringBuilder.append(parseItemMessages(itemMessages)).append(".");
    }

    private List<String> parseSensorMessages(List<SensorStatus> sensors) {
        // Rounds half up to at most three decimals and drops trailing zeros: 25.12345 prints as
        // "25.123" and 30.0 as "30", followed by the unit's display text.
        DecimalFormat df = new DecimalFormat("#.###");
        df.setRoundingMode(RoundingMode.HALF_UP);
        return sensors.stream()
                .map(sensor -> String.format(
                        LIST_ITEM_FORMAT,
                        sensor.getCduComponentName(),
                        df.format(sensor.getValue()) + sensor.getUnit().getDisplayUnit()))
                .collect(Collectors.toList());
    }

    private void appendWarningItemMessage(StringBuilder stringBuilder) {
        if (warningSensors.isEmpty()) {
            return;
        }

        stringBuilder.append(System.lineSeparator());
        stringBuilder.append(WARNING_ITEMS_MESSAGE);

        List<String> itemMessages = parseSensorMessages(warningSensors);

        stringBuilder.append(parseItemMessages(itemMessages)).append(".");
    }

    private void appendUnrecognizedItemMessage(StringBuilder stringBuilder) {
        if (unrecognizedItemNames.isEmpty()) {
            return;
        }

        stringBuilder.append(System.lineSeparator());
        stringBuilder.append(UNRECOGNIZED_ITEMS_MESSAGE);
        stringBuilder.append(parseItemMessages(unrecognizedItemNames)).append(".");
    }

    /**
     * Writes a readable name for the three serious statuses; any other status falls back to its
     * raw value.
     */
    private void appendCduSeriousMessage(StringBuilder stringBuilder) {
        if (cduStatus == CduStatus.EMERGENCY_STOPPED) {
            stringBuilder.append(CDU_STATUS_EMERGENCY_STOPPED_MSG);
        }
        else if (cduStatus == CduStatus.MEMORY_ERROR) {
            stringBuilder.append(CDU_STATUS_MEMORY_ERROR_MSG);
        }
        else if (cduStatus == CduStatus.CONDENSATION_MAY_OCCUR) {
            stringBuilder.append(CDU_STATUS_CONDENSATION_RISK_MSG);
        }
        else {
            stringBuilder.append(cduStatus.getValue());
        }

        stringBuilder.append(".");
    }

    /**
     * These three statuses are the ones that take the short early-return message in getResult.
     */
    private boolean checkCduSerious() {
        boolean isEmergencyStopped = cduStatus == CduStatus.EMERGENCY_STOPPED;
        boolean isMemoryError = cduStatus == CduStatus.MEMORY_ERROR;
        boolean isCondensationMayOccur = cduStatus == CduStatus.CONDENSATION_MAY_OCCUR;
        return isEmergencyStopped || isMemoryError || isCondensationMayOccur;
    }

    /**
     * One item is returned as it is; for two or more, every item but the last is joined with ", "
     * and handed to StringUtil.apendStrings together with " and " and the last item. The caller's
     * list is copied first, so removing the last item leaves it unchanged. An empty list gives an
     * empty string.
     */
    private String parseItemMessages(List<String> itemMessages) {
        String sperator = ", ";
        if (itemMessages.size() == 1) {
            return itemMessages.get(0);
        }
        else if (itemMessages.size() > 1) {
            List<String> preItemList = new ArrayList<>(itemMessages);
            String lastItem = preItemList.get(preItemList.size() - 1);
            preItemList.remove(preItemList.size() - 1);
            return StringUtil.apendStrings(new Object[]{String.join(sperator, preItemList), " and ", lastItem});
        }

        return "";
    }

}
