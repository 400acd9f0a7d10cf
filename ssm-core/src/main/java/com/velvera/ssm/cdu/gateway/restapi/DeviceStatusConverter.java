/*
 * Turns one device entry from the CDU REST API into a DeviceStatus with a display name, component
 * status, exit code and monitored flag. The entry's name picks a CduComponentName, which selects
 * one of four mappers: liquid level, leak detection, the four external channels, or the generic
 * one for every other device. Each mapper matches the raw status string exactly against fixed
 * words. Any other string, an unmatched name or a missing alert level yields a placeholder status
 * with exit code UNKNOWN.
 */
package com.velvera.ssm.cdu.gateway.restapi;

import com.google.common.collect.Sets;
import com.velvera.ssm.cdu.domain.CduComponentName;
import com.velvera.ssm.cdu.domain.CduComponentStatus;
import com.velvera.ssm.cdu.domain.DeviceStatus;
import com.velvera.ssm.cdu.gateway.restapi.resource.DeviceResource;
import com.velvera.ssm.plugin.ExitCodeEnum;

import java.util.Collections;
import java.util.Set;

public class DeviceStatusConverter {
	/**
	 * These are the raw status words, matched exactly and case-sensitively; any other spelling
	 * falls through to the unrecognised result.
	 */
	private static final String FULL = "Full";
	private static final String N_A = "N/A";
	private static final String OK = "OK";
	private static final String NG = "NG";
	private static final String LOW = "Low";

	private DeviceStatusConverter() {}

	/**
	 * These four external channels are the only devices that accept N/A; each is routed to
	 * getExternalDevice.
	 */
	private static final Set<CduComponentName> EXTERNAL_LIQUID_LEVEL = Collections.unmodifiableSet(Sets.newHashSet(
			CduComponentName.LEAK_EXTERNAL_CH1,
			CduComponentName.LEAK_EXTERNAL_CH2,
			CduComponentName.LIQUID_LEVEL_EXTERNAL_CH1,
			CduComponentName.LIQUID_LEVEL_EXTERNAL_CH2));

	public static DeviceStatus convertDeviceResourceToDeviceStatus(final DeviceResource deviceResource) {
		CduComponentName cduComponentName = CduComponentName.getCduFieldByWebGuiName(deviceResource.getName());
		final DeviceResource.SeverityResource alertLevel = deviceResource.getAlertLevel();

		// Without an alert level there are no trap flags to read, so the device is reported as
		// unrecognised under its raw name rather than a display name.
		if (alertLevel == null || cduComponentName == null) {
			return getUnrecognizedDevice(deviceResource.getName());
		}

		// Only liquid level reads two trap flags (OK and Low); every other kind reads the single
		// trap flag.
		if (cduComponentName == CduComponentName.LIQUID_LEVEL) {
			return getLiquidLevelDevice(deviceResource.getStatus(), alertLevel.isOkTrapEnabled(), alertLevel.isLowTrapEnabled());
		} else if (cduComponentName == CduComponentName.LEAK_DETECTION) {
			return getLeakDetectionDevice(deviceResource.getStatus(), alertLevel.isTrapEnabled());
		} else if (isExternalLiquidLevelOrExternalLeak(cduComponentName)) {
			return getExternalDevice(cduComponentName.getDisplayName(), deviceResource.getStatus(), alertLevel.isTrapEnabled());
		} else {
			return getDevice(cduComponentName.getDisplayName(), deviceResource.getStatus(), alertLevel.isTrapEnabled());
		}
	}

	/**
	 * The device counts as monitored when either trap is on. Full is always OK, OK is CRITICAL
	 * only with the OK trap on, and Low and NG are CRITICAL whenever monitored. Example: Low with
	 * the OK trap off and the Low trap on gives monitored true and CRITICAL; with both traps off
	 * it gives OK.
	 */
	private static DeviceStatus getLiquidLevelDevice(String rawStatus, boolean isOkTrapEnabled, boolean isLowTrapEnabled) {
		DeviceStatus deviceStatus = new DeviceStatus();
		deviceStatus.setComponentName(CduComponentName.LIQUID_LEVEL.getDisplayName());
		deviceStatus.setMonitored(isOkTrapEnabled || isLowTrapEnabled);
		// A null rawStatus makes a String switch throw NullPointerException; the same holds in
		// each mapper below.
		switch (rawStatus) {
			case FULL:
				deviceStatus.setComponentStatus(CduComponentStatus.FULL);
				deviceStatus.setExitCode(ExitCodeEnum.OK);
				break;
			case OK:
				deviceStatus.setComponentStatus(CduComponentStatus.GOOD);
				// This is the only mapper in which an OK reading can be CRITICAL, namely when the
				// OK trap is armed.
				deviceStatus.setExitCode(isOkTrapEnabled ? ExitCodeEnum.CRITICAL : ExitCodeEnum.OK);
				break;
			case LOW:
				deviceStatus.setComponentStatus(CduComponentStatus.LOW);
				deviceStatus.setExitCode(deviceStatus.isMonitored() ? ExitCodeEnum.CRITICAL : ExitCodeEnum.OK);
				break;
			case NG:
				deviceStatus.setComponentStatus(CduComponentStatus.ERROR);
				deviceStatus.setExitCode(deviceStatus.isMonitored() ? ExitCodeEnum.CRITICAL : ExitCodeEnum.OK);
				break;
			default:
				return getUnrecognizedDevice(CduComponentName.LIQUID_LEVEL.getDisplayName());
		}
		return deviceStatus;
	}

