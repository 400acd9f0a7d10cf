/*
 * Reads the chassis Sensors collection over Redfish and turns voltage, temperature and fan entries
 * into SensorBean records with IPMI-style limits and severity. It merges these with intrusion,
 * power-supply and switch sensors produced by RedfishSensorHelper. canExecute limits the command
 * to chassis that expose ThermalSubsystem but lack Power or Thermal. getSensors fetches once,
 * groups resources by ReadingType and runs each group only if the requested SensorTypeEnum matches
 * it or is ALL. Fans reported absent and critical then have their thresholds aligned with the
 * first enabled temperature sensor.
 */
package com.velvera.ssm.redfish.sensor;

import com.intel.podm.client.resources.redfish.ChassisResource;
import com.intel.podm.client.resources.redfish.SensorResource;
import com.intel.podm.client.resources.redfish.Threshold;
import com.intel.podm.client.resources.redfish.Thresholds;
import com.intel.podm.common.types.Health;
import com.intel.podm.common.types.ReadingType;
import com.intel.podm.common.types.Ref;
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

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Optional;
import java.util.Set;
import java.util.stream.Collectors;

/**
 * Builds every bean in setupSensorBean, so naming, index, reading, limits and state follow one
 * sequence for all three resource kinds.
 */
@Order(1)
public class RedfishSensorCommand extends AbstractRedfishCommand implements SensorCommand {

    @Override
    public boolean canExecute(ErrorCollector errorCollector) {
        // The parent check runs first; if it fails, the chassis is never queried.
        if (!super.canExecute(errorCollector)) {
           return false;
        }
        final ChassisResourceController controller = resourceCtrlProvider.provide(ChassisResourceController.class, bmcConfig);
        try {
            // Any managed resource that is not a ChassisResource rules this command out.
            if (!(controller.getManageResource() instanceof ChassisResource chassisResource)) {
                return false;
            }
            // True only if ThermalSubsystem exists and at least one of Power or Thermal is null,
            // e.g. Power present, Thermal null and ThermalSubsystem set gives true, while Power
            // and Thermal both present gives false.
            return (chassisResource.getPower() == null || chassisResource.getThermal() == null)
                    && chassisResource.getThermalSubsystem() != null;
        } catch (ResourceRequestException e) {
            // Request failures are recorded in the collector rather than thrown, and the command
            // reports it cannot run.
            errorCollector.add(getClass(), e);
            return false;
        }
    }

    public SensorBean getSensor(int sensorNum) throws BMCCommandRequestException {
        // Every lookup fetches and cooks the full list of every type, then matches on index; no
        // match returns null.
        final List<SensorBean> sensors = getSensors(SensorTypeEnum.ALL);

        Optional<SensorBean> sensorOpt = sensors.stream()
                .filter(sensor -> sensor.getIndex() == sensorNum)
                .findAny();
        return sensorOpt.orElse(null);
    }

    public List<SensorBean> getSensors(SensorTypeEnum queryType) throws BMCCommandRequestException {

        final ChassisResourceController controller = resourceCtrlProvider.provide(ChassisResourceController.class,
                bmcConfig);
        final List<SensorBean> sensors = new ArrayList<>();
        // A new helper is built per call and shared by every group below.
        final RedfishSensorHelper sensorHelper = new RedfishSensorHelper(resourceCtrlProvider, bmcConfig, BMCCommandProvider.get());

        try {
            // A single fetch is split three ways by ReadingType; resources without an assigned
            // reading type fall into no group and are dropped.
            final List<SensorResource> sensorsFromBMC = controller.getSensors();
            final List<SensorResource> voltageSensors = sensorsFromBMC.stream()
                    .filter(this::isVoltageSensor)
                    .toList();
            final List<SensorResource> temperatureSensors = sensorsFromBMC.stream()
                    .filter(this::isTemperatureSensor)
                    .toList();
            final List<SensorResource> fanSensors = sensorsFromBMC.stream()
                    .filter(this::isFanSensor)
                    .toList();

            // Output order is intrusion, voltage, temperature, fan, power supply, then switch
            // sensors.
            sensors.addAll(processIntrusionItem(queryType, sensorHelper));
            sensors.addAll(processVolItems(voltageSensors, queryType, sensorHelper));
            sensors.addAll(processTempItems(temperatureSensors, queryType, sensorHelper));
            sensors.addAll(processFanItems(fanSensors, temperatureSensors, queryType, sensorHelper));
            sensors.addAll(processPwsItem(queryType, sensorHelper));
            sensors.addAll(processSwitchItem(queryType, sensorHelper));
            return sensors;
        } catch (ResourceRequestException e) {
            // ResourceRequestException from any step is converted into BMCCommandRequestException.
            throw BmcCmdRequestExceptionMapper.map(bmcConfig, e);
        }
    }

