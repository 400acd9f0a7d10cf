/*
 * Checks the CPU count against -q and CPU failure entries in the BIOS log against the -c
 * condition, then merges both into one exit state and message. The CPU list is loaded as a JSON
 * array from system info at construction, and a setter can replace it. Each check appends
 * fragments that begin with a separator to a shared StringBuffer, and execute strips the first
 * character at the end. The result is CRITICAL if either check fails; an option that is not given
 * leaves its part OK.
 */
package com.velvera.ssm.agent.plugin.processor;

import com.velvera.ssm.agent.plugin.systeminfo.SSMSystemInfo;
import com.velvera.ssm.agent.shell.healthinfo.IConstants;
import com.velvera.ssm.common.DateUtil;
import com.velvera.ssm.common.PlatformUtil;
import com.velvera.ssm.common.StringUtil;
import com.velvera.ssm.common.bioslog.BiosLogCondition;
import com.velvera.ssm.common.bioslog.BiosLogUtil;
import com.velvera.ssm.model.plugin.IPlugin;
import com.velvera.ssm.model.plugin.IPluginExecutionContext;
import com.velvera.ssm.plugin.ExitCodeEnum;
import com.velvera.ssm.plugin.IPluginState;
import com.velvera.ssm.plugin.PluginStateImpl;
import com.velvera.ssm.sysinfo.cli.SysInfoNameEnum;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.apache.commons.cli.CommandLine;
import org.apache.commons.cli.Option;
import org.apache.commons.cli.Options;
import org.json.simple.JSONArray;
import org.json.simple.JSONObject;
import org.json.simple.JSONValue;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Description: Check CPU quantity and status
 *
 */
public class ProcessorHealthPlugin implements IPlugin, IConstants {
    private static Logger logger = LoggerFactory.getLogger(ProcessorHealthPlugin.class);

    /**
     * Each element is read as a JSONObject with a "Name" and an optional "Max Clock Speed (MHz)";
     * the array size is taken as the actual CPU count.
     */
    private JSONArray mCPUInformation = null;
    private String mBiosLogPath = DEFAULT_BIOS_LOG_PATH;

    public ProcessorHealthPlugin() {
        mCPUInformation = (JSONArray) JSONValue.parse(new SSMSystemInfo().getSystemInfoByElementValue(SysInfoNameEnum.processor));
    }

    public void setBiosLogPath(String biosLogPath) {
        mBiosLogPath = biosLogPath;
    }

    public void setCPUInformation(JSONArray array) {
        mCPUInformation = array;
    }

    public JSONArray getCPUInformation() {
        return mCPUInformation;
    }

    /**
     * Must match the whole value: the letter p, digits, one of msdMhy, then digits, for example
     * p3M4.
     */
    public static final String CPUCHECK_CONDITION_PATTERN = "[p]\\d+[msdMhy]\\d+";

    // {'p1d1', 'p3M4', 'p7d1'}
    @Override
    public IPluginState execute(IPluginExecutionContext context) {
        CommandLine line = context.getCommandLine();
        ExitCodeEnum quantityResult = ExitCodeEnum.OK;
        ExitCodeEnum statusResult = ExitCodeEnum.OK;
        ExitCodeEnum finalResult = ExitCodeEnum.OK;
        StringBuffer message = new StringBuffer("");

        // cpu quantity.
        if (line.hasOption("q")) {
            try {
                String quantityStr = line.getOptionValue("q");
                int quantity = Integer.parseInt(quantityStr);
                // Sets expected equal to actual, so the quantity check always passes and just
                // reports the count and clock speed.
                if (quantity == -1) {
                    // -1 means "don't care" CPU quantity, just report the quantity we have.
                    quantity = mCPUInformation.size();
                }
                quantityResult = checkCPUNumber(quantity, message);
            } catch (Exception e) {
                logger.error(" Quantity format failure.", e);
                message.append(" Quantity format failure: ").append(line.getOptionValue("q"));
                quantityResult = ExitCodeEnum.CRITICAL;
            }
        }
        // cpu condition:
        if (line.hasOption("c")) {
            String condition = "";
            // A missing or non-matching value falls back to the default condition instead of
            // failing the check.
            if (null != line.getOptionValue("c") && line.getOptionValue("c").matches(CPUCHECK_CONDITION_PATTERN)) {
                condition = line.getOptionValue("c");
            } else {
                condition = CPUStatusProvider.DEFAULT_CHECK_CONDITION;
            }
            statusResult = checkCPUStatus(condition, message);
        }
        if (quantityResult == ExitCodeEnum.OK && statusResult == ExitCodeEnum.OK) {
            // The leading comma is only there to be removed by substring(1) below. For example, ";
            // 2 CPU(s), 2.4 GHz" ends as "CPU is OK; 2 CPU(s), 2.4 GHz. ".
            message.insert(0, ",CPU is OK");
            finalResult = ExitCodeEnum.OK;
        } else {
            finalResult = ExitCodeEnum.CRITICAL;
        }

        if (message.length() == 0) {
            return new PluginStateImpl(finalResult, "");
        } else {
            message.append(". ");
            // Drops the first character of whichever fragment came first, a comma or semicolon;
            // the space after it remains on CRITICAL results.
            return new PluginStateImpl(finalResult, message.toString().substring(1));
        }
    }

