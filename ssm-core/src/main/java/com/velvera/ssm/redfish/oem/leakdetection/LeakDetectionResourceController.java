/*
 * Reads and writes a BMC's leak detection settings over Redfish, translating between the BMC's
 * power option values and PowerMode. Both directions first probe the CDU LeakDetection URI. A BMC
 * that answers there is treated as legacy, and that URI is used for both the read and the write; a
 * not-found answer sends both to the Chassis ThermalSubsystem URI instead. The probe is a fresh
 * GET on every call, so nothing is cached between reads and updates.
 */
package com.velvera.ssm.redfish.oem.leakdetection;

import com.fasterxml.jackson.annotation.JsonProperty;
import com.velvera.ssm.redfish.AbstractResourceController;
import com.velvera.ssm.redfish.exceptions.ResourceNotFoundException;
import com.velvera.ssm.redfish.exceptions.ResourceRequestException;

import java.net.URI;
import java.util.Optional;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class LeakDetectionResourceController extends AbstractResourceController<LeakDetectionResourceController> {
    private static final Logger LOGGER = LoggerFactory.getLogger(LeakDetectionResourceController.class);

    public enum BmcPowerOption {
        @JsonProperty("GracefulShutdown")
        GRACEFUL_SHUTDOWN,

        @JsonProperty("KeepCurrentPowerState")
        KEEP_CURRENT_POWER_STATE,

        @JsonProperty("ForceOff")
        FORCE_OFF;

        /**
         * Both converters are exhaustive switches without a default, so adding a constant to
         * either enum breaks compilation until the mapping is extended. A null argument throws
         * NullPointerException.
         */
        public static PowerMode convertTo(BmcPowerOption powerOption) {
            return switch (powerOption) {
                case FORCE_OFF -> PowerMode.POWER_OFF;
                case GRACEFUL_SHUTDOWN -> PowerMode.GRACEFUL_POWER_OFF;
                case KEEP_CURRENT_POWER_STATE -> PowerMode.DO_NOTHING;
            };
        }

        public static BmcPowerOption convertTo(PowerMode powerMode) {
            return switch (powerMode) {
                case POWER_OFF -> FORCE_OFF;
                case GRACEFUL_POWER_OFF -> GRACEFUL_SHUTDOWN;
                case DO_NOTHING -> KEEP_CURRENT_POWER_STATE;
            };
        }
    }

    /**
     * Reads at most two URIs: the legacy one, then the Chassis one only when the legacy GET
     * reports not found.
     */
    public LeakDetectionOptions getLeakDetection() throws ResourceRequestException {
        LeakDetectionResource leakResource = getSupportedLeakDetection();
        PowerMode powerMode = BmcPowerOption.convertTo(leakResource.getPowerOption().get());
        return new LeakDetectionOptions(powerMode, leakResource.getLeakDetectionLockEnabled().get());
    }

    public void updateLeakDetection(LeakDetectionOptions leakDetectionOptions) throws ResourceRequestException {
        LeakDetectionOptionRequest leakDetectionOption = new LeakDetectionOptionRequest();
        var powerOption = BmcPowerOption.convertTo(leakDetectionOptions.powerMode());
        leakDetectionOption.setLeakDetectionLockEnabled(leakDetectionOptions.powerOnLock());
        leakDetectionOption.setPowerOption(powerOption);

        // Here the probe decides the target URI; the body is the same for both.
        if (getLegacyApi().isEmpty()) { // force update if legacy api doesn't exist
            getWebClient().doPatch(URI.create("/redfish/v1/Chassis/1/ThermalSubsystem/LeakDetection"), leakDetectionOption);
            return;
        }
        getWebClient().doPatch(URI.create("/redfish/v1/ThermalEquipment/CDUs/1/LeakDetection"), leakDetectionOption);
    }

    private LeakDetectionResource getSupportedLeakDetection() throws ResourceRequestException {
        Optional<LeakDetectionResource> opLeakResource = getLegacyApi();
        if (opLeakResource.isPresent()) {
            return opLeakResource.get();
        }

        return getWebClient().doGet(URI.create("/redfish/v1/Chassis/1/ThermalSubsystem/LeakDetection"),
                LeakDetectionResource.class);
    }

    /**
     * Only a not-found error means there is no legacy API. Any other request error propagates to
     * the caller, and a null response also yields empty.
     */
    private Optional<LeakDetectionResource> getLegacyApi() throws ResourceRequestException {
        try {
            LeakDetectionResource leakResource = getWebClient().doGet(URI.create("/redfish/v1/ThermalEquipment/CDUs/1/LeakDetection"),LeakDetectionResource.class);
            return Optional.ofNullable(leakResource);
        } catch (ResourceNotFoundException ex) {
            LOGGER.debug("BMC doesn't support legacy leak detection api", ex);
        }

        return Optional.empty();
    }
}
