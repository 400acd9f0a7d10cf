/*
 * Builds processor rows from Redfish and derives a system type label and a processor count from
 * the same data. The processors field caches the list a ProcessorResourceController returns.
 * getRecords always refetches and overwrites it, while getSystemType and getTotalCount fetch only
 * when it is still null and otherwise reuse what an earlier call stored. Calling getRecords first
 * therefore lets the other two answer without another Redfish request.
 */
package com.velvera.ssm.sysinfo.oob.element;

import com.google.common.base.Strings;
import com.velvera.ssm.common.StringUtil;
import com.velvera.ssm.common.json.JsonUtil;
import com.velvera.ssm.redfish.processor.IntelOnDemandLicense;
import com.velvera.ssm.redfish.processor.Processor;
import com.velvera.ssm.redfish.processor.ProcessorResourceController;
import com.velvera.ssm.sysinfo.element.processor.impl.AbstractProcessor;
import com.velvera.ssm.sysinfo.oob.SysinfoContent;

import java.util.ArrayList;
import java.util.List;
import java.util.Optional;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class RedfishProcessorInfo extends AbstractProcessor {
    private static Logger logger = LoggerFactory.getLogger(RedfishProcessorInfo.class);
    private SysinfoContent systeminfoContent = null;
    /**
     * Shared by all three public methods; null means no fetch has succeeded yet. A failed fetch in
     * getRecords leaves the previous value in place.
     */
    private List<Processor> processors = null;

    public RedfishProcessorInfo() {
    }

    public RedfishProcessorInfo(SysinfoContent systeminfoContent) {
        this.systeminfoContent = systeminfoContent;
    }

    protected boolean containsNullObject() {
        return (null == systeminfoContent);
    }

    @Override
    public String[][] getRecords() {
        List<String[]> result = new ArrayList<>();
        if (containsNullObject())
            return returnResult(result);
        try {
            ProcessorResourceController processorController = RedfishSysInfoUtil.getRedfishResourceController(ProcessorResourceController.class, systeminfoContent);
            processors = processorController.getProcessors();

            if (processors.isEmpty()) {
                return returnResult(result);
            }

            for (Processor processor : processors) {
                Integer currentSpeed = processor.getCurrentClockSpeed();
                // The current clock speed is empty when not reported; the on-demand licenses are
                // written as JSON, or empty when absent.
                String[] values = new String[]{
                        /*cpuName*/processor.getName(),
                        /*socket*/processor.getDescription(),
                        /*socketType*/processor.getSocket(),
                        /*cpuFamily*/processor.getVersion(),
                        /*version*/"",
                        /*cpuId*/processor.getCpuId(),
                        /*mfgName*/processor.getManufacturer(),
                        /*currentSpeed*/currentSpeed == null ? "" : String.valueOf(currentSpeed),
                        /*mfgPreSpeed*/"",
                        /*curCoreVoltage*/"",
                        /*mfgPreVoltage*/"",
                        /*microcodeVersion*/"",
                        /*cpuId*/"",
                        /*coreCount*/String.valueOf(processor.getCoreCount()),
                        /*coreEnabled*/processor.getCoreEnabled(),
                        /*threadCount*/String.valueOf(processor.getThreadCount()),
                        /*componentState*/RedfishSysInfoUtil.convertRedfishStateToDbState(processor.getState()),
                        /*health*/RedfishSysInfoUtil.convertRedfishHealthToDbHealth(processor.getHealth()),
                        /*intelOnDemandSupported*/String.valueOf(processor.getIntelOnDemandSupported()),
                        /*intelOnDemandLicenses*/parserIntelOnDemandLicensesToString(processor)
                };

                combineResult(result, values);
            }
        } catch (Exception e) {
            // Rows built before the failure are still returned below.
            logger.error("fails to get Processor Info via Redfish." , e);
        }
        return returnResult(result);
    }

    @Override
    public String getSystemType() {
        if(processors == null){
            try {
                ProcessorResourceController processorController = RedfishSysInfoUtil.getRedfishResourceController(ProcessorResourceController.class, systeminfoContent);
                processors = processorController.getProcessors();

            } catch (Exception e) {
                logger.error("fails to get Processor SystemType via Redfish." , e);
                return "";
            }
        }

        // Any processor with a non-empty manufacturer supplies the name; processors without one
        // are skipped.
        Optional<String> manufacturer = processors.stream()
                .map(Processor::getManufacturer)
                .filter(m -> !Strings.isNullOrEmpty(m))
                .findAny();

        if(manufacturer.isPresent()){
            // More than one processor gives Server, otherwise PC, so manufacturer M with two
            // processors yields M processor based Server.
            return StringUtil.apendStrings(manufacturer.get(), " processor based ", processors.size() > 1 ? "Server" : "PC");
        }
        // Reached when the list is empty or no processor names a manufacturer.
        return "";
    }

    @Override
    public int getTotalCount() {
        if(processors == null){
            try {
                ProcessorResourceController processorController = RedfishSysInfoUtil.getRedfishResourceController(ProcessorResourceController.class, systeminfoContent);
                processors = processorController.getProcessors();
            } catch (Exception e) {
                logger.error("fails to get Processor SystemType via Redfish." , e);
                return 0;
            }
        }

        // processors is non-null here unless the fetch itself returned null, which this check
        // turns into 0.
        return processors != null ? processors.size() : 0;
    }

    private static String parserIntelOnDemandLicensesToString(Processor processor) {
        Optional<List<IntelOnDemandLicense>> licenses = processor.getIntelOnDemandLicenses();
        if(!licenses.isPresent()){
            return "";
        }
        // Serialises the whole license list with JsonUtil; an absent Optional gives an empty
        // string instead of JSON.
        return JsonUtil.toJson(licenses.get());
    }
}
