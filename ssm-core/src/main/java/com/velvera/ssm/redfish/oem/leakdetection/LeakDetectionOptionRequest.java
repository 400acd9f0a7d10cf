/*
 * Builds the leak detection PATCH body: the request owns its nested Oem and option holders, which
 * are created at construction, so the two setters write straight into them. A field that is never
 * set keeps its Java default, null for the power option and false for the lock flag.
 */
package com.velvera.ssm.redfish.oem.leakdetection;

import com.fasterxml.jackson.annotation.JsonProperty;

/**
 * Serializes to
 * {"Oem":{"Velvera":{"PowerOption_LeakDetected":...,"LeakDetectionLockEnabled":...}}} as the
 * PATCH body.
 */
public class LeakDetectionOptionRequest {
    public static class Oem {
        public static class LeakDetectionOption {
            @JsonProperty("PowerOption_LeakDetected")
            private LeakDetectionResourceController.BmcPowerOption powerOption;
            @JsonProperty("LeakDetectionLockEnabled")
            private boolean leakDetectionLockEnabled;
        }

        @JsonProperty("Velvera")
        private LeakDetectionOption leakDetectionOption = new LeakDetectionOption();
    }

    @JsonProperty("Oem")
    private Oem oem = new Oem();

    /**
     * The controller calls this with the option already converted from a PowerMode.
     */
    public void setPowerOption(LeakDetectionResourceController.BmcPowerOption powerOption) {
        oem.leakDetectionOption.powerOption = powerOption;
    }

    public void setLeakDetectionLockEnabled(boolean leakDetectionLockEnabled) {
        oem.leakDetectionOption.leakDetectionLockEnabled = leakDetectionLockEnabled;
    }
}
