/*
 * Runs one sensor health check against a BMC and turns it into a plugin state. check first asks
 * whether the system is powered on, then reads all sensors and hands the full list to the optional
 * store. It drops unmonitored and ignored sensors and classifies each remaining one as common,
 * thermal text or switch to get a CheckResult. generateOutput then folds the results into a
 * summary message, perf data and JSON entries, and derives the overall exit code from the critical
 * and warning counts. A failure anywhere in this path becomes a CRITICAL state rather than an
 * exception.
 */
package com.velvera.ssm.plugin.sensor;

import com.google.common.base.Preconditions;
import com.google.gson.JsonArray;
import com.velvera.ssm.bmc.BmcInterfaceConfig;
import com.velvera.ssm.bmc.BmcProtocol;
import com.velvera.ssm.bmc.exception.BMCCommandRequestException;
import com.velvera.ssm.bmc.exception.BmcExceptionCoverter;
import com.velvera.ssm.common.StringUtil;
import com.velvera.ssm.exception.Errors;
import com.velvera.ssm.ipmi.SensorBean;
import com.velvera.ssm.ipmi.SensorTypeEnum;
import com.velvera.ssm.ipmi.SsmIPMI;
import com.velvera.ssm.plugin.ExitCodeEnum;
import com.velvera.ssm.plugin.IPluginState;
import com.velvera.ssm.plugin.JsonResult;
import com.velvera.ssm.plugin.SensorEntryUtil;

