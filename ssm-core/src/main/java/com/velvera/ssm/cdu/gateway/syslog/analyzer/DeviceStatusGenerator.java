/*
 * Converts raw device readings into DeviceStatus entries for CduHealthAnalyzer. Each reading first
 * gets an exit code and a monitored flag. Most components take these from an "NG" prefix and their
 * own alert setting, while the liquid level uses the separate low and OK settings. A display
 * status is then chosen by component kind, and that step can switch monitored on for readings with
 * an unrecognised prefix.
 */
package com.velvera.ssm.cdu.gateway.syslog.analyzer;

import com.velvera.ssm.cdu.domain.CduAlertSetting;
import com.velvera.ssm.cdu.domain.CduComponentName;
import com.velvera.ssm.cdu.domain.CduComponentStatus;
import com.velvera.ssm.cdu.domain.DeviceStatus;
import com.velvera.ssm.cdu.gateway.syslog.po.DeviceReading;
import com.velvera.ssm.plugin.ExitCodeEnum;

import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

public class DeviceStatusGenerator {

    /**
     * An "NG" prefix is the only device reading treated as CRITICAL outside the liquid level.
     */
    private static final String CRITICAL_STATUS = "NG";
    private static final String LOW_STATUS = "Low";
    private static final String FULL_STATUS = "Full";
    private static final String N_A_STATUS = "N/A";
    private static final String OK_STATUS = "OK";
    private static final String LIQUID_LEVEL = CduComponentName.LIQUID_LEVEL.getDisplayName();
    private static final String LIQUID_LEVEL_LOW = CduComponentName.LIQUID_LEVEL_LOW.getDisplayName();
    private static final String LIQUID_LEVEL_OK = CduComponentName.LIQUID_LEVEL_OK.getDisplayName();
    private static final String LEAK_EXTERNAL_CH1 = CduComponentName.LEAK_EXTERNAL_CH1.getDisplayName();
    private static final String LEAK_EXTERNAL_CH2 = CduComponentName.LEAK_EXTERNAL_CH2.getDisplayName();
    private static final String LIQUID_LEVEL_EXTERNAL_CH1 = CduComponentName.LIQUID_LEVEL_EXTERNAL_CH1.getDisplayName();
    private static final String LIQUID_LEVEL_EXTERNAL_CH2 = CduComponentName.LIQUID_LEVEL_EXTERNAL_CH2.getDisplayName();
    private static final String LEAK_DETECTION = CduComponentName.LEAK_DETECTION.getDisplayName();

    public List<DeviceStatus> genDeviceStatuses(Map<String, CduAlertSetting> alertSettingMap,
            List<DeviceReading> deviceReadings) {
        // Yields one status per reading in input order, and an empty list for empty input.
        return deviceReadings.stream().map(deviceReading ->
                        convertDeviceStatus(alertSettingMap, deviceReading))
                .collect(Collectors.toList());
    }

    /**
     * Precondition: every component other than the liquid level needs a setting keyed by its name,
     * or alertSetting is null when it is used. The liquid level instead needs both the low and the
     * OK settings.
     */
    private static DeviceStatus convertDeviceStatus(Map<String, CduAlertSetting> alertSettingMap, DeviceReading deviceReading) {
        DeviceStatus deviceStatus = createDeviceStatus(deviceReading);
        if (deviceStatus.getCduComponentName().equals(LIQUID_LEVEL)) {
            setLiquidLevel(deviceStatus, deviceReading, alertSettingMap);
        } else {
            CduAlertSetting alertSetting = alertSettingMap.get(deviceStatus.getCduComponentName());
            deviceStatus.setExitCode(getDeviceStatus(deviceReading));
            deviceStatus.setMonitored(alertSetting.isAlertTrapEnabled());
        }
        // Runs after the exit code and monitored flag are set, because it may force monitored to
        // true.
        setComponentStatusForDevice(deviceStatus, deviceReading);
        return deviceStatus;
    }

    private static DeviceStatus createDeviceStatus(DeviceReading deviceReading) {
        DeviceStatus deviceStatus = new DeviceStatus();
        deviceStatus.setMonitored(false);
        // Defaults only: both branches of convertDeviceStatus overwrite the exit code.
        deviceStatus.setExitCode(ExitCodeEnum.UNKNOWN);
        deviceStatus.setComponentName(deviceReading.getComponentName());

        return deviceStatus;
    }

    private static void setComponentStatusForDevice(DeviceStatus deviceStatus, DeviceReading deviceReading) {
        // Chooses the mapping by component name: liquid level, internal leak detection, the four
        // external channels, or any other device.
        String name = deviceStatus.getCduComponentName();
        if (name.equals(LIQUID_LEVEL)) {
            setComponentStatusWithLiquidLevel(deviceStatus, deviceReading);
        } else if (name.equals(LEAK_DETECTION)) {
            setComponentStatusWithLeak(deviceStatus, deviceReading);
        } else if (name.equals(LEAK_EXTERNAL_CH1) || name.equals(LEAK_EXTERNAL_CH2) ||
                name.equals(LIQUID_LEVEL_EXTERNAL_CH1) || name.equals(LIQUID_LEVEL_EXTERNAL_CH2)) {
            setComponentStatusWithExternalDevice(deviceStatus, deviceReading);
        } else {
            setComponentStatusWithNormalDevice(deviceStatus, deviceReading);
        }
    }

