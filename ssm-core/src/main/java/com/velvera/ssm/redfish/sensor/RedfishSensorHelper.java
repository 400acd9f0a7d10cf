package com.velvera.ssm.redfish.sensor;

import com.intel.podm.common.types.Health;
import com.intel.podm.common.types.State;
import com.intel.podm.common.types.Status;
import com.intel.podm.common.types.actions.IntrusionType;
import com.velvera.ssm.bmc.BMCCommandProvider;
import com.velvera.ssm.bmc.BmcInterfaceConfig;
import com.velvera.ssm.bmc.exception.BMCCommandRequestException;
import com.velvera.ssm.bmc.sensor.PWSCommand;
import com.velvera.ssm.bmc.sensor.PowerSupply;
import com.velvera.ssm.bmc.sensor.SensorSource;
import com.velvera.ssm.bmc.sensor.SensorUnit;
import com.velvera.ssm.bmc.sensor.SensorUtil;
import com.velvera.ssm.ipmi.SensorBean;
import com.velvera.ssm.ipmi.SensorTypeEnum;
import com.velvera.ssm.plugin.SeverityEnum;
import com.velvera.ssm.plugin.SeverityExitCodeConverter;
import com.velvera.ssm.redfish.ResourceControllerProvider;
import com.velvera.ssm.redfish.chassis.ChassisResourceController;
import com.velvera.ssm.redfish.chassis.PhysicalSecurity;
import com.velvera.ssm.redfish.chassis.cmmswitch.CmmSwitchResourceController;
import com.velvera.ssm.redfish.chassis.cmmswitch.CmmSwitchStatus;
import com.velvera.ssm.redfish.exceptions.ResourceRequestException;

import java.util.ArrayList;
import java.util.List;
import java.util.Optional;
import java.util.Set;

/**
 * Shared steps of the Redfish sensor commands: applying a Redfish status to a sensor, fixing
 * thresholds, and the intrusion, power supply and switch sensors that come from other resources.
 */
public class RedfishSensorHelper {
    static final String INTRUSION_SENSOR_NAME = "Chassis Intrusion";
    static final int INTRUSION_SENSOR_INDEX = 0;

    private final ResourceControllerProvider resourceCtrlProvider;
    private final BmcInterfaceConfig bmcConfig;
    private final BMCCommandProvider cmdProvider;

    public RedfishSensorHelper(ResourceControllerProvider resourceCtrlProvider, BmcInterfaceConfig bmcConfig,
            BMCCommandProvider cmdProvider) {
        this.resourceCtrlProvider = resourceCtrlProvider;
        this.bmcConfig = bmcConfig;
        this.cmdProvider = cmdProvider;
    }

    /**
     * Applies the Redfish status on top of the threshold-based severity: an absent or disabled
     * sensor is not monitored and reports INFO; a Warning or Critical health raises the severity
     * to at least that level. The state follows the final severity.
     */
    public void setupState(SensorBean sensor, Status status) {
        if (status == null) {
            return;
        }
        SeverityEnum severity = sensor.getSeverity();
        State state = status.getState();
        if (state == State.ABSENT || state == State.DISABLED) {
            sensor.setMonitored(false);
            severity = SeverityEnum.INFO;
        } else {
            sensor.setMonitored(true);
            Health health = status.getHealth();
            if (health == Health.CRITICAL) {
                severity = maxSeverity(severity, SeverityEnum.CRITICAL);
            } else if (health == Health.WARNING) {
                severity = maxSeverity(severity, SeverityEnum.WARNING);
            }
        }
        applySeverity(sensor, severity);
    }

    /**
     * Some BMCs report the same value as the critical and the non-recoverable temperature limit.
     * The non-recoverable limit is then not asserted on its own, so that reaching the shared
     * value is reported once, as critical; the severity is computed again.
     */
    public void handleTemperatureCriticalEqualError(SensorBean sensor) {
        boolean changed = false;
        if (sensor.isUCAssertionEnabled() && sensor.isUNRAssertionEnabled()
                && Double.compare(sensor.getHiCLimit(), sensor.getHiNRLimit()) == 0) {
            sensor.setUNRAssertionEnabled(false);
            changed = true;
        }
        if (sensor.isLCAssertionEnabled() && sensor.isLNRAssertionEnabled()
                && Double.compare(sensor.getLowCLimit(), sensor.getLowNRLimit()) == 0) {
            sensor.setLNRAssertionEnabled(false);
            changed = true;
        }
        if (changed && sensor.isMonitored()) {
            // The status raises the severity to critical at most, so an ERROR came from the
            // non-recoverable limit and is computed again; a level the status raised stays.
            SeverityEnum prior = sensor.getSeverity() == SeverityEnum.ERROR ? null : sensor.getSeverity();
            applySeverity(sensor, maxSeverity(prior, SensorUtil.getSensorSeverity(sensor)));
        }
    }

    /**
     * The fan sensors whose name is in absentFansName, in their original order.
     */
    public List<SensorBean> collectAllAbsentFanSensors(List<SensorBean> fanSensors, Set<String> absentFansName) {
        List<SensorBean> absent = new ArrayList<>();
        for (SensorBean fan : fanSensors) {
            if (absentFansName.contains(fan.getName())) {
                absent.add(fan);
            }
        }
        return absent;
    }