    private List<SensorBean> processVolItems(final List<SensorResource> voltageSensors, final SensorTypeEnum queryType,
                                             final RedfishSensorHelper sensorHelper) {
        if (!isExpectedType(queryType, SensorTypeEnum.VOLTAGE)) {
            return Collections.emptyList();
        }
        return voltageSensors.stream()
                .map(s -> cookVolSensor(s, sensorHelper))
                .toList();
    }

    private List<SensorBean> processTempItems(final List<SensorResource> temperatureSensors, final SensorTypeEnum queryType,
                                              final RedfishSensorHelper sensorHelper) {

        if (!isExpectedType(queryType, SensorTypeEnum.TEMPERATURE)) {
            return Collections.emptyList();
        }

        return temperatureSensors.stream()
                .map(s -> cookTempSensor(s, sensorHelper))
                .toList();
    }

    private List<SensorBean> processFanItems(final List<SensorResource> fanResource,
                                             final List<SensorResource> tempResource,
                                             final SensorTypeEnum queryType,
                                             final RedfishSensorHelper sensorHelper) {
        if (!isExpectedType(queryType, SensorTypeEnum.FAN)) {
            return Collections.emptyList();
        }
        // toList makes the list unmodifiable, but its beans are still mutable.
        final List<SensorBean> fanSensor = fanResource.stream()
                .map(s -> cookFanSensor(s, sensorHelper))
                .toList();
        // Threshold refinement changes these same bean objects in place.
        refineFanSensorsThreshold(fanSensor, fanResource, tempResource, sensorHelper);
        return fanSensor;
    }

    private List<SensorBean> processIntrusionItem(final SensorTypeEnum queryType, final RedfishSensorHelper sensorHelper)
            throws ResourceRequestException {
        if (!isExpectedType(queryType, SensorTypeEnum.CHASSIS)) {
            return Collections.emptyList();
        }
        return sensorHelper.processIntrusionSensor();
    }

    private List<SensorBean> processPwsItem(final SensorTypeEnum queryType, final RedfishSensorHelper sensorHelper)
            throws BMCCommandRequestException {
        if (!isExpectedType(queryType, SensorTypeEnum.POWER)) {
            return Collections.emptyList();
        }
        return sensorHelper.processPwsSensor();
    }

    private List<SensorBean> processSwitchItem(final SensorTypeEnum queryType, final RedfishSensorHelper sensorHelper)
            throws ResourceRequestException {
        // Switch sensors need both a matching type, SWHSTATUS or ALL, and a CMM host.
        if (isExpectedType(queryType, SensorTypeEnum.SWHSTATUS)
                && SsmIPMIProvider.get().provide(bmcConfig).isCMM()) {
            return sensorHelper.processSwitchSensors();
        }
        return Collections.emptyList();
    }

    private void refineFanSensorsThreshold(final List<SensorBean> fanSensors, final List<SensorResource> fanResource,
                                           final List<SensorResource> tempResource,
                                           final RedfishSensorHelper sensorHelper) {
        // Absent fans are keyed by name, so two resources with the same name collapse into one
        // entry.
        Set<String> absentFansName = fanResource.stream()
                .filter(this::isFanAbsent)
                .map(SensorResource::getName)
                .collect(Collectors.toSet());
        final List<SensorBean> absentFanSensors = sensorHelper.collectAllAbsentFanSensors(fanSensors, absentFansName);
        final Optional<SensorBean> optTemperatureSensor = getAnAvailableTemperatureSensor(tempResource, sensorHelper);

        // With no enabled temperature sensor, absent fans keep the thresholds taken from their own
        // resource.
        if (optTemperatureSensor.isPresent()) {
            absentFanSensors.stream()
                    .forEach(absentFanSensor -> sensorHelper.alignFanSensorThreshold(optTemperatureSensor.get(), absentFanSensor));
        }
    }

