/*
 * Stand-in for the Intel Pod Manager (PODM) Redfish client library, which no registry serves.
 * Only the members the project calls; written from its callers.
 */
package com.intel.podm.client.resources.redfish;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.intel.podm.client.OdataTypes;
import com.intel.podm.client.reader.ResourceSupplier;
import com.intel.podm.client.resources.ExternalServiceResourceImpl;
import com.intel.podm.client.resources.ODataId;
import com.intel.podm.common.types.BootProgressType;
import com.intel.podm.common.types.IndicatorLed;
import com.intel.podm.common.types.PowerState;
import com.intel.podm.common.types.Ref;
import com.intel.podm.common.types.Status;
import com.intel.podm.common.types.annotations.AsUnassigned;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

/**
 * Redfish ComputerSystem.
 */
@OdataTypes({"#ComputerSystem(\\.v\\d+_\\d+_\\d+\\.|\\.\\d+\\.\\d+\\.\\d+\\.|\\.)ComputerSystem"})
@JsonIgnoreProperties(ignoreUnknown = true)
public class ComputerSystemResource extends ExternalServiceResourceImpl {
    @JsonProperty("Manufacturer")
    @AsUnassigned(AsUnassigned.Strategy.WHEN_NULL)
    private Ref<String> manufacturer = Ref.unassigned();

    @JsonProperty("Model")
    @AsUnassigned(AsUnassigned.Strategy.WHEN_NULL)
    private Ref<String> model = Ref.unassigned();

    @JsonProperty("SerialNumber")
    @AsUnassigned(AsUnassigned.Strategy.WHEN_NULL)
    private Ref<String> serialNumber = Ref.unassigned();

    @JsonProperty("PartNumber")
    @AsUnassigned(AsUnassigned.Strategy.WHEN_NULL)
    private Ref<String> partNumber = Ref.unassigned();

    @JsonProperty("SKU")
    @AsUnassigned(AsUnassigned.Strategy.WHEN_NULL)
    private Ref<String> sku = Ref.unassigned();

    @JsonProperty("UUID")
    @AsUnassigned(AsUnassigned.Strategy.WHEN_NULL)
    private Ref<UUID> uuid = Ref.unassigned();

    @JsonProperty("BiosVersion")
    @AsUnassigned(AsUnassigned.Strategy.WHEN_NULL)
    private Ref<String> biosVersion = Ref.unassigned();

    @JsonProperty("HostName")
    @AsUnassigned(AsUnassigned.Strategy.WHEN_NULL)
    private Ref<String> hostName = Ref.unassigned();

    @JsonProperty("SystemType")
    @AsUnassigned(AsUnassigned.Strategy.WHEN_NULL)
    private Ref<String> systemType = Ref.unassigned();

    @JsonProperty("PowerState")
    @AsUnassigned(AsUnassigned.Strategy.WHEN_NULL)
    private Ref<PowerState> powerState = Ref.unassigned();

    @JsonProperty("IndicatorLED")
    @AsUnassigned(AsUnassigned.Strategy.WHEN_NULL)
    private Ref<IndicatorLed> indicatorLed = Ref.unassigned();

    @JsonProperty("Status")
    @AsUnassigned(AsUnassigned.Strategy.WHEN_NULL)
    private Ref<Status> status = Ref.unassigned();

    @JsonProperty("Boot")
    private Boot boot = new Boot();

    @JsonProperty("BootProgress")
    private BootProgress bootProgress = new BootProgress();

    @JsonProperty("MemorySummary")
    private MemorySummary memorySummary = new MemorySummary();

    @JsonProperty("ProcessorSummary")
    private ProcessorSummary processorSummary = new ProcessorSummary();

    @JsonProperty("Bios")
    private ODataId bios;

    @JsonProperty("Memory")
    private ODataId memory;

    @JsonProperty("Processors")
    private ODataId processors;

    @JsonProperty("Storage")
    private ODataId storage;

    @JsonProperty("EthernetInterfaces")
    private ODataId ethernetInterfaces;

    @JsonProperty("Actions")
    private Actions actions = new Actions();

    public Ref<String> getManufacturer() {
        return manufacturer;
    }

    public Ref<String> getModel() {
        return model;
    }

    public Ref<String> getSerialNumber() {
        return serialNumber;
    }

    public Ref<String> getPartNumber() {
        return partNumber;
    }

    public Ref<String> getSku() {
        return sku;
    }

    public Ref<UUID> getUuid() {
        return uuid;
    }

    public Ref<String> getBiosVersion() {
        return biosVersion;
    }

    public Ref<String> getHostName() {
        return hostName;
    }

    public Ref<String> getSystemType() {
        return systemType;
    }

    public Ref<PowerState> getPowerState() {
        return powerState;
    }

    public Ref<IndicatorLed> getIndicatorLed() {
        return indicatorLed;
    }

    public Ref<Status> getStatus() {
        return status;
    }

    public Boot getBoot() {
        return boot == null ? new Boot() : boot;
    }

    public BootProgress getBootProgress() {
        return bootProgress == null ? new BootProgress() : bootProgress;
    }

