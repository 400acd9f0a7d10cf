/*
 * Contract for one health-monitoring chip: it wraps a native chip and keeps its monitor items
 * grouped by kind, each kind with a list getter, a lookup by key and an add method.
 * MotherboardAdapter reads the per-kind lists and getAllItems from every chip of a motherboard to
 * build its combined, sorted views.
 */
package com.velvera.ssm.tmhealth.model;

import com.velvera.ssm.tmhealth.chip.ChipException;
import com.velvera.ssm.tmhealth.chip.INativeChip;
import com.velvera.ssm.tmhealth.monitoritem.ICurrentObject;
import com.velvera.ssm.tmhealth.monitoritem.IFanObject;
import com.velvera.ssm.tmhealth.monitoritem.IMonitorItemOperator;
import com.velvera.ssm.tmhealth.monitoritem.IPowerObject;
import com.velvera.ssm.tmhealth.monitoritem.ISwitchObject;
import com.velvera.ssm.tmhealth.monitoritem.ITemperatureObject;
import com.velvera.ssm.tmhealth.monitoritem.IVoltageObject;

import java.util.List;

public interface IChipObject {

	/*
	 * Chip interface
	 */
	public INativeChip getInternalChip() throws ChipException;
	/**
	 * MotherboardAdapter only logs the chip name from getInternalChip, and it carries on when that
	 * call throws ChipException.
	 */
	public void setInternalChip(INativeChip internalChip);
	
	
	/*
	 * Fan interface
	 */
	public List<IFanObject> getFans();
	public IFanObject getFan(String key);
	public void addFan(IFanObject fo);
	
	
	/*
	 * Current interface
	 */
	public List<ICurrentObject> getCurrents();
	public ICurrentObject getCurrent(String key);
	public void addCurrent(ICurrentObject co);
	
	
	/*
	 * Switch interface
	 */
	public List<ISwitchObject> getSwitches();
	public ISwitchObject getSwitch(String key);
	public void addSwitch(ISwitchObject so);
	
	
	/*
	 * Temperature interface
	 */
	public List<ITemperatureObject> getTemperatures();
	public ITemperatureObject getTemperature(String key);
	public void addTemperature(ITemperatureObject to);
	
	
	/*
	 * Voltage interface
	 */
	public List<IVoltageObject> getVoltages();
	public IVoltageObject getVoltage(String key);
	public void addVoltage(IVoltageObject vo);
	
	
	/*
	 * Power interface
	 */
	public List<IPowerObject> getPowers();
	public IPowerObject getPower(String key);
	public void addPower(IPowerObject po);
	

	/*
	 * Monitor item interface
	 */
	public List<IMonitorItemOperator> getAllItems();
	
	
	/*
	 * Key interface
	 */
	public String getKey();

	
	/**
	 * Plain IMonitorItemObject entries, kept apart from the typed operator lists above.
	 */
	public void addMonitorItem(IMonitorItemObject mio);
	public List<IMonitorItemObject> getMonitorItems();
	
	/**
	 * Its getHealthChips list is what MotherboardAdapter walks to reach chips like this one.
	 */
	public IMotherboardObject getMotherboardObject();

	public boolean removeMonitorItem(IMonitorItemObject mio);
	
}