	/**
	 * NG is CRITICAL whatever the trap flag; the flag only sets monitored.
	 */
	private static DeviceStatus getLeakDetectionDevice(String rawStatus, boolean isTrapEnabled) {
		DeviceStatus deviceStatus = new DeviceStatus();
		deviceStatus.setComponentName(CduComponentName.LEAK_DETECTION.getDisplayName());
		deviceStatus.setMonitored(isTrapEnabled);
		switch (rawStatus) {
			case OK:
				deviceStatus.setComponentStatus(CduComponentStatus.GOOD);
				deviceStatus.setExitCode(ExitCodeEnum.OK);
				break;
			case NG:
				deviceStatus.setComponentStatus(CduComponentStatus.LEAK_DETECTED);
				deviceStatus.setExitCode(ExitCodeEnum.CRITICAL);
				break;
			default:
				return getUnrecognizedDevice(CduComponentName.LEAK_DETECTION.getDisplayName());
		}
		return deviceStatus;
	}

	private static DeviceStatus getExternalDevice(String componentName, String rawStatus, boolean isTrapEnabled) {
		DeviceStatus deviceStatus = new DeviceStatus();
		deviceStatus.setComponentName(componentName);
		deviceStatus.setMonitored(isTrapEnabled);
		switch (rawStatus) {
			case OK:
				deviceStatus.setComponentStatus(CduComponentStatus.GOOD);
				deviceStatus.setExitCode(ExitCodeEnum.OK);
				break;
			case NG:
				deviceStatus.setComponentStatus(CduComponentStatus.ERROR);
				deviceStatus.setExitCode(ExitCodeEnum.CRITICAL);
				break;
			// N/A gives status NA with exit code NULL, kept distinct from both OK and UNKNOWN.
			case N_A:
				deviceStatus.setComponentStatus(CduComponentStatus.NA);
				deviceStatus.setExitCode(ExitCodeEnum.NULL);
				break;
			default:
				return getUnrecognizedDevice(componentName);
		}
		return deviceStatus;
	}

	/**
	 * Generic devices accept only OK and NG, and NG is CRITICAL whatever the trap flag.
	 */
	private static DeviceStatus getDevice(String componentName, String rawStatus, boolean isTrapEnabled) {
		DeviceStatus deviceStatus = new DeviceStatus();
		deviceStatus.setComponentName(componentName);
		deviceStatus.setMonitored(isTrapEnabled);
		switch (rawStatus) {
			case OK:
				deviceStatus.setComponentStatus(CduComponentStatus.GOOD);
				deviceStatus.setExitCode(ExitCodeEnum.OK);
				break;
			case NG:
				deviceStatus.setComponentStatus(CduComponentStatus.ERROR);
				deviceStatus.setExitCode(ExitCodeEnum.CRITICAL);
				break;
			default:
				return getUnrecognizedDevice(componentName);
		}
		return deviceStatus;
	}

	/**
	 * The placeholder for anything unmappable has EMPTY status and UNKNOWN exit code, and
	 * monitored is forced true regardless of the trap settings.
	 */
	private static DeviceStatus getUnrecognizedDevice(String componentName) {
		DeviceStatus deviceStatus = new DeviceStatus();
		deviceStatus.setComponentName(componentName);
		deviceStatus.setExitCode(ExitCodeEnum.UNKNOWN);
		deviceStatus.setComponentStatus(CduComponentStatus.EMPTY);
		deviceStatus.setMonitored(true);
		return deviceStatus;
	}

	private static boolean isExternalLiquidLevelOrExternalLeak(CduComponentName deviceName) {
		return EXTERNAL_LIQUID_LEVEL.contains(deviceName);
	}
}