    /**
     * An absent fan reports no thresholds of its own; it takes the threshold settings of a
     * working sensor so that it is not judged against zero limits.
     */
    public void alignFanSensorThreshold(SensorBean reference, SensorBean fanSensor) {
        fanSensor.setUNRAssertionEnabled(reference.isUNRAssertionEnabled());
        fanSensor.setUCAssertionEnabled(reference.isUCAssertionEnabled());
        fanSensor.setUNCAssertionEnabled(reference.isUNCAssertionEnabled());
        fanSensor.setLNRAssertionEnabled(reference.isLNRAssertionEnabled());
        fanSensor.setLCAssertionEnabled(reference.isLCAssertionEnabled());
        fanSensor.setLNCAssertionEnabled(reference.isLNCAssertionEnabled());
        fanSensor.setHiNRLimit(reference.getHiNRLimit());
        fanSensor.setHiCLimit(reference.getHiCLimit());
        fanSensor.setHiNCLimit(reference.getHiNCLimit());
        fanSensor.setHiLimit(reference.getHiLimit());
        fanSensor.setLowNRLimit(reference.getLowNRLimit());
        fanSensor.setLowCLimit(reference.getLowCLimit());
        fanSensor.setLowNCLimit(reference.getLowNCLimit());
        fanSensor.setLowLimit(reference.getLowLimit());
    }

    /**
     * One discrete sensor for the chassis intrusion switch: reading 0 and INFO when the sensor
     * reads Normal, 1 and CRITICAL otherwise. None when the chassis reports no physical security.
     */
    public List<SensorBean> processIntrusionSensor() throws ResourceRequestException {
        ChassisResourceController controller = resourceCtrlProvider.provide(ChassisResourceController.class, bmcConfig);
        Optional<PhysicalSecurity> security = controller.getPhysicalSecurity();
        List<SensorBean> sensors = new ArrayList<>();
        if (security.isEmpty() || security.get().getIntrusionSensor() == null) {
            return sensors;
        }
        boolean normal = security.get().getIntrusionSensor() == IntrusionType.NORMAL;
        SensorBean sensor = newDiscreteSensor(INTRUSION_SENSOR_NAME, SensorTypeEnum.CHASSIS,
                security.get().getIntrusionSensorNumber() != null ? security.get().getIntrusionSensorNumber()
                        : INTRUSION_SENSOR_INDEX);
        sensor.setReading(normal ? 0 : 1);
        applySeverity(sensor, normal ? SeverityEnum.INFO : SeverityEnum.CRITICAL);
        sensors.add(sensor);
        return sensors;
    }

    /**
     * The sensors of every power supply the BMC detects.
     */
    public List<SensorBean> processPwsSensor() throws BMCCommandRequestException {
        PWSCommand pwsCommand = cmdProvider.createCommand(bmcConfig, PWSCommand.class);
        List<SensorBean> sensors = new ArrayList<>();
        for (PowerSupply powerSupply : pwsCommand.detectPowerSupply()) {
            if (powerSupply.getSensors() != null) {
                sensors.addAll(powerSupply.getSensors());
            }
        }
        return sensors;
    }

    /**
     * One status sensor per CMM switch module: absent switches are not monitored; otherwise the
     * Redfish health gives the severity.
     */
    public List<SensorBean> processSwitchSensors() throws ResourceRequestException {
        CmmSwitchResourceController controller = resourceCtrlProvider.provide(CmmSwitchResourceController.class,
                bmcConfig);
        List<SensorBean> sensors = new ArrayList<>();
        int index = 0;
        for (CmmSwitchStatus sw : controller.getSwitches()) {
            SensorBean sensor = newDiscreteSensor(sw.getName(), SensorTypeEnum.SWHSTATUS, index++);
            State state = sw.getState().map(State::fromValue).orElse(null);
            Health health = sw.getHealth().map(Health::fromValue).orElse(null);
            sensor.setReading(health == null || health == Health.OK ? 0 : 1);
            applySeverity(sensor, SeverityEnum.INFO);
            setupState(sensor, new Status(state, health, null));
            sensors.add(sensor);
        }
        return sensors;
    }

    private static SensorBean newDiscreteSensor(String name, SensorTypeEnum type, int index) {
        SensorBean sensor = new SensorBean();
        sensor.setName(name);
        sensor.setSensorType(type.getValue());
        sensor.setIndex(index);
        sensor.setSource(SensorSource.BUILTIN.getValue());
        sensor.setUnit(SensorUnit.NO_UNIT);
        sensor.setMonitored(true);
        return sensor;
    }

    private static void applySeverity(SensorBean sensor, SeverityEnum severity) {
        sensor.setSeverity(severity);
        sensor.setState(SeverityExitCodeConverter.convert(severity).getValue());
    }

    private static SeverityEnum maxSeverity(SeverityEnum a, SeverityEnum b) {
        if (a == null) {
            return b;
        }
        return a.getValue() >= b.getValue() ? a : b;
    }
}
