/*
 * Builds one computer-system record for a Redfish-managed host from three sources: the computer
 * system resource, the chassis resource, and the processor element obtained from the shared
 * element factory. The processor element supplies the system type and processor count, while the
 * Redfish resources supply names, identifiers and memory size. A row is skipped when all sources
 * come back empty, and a missing processor element makes the call log an error and return no row.
 */
package com.velvera.ssm.sysinfo.oob.element;

import com.intel.podm.client.resources.redfish.ChassisResource;
import com.intel.podm.client.resources.redfish.ComputerSystemResource;
import com.intel.podm.common.types.Ref;
import com.velvera.ssm.common.UnitConverter;
import com.velvera.ssm.redfish.chassis.ChassisResourceController;
import com.velvera.ssm.redfish.computersystem.SystemResourceController;
import com.velvera.ssm.sysinfo.cli.SysInfoNameEnum;
import com.velvera.ssm.sysinfo.core.IElementInfoFactory;
import com.velvera.ssm.sysinfo.element.computersystem.impl.AbstractComputerSystemInfo;
import com.velvera.ssm.sysinfo.element.processor.IProcessorInfo;
import com.velvera.ssm.sysinfo.oob.SysinfoContent;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;
import java.util.Objects;
import java.util.Optional;
import java.util.UUID;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class RedfishComputerSystemInfo extends AbstractComputerSystemInfo {

    // variables
    private static final String PROCESSOR_MUST_NOT_BE_NULL = "Processor must not be null.";

    private static Logger logger = LoggerFactory.getLogger(ComputerSystemInfo.class);

    private SysinfoContent sysinfoContent;

    // constructor
    public RedfishComputerSystemInfo(IElementInfoFactory elementFactory, SysinfoContent sysinfoContent) {
        // The factory is kept in the inherited mElementFactory field, which getRecords reads to
        // find the processor element.
        mElementFactory = elementFactory;
        this.sysinfoContent = sysinfoContent;
    }

    @Override
    protected boolean containsNullObject() {
        return (sysinfoContent == null ? true : false);
    }

    @Override
    public String[][] getRecords() {
        List<String[]> result = new ArrayList<>();
        if (containsNullObject()) {
            return returnResult(result);
        }

        String[] values = null;

        try {
            Optional<ComputerSystemResource> computersystemOpt = getComputerSystemResource();
            Optional<ChassisResource> chassisOpt = getChassis();

            IProcessorInfo cpuInfo = (IProcessorInfo) mElementFactory.getObject(SysInfoNameEnum.processor);
            // requireNonNull throws a NullPointerException that the surrounding catch logs, so a
            // missing processor element yields an empty result rather than a row of blanks.
            Objects.requireNonNull(cpuInfo, PROCESSOR_MUST_NOT_BE_NULL);

            String systemType = cpuInfo.getSystemType();
            int totalCount = cpuInfo.getTotalCount();

            // The empty check needs every source empty at once: no system resource, no chassis, an
            // empty system type and a processor count of zero.
            if (!computersystemOpt.isPresent() && !chassisOpt.isPresent() && systemType.isEmpty()
                    && totalCount == 0) {
                return returnResult(result);
            }

            // Twenty columns; part number and serial number each appear twice, at the fifth and
            // nineteenth and at the sixteenth and twentieth positions, and the asset tag is the
            // only value taken from the chassis.
            values = new String[] { 
                    computersystemOpt.isPresent() ? computersystemOpt.get().getName() : "",
                    systemType,
                    computersystemOpt.isPresent() ? computersystemOpt.get().getDescription() : "",
                    computersystemOpt.isPresent() ? computersystemOpt.get().getManufacturer().orElse("") : "",
                    computersystemOpt.isPresent() ? computersystemOpt.get().getPartNumber().orElse("") : "",
                    String.valueOf(totalCount),
                    convertMemorySize(computersystemOpt),
                    "",
                    "",
                    "",
                    "",
                    "",
                    getUUID(computersystemOpt),
                    chassisOpt.isPresent() ? chassisOpt.get().getAssetTag().orElse("") : "", // Asset Tag
                    "",
                    computersystemOpt.isPresent() ? computersystemOpt.get().getSerialNumber().orElse("") : "",
                    computersystemOpt.isPresent() ? computersystemOpt.get().getSku().orElse("") : "",
                    "",
                    computersystemOpt.isPresent() ? computersystemOpt.get().getPartNumber().orElse("") : "",
                    computersystemOpt.isPresent() ? computersystemOpt.get().getSerialNumber().orElse("") : ""
            };

            combineResult(result, values);
        } catch (Exception e) {
            logger.error("Fails to get computer system.", e);
        }

        return returnResult(result);
    }

    // private methods
    private Optional<ComputerSystemResource> getComputerSystemResource() {
      // Any Throwable is logged with the host address and mapped to an empty Optional, so one
      // unreachable resource does not abort the record.
      try {
        SystemResourceController computersystemController = RedfishSysInfoUtil
                .getRedfishResourceController(SystemResourceController.class, sysinfoContent);

        return Optional.ofNullable(computersystemController.getSystemResource());
      } catch (Throwable t) {
        logger.error("Fail to get computer system resource from {}.", sysinfoContent.getAddress(), t);
        return Optional.ofNullable(null);
      }
    }

    /**
     * Same failure handling as getComputerSystemResource, applied to the chassis resource.
     */
    private Optional<ChassisResource> getChassis() {
      try {
        ChassisResourceController chassisController = RedfishSysInfoUtil
                .getRedfishResourceController(ChassisResourceController.class, sysinfoContent);

        return Optional.ofNullable(chassisController.getChassisResource());
      } catch (Throwable t) {
        logger.error("Fail to get chassis resource from {}.", sysinfoContent.getAddress(), t);
        return Optional.ofNullable(null);
      }
    }

    private String getUUID (Optional<ComputerSystemResource> computersystemOpt) {
        if (!computersystemOpt.isPresent()) {
            return "";
        }

        // An unassigned UUID gives an empty string instead of reading the Ref.
        Ref<UUID> uuid = computersystemOpt.get().getUuid();
        return uuid.isAssigned() ? uuid.get().toString() : "";
    }

    private String convertMemorySize(Optional<ComputerSystemResource> computersystemOpt) {
        if (!computersystemOpt.isPresent()) {
            return "";
        }

        // longValue drops the fraction before conversion, so a reported 15.5 GiB is converted as
        // 15 GiB; an unassigned size or missing system resource gives an empty string.
        Ref<BigDecimal> memorySize = computersystemOpt.get().getMemorySummary().getTotalSystemMemoryGiB();
        if (memorySize.isAssigned()) {
            // change GiB -> Byte
            return UnitConverter.convertCapacityToByte(memorySize.get().longValue(), UnitConverter.CapacityUnitEnum.GB);
        }
        return "";
    }
}
