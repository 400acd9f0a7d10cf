/*
 * Runs one sensor health check over IPMI and turns the readings into a plugin state made of a
 * summary message, performance data, JSON entries and an exit code. check first asks whether the
 * system is working, then reads all sensors and hands the full list to the optional
 * StoredSensorInteractor. Next it keeps only monitored, non-ignored sensors and routes each one by
 * sensor type to the common, thermal-text or switch check. generateOutput then folds the
 * per-sensor CheckResults into counts and text. Any exception during this becomes a CRITICAL state
 * that carries the exception message.
 */
package com.velvera.ssm.plugin.sel.sensor;

import com.google.common.base.Preconditions;
import com.google.gson.JsonArray;
import com.velvera.ssm.bmc.exception.BMCCommandRequestException;
import com.velvera.ssm.bmc.exception.BmcExceptionCoverter;
import com.velvera.ssm.common.StringUtil;
import com.velvera.ssm.ipmi.SensorBean;
import com.velvera.ssm.ipmi.SensorTypeEnum;
import com.velvera.ssm.ipmi.SsmIPMI;
import com.velvera.ssm.plugin.ExitCodeEnum;
import com.velvera.ssm.plugin.IPluginState;
import com.velvera.ssm.plugin.JsonResult;
import com.velvera.ssm.plugin.SensorEntryUtil;

