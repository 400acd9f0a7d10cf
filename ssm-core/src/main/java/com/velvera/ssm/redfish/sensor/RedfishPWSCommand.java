/*
 * Turns the chassis's power-supply members into PowerSupply records, per-supply sensor lists and
 * model/revision entries. Each public entry point calls fetchPowerSupplies once, then uses
 * RedfishCommandUtil.isFanStatus on each member's OData id to split real supplies from fan-status
 * entries, and applies isAvailableItem to drop absent supplies. Every path relies on
 * getPSItemIndex for a one-based index. On a CMM host that index is the member id plus one.
 * Otherwise it is the location ordinal, falling back to digits taken from the name. isCMMHost is
 * asked again on each use and also changes how status sensors are named.
 */
package com.velvera.ssm.redfish.sensor;

import com.intel.podm.client.resources.redfish.Location;
import com.intel.podm.client.resources.redfish.PartLocation;
import com.intel.podm.common.types.Health;
import com.intel.podm.common.types.Ref;
import com.intel.podm.common.types.State;
import com.velvera.ssm.annotation.Order;
import com.velvera.ssm.bmc.exception.BMCCommandRequestException;
import com.velvera.ssm.bmc.sensor.PSModelRevision;
import com.velvera.ssm.bmc.sensor.PSSensorUtil;
import com.velvera.ssm.bmc.sensor.PWSCommand;
import com.velvera.ssm.bmc.sensor.PowerSupply;
import com.velvera.ssm.common.health.PSIndexUtil;
import com.velvera.ssm.ipmi.PowerSensorEnum;
import com.velvera.ssm.ipmi.SensorBean;
import com.velvera.ssm.ipmi.SsmIPMIProvider;
import com.velvera.ssm.ipmi.util.LoggerUtil;
import com.velvera.ssm.redfish.AbstractRedfishCommand;
import com.velvera.ssm.redfish.BmcCmdRequestExceptionMapper;
import com.velvera.ssm.redfish.chassis.ChassisResourceController;
import com.velvera.ssm.redfish.chassis.powersupply.PowerSupplyObject;
import com.velvera.ssm.redfish.exceptions.ResourceRequestException;
import com.velvera.ssm.redfish.utils.RedfishCommandUtil;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Optional;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * PWSCommand over Redfish; bmcConfig and resourceCtrlProvider are inherited from
 * AbstractRedfishCommand and drive every fetch and CMM check.
 */
@Order(1)
public class RedfishPWSCommand extends AbstractRedfishCommand implements PWSCommand {

	private static final Logger LOGGER = LoggerFactory.getLogger(RedfishPWSCommand.class);

	/**
	 * The model revision is built first and its index, when present, is copied onto the supply, so
	 * both carry the same value.
	 */
	private PowerSupply cookPowerSupply(PowerSupplyObject psItem) {
		final PSModelRevision psModelRevision = creatModelRevision(psItem);
		final List<SensorBean> sensors = cookSensors(psItem);
		PowerSupply power = new PowerSupply();
		power.setModelRevision(psModelRevision);
		psModelRevision.getIndex().ifPresent(power::setIndex);
		power.setSensors(sensors);
		return power;
	}
	
	/**
	 * Fan-status entries get only an index and a single status sensor, with no model revision.
	 */
	private PowerSupply cookFanStatus(PowerSupplyObject psItem) {
		final List<SensorBean> sensors = cookFanStatusSensors(psItem);
		PowerSupply power = new PowerSupply();
		power.setIndex(getPSItemIndex(psItem));
		power.setSensors(sensors);
		return power;
	}

