/*
 * Carries leak detection settings between callers and the controller in PowerMode terms.
 */
package com.velvera.ssm.redfish.oem.leakdetection;

public record LeakDetectionOptions(PowerMode powerMode, boolean powerOnLock) {
}
