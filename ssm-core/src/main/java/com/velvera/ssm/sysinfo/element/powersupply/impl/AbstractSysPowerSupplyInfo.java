/*
 * Base for power supply info providers. It fixes the fifteen SysPowerSupplyEnum attributes in a
 * column order and exposes their display names as headings. iterator() calls the subclass's
 * getRecords and converts the rows with returnList. It passes them, together with the attribute
 * array, to a GenericIterator tagged SysInfoNameEnum.powersupply. Each row's values must therefore
 * follow the order of mappingFieldEnum.
 */
package com.velvera.ssm.sysinfo.element.powersupply.impl;

import com.velvera.ssm.sysinfo.cli.SysInfoNameEnum;
import com.velvera.ssm.sysinfo.core.IAttribute;
import com.velvera.ssm.sysinfo.core.IElement;
import com.velvera.ssm.sysinfo.core.impl.AbstractElementInfo;
import com.velvera.ssm.sysinfo.core.impl.GenericIterator;
import com.velvera.ssm.sysinfo.element.powersupply.ISysPowerSupplyInfo;
import com.velvera.ssm.sysinfo.element.powersupply.SysPowerSupplyEnum;

import java.util.Arrays;
import java.util.Iterator;

public abstract class AbstractSysPowerSupplyInfo extends AbstractElementInfo implements ISysPowerSupplyInfo {

	/**
	 * Parallel to displayFields: both list the same constants in the same order. Adding or
	 * reordering an attribute means changing both arrays. Otherwise the headings and the fields
	 * paired during iteration drift apart.
	 */
	private static final IAttribute[] mappingFieldEnum = {
		SysPowerSupplyEnum.UNIT_GROUP,
		SysPowerSupplyEnum.LOCATION,
		SysPowerSupplyEnum.DEVICE_NAME,
		SysPowerSupplyEnum.MANUFACTURER,
		SysPowerSupplyEnum.SERIAL_NUMBER,
		SysPowerSupplyEnum.ASSERT_TAG_NUMBER,
		SysPowerSupplyEnum.MODEL_PART_NUMBER,
		SysPowerSupplyEnum.REVISION_LEVEL,
		SysPowerSupplyEnum.MAX_POWER_CAPACITY,
		SysPowerSupplyEnum.CHARACTERISTICS,
		SysPowerSupplyEnum.INPUT_VOLTAGE_PROBE_HANDLE,
		SysPowerSupplyEnum.COOLING_DEVICE_HANDLE,
		SysPowerSupplyEnum.INPUT_CURRENT_PROBE_HANDLE,
		SysPowerSupplyEnum.STATE,
		SysPowerSupplyEnum.HEALTH
	};
	
	private static final String[] displayFields = {
		SysPowerSupplyEnum.UNIT_GROUP.getDisplayName(),
		SysPowerSupplyEnum.LOCATION.getDisplayName(),
		SysPowerSupplyEnum.DEVICE_NAME.getDisplayName(),
		SysPowerSupplyEnum.MANUFACTURER.getDisplayName(),
		SysPowerSupplyEnum.SERIAL_NUMBER.getDisplayName(),
		SysPowerSupplyEnum.ASSERT_TAG_NUMBER.getDisplayName(),
		SysPowerSupplyEnum.MODEL_PART_NUMBER.getDisplayName(),
		SysPowerSupplyEnum.REVISION_LEVEL.getDisplayName(),
		SysPowerSupplyEnum.MAX_POWER_CAPACITY.getDisplayName(),
		SysPowerSupplyEnum.CHARACTERISTICS.getDisplayName(),
		SysPowerSupplyEnum.INPUT_VOLTAGE_PROBE_HANDLE.getDisplayName(),
		SysPowerSupplyEnum.COOLING_DEVICE_HANDLE.getDisplayName(),
		SysPowerSupplyEnum.INPUT_CURRENT_PROBE_HANDLE.getDisplayName(),
		SysPowerSupplyEnum.STATE.getDisplayName(),
		SysPowerSupplyEnum.HEALTH.getDisplayName()
	};

	public AbstractSysPowerSupplyInfo() {
		super();
	}

	@Override
	public String[] getDisplayFields() {
		// Returns a new copy of the shared static array, so callers cannot alter the headings for
		// all instances.
		return Arrays.asList(displayFields).toArray(new String[0]);
	}
	
	public static String[] getStaticDisplayFields() {
		return Arrays.asList(displayFields).toArray(new String[0]);
	}

	@Override
	public Iterator<IElement> iterator() {
		// Each call invokes getRecords again and builds a fresh iterator over the rows it returns.
		return new GenericIterator<IElement>(SysInfoNameEnum.powersupply, mappingFieldEnum, this.returnList(this.getRecords()));
	}

}