    // The liquid level is monitored through the separate "low" and "OK" alert settings
    private static void setLiquidLevel(DeviceStatus deviceStatus, DeviceReading deviceReading,
            Map<String, CduAlertSetting> alertSettingMap) {
        // The three prefixes start with different letters, so at most one flag is true.
        String status = deviceReading.getReading();
        boolean isCriticalStatus = status.startsWith(CRITICAL_STATUS);
        boolean isLowStatus = status.startsWith(LOW_STATUS);
        boolean isOKStatus = status.startsWith(OK_STATUS);

        deviceStatus.setExitCode(ExitCodeEnum.OK);
        deviceStatus.setMonitored(false);

        // Both settings are applied in turn, and either one being enabled marks the level as
        // monitored. Example: with only the low setting enabled, an "OK" reading stays OK and a
        // "Low" reading becomes CRITICAL.
        if (alertSettingMap.get(LIQUID_LEVEL_LOW).isAlertTrapEnabled()) {
            deviceStatus.setMonitored(true);
            if (isCriticalStatus || isLowStatus) {
                deviceStatus.setExitCode(ExitCodeEnum.CRITICAL);
            }
        }
        if (alertSettingMap.get(LIQUID_LEVEL_OK).isAlertTrapEnabled()) {
            deviceStatus.setMonitored(true);
            // With the OK setting enabled, an "OK" reading is CRITICAL as well, so only "Full" or
            // unrecognised text stays OK.
            if (isCriticalStatus || isLowStatus || isOKStatus) {
                deviceStatus.setExitCode(ExitCodeEnum.CRITICAL);
            }
        }
    }

    private static ExitCodeEnum getDeviceStatus(DeviceReading deviceReading) {
        String status = deviceReading.getReading();
        // Anything not starting with "NG" is OK, including "N/A" and unrecognised text.
        if (status.startsWith(CRITICAL_STATUS)) {
            return ExitCodeEnum.CRITICAL;
        }
        else {
            return ExitCodeEnum.OK;
        }
    }

    private static void setComponentStatusWithLiquidLevel(DeviceStatus deviceStatus, DeviceReading deviceReading) {
        String status = deviceReading.getReading();
        boolean isLowStatus = status.startsWith(LOW_STATUS);
        boolean isNGStatus = status.startsWith(CRITICAL_STATUS);
        boolean isFullStatus = status.startsWith(FULL_STATUS);
        boolean isOKStatus = status.startsWith(OK_STATUS);
        // "Full" maps to FULL, "NG" to ERROR, "Low" to LOW and "OK" to GOOD.
        if (isFullStatus) {
            deviceStatus.setComponentStatus(CduComponentStatus.FULL);
        } else if (isNGStatus) {
            deviceStatus.setComponentStatus(CduComponentStatus.ERROR);
        } else if (isLowStatus) {
            deviceStatus.setComponentStatus(CduComponentStatus.LOW);
        } else if (isOKStatus) {
            deviceStatus.setComponentStatus(CduComponentStatus.GOOD);
        } else {
            // Forcing monitored on makes this entry pass the analyzer's monitored filter even when
            // its alert setting is off. Its exit code for such text is OK, so it is counted but
            // never critical.
            deviceStatus.setComponentStatus(CduComponentStatus.EMPTY);
            deviceStatus.setMonitored(true);
        }
    }

    private static void setComponentStatusWithLeak(DeviceStatus deviceStatus, DeviceReading deviceReading) {
        String status = deviceReading.getReading();
        boolean isNGStatus = status.startsWith(CRITICAL_STATUS);
        boolean isOKStatus = status.startsWith(OK_STATUS);
        if (isNGStatus) {
            // For the internal leak sensor "NG" maps to LEAK_DETECTED, not ERROR.
            deviceStatus.setComponentStatus(CduComponentStatus.LEAK_DETECTED);
        } else if (isOKStatus) {
            deviceStatus.setComponentStatus(CduComponentStatus.GOOD);
        } else {
            deviceStatus.setComponentStatus(CduComponentStatus.EMPTY);
            deviceStatus.setMonitored(true);
        }
    }

    private static void setComponentStatusWithNormalDevice(DeviceStatus deviceStatus, DeviceReading deviceReading) {
        String status = deviceReading.getReading();
        boolean isNGStatus = status.startsWith(CRITICAL_STATUS);
        boolean isOKStatus = status.startsWith(OK_STATUS);
        if (isNGStatus) {
            // The same mapping as the leak sensor, except that "NG" maps to ERROR.
            deviceStatus.setComponentStatus(CduComponentStatus.ERROR);
        } else if (isOKStatus) {
            deviceStatus.setComponentStatus(CduComponentStatus.GOOD);
        } else {
            deviceStatus.setComponentStatus(CduComponentStatus.EMPTY);
            deviceStatus.setMonitored(true);
        }
    }

    /**
     * External channels add an N/A state, which leaves the exit code OK and the monitored flag
     * unchanged, unlike unrecognised text.
     */
    private static void setComponentStatusWithExternalDevice(DeviceStatus deviceStatus, DeviceReading deviceReading) {
        String status = deviceReading.getReading();
        boolean isNGStatus = status.startsWith(CRITICAL_STATUS);
        boolean isNAStatus = status.startsWith(N_A_STATUS);
        boolean isOKStatus = status.startsWith(OK_STATUS);
        if (isNGStatus) {
            deviceStatus.setComponentStatus(CduComponentStatus.ERROR);
        } else if (isNAStatus) {
            deviceStatus.setComponentStatus(CduComponentStatus.NA);
        } else if (isOKStatus) {
            deviceStatus.setComponentStatus(CduComponentStatus.GOOD);
        } else {
            deviceStatus.setComponentStatus(CduComponentStatus.EMPTY);
            deviceStatus.setMonitored(true);
        }
    }
}
