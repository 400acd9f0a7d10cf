/*
 * Builds the SNMP text for processor data. dumpSNMPMessage gets processor beans from the
 * "systemInfo" service and writes one "OID,type,value" line per field for each bean, ending each
 * OID with that processor's 1-based index. The status field comes from fetchCPUStatus, which reads
 * CPU-failure events from the BIOS log at mBiosLogPath within the mCheckDuration window. Both
 * settings are read on every call, so setter changes apply to the next dump.
 */
package com.velvera.ssm.agent.shell.healthinfo.plugin;

import com.velvera.ssm.agent.shell.healthinfo.ISNMPPlugin;
import com.velvera.ssm.agent.shell.healthinfo.OidUtil;
import com.velvera.ssm.common.PlatformUtil;
import com.velvera.ssm.common.StringUtil;
import com.velvera.ssm.common.bioslog.BiosLogUtil;
import com.velvera.ssm.common.bioslog.DMIEventLog;
import com.velvera.ssm.common.bioslog.LogErrorTypeEnum;
import com.velvera.ssm.common.io.FileUtil;
import com.velvera.ssm.dao.systemInfo.ISystemInfo;
import com.velvera.ssm.dao.systemInfo.vo.ProcessorBean;
import com.velvera.ssm.dao.util.ServiceLocator;
import com.velvera.ssm.plugin.ExitCodeEnum;

import java.util.List;
import java.util.Map;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * 
 * This class makes SNMP wrap of processor information.
 *
 */
public class ProcessorImp implements ISNMPPlugin {

    private static Logger logger = LoggerFactory.getLogger(ProcessorImp.class);

    /**
     * Base OID for every line here; each OID is joined from this, "1", a column number below, and
     * the processor index.
     */
    static final String PROCESSOR_OID = "100.1.2";
    /**
     * Column numbers. For example, core count for the second processor is joined from "100.1.2",
     * "1", "11" and "2".
     */
    private static String processorIndex = "1";
    private static String processorName = "2";
    private static String processorDescription = "3";
    private static String processorManufacturerName = "4";
    private static String processorStatus = "5";
    private static String processorMaximumSpeed = "6";
    private static String processorCurrentSpeed= "7";
    private static String processorLoadingPercentage = "9";
    private static String processorCoreEnabled= "10";
    private static String processorCoreCount= "11";
    private static String processorThreadCount= "12";
    private static String processorSocketDesignation= "14";
    private static String processorVersionName= "18";
    private static String processorDeviceID= "20";
    private static String processorCpuID = "21";

    
    /**
     * Starts as DEFAULT_BIOS_LOG_PATH until setBiosLogPath replaces it.
     */
    private String mBiosLogPath = DEFAULT_BIOS_LOG_PATH;
    /**
     * Passed unchanged as the duration argument to both BiosLogUtil calls in fetchCPUStatus.
     */
    private String mCheckDuration = "1d";
    
    public String getCheckDuration() {
        return mCheckDuration;
    }

    public void setCheckDuration(String checkDuration) {
        this.mCheckDuration = checkDuration;
    }

    public String getBiosLogPath() {
        return mBiosLogPath;
    }

    public void setBiosLogPath(String biosLogPath) {
        this.mBiosLogPath = biosLogPath;
    }