import java.text.DecimalFormat;
import java.text.NumberFormat;
import java.util.List;
import java.util.stream.Collectors;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class SensorChecker {
    private static Logger logger = LoggerFactory.getLogger(SensorChecker.class);

    private final SsmIPMI ssmIpmi;
    /**
     * Null when the one-argument factory was used; storeSensorInfo then skips storing.
     */
    private final StoredSensorInteractor storedSensorInteractor;

    private SensorChecker(SsmIPMI ssmIpmi) {
        this(ssmIpmi, null);
    }

    private SensorChecker(SsmIPMI ssmIpmi, StoredSensorInteractor storedSensorInteractor) {
        this.ssmIpmi = ssmIpmi;
        this.storedSensorInteractor = storedSensorInteractor;
    }

    /**
     * Preconditions.checkArgument throws IllegalArgumentException if ssmipmi is null, so every
     * instance has an IPMI source.
     */
    public static SensorChecker createSensorChecker(SsmIPMI ssmipmi) {

        Preconditions.checkArgument(ssmipmi != null, "ssmipmi can't be null");
        return new SensorChecker(ssmipmi);
    }

    /**
     * Both arguments must be non-null; the stored-sensor interactor is required only on this path.
     */
    public static SensorChecker createSensorChecker(SsmIPMI ssmipmi, StoredSensorInteractor storedSensorInteractor) {

        Preconditions.checkArgument(ssmipmi != null, "ssmipmi can't be null");
        Preconditions.checkArgument(storedSensorInteractor != null, "storedSensorInteractor can't be null");
        return new SensorChecker(ssmipmi, storedSensorInteractor);
    }

    private void storeSensorInfo(List<SensorBean> beanList) {

        if (storedSensorInteractor == null) {
            logger.debug("storedSensorInteractor is null.");
            return;
        }
        storedSensorInteractor.update(beanList);
    }

    /**
     * A state of 0 leaves the exit code and message unset, state 1 maps to warning (1), and any
     * other non-zero state maps to critical (2). The warning and critical thresholds in the perf
     * data are always "0".
     */
    private CheckResult checkCommonSensor(SensorBean sensor) {
        CheckResult result = new CheckResult();

        if (sensor.getState() != 0) {
            result.setExitCode(sensor.getState() == 1 ? 1 : 2);
            result.setMessage(StringUtil.apendStrings(sensor.getName(), "=", sensor.getReading(), " ",
                    sensor.getUnit()));
        }

        // The formatter is shared and static, and DecimalFormat is not thread-safe, while
        // checkSensor runs inside a parallel stream, so each call formats with its own clone. With
        // "#.###" a reading of 23.45678 prints as "23.457" and 40.0 prints as "40".
        NumberFormat formatter = (NumberFormat) PERFDATA_NUM_FORMATTER.clone();
        String value = formatter.format(sensor.getReading());
        String min = formatter.format(sensor.getLowLimit());
        String max = formatter.format(sensor.getHiLimit());

        result.setPerfData(getPerformanceDataStr(sensor.getName(), value, sensor.getUnit(), "0", "0", min, max));

        result.setEntryObject(SensorEntryUtil.convert(sensor));
        return result;
    }

    /**
     * The perf value is the reading cast to int plus one, so readings 0 to 4 map to 1 to 5,
     * matching min "1" and max "5"; for example, reading 2.0 (High) gives "3". Only reading 4.0
     * (OverHeat) sets an exit code, which is critical.
     */
    private CheckResult checkThermalTextSensor(SensorBean sensor) {
        CheckResult result = new CheckResult();
        result.setMessage(StringUtil.apendStrings(sensor.getName(), "=", SensorMsgConverter.getThermalText(sensor)));
        result.setPerfData(getPerformanceDataStr(sensor.getName(), String.valueOf((int) sensor.getReading() + 1),
                "ThermalText", "0", "0", "1", "5"));
        result.setEntryObject(SensorEntryUtil.convert(sensor));

        if (sensor.getReading() == 4.0) {
            result.setExitCode(2);
        }

        return result;
    }

    /**
     * The exit code is the raw state, so a state of 3 is counted as unknown in generateOutput, and
     * states above 3 are counted in no bucket.
     */
    private CheckResult checkSwitchSensor(SensorBean sensor) {
        CheckResult result = new CheckResult();
        String value = String.valueOf(sensor.getState());
        String message = SensorMsgConverter.getSwitchSensorCheckingMessage(sensor);
        result.setExitCode(sensor.getState());
        result.setMessage(StringUtil.apendStrings(sensor.getName(), "=", message));
        result.setPerfData(getPerformanceDataStr(sensor.getName(), value, "SWITCH", "0", "0", "-1", "2"));
        result.setEntryObject(SensorEntryUtil.convert(sensor));
        return result;
    }

    /**
     * No perf data or JSON entry is set here; generateOutput counts these results separately and
     * lists only their names.
     */
    private CheckResult processScanningDisabledSensor(SensorBean sensor) {

        CheckResult result = new CheckResult();
        result.setScanningDisabled(true);
        result.setMessage(sensor.getName());
        return result;
    }

    private CheckResult checkSensor(SensorBean sensor, boolean checkDisabledItem) {

        // Disabled sensors are checked like any other only when the request asks for disabled
        // items.
        if (!checkDisabledItem && sensor.isScanningDisabled()) {
            return processScanningDisabledSensor(sensor);
        }

        // The ternary binds looser than ||, so a sensor is "common" only when it is neither a
        // switch type nor thermal text.
        boolean isCommmonSensor = SensorTypeEnum.isSwitchType(sensor.getSensorType())
                || sensor.getSensorType() == SensorTypeEnum.THERMALTEXT.getValue() ? false : true;

        CheckResult result = null;

        if (isCommmonSensor) {
            result = checkCommonSensor(sensor);
        } else {
            if (sensor.getSensorType() == SensorTypeEnum.THERMALTEXT.getValue()) {
                result = checkThermalTextSensor(sensor);
            } else {
                result = checkSwitchSensor(sensor);
            }
        }
        return result;
    }

    /**
     * The index is compared as its decimal string, so index 12 matches "12" but not "012". The
     * ignore list must be non-null.
     */
    private boolean notIgnoredIndex(SensorBean sensor, List<String> ignoredSensorIndexes) {
        return !ignoredSensorIndexes.contains(String.valueOf(sensor.getIndex()));
    }

    private List<CheckResult> checkSensors(List<SensorBean> sensors, SensorCheckRequest cmdLineOpt) {

        boolean checkDisabledItem = cmdLineOpt.checkDisabledItem();
        List<String> ignoredSensorIndexes = cmdLineOpt.getIgnoredSensorIndexes();

        // Storing happens before this filter, so ignored and unmonitored sensors are still stored.
        // An ordered source collected with toList keeps the sensor order even though the stream
        // runs in parallel.
        List<CheckResult> results = sensors.parallelStream().filter(SensorBean::isMonitored)
                .filter(x -> notIgnoredIndex(x, ignoredSensorIndexes))
                .map(x -> checkSensor(x, checkDisabledItem)).collect(Collectors.toList());

        return results;
    }

    private IPluginState generateOutput(List<CheckResult> checkResults) {
        // Start generating output message and performance data
        int okCount = 0;
        int warningCount = 0;
        int criticalCount = 0;
        int unknownCount = 0;
        int scanningDisabledCount = 0;

        StringBuilder okItems = new StringBuilder();
        StringBuilder warningItems = new StringBuilder();
        StringBuilder criticalItems = new StringBuilder();
        StringBuilder unknownItems = new StringBuilder();
        StringBuilder disabledItems = new StringBuilder();

        StringBuffer perfData = new StringBuffer();
        JsonArray entries = new JsonArray();

        for (CheckResult detail : checkResults) {

            // Disabled results add to the count and name list but give no perf data and no JSON
            // entry.
            if (detail.isScanningDisabled()) {
                disabledItems.append("\n").append(detail.getMessage()).append(";");
                scanningDisabledCount++;
                continue;
            }

            // Each exit code from 0 to 3 goes into its own bucket; perf data and an entry are
            // still appended for any other code.
            if (detail.getExitCode() == 0) {
                okItems.append("\n" + detail.getMessage() + ";");
                okCount++;
            } else if (detail.getExitCode() == 1) {
                warningItems.append("\n" + detail.getMessage() + ";");
                warningCount++;
            } else if (detail.getExitCode() == 2) {
                criticalItems.append("\n" + detail.getMessage() + ";");
                criticalCount++;
            } else if (detail.getExitCode() == 3) {
                unknownItems.append("\n" + detail.getMessage() + ";");
                unknownCount++;
            }
            perfData.append(detail.getPerfData());
            entries.add(detail.getEntryObject());
        }

        StringBuffer output = new StringBuffer();
        // Disabled sensors are included in the checked total.
        int checkedCount = okCount + warningCount + criticalCount + unknownCount + scanningDisabledCount;

        output.append("Checked:" + checkedCount);
        if (okCount > 0) {
            output.append(", OK:" + okCount);
        }
        if (warningCount > 0) {
            output.append(", Warning:" + warningCount);
        }
        if (criticalCount > 0) {
            output.append(", Critical:" + criticalCount);
        }
        if (unknownCount > 0) {
            output.append(", Unknown:" + unknownCount);
        }
        if (scanningDisabledCount > 0) {
            output.append(", Scanning Disabled:").append(scanningDisabledCount);
        }
        // The detail sections appear in this order: critical, warning, disabled.
        if (criticalCount > 0) {
            output.append("\n\nCritical items:\n" + criticalItems.toString());
        }
        if (warningCount > 0) {
            output.append("\n\nWarning items:\n" + warningItems.toString());
        }
        if (scanningDisabledCount > 0) {
            output.append("\n\nScanning Disabled items:\n" + disabledItems.toString());
        }
        IPluginState pluginState = null;
        // Zero means no sensor was left after filtering, which is reported as critical.
        if (checkedCount == 0) {
            pluginState = JsonResult.createJsonPluginState(Consts.MSG_NO_SENSOR, ExitCodeEnum.CRITICAL);
        } else {
            // Each perf segment starts with a space, and substring(1) drops the leading one.
            String perfDataStr = perfData.length() > 2 ? perfData.substring(1).toString() : "";
            pluginState = JsonResult.createJsonPluginState(output.toString(), perfDataStr, entries, null);
            // Unknown results do not raise the state, and warnings also map to CRITICAL. For
            // example, 5 OK plus 1 warning gives "Checked:6, OK:5, Warning:1", then the warning
            // items, with exit CRITICAL.
            if ((criticalCount == 0) && (warningCount == 0)) {
                pluginState.setExitCode(ExitCodeEnum.OK);
            } else {
                pluginState.setExitCode(ExitCodeEnum.CRITICAL);
            }
        }
        return pluginState;
    }

    public IPluginState check(SensorCheckRequest cmdLineOpt) {
        try {
            // A powered-off system is reported as OK, without reading any sensors.
            if (!ssmIpmi.isSystemWorking()) {
                return JsonResult.createJsonPluginState(Consts.MSG_SYSTEM_POWEROFF, ExitCodeEnum.OK);
            }
            List<SensorBean> sensorBeans = ssmIpmi.getSensors();

            storeSensorInfo(sensorBeans);

            List<CheckResult> checkResults = checkSensors(sensorBeans, cmdLineOpt);

            return generateOutput(checkResults);

        } catch (BMCCommandRequestException bmcEx) {
            // The BMC interface config is passed in so the converter can build the message for the
            // failed request.
            String exceptionMsg = BmcExceptionCoverter.convertBmcExceptionsToMsg(bmcEx,
                    ssmIpmi.getBmcInterfaceConfig());
            return JsonResult.createJsonPluginState(exceptionMsg, null,
                    SensorEntryUtil.getIgnoredExceptionEntry(exceptionMsg), ExitCodeEnum.CRITICAL);
        } catch (Throwable th) {
            // Any other failure is logged only at debug level; its message becomes both the output
            // text and the ignored-exception entry.
            logger.debug("", th);
            return JsonResult.createJsonPluginState(th.getMessage(), null,
                    SensorEntryUtil.getIgnoredExceptionEntry(th.getMessage()), ExitCodeEnum.CRITICAL);
        }
    }

    private static final NumberFormat PERFDATA_NUM_FORMATTER = new DecimalFormat("#.###");

    /**
     * Spaces in the name become underscores and spaces in the unit are removed. For example, "CPU
     * Temp", "45", "deg C", min "10", max "90" gives " CPU_Temp=45degC;0;0;10;90".
     */
    private String getPerformanceDataStr(String sensorName, String value, String valueUnit, String warningThreshold,
            String criticalThreshold, String min, String max) {

        // perfdata format
        // 'label'=value[UOM];[warning];[critical];[min];[max]

        return StringUtil.apendStrings(" ", sensorName.replaceAll(" ", "_"), "=", value, valueUnit.replaceAll(" ", ""),
                ";", warningThreshold, ";", criticalThreshold, ";", min, ";", max);
    }
}
