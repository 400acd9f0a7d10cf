/*
 * Takes one snapshot of a motherboard's health chips and turns it into sorted lists of monitor
 * item operators: one with every item, one per kind (fan, voltage, temperature, switch, current,
 * power), a power-supply subset, and a map by item key. All the work happens in the constructor;
 * afterwards the getters only read these lists, by position or by key.
 * getIndexedMonitorItemOperator and getNumberOfMonitorItems pick a list from a
 * MonitorItemOperatorEnum value. Changes made to the motherboard after construction are not seen.
 */
package com.velvera.ssm.tmhealth.model;

import com.velvera.ssm.tmhealth.chip.ChipException;
import com.velvera.ssm.tmhealth.monitoritem.ICurrentObject;
import com.velvera.ssm.tmhealth.monitoritem.IFanObject;
import com.velvera.ssm.tmhealth.monitoritem.IMonitorItemOperator;
import com.velvera.ssm.tmhealth.monitoritem.IPowerObject;
import com.velvera.ssm.tmhealth.monitoritem.ISwitchObject;
import com.velvera.ssm.tmhealth.monitoritem.ITemperatureObject;
import com.velvera.ssm.tmhealth.monitoritem.IVoltageObject;
import com.velvera.ssm.tmhealth.monitoritem.MonitorItemOperatorEnum;