import java.text.DecimalFormat;
import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.stream.Collectors;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class SensorChecker {
    private static Logger logger = LoggerFactory.getLogger(SensorChecker.class);

    private final SsmIPMI ssmIpmi;
    /**
     * Null when built through the one-argument factory; storeSensorInfo then skips storing.
     */
    private final StoredSensorInteractor storedSensorInteractor;
    /**
     * Shared template for perf numbers with up to three decimals, so 45.12345 becomes 45.123 and
     * 40.0 becomes 40; callers clone it because DecimalFormat instances are not thread-safe.
     */
    private static final NumberFormat PERFDATA_NUM_FORMATTER = new DecimalFormat("#.###");

    /**
     * Turns storage off by passing a null interactor.
     */
    private SensorChecker(SsmIPMI ssmIpmi) {
        this(ssmIpmi, null);
    }

    /**
     * Manual entry point: builds a BMC config, runs one check with an empty ignore list and prints
     * the output text.
     */
    public static void main(String[] args) {
        BmcInterfaceConfig config = BmcInterfaceConfig.custom()
                .withIp("10.146.16.135")
                .withId("ADMIN")
                .withPasswd("ADMIN")
                .withProtocol(BmcProtocol.RMCPPLUS)
                .build();
        SsmIPMI ssmipmi = new SsmIPMI(config);
        SensorChecker checker = new SensorChecker(ssmipmi, null);
        SensorCheckRequest request = new SensorCheckRequest();

        request.setIgnoredSensorIndexes(new ArrayList<>());

        System.out.println(checker.check(request).getOutputData());
    }

    private SensorChecker(SsmIPMI ssmIpmi, StoredSensorInteractor storedSensorInteractor) {
        this.ssmIpmi = ssmIpmi;
        this.storedSensorInteractor = storedSensorInteractor;
    }

    /**
     * Factory for checking without storing sensor data; the IPMI handle is required.
     */
    public static SensorChecker createSensorChecker(SsmIPMI ssmIpmi) {
        Preconditions.checkArgument(ssmIpmi != null, "ssmipmi can't be null");
        return new SensorChecker(ssmIpmi);
    }

    /**
     * Factory that also stores each fetched sensor list; both arguments are required.
     */
    public static SensorChecker createSensorChecker(SsmIPMI ssmIpmi, StoredSensorInteractor storedSensorInteractor) {
        Preconditions.checkArgument(ssmIpmi != null, "ssmipmi can't be null");
        Preconditions.checkArgument(storedSensorInteractor != null, "storedSensorInteractor can't be null");
        return new SensorChecker(ssmIpmi, storedSensorInteractor);
    }

    /**
     * Receives the whole fetched list, before the monitored and ignore filters run.
     */
    private void storeSensorInfo(List<SensorBean> sensors) {
        if (storedSensorInteractor == null) {
            logger.debug("storedSensorInteractor is null.");
            return;
        }
        storedSensorInteractor.update(sensors);
    }

    /**
     * State 0 leaves the exit code as CheckResult starts it and adds no message; state 1 gives 1
     * (warning), and any other non-zero state gives 2, so state 3 is critical. Perf data and the
     * entry are attached whatever the state.
     */
    private CheckResult checkCommonSensor(SensorBean sensor) {
        CheckResult vo = new CheckResult();
        if (sensor.getState() != 0) {
            int exitCode = (sensor.getState() == 1) ? 1 : 2;
            vo.setExitCode(exitCode);
            vo.setMessage(StringUtil.apendStrings(sensor.getName(), "=", sensor.getReading(), " ", sensor.getUnit()));
        }
        // A per-call copy, so concurrent checks never share the formatter's state.
        NumberFormat formatter = (NumberFormat) PERFDATA_NUM_FORMATTER.clone();
        String readingStr = formatter.format(sensor.getReading());
        String lowStr = formatter.format(sensor.getLowLimit());
        String highStr = formatter.format(sensor.getHiLimit());
        // The min and max slots are fixed at 0; the sensor's low and high limits fill the last two
        // slots.
        String perfString = getPerformanceDataStr(sensor.getName(), readingStr, sensor.getUnit(), "0", "0", lowStr, highStr);
        vo.setPerfData(perfString);
        vo.setEntryObject(SensorEntryUtil.convert(sensor));
        return vo;
    }

    private CheckResult checkThermalTextSensor(SensorBean sensor) {
        CheckResult vo = new CheckResult();
        String message = StringUtil.apendStrings(sensor.getName(), "=", SensorMsgConverter.getThermalText(sensor));
        vo.setMessage(message);
        // Readings 0 to 4 map to perf values 1 to 5 inside the range 1..5, so reading 2 (High)
        // becomes 3; the int cast drops any fraction.
        String perfString = getPerformanceDataStr(sensor.getName(), String.valueOf((int) sensor.getReading() + 1), "ThermalText", "0", "0", "1", "5");
        vo.setPerfData(perfString);
        vo.setEntryObject(SensorEntryUtil.convert(sensor));
        // Only OverHeat (reading 4) is critical; the other levels leave the exit code unset here.
        if (sensor.getReading() == 4) {
            vo.setExitCode(2);
        }
        return vo;
    }

    private CheckResult checkSwitchSensor(SensorBean sensor) {
        CheckResult vo = new CheckResult();
        // The raw state serves as the perf value and also as the exit code, so state 1 reports
        // warning and state 2 critical.
        String reading = String.valueOf(sensor.getState());
        String message = SensorMsgConverter.getSwitchSensorCheckingMessage(sensor);
        vo.setExitCode(sensor.getState());
        vo.setMessage(StringUtil.apendStrings(sensor.getName(), "=", message));
        // The perf range for switch values runs from -1 to 2.
        String perfString = getPerformanceDataStr(sensor.getName(), reading, "Discrete", "0", "0", "-1", "2");
        vo.setPerfData(perfString);
        vo.setEntryObject(SensorEntryUtil.convert(sensor));
        return vo;
    }

    /**
     * The flag makes generateOutput list this sensor by name only, with no perf data or entry.
     */
    private CheckResult processScanningDisabledSensor(SensorBean sensor) {
        CheckResult vo = new CheckResult();
        vo.setScanningDisabled(true);
        vo.setMessage(sensor.getName());
        return vo;
    }

    /**
     * Disabled sensors short-circuit only when the request does not ask to check them; otherwise
     * they go through normal classification.
     */
    private CheckResult checkSensor(SensorBean sensorBean, boolean checkDisabledItem) {
        if (!checkDisabledItem) {
            if (sensorBean.isScanningDisabled()) {
                return processScanningDisabledSensor(sensorBean);
            }
        }
        CheckResult vo = null;
        // Anything that is neither a switch type nor thermal text is treated as a threshold sensor
        // with a reading and limits.
        boolean isCommonSensor = !SensorTypeEnum.isSwitchType(sensorBean.getSensorType()) && sensorBean.getSensorType() != SensorTypeEnum.THERMALTEXT.getValue();
        if (isCommonSensor) {
            vo = checkCommonSensor(sensorBean);
        } else if (sensorBean.getSensorType() == SensorTypeEnum.THERMALTEXT.getValue()) {
            vo = checkThermalTextSensor(sensorBean);
        } else {
            vo = checkSwitchSensor(sensorBean);
        }
        return vo;
    }

    private boolean notIgnoredIndex(SensorBean sensorBean, List<String> ingoredIndex) {
        // Matches on the decimal string of the index, so index 12 is skipped only if the list
        // holds the string 12.
        return ingoredIndex.contains(String.valueOf(sensorBean.getIndex())) ? false : true;
    }

    /**
     * Unmonitored sensors are dropped first, then ignored indexes; the remaining sensors keep
     * their order in the result list.
     */
    private List<CheckResult> checkSensors(List<SensorBean> sensors, SensorCheckRequest request) {
        boolean checkDisabledItem = request.checkDisabledItem();
        List<String> ingoredIndex = request.getIgnoredSensorIndexes();
        return sensors.stream()
                .filter(SensorBean::isMonitored)
                .filter(sensor -> notIgnoredIndex(sensor, ingoredIndex))
                .map(sensor -> checkSensor(sensor, checkDisabledItem))
                .collect(Collectors.toList());
    }

    /**
     * Disabled results are counted and listed but add no perf data or entry. Exit codes 0 to 3 are
     * counted; a result with any other code still adds perf data and an entry but no count.
     */
    private IPluginState generateOutput(List<CheckResult> results) {
        int okCount = 0, warningCount = 0, criticalCount = 0, unknownCount = 0, disabledCount = 0;
        StringBuilder wmsg = new StringBuilder(), cmsg = new StringBuilder();
        StringBuilder disabledItemMsg = new StringBuilder();
        StringBuffer perfData = new StringBuffer();

        JsonArray entriesJArr = new JsonArray();

        for (CheckResult result : results) {
            if (result.isScanningDisabled()) {
                disabledItemMsg.append("\n").append(result.getMessage()).append(";");
                disabledCount++;
                continue;
            }

            if (result.getExitCode() == 0) {
                okCount++;
            } else if (result.getExitCode() == 1) {
                wmsg.append("\n" + result.getMessage() + ";");
                warningCount++;
            } else if (result.getExitCode() == 2) {
                cmsg.append("\n" + result.getMessage() + ";");
                criticalCount++;
            } else if (result.getExitCode() == 3) {
                unknownCount++;
            }

            perfData.append(result.getPerfData());
            entriesJArr.add(result.getEntryObject());
        }

        StringBuffer msg = new StringBuffer();
        // The total includes disabled items, so a run in which every sensor is disabled still
        // counts as checked and ends OK.
        int checkNum = okCount + warningCount + criticalCount + unknownCount + disabledCount;
        // With 5 OK, 1 critical and 2 disabled, the line reads Checked:8, OK:5, Critical:1,
        // Scanning Disabled:2, followed by the critical section and then the disabled section.
        msg.append("Checked:" + checkNum);
        if (okCount > 0) {
            msg.append(", OK:" + okCount);
        }
        if (warningCount > 0) {
            msg.append(", Warning:" + warningCount);
        }
        if (criticalCount > 0) {
            msg.append(", Critical:" + criticalCount);
        }
        if (unknownCount > 0) {
            msg.append(", Unknown:" + unknownCount);
        }
        if (disabledCount > 0) {
            msg.append(", Scanning Disabled:").append(disabledCount);
        }
        if (criticalCount > 0) {
            msg.append("\n\nCritical items:\n" + cmsg.toString());
        }
        if (warningCount > 0) {
            msg.append("\n\nWarning items:\n" + wmsg.toString());
        }
        if (disabledCount > 0) {
            msg.append("\n\nScanning Disabled items:\n" + disabledItemMsg.toString());
        }
        IPluginState state;
        // No results at all, whether the sensor list was empty or filtering removed everything, is
        // reported as critical.
        if (checkNum == 0) {
            state = JsonResult.createJsonPluginState(Consts.MSG_NO_SENSOR, ExitCodeEnum.CRITICAL);
        } else {
            // drop the leading space of the first perf data entry
            String perfStr = (perfData.length() > 2) ? perfData.substring(1).toString() : "";
            // The exit code argument is null here and is set right after from the counts.
            state = JsonResult.createJsonPluginState(msg.toString(), perfStr, entriesJArr, null);
            setupExitCode(state, criticalCount, warningCount);
        }
        return state;
    }

    /**
     * Critical outranks warning, and unknown counts do not affect the result, so 0 critical and 2
     * warnings give WARNING.
     */
    private static void setupExitCode(IPluginState state, int criticalCount, int warningCount) {
        if (criticalCount == 0 && warningCount == 0) {
            state.setExitCode(ExitCodeEnum.OK);
        } else if (criticalCount == 0) {
            state.setExitCode(ExitCodeEnum.WARNING);
        } else {
            state.setExitCode(ExitCodeEnum.CRITICAL);
        }
    }

    /**
     * A powered-off system returns OK with a fixed message and reads no sensors. BMC request
     * errors are turned into a message using the interface config; any other Throwable is logged
     * and reported by its message. Both error paths return CRITICAL with an ignored-exception
     * entry instead of throwing.
     */
    public IPluginState check(SensorCheckRequest request) {
        try {
            if (!ssmIpmi.isSystemWorking()) {
                return JsonResult.createJsonPluginState(Consts.MSG_SYSTEM_POWEROFF, ExitCodeEnum.OK);
            }
            List<SensorBean> sensors = ssmIpmi.getSensors();
            // Stored before filtering, so the store sees every fetched sensor.
            storeSensorInfo(sensors);
            List<CheckResult> results = checkSensors(sensors, request);
            return generateOutput(results);
        } catch (BMCCommandRequestException e) {
            String msg = BmcExceptionCoverter.convertBmcExceptionsToMsg(e, ssmIpmi.getBmcInterfaceConfig());
            return JsonResult.createJsonPluginState(msg, null, SensorEntryUtil.getIgnoredExceptionEntry(msg), ExitCodeEnum.CRITICAL);
        } catch (Throwable e) {
            logger.error("", e);
            String msg = Errors.getMessage(e);
            return JsonResult.createJsonPluginState(msg, null, SensorEntryUtil.getIgnoredExceptionEntry(msg), ExitCodeEnum.CRITICAL);
        }
    }

    /**
     * Builds one entry as name=valueunit;min;max;low;high with a leading space that separates
     * entries once they are concatenated. Spaces in the name become underscores and spaces in the
     * unit are removed, so CPU Temp, 45, degrees C, 0, 0, 5, 90 gives "
     * CPU_Temp=45degreesC;0;0;5;90".
     */
    private String getPerformanceDataStr(String aName, String aReadingStr, String aUnit, String aMin, String aMax, String aLow, String aHigh) {
        String perfString = StringUtil.apendStrings(" ",
                aName.replaceAll(" ", "_"),
                "=",
                aReadingStr,
                aUnit.replaceAll(" ", ""),
                ";",
                aMin,
                ";",
                aMax,
                ";",
                aLow,
                ";",
                aHigh);
        return perfString;
    }

}