    private Optional<SensorBean> getAnAvailableTemperatureSensor(List<SensorResource> tempResource,
                                                                 final RedfishSensorHelper sensorHelper) {
        final Optional<SensorResource> optTempItem = tempResource.stream()
                .filter(tempItem -> tempItem.getStatus().get().getState() == State.ENABLED)
                .findFirst();
        if (optTempItem.isPresent()) {
            // This cooks a separate temperature bean that serves as a threshold source and is not
            // one of the beans returned.
            return Optional.of(cookTempSensor(optTempItem.get(), sensorHelper));
        }
        return Optional.empty();
    }

    private boolean isFanAbsent(final SensorResource fanItem) {
        final State state = fanItem.getStatus().get().getState();
        final Health health = fanItem.getStatus().get().getHealth();
        // Both conditions are required; an ABSENT fan whose health is OK is not treated as absent.
        return state == State.ABSENT && health == Health.CRITICAL;
    }

    private SensorBean cookVolSensor(final SensorResource resource, final RedfishSensorHelper helper) {
        return setupSensorBean(resource, SensorTypeEnum.VOLTAGE.getValue(), "Volts", helper);
    }

    private SensorBean cookTempSensor(final SensorResource resource, final RedfishSensorHelper helper) {
        final SensorBean sensor = setupSensorBean(resource, SensorTypeEnum.TEMPERATURE.getValue(), "degree C", helper);
        // Temperature beans get one more helper pass after their severity and state are set.
        helper.handleTemperatureCriticalEqualError(sensor);
        return sensor;
    }

    private SensorBean cookFanSensor(final SensorResource resource, final RedfishSensorHelper helper) {
        return setupSensorBean(resource, SensorTypeEnum.FAN.getValue(), "RPM", helper);
    }

    private SensorBean setupSensorBean(SensorResource resource, final int sensorType,
                                                  final String sensorUnit, final RedfishSensorHelper helper) {
        final SensorBean sensor = new SensorBean();
        sensor.setName(resource.getName());
        sensor.setSensorType(sensorType);
        // The Redfish sensor number becomes the bean index, which getSensor matches against.
        sensor.setIndex(resource.getSensorNumber().get());
        // An unassigned reading becomes -1.0.
        sensor.setReading(getDoubleValueWithDefaultReading(resource.getReading()));

        sensor.setUnit(sensorUnit);
        // Limits are set before severity is computed from the bean. State is first derived from
        // severity through SeverityExitCodeConverter, then passed to helper.setupState along with
        // the Redfish status.
        setupLimit(sensor, resource);
        final SeverityEnum severity = SensorUtil.getSensorSeverity(sensor);
        sensor.setSeverity(severity);
        sensor.setState(SeverityExitCodeConverter.convert(severity).getValue());
        helper.setupState(sensor, resource.getStatus().get());
        return sensor;
    }

    private boolean isTemperatureSensor(final SensorResource sensor) {
        return hasReadingType(sensor) && sensor.getReadingType().get() == ReadingType.TEMPERATURE;
    }

    private boolean isFanSensor(final SensorResource sensor) {
        return hasReadingType(sensor) && sensor.getReadingType().get() == ReadingType.ROTATIONAL;
    }

    private boolean isVoltageSensor(final SensorResource sensor) {
        return hasReadingType(sensor) && sensor.getReadingType().get() == ReadingType.VOLTAGE;
    }

    private boolean hasReadingType(final SensorResource sensor) {
        return sensor.getReadingType().isAssigned();
    }