	private List<SensorBean> cookSensors(PowerSupplyObject item) {
		final List<SensorBean> sensors = new ArrayList<>();
		final String location = PSSensorUtil.getLocationFromPwsName(item.getName());
		
		// On a non-CMM host, supplies at a blade or CMM location yield no sensors, so getSensors
		// returns an empty list for them.
		if (PSSensorUtil.isBladeOrCmmPsuLocation(location) && !isCMMHost()) {
			return sensors;
		}
		
		int psIndex = getPSItemIndex(item);
		final String volSensorName = PSSensorUtil.cookSensorName(psIndex, PowerSensorEnum.ACInputVoltage.getName());
		// A missing voltage is reported as 0.0 rather than leaving the sensor out.
		final double voltage = item.getLineInputVoltage() == null ? 0.0 : item.getLineInputVoltage().doubleValue();
		final SensorBean voltSensor = PSSensorUtil.createVolSensor(volSensorName, voltage);
		voltSensor.setIndex(PowerSensorEnum.ACInputVoltage.genPSIndex(psIndex));
		sensors.add(voltSensor);

		final String wattSensorName = PSSensorUtil.cookSensorName(psIndex, PowerSensorEnum.ACInputPower.getName());
		// The ACInputPower sensor is filled from LastPowerOutputWatts; null becomes 0.0.
		final double watt = item.getLastPowerOutputWatts() == null ? 0.0 : item.getLastPowerOutputWatts().doubleValue();
		final SensorBean wattSensor = PSSensorUtil.createWattSensor(wattSensorName, watt);
		wattSensor.setIndex(PowerSensorEnum.ACInputPower.genPSIndex(psIndex));
		sensors.add(wattSensor);

		// Unlike the voltage and watt names, the status name goes through generateSensorName, so
		// on a CMM host it uses a zero-based index.
		final String statusSensorName = generateSensorName(psIndex, PowerSensorEnum.Status.getName());
		// Only Health.OK maps to 0; any other health value gives 2.
		int state = item.getStatus().getHealth() == Health.OK ? 0 : 2;
		final SensorBean statusSensor = PSSensorUtil.createStatusSensor(statusSensorName, state);
		statusSensor.setIndex(PowerSensorEnum.Status.genPSIndex(psIndex));
		
		sensors.add(statusSensor);
		
		return sensors;
	}

	private String generateSensorName(int psIndex, String status) {
		if (isCMMHost()) {
			// Converts the one-based index back to zero-based for CMM naming, e.g. psIndex 3 gives
			// "2".
			return PSSensorUtil.cookCmmSensorName(String.valueOf(psIndex - 1), status);
		}
		return PSSensorUtil.cookSensorName(psIndex, status);
	}
	
	private List<SensorBean> cookFanStatusSensors(PowerSupplyObject item) {
		final List<SensorBean> sensors = new ArrayList<>();
		int psIndex = getPSItemIndex(item);
		
		int state = item.getStatus().getHealth() == Health.OK ? 0 : 2;
		// The fan-status sensor keeps the raw item name instead of a cooked name.
		final SensorBean statusSensor = PSSensorUtil.createStatusSensor(item.getName(), state);
		statusSensor.setIndex(PowerSensorEnum.Status.genPSIndex(psIndex));
		
		sensors.add(statusSensor);
		
		return sensors;
	}
	
	private boolean isAvailableItem(final PowerSupplyObject psItem) {
		// Only ABSENT is excluded; every other state counts as available.
		return psItem.getStatus().getState() != State.ABSENT;
	}

	@Override
	public List<PowerSupply> detectPowerSupply() throws BMCCommandRequestException {
		if (LOGGER.isDebugEnabled()) {
			LOGGER.debug("{} Detect power supplies with redfish", LoggerUtil.getLogPrefix(bmcConfig));
		}
		// One fetch feeds both streams, so supplies and fan-status entries come from the same
		// snapshot.
		List<PowerSupplyObject> items = fetchPowerSupplies();
		List<PowerSupply> result = new ArrayList<PowerSupply>();
		// Fan-status entries below skip isAvailableItem, so absent ones are still reported.
		List<PowerSupply> powerSupplyList = items.stream()
			.filter(item -> !RedfishCommandUtil.isFanStatus(item.getoDataId()))
			.filter(this::isAvailableItem)
			.map(ps -> {
				dumpPSProperties(ps);
				return ps;
			})
			.map(this::cookPowerSupply)
			.toList();
		List<PowerSupply> fanStatusList = items.stream()
			.filter(item -> RedfishCommandUtil.isFanStatus(item.getoDataId()))
			.map(ps -> {
				dumpPSProperties(ps);
				return ps;
			})
			.map(this::cookFanStatus)
			.toList();
		// Result order is real supplies first, then fan-status entries.
		result.addAll(powerSupplyList);
		result.addAll(fanStatusList);
		return result;
	}

