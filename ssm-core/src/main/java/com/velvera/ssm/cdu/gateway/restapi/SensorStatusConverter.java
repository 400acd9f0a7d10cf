/*
 * Turns one sensor entry from the CDU REST API into a SensorStatus. It carries a name, an exit
 * code from the raw status word, a numeric value, a unit, and alert and warning monitored flags
 * taken from the trap settings. Dew point is always reported as fully monitored. Any other sensor
 * lacking a known name, unit, status word or parsable value is marked UNKNOWN and fully monitored.
 */
package com.velvera.ssm.cdu.gateway.restapi;

import com.google.common.primitives.Floats;
import com.velvera.ssm.cdu.domain.CduComponentName;
import com.velvera.ssm.cdu.domain.CduComponentUnit;
import com.velvera.ssm.cdu.domain.SensorStatus;
import com.velvera.ssm.cdu.gateway.restapi.resource.SensorResource;
import com.velvera.ssm.plugin.ExitCodeEnum;

public class SensorStatusConverter {
	private static final String WARNING = "Warning";
	private static final String ALERT = "Alert";
	private static final String OK = "OK";

	private SensorStatusConverter(){}

	public static SensorStatus convertSensorResourceToSensorStatus(final SensorResource resource) {
		CduComponentName componentName = CduComponentName.getCduFieldByWebGuiName(resource.getName());
		ExitCodeEnum exitCode = convertExitCode(resource.getStatus());
		Float value = convertValue(resource.getValue());
		CduComponentUnit unit = CduComponentUnit.getCduComponentUnitByRawUnit(resource.getUnit());

		boolean isAlertMonitored = false;
		boolean isWarningMonitored = false;
		// When no CduComponentName matches, the raw name is used, so unknown sensors keep their
		// reported name.
		String componentNameStr = componentName == null ? resource.getName() : componentName.getDisplayName();

		// Missing alert or warning settings leave the corresponding flag false.
		if(resource.getAlertLevel() != null) {
			isAlertMonitored = resource.getAlertLevel().isTrapEnabled();
		}

		if(resource.getWarningLevel() != null) {
			isWarningMonitored = resource.getWarningLevel().isTrapEnabled();
		}

		// Dew point is checked first, so it keeps its converted exit code even with an unparsable
		// value or unknown unit; only other sensors are downgraded to UNKNOWN.
		if (componentName != null && componentName == CduComponentName.DEW_POINT) {
			isAlertMonitored = true;
			isWarningMonitored = true;
		} else if (isUnrecognizedSensor(componentName, exitCode, value, unit)) {
			exitCode = ExitCodeEnum.UNKNOWN;
			isAlertMonitored = true;
			isWarningMonitored = true;
		}

		SensorStatus sensorStatus = new SensorStatus();
		sensorStatus.setComponentName(componentNameStr);
		sensorStatus.setExitCode(exitCode);
		sensorStatus.setAlertMonitored(isAlertMonitored);
		sensorStatus.setWarningMonitored(isWarningMonitored);
		sensorStatus.setValue(value);
		sensorStatus.setUnit(unit);
		return sensorStatus;
	}

	private static ExitCodeEnum convertExitCode(String rawStatus) {
		// A missing status gives NULL, not UNKNOWN, and isUnrecognizedSensor does not test for
		// NULL, so that alone does not downgrade a sensor.
		if (rawStatus == null) {
			return ExitCodeEnum.NULL;
		}
		switch (rawStatus) {
			case ALERT:
				return ExitCodeEnum.CRITICAL;
			case WARNING:
				return ExitCodeEnum.WARNING;
			case OK:
				return ExitCodeEnum.OK;
			default:
				return ExitCodeEnum.UNKNOWN;
		}
	}

	private static Float convertValue(String rawValue) {
		if(rawValue == null) {
			return null;
		}
		// Floats.tryParse returns null for text that is not a number. Example: "23.5" gives 23.5f,
		// while "N/A" gives null.
		return Floats.tryParse(rawValue);
	}

	private static boolean isUnrecognizedSensor(CduComponentName componentName,
	                                            ExitCodeEnum exitCode,
	                                            Float value,
	                                            CduComponentUnit componentUnit) {

		boolean isCduComponentNameNull = componentName == null;
		boolean isUnitEmpty = componentUnit == CduComponentUnit.EMPTY;
		boolean isUnknownExitCode = exitCode == ExitCodeEnum.UNKNOWN;
		// True when there is no value, whether it was absent or unparsable.
		boolean isValueExist = value == null;

		return isUnitEmpty || isCduComponentNameNull
				|| isUnknownExitCode || isValueExist;
	}
}
