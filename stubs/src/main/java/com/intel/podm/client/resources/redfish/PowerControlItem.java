/*
 * Stand-in for the Intel Pod Manager (PODM) Redfish client library, which no registry serves.
 * Only the members the project calls; written from its callers.
 */
package com.intel.podm.client.resources.redfish;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.fasterxml.jackson.databind.JsonNode;
import com.intel.podm.client.reader.ResourceSupplier;
import com.intel.podm.client.resources.ExternalServiceResourceImpl;
import com.intel.podm.client.resources.ODataId;
import com.intel.podm.common.types.Health;
import com.intel.podm.common.types.Ref;
import com.intel.podm.common.types.State;
import com.intel.podm.common.types.Status;
import com.intel.podm.common.types.annotations.AsUnassigned;

import java.math.BigDecimal;
import java.util.List;

/**
 * One entry of "PowerControl" in a Redfish Power resource.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class PowerControlItem extends ExternalServiceResourceImpl {
    @JsonProperty("MemberId")
    private String memberId;

    @JsonProperty("PowerConsumedWatts")
    @AsUnassigned(AsUnassigned.Strategy.WHEN_NULL)
    private Ref<BigDecimal> powerConsumedWatts = Ref.unassigned();

    @JsonProperty("PowerRequestedWatts")
    @AsUnassigned(AsUnassigned.Strategy.WHEN_NULL)
    private Ref<BigDecimal> powerRequestedWatts = Ref.unassigned();

    @JsonProperty("PowerAvailableWatts")
    @AsUnassigned(AsUnassigned.Strategy.WHEN_NULL)
    private Ref<BigDecimal> powerAvailableWatts = Ref.unassigned();

    @JsonProperty("PowerCapacityWatts")
    @AsUnassigned(AsUnassigned.Strategy.WHEN_NULL)
    private Ref<BigDecimal> powerCapacityWatts = Ref.unassigned();

    @JsonProperty("PowerAllocatedWatts")
    @AsUnassigned(AsUnassigned.Strategy.WHEN_NULL)
    private Ref<BigDecimal> powerAllocatedWatts = Ref.unassigned();

    @JsonProperty("PowerMetrics")
    @AsUnassigned(AsUnassigned.Strategy.WHEN_NULL)
    private Ref<PowerMetrics> powerMetrics = Ref.unassigned();

    @JsonProperty("PowerLimit")
    @AsUnassigned(AsUnassigned.Strategy.WHEN_NULL)
    private Ref<PowerLimit> powerLimit = Ref.unassigned();

    @JsonProperty("Status")
    @AsUnassigned(AsUnassigned.Strategy.WHEN_NULL)
    private Ref<Status> status = Ref.unassigned();

    public String getMemberId() {
        return memberId;
    }

    public Ref<BigDecimal> getPowerConsumedWatts() {
        return powerConsumedWatts;
    }

    public Ref<BigDecimal> getPowerRequestedWatts() {
        return powerRequestedWatts;
    }

    public Ref<BigDecimal> getPowerAvailableWatts() {
        return powerAvailableWatts;
    }

    public Ref<BigDecimal> getPowerCapacityWatts() {
        return powerCapacityWatts;
    }

    public Ref<BigDecimal> getPowerAllocatedWatts() {
        return powerAllocatedWatts;
    }

    public Ref<PowerMetrics> getPowerMetrics() {
        return powerMetrics;
    }

    public Ref<PowerLimit> getPowerLimit() {
        return powerLimit;
    }

    public Ref<Status> getStatus() {
        return status;
    }

    @JsonIgnoreProperties(ignoreUnknown = true)
    public static class PowerMetrics {
        @JsonProperty("IntervalInMin")
        private Integer intervalInMin;
        @JsonProperty("MinConsumedWatts")
        private BigDecimal minConsumedWatts;
        @JsonProperty("MaxConsumedWatts")
        private BigDecimal maxConsumedWatts;
        @JsonProperty("AverageConsumedWatts")
        private BigDecimal averageConsumedWatts;

        public Integer getIntervalInMin() {
            return intervalInMin;
        }

        public BigDecimal getMinConsumedWatts() {
            return minConsumedWatts;
        }

        public BigDecimal getMaxConsumedWatts() {
            return maxConsumedWatts;
        }

        public BigDecimal getAverageConsumedWatts() {
            return averageConsumedWatts;
        }
    }

    @JsonIgnoreProperties(ignoreUnknown = true)
    public static class PowerLimit {
        @JsonProperty("LimitInWatts")
        private BigDecimal limitInWatts;
        @JsonProperty("LimitException")
        private String limitException;
        @JsonProperty("CorrectionInMs")
        private Long correctionInMs;

        public BigDecimal getLimitInWatts() {
            return limitInWatts;
        }

        public String getLimitException() {
            return limitException;
        }

        public Long getCorrectionInMs() {
            return correctionInMs;
        }
    }
}
