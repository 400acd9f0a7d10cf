/*
 * Builds IPMI-style sensor readings from a chassis's Redfish power and thermal data. getSensors is
 * the entry point: it creates one RedfishSensorHelper per call and gathers intrusion, voltage,
 * temperature, fan, power-supply and switch sensors in that order. Each group is skipped unless
 * the query type is ALL or that group's type. Voltage, fan and temperature items are converted
 * here: the reading, limits and assertion flags are filled first, then severity and state are
 * derived from them, and then the helper applies the item's Redfish status. Resource request
 * failures become BMCCommandRequestException at this one boundary, and getSensor searches the full
 * list by index.
 */
package com.velvera.ssm.redfish.sensor;

import com.intel.podm.client.resources.redfish.ChassisResource;
import com.intel.podm.client.resources.redfish.ManageResource;
import com.intel.podm.client.resources.redfish.TemperatureItem;
import com.intel.podm.client.resources.redfish.ThermalFanItem;
import com.intel.podm.client.resources.redfish.VoltageItem;
import com.intel.podm.common.types.Health;
import com.intel.podm.common.types.State;
import com.velvera.ssm.annotation.Order;
import com.velvera.ssm.bmc.BMCCommandProvider;
import com.velvera.ssm.bmc.exception.BMCCommandRequestException;
import com.velvera.ssm.bmc.exception.ErrorCollector;
import com.velvera.ssm.bmc.sensor.SensorCommand;
import com.velvera.ssm.bmc.sensor.SensorUtil;
import com.velvera.ssm.ipmi.SensorBean;
import com.velvera.ssm.ipmi.SensorTypeEnum;
import com.velvera.ssm.ipmi.SsmIPMIProvider;
import com.velvera.ssm.plugin.SeverityEnum;
import com.velvera.ssm.plugin.SeverityExitCodeConverter;
import com.velvera.ssm.redfish.AbstractRedfishCommand;
import com.velvera.ssm.redfish.BmcCmdRequestExceptionMapper;
import com.velvera.ssm.redfish.chassis.ChassisResourceController;
import com.velvera.ssm.redfish.exceptions.ResourceRequestException;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Optional;
import java.util.Set;
import java.util.stream.Collectors;

@Order(1)
public class RedfishLegacySensorCommand extends AbstractRedfishCommand implements SensorCommand {
    /**
     * Zero marks a limit as unsupported; isThresholdSupport treats a null limit and a zero limit
     * the same way.
     */
    private static final Number NOT_SUPPORT_LIMIT_NUMBER = 0;
    /**
     * Redfish items supply no non-critical thresholds here, so both are fixed at zero: their
     * assertion flags end up false and their limits -1.
     */
    private static final Number UPPER_THRESHOLD_NON_CRITICAL = NOT_SUPPORT_LIMIT_NUMBER;
    private static final Number LOWER_THRESHOLD_NON_CRITICAL = NOT_SUPPORT_LIMIT_NUMBER;
    /**
     * Shared by every instance and read whenever getSensors builds its helper; setCommandProvider
     * replaces it for all later calls.
     */
    private static BMCCommandProvider cmdProvider = BMCCommandProvider.get();

    @Override
    public boolean canExecute(ErrorCollector errorCollector) {
        if (!super.canExecute(errorCollector)) {
            return false;
        }
        ChassisResourceController controller = resourceCtrlProvider.provide(ChassisResourceController.class, bmcConfig);
        try {
            ManageResource manageResource = controller.getManageResource();
            // A manage resource that is not a chassis resource is accepted without further checks;
            // a chassis qualifies only when it exposes both Power and Thermal.
            if (!(manageResource instanceof ChassisResource)) {
                return true;
            }
            ChassisResource chassisResource = (ChassisResource) manageResource;
            return null != chassisResource.getPower() && null != chassisResource.getThermal();
        } catch (ResourceRequestException e) {
            // The failure is recorded against this command class, and the command reports itself
            // unable to run.
            errorCollector.add(this.getClass(), e);
            return false;
        }
    }

    public SensorBean getSensor(int sensorNum) throws BMCCommandRequestException {
        // There is no single-sensor lookup: every sensor type is fetched and converted, then
        // filtered by index. No match gives null, and if several sensors share the index, any one
        // of them may be returned.
        List<SensorBean> sensors = getSensors(SensorTypeEnum.ALL);
        Optional<SensorBean> sensorOpt = sensors.stream().filter(sensor -> sensor.getIndex() == sensorNum).findAny();
        return sensorOpt.orElse(null);
    }