    @Override
    public String dumpSNMPMessage() {
        StringBuffer sb = new StringBuffer();
        
        // Set before the service lookup so that any class loading through the thread context
        // loader uses this plugin's loader.
        Thread.currentThread().setContextClassLoader(getClass().getClassLoader());
        ISystemInfo systemInfo = (ISystemInfo) ServiceLocator.getService("systemInfo");
        
        // If the list is empty, the loop adds nothing and only the result of the sort call on an
        // empty string is returned.
        List<ProcessorBean> beans = systemInfo.getProcessorsById(1);
        // Incremented before use, so the first bean gets index 1. The same value is passed to
        // fetchCPUStatus, so event CpuIndex values are compared against this 1-based numbering.
        int index = 0;
        for(ProcessorBean bean : beans){
            index++;
            sb.append(StringUtil.joinOIDs(new String[]{PROCESSOR_OID, "1", processorIndex, String.valueOf(index)}));
            // Every entry has the form OID, a comma, the type name, a comma, the value, then a
            // newline. Values are appended as they are, so a null getter result appears as the
            // text "null".
            sb.append(",").append("string").append(",");
            sb.append(index).append("\n");

            sb.append(StringUtil.joinOIDs(new String[]{PROCESSOR_OID, "1", processorName, String.valueOf(index)}));
            sb.append(",").append("string").append(",");
            sb.append(bean.getName()).append("\n");

            sb.append(StringUtil.joinOIDs(new String[]{PROCESSOR_OID, "1", processorDescription, String.valueOf(index)}));
            sb.append(",").append("string").append(",");
            sb.append(bean.getDescription()).append("\n");
            
            sb.append(StringUtil.joinOIDs(new String[]{PROCESSOR_OID, "1", processorManufacturerName, String.valueOf(index)}));
            sb.append(",").append("string").append(",");
            sb.append(bean.getManufacturer()).append("\n");
            
            sb.append(StringUtil.joinOIDs(new String[]{PROCESSOR_OID, "1", processorStatus, String.valueOf(index)}));
            sb.append(",").append("integer").append(",");
            // The status column holds the numeric value of the ExitCodeEnum, not its name, so its
            // type is "integer".
            sb.append(fetchCPUStatus(index).getValue()).append("\n");
            
            sb.append(StringUtil.joinOIDs(new String[]{PROCESSOR_OID, "1", processorMaximumSpeed, String.valueOf(index)}));
            sb.append(",").append("string").append(",");
            sb.append(bean.getMaxClockSpeed()).append("\n");
            
            sb.append(StringUtil.joinOIDs(new String[]{PROCESSOR_OID, "1", processorCurrentSpeed, String.valueOf(index)}));
            sb.append(",").append("string").append(",");
            sb.append(bean.getCurrentClockSpeed()).append("\n");
            
            // The load-percentage column (9) is written only on Windows, so on other platforms
            // that column is absent for every processor.
            if (PlatformUtil.isWindows()) {
                sb.append(StringUtil.joinOIDs(new String[]{PROCESSOR_OID, "1", processorLoadingPercentage, String.valueOf(index)}));
                sb.append(",").append("string").append(",");
                sb.append(bean.getLoadPercentage()).append("\n");
            }
            
            sb.append(StringUtil.joinOIDs(new String[]{PROCESSOR_OID, "1", processorCoreEnabled, String.valueOf(index)}));
            sb.append(",").append("integer").append(",");
            sb.append(bean.getCoreEnabled()).append("\n");
            
            sb.append(StringUtil.joinOIDs(new String[]{PROCESSOR_OID, "1", processorCoreCount, String.valueOf(index)}));
            sb.append(",").append("integer").append(",");
            sb.append(bean.getCoreCount()).append("\n");
            
            sb.append(StringUtil.joinOIDs(new String[]{PROCESSOR_OID, "1", processorThreadCount, String.valueOf(index)}));
            sb.append(",").append("integer").append(",");
            sb.append(bean.getThreadCount()).append("\n");
            
            sb.append(StringUtil.joinOIDs(new String[]{PROCESSOR_OID, "1", processorSocketDesignation, String.valueOf(index)}));
            sb.append(",").append("string").append(",");
            sb.append(bean.getSocketDesignation()).append("\n");
            
            sb.append(StringUtil.joinOIDs(new String[]{PROCESSOR_OID, "1", processorVersionName, String.valueOf(index)}));
            sb.append(",").append("string").append(",");
            sb.append(bean.getVer()).append("\n");
            
            sb.append(StringUtil.joinOIDs(new String[]{PROCESSOR_OID, "1", processorDeviceID, String.valueOf(index)}));
            sb.append(",").append("string").append(",");
            sb.append(bean.getProcessorId()).append("\n");
            
            sb.append(StringUtil.joinOIDs(new String[]{PROCESSOR_OID, "1", processorCpuID, String.valueOf(index)}));
            sb.append(",").append("string").append(",");
            sb.append(bean.getCpuId()).append("\n");
        }
        
        // Lines are appended processor by processor, so columns from different processors are
        // interleaved. The whole text goes through OidUtil.toSortedSNMPMessage before it is
        // returned.
        return OidUtil.toSortedSNMPMessage(sb.toString());
    }
        
    /**
     * Returns CRITICAL if any CPU-failure event in the log window names this cpuIndex or carries
     * "NA", and OK otherwise. The log is read again on every call, so once for each processor per
     * dump.
     */
    @SuppressWarnings("unchecked")
    private ExitCodeEnum fetchCPUStatus(int cpuIndex) {
        // A missing log file yields OK, so processors are not reported as failed when no log
        // exists.
        if (!FileUtil.isExist(mBiosLogPath)) {
            logger.warn("File Not Found: {}", mBiosLogPath);
            return ExitCodeEnum.OK;  
        } 
        
        Map map = BiosLogUtil.readBiosLogFromFile(mBiosLogPath, mCheckDuration);

        // Only events filed under CPU_FAILURE are checked. All other error types in the map are
        // ignored.
        List beans = (List) map.get(LogErrorTypeEnum.CPU_FAILURE);

        List<DMIEventLog> dmiLogs = (List<DMIEventLog>) BiosLogUtil.convertDmiEventLogs(mCheckDuration, beans);

        // Returns on the first matching event; later events are not examined.
        for(DMIEventLog dmiEvent : dmiLogs){
            if (dmiEvent.getJsonData()!=null && dmiEvent.getJsonData().containsKey("CpuIndex")) {
                Object obj = dmiEvent.getJsonData().get("CpuIndex");
                logger.debug("CpuIndex={}, indexStr={}", cpuIndex, obj);

                // "NA" is not tied to an index, so such an event makes every processor report
                // CRITICAL.
                if (obj instanceof String && obj.equals("NA")) {
                    return ExitCodeEnum.CRITICAL;
                }
                // Numeric CpuIndex values may arrive as Double or Integer, so both are checked.
                // For example, 2.0 or 2 matches cpuIndex 2, while 2.5 matches nothing.
                if (obj instanceof Double && ((Double) obj).doubleValue() == cpuIndex) {
                    return ExitCodeEnum.CRITICAL;
                }
                if (obj instanceof Integer && ((Integer) obj).intValue() == cpuIndex) {
                    return ExitCodeEnum.CRITICAL;
                }
            }
        }
        
        // Reached when no event has a CpuIndex key, or none matches this index or "NA".
        return ExitCodeEnum.OK;
    }

}
