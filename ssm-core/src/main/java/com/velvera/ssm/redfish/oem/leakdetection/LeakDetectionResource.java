/*
 * Maps a BMC's LeakDetection Redfish response onto two optional values read from its Oem Velvera
 * object. Jackson fills the nested holders, and each getter reaches through the Oem object to one
 * Ref. That Ref stays unassigned when the response omits the property, so callers can tell a
 * missing value from a present one.
 */
package com.velvera.ssm.redfish.oem.leakdetection;

import com.fasterxml.jackson.annotation.JsonProperty;
import com.intel.podm.client.OdataTypes;
import com.intel.podm.client.resources.ExternalServiceResource;
import com.intel.podm.client.resources.ExternalServiceResourceImpl;
import com.intel.podm.common.types.Ref;
import com.intel.podm.common.types.annotations.AsUnassigned;
import com.intel.podm.common.types.redfish.OemType;

/**
 * The regex accepts the odata type with a v1_2_3-style version, a 1.2.3-style version or no
 * version between the two LeakDetection words, e.g. #LeakDetection.v1_0_0.LeakDetection.
 */
@OdataTypes("#" + "LeakDetection(\\.v\\d+_\\d+_\\d+\\.|\\.\\d+\\.\\d+\\.\\d+\\.|\\.)" + "LeakDetection")
public class LeakDetectionResource extends ExternalServiceResourceImpl implements ExternalServiceResource {
    @JsonProperty("Oem")
    private Oem oem = new Oem();

    public LeakDetectionResource() {
    }

    public Ref<LeakDetectionResourceController.BmcPowerOption> getPowerOption() {
        return oem.leakDetectionExtensionOem.powerOption;
    }

    public Ref<Boolean> getLeakDetectionLockEnabled() {
        return oem.leakDetectionExtensionOem.leakDetectionLockEnabled;
    }

    @OemType(OemType.Type.TOP_LEVEL_OEM)
    public class Oem extends ExternalServiceResourceImpl.RedfishOem {
        @JsonProperty("Velvera")
        private LeakDetectionExtensionsOem leakDetectionExtensionOem;

        /**
         * Created up front so the getters have a holder to read when the response has no
         * "Velvera" object.
         */
        public Oem() {
            leakDetectionExtensionOem = new LeakDetectionExtensionsOem();
        }

        public static class LeakDetectionExtensionsOem {

            @AsUnassigned(value = AsUnassigned.Strategy.WHEN_NULL)
            @JsonProperty("PowerOption_LeakDetected")
            private Ref<LeakDetectionResourceController.BmcPowerOption> powerOption = Ref.unassigned();

            @AsUnassigned(value = AsUnassigned.Strategy.WHEN_NULL)
            @JsonProperty("LeakDetectionLockEnabled")
            private Ref<Boolean> leakDetectionLockEnabled = Ref.unassigned();
        }
    }
}