    /**
     * Check CPU status
     *
     * @param condition: the customize condition
     * @param message: the message for the result of each CPU status
     * @return the final result
     */
    private ExitCodeEnum checkCPUStatus(String condition, StringBuffer message) {
        int nCpu = 0;
        // Each call builds a new provider, which reads the BIOS log from mBiosLogPath at that
        // moment.
        CPUStatusProvider prov = new CPUStatusProvider(mBiosLogPath);
        ExitCodeEnum finalResult = ExitCodeEnum.OK;
        BiosLogCondition conditionObj = BiosLogUtil.createBiosLogCondition(condition);

        String startDate = DateUtil.getDurationString(conditionObj.dateLimitStr);
        StringBuffer temp = new StringBuffer();
        // The header shows the threshold, for example ", threshold: 1 time(s) in " followed by the
        // duration text derived from the condition.
        temp.append(", threshold: ").append(conditionObj.failNum).append(" time(s) in ").append(startDate);

        StringBuffer cpuErrorMsg = new StringBuffer();
        ExitCodeEnum statusSingle = ExitCodeEnum.OK;
        // Try known handler first.
        for (Object cpuInfo : mCPUInformation) {
            // CPUs are numbered from 1 in list order, and that number is passed as the handle the
            // provider matches against a CpuIndex.
            ++nCpu;
            JSONObject entry = (JSONObject) cpuInfo;
            String cpuName = entry.get("Name").toString();
            ExitCodeEnum tmpResult = prov.fetchCPUStatus(cpuName, String.valueOf(nCpu), condition, cpuErrorMsg);
            if (ExitCodeEnum.OK != tmpResult) {
                statusSingle = ExitCodeEnum.CRITICAL;
                finalResult = ExitCodeEnum.CRITICAL;
            }
        }

        // When unknown handler, pick up unknown error
        ExitCodeEnum tmpResult = prov.fetchCPUStatus("unknown", "-1", condition, cpuErrorMsg);

        if (ExitCodeEnum.OK != tmpResult) {
            statusSingle = ExitCodeEnum.CRITICAL;
            finalResult = ExitCodeEnum.CRITICAL;
        }

        // Per-CPU detail is added only when some CPU is critical; otherwise the message holds only
        // the "CPU OK" header.
        if (statusSingle == ExitCodeEnum.CRITICAL) {
            temp.append(cpuErrorMsg);
        }
        if (finalResult == ExitCodeEnum.CRITICAL) {
            temp.insert(0, "; CPU error");
        } else {
            if (finalResult == ExitCodeEnum.OK) {
                temp.insert(0, "; CPU OK");
            }
        }

        // Always append the message
        message.append(temp);
        return finalResult;
    }

    /**
     * Check CPU quantity
     *
     * @param expectedNum : expected CPU quantity
     * @param message: the CPU quantity status
     * @return the CPU quantity result
     */
    private ExitCodeEnum checkCPUNumber(int expectedNum, StringBuffer message) {
        ExitCodeEnum finalResult = ExitCodeEnum.OK;
        int actualNum = mCPUInformation.size();
        // Check CPU is correct or not
        if (actualNum != expectedNum) {
            message.append(", CPU number is incorrect");
            message.append(", expect:" + expectedNum + ", actual:" + actualNum);
            finalResult = ExitCodeEnum.CRITICAL;
        } else {
            message.append("; ");
            message.append(actualNum);
            message.append(" CPU(s)").append(getCPUClockString());
        }
        return finalResult;
    }

    private String getCPUClockString() {
        int maxClockSpeed = -1;
        // The first CPU whose speed parses as an integer wins; entries that are missing, empty or
        // non-numeric are skipped.
        for (Iterator iter = mCPUInformation.iterator(); iter.hasNext();) {
            JSONObject obj = (JSONObject) iter.next();
            Object speedObj = obj.get("Max Clock Speed (MHz)");
            if (speedObj == null) {
                continue;
            }
            String speedStr = speedObj.toString();
            if (speedStr.isEmpty()) {
                continue;
            }
            try {
                maxClockSpeed = Integer.valueOf(speedStr);
            } catch (NumberFormatException e) {
                // Use -1 if we cannot get number from string for max clock.
                maxClockSpeed = -1;
                continue;
            }
            // Once we find valid max clock speed from one of the CPU, break out the loop.
            break;
        }

        String clockStr = "";
        // Only print the clock information in output message when it's valid.
        if (maxClockSpeed != -1) {
            // 2400 gives "2.4 GHz" and 2450 gives "2.45 GHz", while 3333 gives "3.333", which is
            // longer than 4 characters and is cut to "3.3".
            String speedStr = String.valueOf((double) maxClockSpeed / (double) 1000);
            clockStr = StringUtil.apendStrings(", ", speedStr.substring(0, speedStr.length() > 4 ? 3 : speedStr.length()), " GHz");
        }
        return clockStr;
    }

    /**
     * Get failure message
     *
     * @param index
     * @return
     */
    private String getFailureMsg(String index) {
        return StringUtil.apendStrings("CPU", index, " needs attention");
    }

    @Override
    public Options getOptions() {
        Options options = new Options();
        options.addOption(new Option("q", "pdq", true, "Check physical processor quantity"));
        options.addOption(new Option("c", "condition", true, "Check physical processor by condition"));
        return options;
    }

    @Override
    public List<JSONArray> getConfigArray(String encoding) {
        List<JSONArray> configs = new ArrayList<JSONArray>();
        // On Windows, an empty list is returned, so no configuration is produced.
        if (PlatformUtil.isWindows()) {
            // Check not support in windows mode currently.
            return configs;
        }
        JSONArray array = new JSONArray();
        JSONObject config = new JSONObject();
        config.put("use", "processor_health");
        config.put("service_description", "Processor health");
        int size = mCPUInformation.size();
        // Embeds the current CPU count as the expected quantity and the fixed condition p1d0; for
        // example, 2 CPUs give "jcheck_processor_health!2!p1d0".
        config.put("check_command", "jcheck_processor_health!" + size + "!p1d0");
        array.add(config);
        configs.add(array);
        return configs;
    }

    @Override
    public void dispose() {
    }

    @Override
    public void preload(IPluginExecutionContext context) {
    }
}