    public MemorySummary getMemorySummary() {
        return memorySummary == null ? new MemorySummary() : memorySummary;
    }

    public ProcessorSummary getProcessorSummary() {
        return processorSummary == null ? new ProcessorSummary() : processorSummary;
    }

    public ResourceSupplier getBios() {
        return toSupplier(bios);
    }

    public ODataId getMemoryCollection() {
        return memory;
    }

    public ODataId getProcessorCollection() {
        return processors;
    }

    public ODataId getStorageCollection() {
        return storage;
    }

    public ODataId getEthernetInterfaceCollection() {
        return ethernetInterfaces;
    }

    /**
     * The reset types the system accepts; empty when it does not tell.
     */
    public List<String> getAllowableResetTypes() {
        return actions.reset.allowableValues == null ? new ArrayList<>() : actions.reset.allowableValues;
    }

    /**
     * The Redfish "Boot" object: the one-time boot override and the boot options.
     */
    @JsonIgnoreProperties(ignoreUnknown = true)
    public static class Boot {
        @JsonProperty("BootSourceOverrideEnabled")
        @AsUnassigned(AsUnassigned.Strategy.WHEN_NULL)
        private Ref<String> bootSourceOverrideEnabled = Ref.unassigned();

        @JsonProperty("BootSourceOverrideTarget")
        @AsUnassigned(AsUnassigned.Strategy.WHEN_NULL)
        private Ref<String> bootSourceOverrideTarget = Ref.unassigned();

        @JsonProperty("BootSourceOverrideMode")
        @AsUnassigned(AsUnassigned.Strategy.WHEN_NULL)
        private Ref<String> bootSourceOverrideMode = Ref.unassigned();

        @JsonProperty("BootOrder")
        @AsUnassigned(AsUnassigned.Strategy.WHEN_NULL)
        private Ref<List<String>> bootOrder = Ref.unassigned();

        @JsonProperty("BootOptions")
        @AsUnassigned(AsUnassigned.Strategy.WHEN_NULL)
        private Ref<ODataId> bootOptions = Ref.unassigned();

        public Ref<String> getBootSourceOverrideEnabled() {
            return bootSourceOverrideEnabled;
        }

        public Ref<String> getBootSourceOverrideTarget() {
            return bootSourceOverrideTarget;
        }

        public Ref<String> getBootSourceOverrideMode() {
            return bootSourceOverrideMode;
        }

        public Ref<List<String>> getBootOrder() {
            return bootOrder;
        }

        public Ref<ODataId> getBootOptions() {
            return bootOptions;
        }
    }

    /**
     * The Redfish "BootProgress" object.
     */
    @JsonIgnoreProperties(ignoreUnknown = true)
    public static class BootProgress {
        @JsonProperty("LastState")
        @AsUnassigned(AsUnassigned.Strategy.WHEN_NULL)
        private Ref<BootProgressType> lastState = Ref.unassigned();

        @JsonProperty("LastStateTime")
        @AsUnassigned(AsUnassigned.Strategy.WHEN_NULL)
        private Ref<String> lastStateTime = Ref.unassigned();

        public Ref<BootProgressType> getLastState() {
            return lastState;
        }

        public Ref<String> getLastStateTime() {
            return lastStateTime;
        }
    }

    /**
     * The Redfish "MemorySummary" object.
     */
    @JsonIgnoreProperties(ignoreUnknown = true)
    public static class MemorySummary {
        @JsonProperty("TotalSystemMemoryGiB")
        @AsUnassigned(AsUnassigned.Strategy.WHEN_NULL)
        private Ref<BigDecimal> totalSystemMemoryGiB = Ref.unassigned();

        @JsonProperty("Status")
        @AsUnassigned(AsUnassigned.Strategy.WHEN_NULL)
        private Ref<Status> status = Ref.unassigned();

        public Ref<BigDecimal> getTotalSystemMemoryGiB() {
            return totalSystemMemoryGiB;
        }

        public Ref<Status> getStatus() {
            return status;
        }
    }

    /**
     * The Redfish "ProcessorSummary" object.
     */
    @JsonIgnoreProperties(ignoreUnknown = true)
    public static class ProcessorSummary {
        @JsonProperty("Count")
        @AsUnassigned(AsUnassigned.Strategy.WHEN_NULL)
        private Ref<Integer> count = Ref.unassigned();

        @JsonProperty("Model")
        @AsUnassigned(AsUnassigned.Strategy.WHEN_NULL)
        private Ref<String> model = Ref.unassigned();

        public Ref<Integer> getCount() {
            return count;
        }

        public Ref<String> getModel() {
            return model;
        }
    }

    @JsonIgnoreProperties(ignoreUnknown = true)
    static class Actions {
        @JsonProperty("#ComputerSystem.Reset")
        private ResetAction reset = new ResetAction();
    }

    @JsonIgnoreProperties(ignoreUnknown = true)
    static class ResetAction {
        @JsonProperty("target")
        private String target;

        @JsonProperty("ResetType@Redfish.AllowableValues")
        private List<String> allowableValues = new ArrayList<>();
    }
}