    private static void setupLimit(SensorBean sensor, SensorResource resource) {
        final Ref<Thresholds> thresholdsRef = resource.getThresholds();
        if (thresholdsRef.isAssigned()) {
            final Thresholds thresholds = thresholdsRef.get();
            // Redfish UpperFatal and LowerFatal map to the non-recoverable flags, UpperCritical
            // and LowerCritical to the critical flags, and the non-critical flags are always off.
            sensor.setUNRAssertionEnabled(isThresholdSupport(thresholds.getUpperFatal()));
            sensor.setUCAssertionEnabled(isThresholdSupport(thresholds.getUpperCritical()));
            sensor.setUNCAssertionEnabled(false);
            sensor.setLNRAssertionEnabled(isThresholdSupport(thresholds.getLowerFatal()));
            sensor.setLCAssertionEnabled(isThresholdSupport(thresholds.getLowerCritical()));
            sensor.setLNCAssertionEnabled(false);
            final int readingNotSupported = -1;

            // HiLimit and HiCLimit both take UpperCritical, and LowLimit and LowCLimit both take
            // LowerCritical; e.g. UpperCritical 85 sets both high values to 85, while non-critical
            // limits stay -1.
            sensor.setHiNRLimit(getDoubleValueWithDefault(thresholds.getUpperFatal()));
            sensor.setHiLimit(getDoubleValueWithDefault(thresholds.getUpperCritical()));
            sensor.setHiCLimit(getDoubleValueWithDefault(thresholds.getUpperCritical()));
            sensor.setHiNCLimit(readingNotSupported);

            sensor.setLowNRLimit(getDoubleValueWithDefault(thresholds.getLowerFatal()));
            sensor.setLowCLimit(getDoubleValueWithDefault(thresholds.getLowerCritical()));
            sensor.setLowLimit(getDoubleValueWithDefault(thresholds.getLowerCritical()));
            sensor.setLowNCLimit(readingNotSupported);

        } else {
            // With no thresholds object, every assertion is disabled and every limit is -1.
            setupThresholdsNotSupport(sensor);
        }
    }

    private static void setupThresholdsNotSupport(SensorBean sensor) {
        sensor.setUNRAssertionEnabled(false);
        sensor.setUCAssertionEnabled(false);
        sensor.setUNCAssertionEnabled(false);
        sensor.setLNRAssertionEnabled(false);
        sensor.setLCAssertionEnabled(false);
        sensor.setLNCAssertionEnabled(false);

        final int readingNotSupported = -1;

        sensor.setHiNRLimit(readingNotSupported);
        sensor.setHiLimit(readingNotSupported);
        sensor.setHiCLimit(readingNotSupported);
        sensor.setHiNCLimit(readingNotSupported);

        sensor.setLowNRLimit(readingNotSupported);
        sensor.setLowCLimit(readingNotSupported);
        sensor.setLowLimit(readingNotSupported);
        sensor.setLowNCLimit(readingNotSupported);
    }

    // A threshold reading of zero is treated as not configured
    private static boolean isThresholdSupport(final Ref<Threshold> threshold) {
        // An unassigned threshold or a null reading also counts as unsupported.
        if (threshold.isAssigned()) {
            final BigDecimal reading = threshold.get().getReading();
            return reading != null && Double.compare(reading.doubleValue(), 0.0) != 0;
        }
        return false;
    }

    private static double getDoubleValueWithDefault(final Ref<Threshold> threshold) {
        // Unsupported thresholds become -1.0, e.g. a reading of 0 gives -1.0 and 90.5 gives 90.5.
        return isThresholdSupport(threshold) ? threshold.get().getReading().doubleValue() : -1.0D;
    }

    private static double getDoubleValueWithDefaultReading(final Ref<? extends Number> number) {
        return number.isAssigned() ? number.get().doubleValue() : -1.0D;
    }

    private boolean isExpectedType(SensorTypeEnum inputType, SensorTypeEnum expectedType) {
        // ALL matches every group; otherwise the request must name the group exactly.
        if (inputType.equals(SensorTypeEnum.ALL)) {
            return true;
        }
        return inputType.equals(expectedType);
    }
}