    private static double getDoubleValueWithDefault(Number number) {
        // Unsupported limits become -1: for example, null or 0 gives -1.0, while 12.5 stays 12.5.
        return isThresholdSupport(number) ? number.doubleValue() : -1;
    }

    private static double getDoubleValueWithDefaultReading(Number number) {
        // Unlike limits, only a missing reading becomes -1; a real reading of 0 stays 0.0.
        return null == number ? -1 : number.doubleValue();
    }

    private static void setupLimit(SensorBean sensor,
                            Number hiLimit, Number hiCLimit, Number hiNCLimit,
                            Number lowNRLimit, Number lowCLimit, Number lowNCLimit) {
        // Each assertion flag is true only for a non-null, non-zero limit, matching the -1 written
        // below for unsupported values.
        sensor.setUNRAssertionEnabled(isThresholdSupport(hiLimit));
        sensor.setUCAssertionEnabled(isThresholdSupport(hiCLimit));
        sensor.setUNCAssertionEnabled(isThresholdSupport(hiNCLimit));
        sensor.setLNRAssertionEnabled(isThresholdSupport(lowNRLimit));
        sensor.setLCAssertionEnabled(isThresholdSupport(lowCLimit));
        sensor.setLNCAssertionEnabled(isThresholdSupport(lowNCLimit));

        sensor.setHiNRLimit(getDoubleValueWithDefault(hiLimit));
        // The hi and hiC limits both take the critical upper threshold, and lowLimit and lowCLimit
        // both take the critical lower one, so a critical upper threshold of 85 sets both hi
        // fields to 85.0.
        sensor.setHiLimit(getDoubleValueWithDefault(hiCLimit));
        sensor.setHiCLimit(getDoubleValueWithDefault(hiCLimit));
        sensor.setHiNCLimit(getDoubleValueWithDefault(hiNCLimit));

        sensor.setLowNRLimit(getDoubleValueWithDefault(lowNRLimit));
        sensor.setLowCLimit(getDoubleValueWithDefault(lowCLimit));
        sensor.setLowLimit(getDoubleValueWithDefault(lowCLimit));
        sensor.setLowNCLimit(getDoubleValueWithDefault(lowNCLimit));
    }

    private static boolean isThresholdSupport(Number limit) {
        if (limit == null) {
            return false;
        }
        // Double.compare is used rather than ==, so a limit of 0.0 or integer 0 counts as
        // unsupported, while a value such as 0.5 counts as supported.
        return Double.compare(limit.doubleValue(), 0) != 0;
    }

    private SensorBean cookVolSensor(VoltageItem volItem, RedfishSensorHelper helper) {
        SensorBean sensor = new SensorBean();
        sensor.setName(volItem.getName());
        sensor.setSensorType(SensorTypeEnum.VOLTAGE.getValue());
        // Voltage and temperature sensors are indexed by their Redfish sensor number.
        sensor.setIndex(volItem.getSensorNumber().intValue());
        sensor.setReading(getDoubleValueWithDefaultReading(volItem.getReadingVolts()));
        sensor.setUnit("Volts");

        // Limits must be set before severity is computed, because the severity below is derived
        // from the populated sensor.
        setupLimit(sensor,
                volItem.getUpperThresholdFatal(), volItem.getUpperThresholdCritical(), UPPER_THRESHOLD_NON_CRITICAL,
                volItem.getLowerThresholdFatal(), volItem.getLowerThresholdCritical(), LOWER_THRESHOLD_NON_CRITICAL);

        SeverityEnum severity = SensorUtil.getSensorSeverity(sensor);
        sensor.setSeverity(severity);
        // The stored state is the exit-code value for that severity, and only after it is stored
        // does the helper receive the item's Redfish status.
        sensor.setState(SeverityExitCodeConverter.convert(severity).getValue());
        helper.setupState(sensor, volItem.getStatus());
        return sensor;
    }