	private void dumpPSProperties(PowerSupplyObject psItem) {
		if (!LOGGER.isDebugEnabled()) {
			return;
		}
		final StringBuilder strBuilder = new StringBuilder();
		// MemberId is shown as the one-based index minus one.
		strBuilder.append("MemberId: ").append(getPSItemIndex(psItem) - 1).append('\n');
		strBuilder.append("Name: ").append(psItem.getName()).append('\n');
		strBuilder.append("Model: ").append(psItem.getModel()).append('\n');
		strBuilder.append("FirmwareVersion: ").append(psItem.getFirmwareVersion()).append('\n');
		strBuilder.append("LineInputVoltage: ").append(psItem.getLineInputVoltage()).append('\n');
		strBuilder.append("LastPowerOutputWatts: ").append(psItem.getLastPowerOutputWatts()).append('\n');
		strBuilder.append("Status: ").append(psItem.getStatus()).append('\n');

		if (LOGGER.isDebugEnabled()) {
			LOGGER.debug("{}ps info: {}", LoggerUtil.getLogPrefix(bmcConfig), strBuilder);
		}
	}

	/**
	 * slave is converted by PSIndexUtil.getPSIndex and compared with the one-based index; with
	 * duplicates findAny picks any match, and no match gives an empty list.
	 */
	public List<SensorBean> getSensors(byte slave) throws BMCCommandRequestException {
		List<PowerSupplyObject> items = fetchPowerSupplies();
		final Optional<PowerSupplyObject> psItemOpt = items.stream()
			.filter(psItem -> !RedfishCommandUtil.isFanStatus(psItem.getoDataId()))
			.filter(psItem -> getPSItemIndex(psItem).intValue() == PSIndexUtil.getPSIndex(slave))
			.filter(this::isAvailableItem)
			.findAny();
		if (!psItemOpt.isPresent()) {
			return Collections.emptyList();
		}

		return cookSensors(psItemOpt.get());
	}
	
	private Integer getPSItemIndex(final PowerSupplyObject powerSupply) {
		if (isCMMHost()) {
			// CMM hosts parse memberId as an integer and add one, e.g. "0" becomes 1; a
			// non-numeric id makes Integer.valueOf throw NumberFormatException.
			return Integer.valueOf(powerSupply.getMemberId()) + 1;
		}
		// The name is parsed only when no assigned location ordinal exists.
		return getIndexFromLocation(powerSupply)
				.orElseGet(() -> getIndexByPwsName(powerSupply));
	}

	private Optional<Integer> getIndexFromLocation(final PowerSupplyObject powerSupply) {
		// Each Ref step is checked with isAssigned, so an unassigned part location or ordinal
		// yields an empty Optional.
		return powerSupply.getLocation()
					.map(Location::getPartLocation)
					.filter(Ref::isAssigned)
					.map(Ref::get)
					.map(PartLocation::getLocationOrdinalValue)
					.filter(Ref::isAssigned)
					.map(Ref::get); 
	}
	
	private static Integer getIndexByPwsName(final PowerSupplyObject powerSupply) {
		final String location = PSSensorUtil.getLocationIndexFromPwsName(powerSupply.getName());
		// No index in the name is a hard failure, and it escapes the stream that called it.
		if (location.isEmpty()) {
			throw new IllegalArgumentException("Can't find the location of " + powerSupply.getName());
		}
		return Integer.valueOf(location);
	}

	private List<PowerSupplyObject> fetchPowerSupplies() throws BMCCommandRequestException {
		try {
			ChassisResourceController controller = resourceCtrlProvider.provide(ChassisResourceController.class,
					bmcConfig);
			return controller.getPowerSupplies();
		} catch (ResourceRequestException e) {
			// ResourceRequestException is converted into the BMCCommandRequestException that
			// callers declare.
			throw BmcCmdRequestExceptionMapper.map(bmcConfig, e);
		}
	}

	/**
	 * Applies the same availability and fan-status filters as detectPowerSupply but skips sensors.
	 */
	public List<PSModelRevision> detectPSModelRevision() throws BMCCommandRequestException {
		List<PowerSupplyObject> items = fetchPowerSupplies();
		return items.stream()
				.filter(this::isAvailableItem)
				.filter(item -> !RedfishCommandUtil.isFanStatus(item.getoDataId()))
				.map(this::creatModelRevision)
				.toList();
	}

	private PSModelRevision creatModelRevision(final PowerSupplyObject item) {
		final PSModelRevision psModelRevision = new PSModelRevision();
		psModelRevision.setModel(item.getModel());
		psModelRevision.setRevision(item.getFirmwareVersion());
		int index = getPSItemIndex(item);
		psModelRevision.setIndex(index);
		 
		return psModelRevision;
	}
	
	private boolean isCMMHost() {
		// The provider is looked up on every call; nothing is cached here.
		return SsmIPMIProvider.get().provide(bmcConfig).isCMM();
	}
}