import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class MotherboardAdapter {
	private static Logger logger = LoggerFactory
			.getLogger(MotherboardAdapter.class);

	private final IMotherboardObject mMotherboard;
	/**
	 * Positions used by getMonitorObject and by the ALL case refer to this list after sorting.
	 */
	private final List<IMonitorItemOperator> mMIList = new LinkedList<IMonitorItemOperator>();
	/**
	 * Items whose source is 1, kept in the sorted order of the full list.
	 */
	private final List<IMonitorItemOperator> mPWSMIList = new LinkedList<IMonitorItemOperator>();

	private final List<IFanObject> mFanList = new LinkedList<IFanObject>();
	private final List<IVoltageObject> mVoltageList = new LinkedList<IVoltageObject>();
	private final List<ITemperatureObject> mTempList = new LinkedList<ITemperatureObject>();
	private final List<ISwitchObject> mSwitchList = new LinkedList<ISwitchObject>();
	private final List<ICurrentObject> mCurrentList = new LinkedList<ICurrentObject>();
	private final List<IPowerObject> mPowerList = new LinkedList<IPowerObject>();

	/**
	 * Maps key to operator; if two items share a key, the one later in the sorted list replaces
	 * the earlier one.
	 */
	private final Map<String, IMonitorItemOperator> mSensorMap = new HashMap<String, IMonitorItemOperator>();

	public MotherboardAdapter(IMotherboardObject motherboard) {
		this.mMotherboard = motherboard;
		List<IChipObject> chipList = mMotherboard.getHealthChips();

		// collect all monitor items
		for (IChipObject chip : chipList) {
			try {
				// A ChipException here only skips the log line; the chip's items are still
				// collected.
				logger.debug("chip={}", chip.getInternalChip().getChipName());
			} catch (ChipException e) {
				logger.error("", e);
			}
			mMIList.addAll(chip.getAllItems());
			
			if (logger.isTraceEnabled()){
				// Iterates the whole accumulated list, so the items of earlier chips are logged
				// again for each later chip.
				for (IMonitorItemOperator o : mMIList) {
					logger.trace("item op: name={}, key={},", o.getMonitorItemObject().getName(), o.getKey());
				}
			}

			mFanList.addAll(chip.getFans());
			mVoltageList.addAll(chip.getVoltages());
			mTempList.addAll(chip.getTemperatures());
			mSwitchList.addAll(chip.getSwitches());
			mCurrentList.addAll(chip.getCurrents());
			mPowerList.addAll(chip.getPowers());
		}
		
		// Sorting happens once all chips are gathered, so the order follows the items' own
		// comparison, not chip order. Collections.sort is stable, so equal items keep chip order.
		Collections.sort(mMIList);
		Collections.sort(mFanList);
		Collections.sort(mVoltageList);
		Collections.sort(mTempList);
		Collections.sort(mSwitchList);
		Collections.sort(mCurrentList);
		Collections.sort(mPowerList);

		// Items with source 1 go to the power supply list; all items are indexed by key
		for (IMonitorItemOperator o : mMIList) {
			if (o.getMonitorItemObject().getSource() == 1) {
				mPWSMIList.add(o);
			}
			
			mSensorMap.put(o.getMonitorItemObject().getKey(), o);
		}
	}

	/**
	 * Like getAllItems, returns the internal list itself, so edits by a caller change the adapter.
	 */
	public List<IMonitorItemOperator> getPWSItems() {
		return mPWSMIList;
	}

	public List<IMonitorItemOperator> getAllItems() {
		return mMIList;
	}
	
	public IMonitorItemOperator getMonitorItem(String key){
		return mSensorMap.get(key);
	}

	public IFanObject getFanObject(int index) {
		// With three fans, indexes 0 to 2 succeed and index 3 throws with total size=3.
		// LinkedList.get walks the list, so the cost grows with the index.
		if (index >= 0 && index < mFanList.size()) {
			return mFanList.get(index);
		}

		throw new IndexOutOfBoundsException("Invalid fan index: " + index
				+ ", total size=" + mFanList.size() + ".");
	}

	public ITemperatureObject getTemperatureObject(int index) {
		if (index >= 0 && index < mTempList.size()) {
			return mTempList.get(index);
		}

		throw new IndexOutOfBoundsException("Invalid temperature index: "
				+ index + ", total size=" + mTempList.size() + ".");
	}

	public IVoltageObject getVoltageObject(int index) {
		if (index >= 0 && index < mVoltageList.size()) {
			return mVoltageList.get(index);
		}

		throw new IndexOutOfBoundsException("Invalid voltage index: " + index
				+ ", total size()=" + mVoltageList.size() + ".");
	}

	public ISwitchObject getSwitchObject(int index) {
		if (index >= 0 && index < mSwitchList.size()) {
			return mSwitchList.get(index);
		}

		throw new IndexOutOfBoundsException("Invalid switch index: " + index
				+ ", total size()=" + mSwitchList.size() + ".");
	}

	public ICurrentObject getCurrentObject(int index) {
		if (index >= 0 && index < mCurrentList.size()) {
			return mCurrentList.get(index);
		}

		throw new IndexOutOfBoundsException("Invalid current index: " + index
				+ ", total size()=" + mCurrentList.size() + ".");
	}

	public IPowerObject getPowerObject(int index) {
		if (index >= 0 && index < mPowerList.size()) {
			return mPowerList.get(index);
		}

		throw new IndexOutOfBoundsException("Invalid power index: " + index
				+ ", total size()=" + mPowerList.size() + ".");
	}

	public IMonitorItemOperator getMonitorObject(int index) {
		if (index >= 0 && index < mMIList.size()) {
			return mMIList.get(index);
		}

		throw new IndexOutOfBoundsException("Invalid monitor item index: "
				+ index + ", total size=" + mMIList.size() + ".");
	}

	/**
	 * Dispatches on the enum to the matching positional getter, and each typed object is returned
	 * as its IMonitorItemOperator supertype. A constant with no case returns null.
	 */
	public IMonitorItemOperator getIndexedMonitorItemOperator(MonitorItemOperatorEnum type, int index) {
		switch (type) {
		case ALL:
			return getMonitorObject(index);
		case FAN:
			return getFanObject(index);
		case TEMP:
			return getTemperatureObject(index);
		case VOLTAGE:
			return getVoltageObject(index);
		case SWITCH:
			return getSwitchObject(index);
		case CURRENT:
			return getCurrentObject(index);
		case POWER:
			return getPowerObject(index);
		default:
			return null;
		}
	}

	public ISwitchObject getChassisIntusionSensor() {
		// Scans switches in sorted order and returns the first chassis-intrusion one, or null when
		// none matches.
		for (ISwitchObject sensor : mSwitchList) {
			IMonitorItemObject itemObject = sensor.getMonitorItemObject();
			if (itemObject.isChassisIntrusionSensor()) {
				return sensor;
			}
		}

		return null;
	}

	public int getNumberOfMonitorItems(MonitorItemOperatorEnum type) {
		int result = 0;

		// Enum constants with no case fall to default and give 0.
		switch (type) {
		case ALL:
			return mMIList.size();
		case FAN:
			return mFanList.size();
		case TEMP:
			return mTempList.size();
		case VOLTAGE:
			return mVoltageList.size();
		case SWITCH:
			return mSwitchList.size();
		case CURRENT:
			return mCurrentList.size();
		case POWER:
			return mPowerList.size();
		default:
			return result;
		}
	}
}