    private SensorBean cookFanSensor(ThermalFanItem fanItem, RedfishSensorHelper helper) {
        SensorBean sensor = new SensorBean();
        sensor.setName(fanItem.getName());
        sensor.setSensorType(SensorTypeEnum.FAN.getValue());
        // Fans have no sensor number here, so the index is the String hash of the name, and
        // getSensor finds a fan by that hash; for example, a fan named "A" gets index 65.
        sensor.setIndex(fanItem.getName().hashCode());
        sensor.setReading(getDoubleValueWithDefaultReading(fanItem.getReading()));
        sensor.setUnit("RPM");

        setupLimit(sensor,
                fanItem.getUpperThresholdFatal(), fanItem.getUpperThresholdCritical(), UPPER_THRESHOLD_NON_CRITICAL,
                fanItem.getLowerThresholdFatal(), fanItem.getLowerThresholdCritical(), LOWER_THRESHOLD_NON_CRITICAL);

        SeverityEnum severity = SensorUtil.getSensorSeverity(sensor);
        sensor.setSeverity(severity);
        sensor.setState(SeverityExitCodeConverter.convert(severity).getValue());
        helper.setupState(sensor, fanItem.getStatus());
        return sensor;
    }

    private SensorBean cookTempSensor(TemperatureItem tempItem, RedfishSensorHelper helper) {
        SensorBean sensor = new SensorBean();
        sensor.setName(tempItem.getName());
        sensor.setSensorType(SensorTypeEnum.TEMPERATURE.getValue());
        sensor.setIndex(tempItem.getSensorNumber());
        sensor.setReading(getDoubleValueWithDefaultReading(tempItem.getReadingCelsius()));
        sensor.setUnit("degree C");

        setupLimit(sensor,
                tempItem.getUpperThresholdFatal(), tempItem.getUpperThresholdCritical(),
                UPPER_THRESHOLD_NON_CRITICAL, tempItem.getLowerThresholdFatal(),
                tempItem.getLowerThresholdCritical(), LOWER_THRESHOLD_NON_CRITICAL);

        SeverityEnum severity = SensorUtil.getSensorSeverity(sensor);
        sensor.setSeverity(severity);
        sensor.setState(SeverityExitCodeConverter.convert(severity).getValue());
        helper.setupState(sensor, tempItem.getStatus());
        // Temperature sensors get one extra helper pass after status handling, which the fan and
        // voltage paths do not.
        helper.handleTemperatureCriticalEqualError(sensor);
        return sensor;
    }

    private List<SensorBean> processVolItems(ChassisResourceController controller, SensorTypeEnum queryType,
            RedfishSensorHelper sensorHelper) throws ResourceRequestException {
        // Returning an empty list lets getSensors call addAll the same way when the query targets
        // another type.
        if (!isExpectedType(queryType, SensorTypeEnum.VOLTAGE)) {
            return Collections.emptyList();
        }
        List<VoltageItem> voltItems = controller.getVoltages();
        return voltItems.stream().map(s -> cookVolSensor(s, sensorHelper)).collect(Collectors.toList());
    }

    private List<SensorBean> processTempItems(ChassisResourceController controller, SensorTypeEnum queryType,
            RedfishSensorHelper sensorHelper) throws ResourceRequestException {
        if (!isExpectedType(queryType, SensorTypeEnum.TEMPERATURE)) {
            return Collections.emptyList();
        }
        List<TemperatureItem> tempItems = controller.getTemperatures();
        return tempItems.stream().map(s -> cookTempSensor(s, sensorHelper)).collect(Collectors.toList());
    }

    private List<SensorBean> processFanItems(ChassisResourceController controller, SensorTypeEnum queryType,
            RedfishSensorHelper sensorHelper) throws ResourceRequestException {
        if (!isExpectedType(queryType, SensorTypeEnum.FAN)) {
            return Collections.emptyList();
        }
        List<ThermalFanItem> fanItems = controller.getFans();
        List<SensorBean> fanSensors = fanItems.stream().map(s -> cookFanSensor(s, sensorHelper)).collect(Collectors.toList());

        // add this to refine the unsupported threshold
        refineSensorsThreshold(fanSensors, fanItems, controller, sensorHelper);
        return fanSensors;
    }

    private void refineSensorsThreshold(List<SensorBean> fanSensors, List<ThermalFanItem> fanItems,
            ChassisResourceController controller, RedfishSensorHelper sensorHelper) throws ResourceRequestException {
        // A fan counts as absent only when its state is ABSENT and its health is CRITICAL; the
        // names are collected so the matching, already-built sensors can be picked out.
        Set<String> absentFansName = fanItems.stream().filter(this::isFanAbsent)
                .map(ThermalFanItem::getName)
                .collect(Collectors.toSet());
        List<SensorBean> absentFanSensors = sensorHelper.collectAllAbsentFanSensors(fanSensors, absentFansName);
        // The temperature list is fetched again here, whether or not the query also asked for
        // temperatures.
        Optional<SensorBean> optTemperatureSensor = getAnAvailableTemperatureSensor(controller, sensorHelper);
        // With no enabled temperature item, absent fan sensors keep the limits that cookFanSensor
        // gave them.
        if (optTemperatureSensor.isPresent()) {
            absentFanSensors.stream().forEach(absentFanSensor -> sensorHelper.alignFanSensorThreshold(optTemperatureSensor.get(),
                    absentFanSensor));
        }
    }

    private Optional<SensorBean> getAnAvailableTemperatureSensor(ChassisResourceController controller, RedfishSensorHelper sensorHelper)
            throws ResourceRequestException {
        List<TemperatureItem> tempItems = controller.getTemperatures();
        Optional<TemperatureItem> optTempItem = tempItems.stream()
                .filter(tempItem -> tempItem.getStatus().getState() == State.ENABLED).findFirst();
        if (optTempItem.isPresent()) {
            return Optional.of(cookTempSensor(optTempItem.get(), sensorHelper));
        }
        return Optional.empty();
    }

    private boolean isFanAbsent(ThermalFanItem fanItem) {
        State state = fanItem.getStatus().getState();
        Health health = fanItem.getStatus().getHealth();
        // A fan that is ABSENT with any other health, such as OK, is not counted as absent.
        return (state == State.ABSENT && health == Health.CRITICAL);
    }

    public List<SensorBean> getSensors(SensorTypeEnum queryType) throws BMCCommandRequestException {
        try {
            List<SensorBean> sensors = new ArrayList<>();
            ChassisResourceController controller = resourceCtrlProvider.provide(ChassisResourceController.class, bmcConfig);
            // A new helper is made on each call, built from the current controller provider, the
            // configuration and the static command provider.
            RedfishSensorHelper sensorHelper = new RedfishSensorHelper(resourceCtrlProvider, bmcConfig, cmdProvider);
            sensors.addAll(processIntrusionItem(queryType, sensorHelper));
            sensors.addAll(processVolItems(controller, queryType, sensorHelper));
            sensors.addAll(processTempItems(controller, queryType, sensorHelper));
            sensors.addAll(processFanItems(controller, queryType, sensorHelper));
            // Power-supply errors arrive as BMCCommandRequestException and pass out of this method
            // unchanged; only ResourceRequestException is mapped below.
            sensors.addAll(processPwsItem(queryType, sensorHelper));
            sensors.addAll(processSwitchItem(queryType, sensorHelper));
            return sensors;
        } catch (ResourceRequestException e) {
            // A failure in any group aborts the whole call, and sensors already gathered are
            // discarded.
            throw BmcCmdRequestExceptionMapper.map(bmcConfig, e);
        }
    }

    private List<SensorBean> processIntrusionItem(SensorTypeEnum queryType, RedfishSensorHelper sensorHelper)
            throws ResourceRequestException {
        // Intrusion sensors belong to the CHASSIS type, so they appear for CHASSIS or ALL queries.
        if (!isExpectedType(queryType, SensorTypeEnum.CHASSIS)) {
            return Collections.emptyList();
        }

        return sensorHelper.processIntrusionSensor();
    }

    private List<SensorBean> processPwsItem(SensorTypeEnum queryType, RedfishSensorHelper sensorHelper)
            throws BMCCommandRequestException {
        if (!isExpectedType(queryType, SensorTypeEnum.POWER)) {
            return Collections.emptyList();
        }
        return sensorHelper.processPwsSensor();
    }

    private List<SensorBean> processSwitchItem(SensorTypeEnum queryType, RedfishSensorHelper sensorHelper)
            throws ResourceRequestException {
        // Switch sensors also require the IPMI provider to report a CMM; because of &&, that check
        // runs only when the query type matches.
        if (!(isExpectedType(queryType, SensorTypeEnum.SWHSTATUS)
                && SsmIPMIProvider.get().provide(bmcConfig).isCMM())) {
            return Collections.emptyList();
        }

        return sensorHelper.processSwitchSensors();
    }

    public static void setCommandProvider(BMCCommandProvider cmdProvider) {
        // Sets the static field, so it affects every instance and every later getSensors call, not
        // just one command.
        RedfishLegacySensorCommand.cmdProvider = cmdProvider;
    }

    private boolean isExpectedType(SensorTypeEnum inputType, SensorTypeEnum expectedType) {
        // ALL matches every group; otherwise the types must be equal, so, for example, a VOLTAGE
        // query skips fans, temperatures and the rest.
        if (inputType.equals(SensorTypeEnum.ALL)) {
            return true;
        }
        return inputType.equals(expectedType);
    }
}
