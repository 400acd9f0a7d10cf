/*
 * Turns monitor items read from hardware into ItemBean objects for display, with one converter per
 * sensor type. Each converter fills the shared fields, brings the reading and limits into the
 * display unit, sets a CRITICAL or WARNING state when needed, and builds a description.
 * newItemBean sends each item through convertItemBean. When a ChipException occurs, it returns the
 * last good bean cached for that key, or a critical placeholder if none is cached. The cache is
 * one static map shared by every caller; only successful conversions write to it.
 */
package com.velvera.ssm.dao.health;

import com.velvera.ssm.common.StringUtil;
import com.velvera.ssm.common.UnitConverter;
import com.velvera.ssm.common.enums.UnitEnum;
import com.velvera.ssm.dao.health.vo.ItemBean;
import com.velvera.ssm.plugin.ExitCodeEnum;
import com.velvera.ssm.tmhealth.chip.ChipException;
import com.velvera.ssm.tmhealth.monitoritem.ICurrentObject;
import com.velvera.ssm.tmhealth.monitoritem.IFanObject;
import com.velvera.ssm.tmhealth.monitoritem.IMonitorItemOperator;
import com.velvera.ssm.tmhealth.monitoritem.IPowerObject;
import com.velvera.ssm.tmhealth.monitoritem.ITemperatureObject;
import com.velvera.ssm.tmhealth.monitoritem.IVoltageObject;
import com.velvera.ssm.tmhealth.monitoritem.MonitorItemOperatorEnum;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class ItemBeanUtil {

	private static Logger logger = LoggerFactory.getLogger(ItemBeanUtil.class);
	/**
	 * Holds the most recent successfully converted bean for each item key; only newItemBean reads,
	 * writes and removes entries.
	 */
	private static Map<String, ItemBean> previousReadingMap = new HashMap<String, ItemBean>();
	
	/**
	 * Pairs the ChipException that stopped a conversion with a placeholder bean already marked
	 * critical, so the caller still has a bean to return.
	 */
	private static class ItemBeanException extends Exception {

		private static final long serialVersionUID = 1L;
		private ItemBean mItemBean;
		
		public ItemBean getItemBean() {
			return mItemBean;
		}

		ItemBeanException(Throwable cause, ItemBean itemBean) {
			super(cause);
			mItemBean = itemBean;
		}
		
	}
	
	/**
	 * Copies the fields that do not depend on sensor type from the item and its monitor item
	 * object; state is not set here, so converters change it only when a limit is broken.
	 */
	private static ItemBean createDefaultItemBean(IMonitorItemOperator item) {
		ItemBean itemBean = new ItemBean();
		
		itemBean.setKey(item.getKey());
		itemBean.setName(item.getMonitorItemObject().getName());
		itemBean.setUnit(item.getUnit().getShortName());
		itemBean.setMonitored(item.getMonitorItemObject().getMonitor());
		itemBean.setSensorType(item.getType().getValue());
		itemBean.setSource(item.getMonitorItemObject().getSource());
		itemBean.setSlave((byte) item.getMonitorItemObject().getSlave());
		itemBean.setIndex(item.getGlobalIndex());
		itemBean.setLocalIndex(item.getLocalIndex());
		itemBean.setActivate(item.getMonitorItemObject().getActivate());
		itemBean.setIsChassisIntrusionSensor(item.getMonitorItemObject().isChassisIntrusionSensor());
		
		return itemBean;
	}
	
	/**
	 * Only a low limit applies to fans. A caller's override beats the item's own limit and is
	 * truncated by intValue, so 1500.9 becomes 1500. A reading strictly below it is CRITICAL,
	 * unless the fan is unrestricted, which forces OK.
	 */
	private static ItemBean convertFanItemBean(IMonitorItemOperator item, Double lowLimit) throws ChipException {
		ItemBean rItemBean = createDefaultItemBean(item);
		int tmpLowLimit;
		
		rItemBean.setReading(item.getReading());
		
		// use partial customize limit first
		tmpLowLimit = lowLimit == null ? ((IFanObject)item).getLowLimit() : lowLimit.intValue();
		rItemBean.setLowLimit(tmpLowLimit);
		rItemBean.setFactoryLowLimit(item.getMonitorItemObject().getFactoryLowLimit());

		// unrestricted fan sensors are always reported as OK
		rItemBean.setUnrestrictedSensor(((IFanObject)item).isUnrestrictedFan());
		if (rItemBean.isUnrestrictedSensor())
			rItemBean.setState(ExitCodeEnum.OK.getValue());
		else if (rItemBean.getReading() < tmpLowLimit)
			rItemBean.setState(ExitCodeEnum.CRITICAL.getValue());
		
		rItemBean.setDesc(getDesc(rItemBean));
		
		return rItemBean;
	}
	
	/**
	 * Which branch runs depends on isThermalText of the freshly built bean. In text mode the
	 * reading is a level: 3.5 gives WARNING and 4 or more gives CRITICAL. The limits are fixed at
	 * 1 and 75, and the description is the item's thermal text. Otherwise a reading strictly above
	 * the high limit sets state 2.
	 */
	private static ItemBean convertTempItemBean(IMonitorItemOperator item, Double highLimit) throws ChipException {
		ItemBean rItemBean = createDefaultItemBean(item);
		int tmpHLimit;
		
		rItemBean.setReading(item.getReading());
		
		ITemperatureObject tmpObj = (ITemperatureObject)item;
		double reading = rItemBean.getReading();
		
		if (!rItemBean.isThermalText()) {
			// use partial customize limit first
			tmpHLimit = highLimit == null ? ((ITemperatureObject)item).getHighLimit() : highLimit.intValue();
			rItemBean.setHighLimit(tmpHLimit);
			rItemBean.setFactoryHighLimit(item.getMonitorItemObject().getFactoryHighLimit());
	
			if (reading > tmpHLimit)
				rItemBean.setState(2);
			rItemBean.setDesc(getDesc(rItemBean));	
		} else {
			rItemBean.setDesc(tmpObj.getThermalText());
			rItemBean.setHighLimit(75);
			rItemBean.setLowLimit(1);
			
			// 3 is warning, 4 and above is critical
			if(reading >= 3 && reading < 4)
				rItemBean.setState(ExitCodeEnum.WARNING.getValue());
			if(reading >= 4)
				rItemBean.setState(ExitCodeEnum.CRITICAL.getValue());
		}
		
		return rItemBean;
	}
    
    /**
     * Fills a bean for a failed read. Switches get reading 2, the same value a switch converter
     * would turn into state 2; all other types get 0. Thermal-text beans get "NA" because no text
     * was read.
     */
    private static void setupCriticalItemBean(ItemBean itemBean) {
		itemBean.setState(ExitCodeEnum.CRITICAL.getValue());
		itemBean.setReading(itemBean.getSensorType() == MonitorItemOperatorEnum.SWITCH.getValue() ? 2 : 0);
		// Must come after setState and setReading, because getDesc formats the state or reading
		// they set.
		itemBean.setDesc(itemBean.isThermalText() ? "NA" : getDesc(itemBean));
	}
	
	/**
	 * An override is truncated to int and read in the item's native unit before any conversion.
	 * For an mV item, an override of 12500.0 becomes 12500 mV, then 12.5 V. Reading and limits are
	 * compared in volts, and only values strictly outside the range are CRITICAL. Factory limits
	 * are copied without the mV conversion.
	 */
	private static ItemBean convertVoltageItemBean(IMonitorItemOperator item, Double highLimit, Double lowLimit) throws ChipException {
		ItemBean rItemBean = createDefaultItemBean(item);
		int tmpLowLimit, tmpHighLimit;
		
		rItemBean.setUnit(UnitEnum.V.getShortName()); // always use V as unit when show on Web
		
		if (item.getUnit() == UnitEnum.mV)
			rItemBean.setReading(UnitConverter.covert_mV2V(item.getReading()));
		else
			rItemBean.setReading(item.getReading());

		tmpLowLimit = lowLimit == null ? ((IVoltageObject)item).getLowLimit() : lowLimit.intValue();
		tmpHighLimit = highLimit == null ? ((IVoltageObject)item).getHighLimit() : highLimit.intValue();
		
		if (item.getUnit() == UnitEnum.mV) {
			rItemBean.setLowLimit(UnitConverter.covert_mV2V(tmpLowLimit));
			rItemBean.setHighLimit(UnitConverter.covert_mV2V(tmpHighLimit));
		} else {
			rItemBean.setLowLimit(tmpLowLimit);
			rItemBean.setHighLimit(tmpHighLimit);
		}
		
		rItemBean.setFactoryHighLimit(item.getMonitorItemObject().getFactoryHighLimit());
		rItemBean.setFactoryLowLimit(item.getMonitorItemObject().getFactoryLowLimit());

		if (rItemBean.getReading() > rItemBean.getHighLimit() || 
				rItemBean.getReading() < rItemBean.getLowLimit()) {
			rItemBean.setState(ExitCodeEnum.CRITICAL.getValue());
		}
		
		rItemBean.setDesc(getDesc(rItemBean));
		
		return rItemBean;
	}
	
	/**
	 * Works like the voltage path but in amperes. Factory limits are read before the unit branch
	 * and copied without conversion.
	 */
	private static ItemBean convertCurrentItemBean(IMonitorItemOperator item, Double highLimit, Double lowLimit) throws ChipException {
		ItemBean rItemBean = createDefaultItemBean(item);
		int tmpLowLimit, tmpHighLimit;
		double factoryLowLimit, factoryHighLimit;
		
		rItemBean.setUnit(UnitEnum.A.getShortName()); // always use A as unit when show on Web
		tmpHighLimit = (highLimit == null) ? ((ICurrentObject)item).getHighLimit() : highLimit.intValue();
		tmpLowLimit = (lowLimit == null) ? ((ICurrentObject)item).getLowLimit() : lowLimit.intValue();
		factoryHighLimit = item.getMonitorItemObject().getFactoryHighLimit();
		factoryLowLimit = item.getMonitorItemObject().getFactoryLowLimit();
		
		if (item.getUnit() == UnitEnum.mA) {
			rItemBean.setReading(UnitConverter.covert_mA2A(item.getReading()));
			rItemBean.setLowLimit(UnitConverter.covert_mA2A(tmpLowLimit));
			rItemBean.setHighLimit(UnitConverter.covert_mA2A(tmpHighLimit));
		}else{
			rItemBean.setReading(item.getReading());
            rItemBean.setLowLimit(tmpLowLimit);
            rItemBean.setHighLimit(tmpHighLimit);
		}
		rItemBean.setFactoryHighLimit(factoryHighLimit);
		rItemBean.setFactoryLowLimit(factoryLowLimit);
		
		if (rItemBean.getReading() > rItemBean.getHighLimit() || 
				rItemBean.getReading() < rItemBean.getLowLimit())
			rItemBean.setState(ExitCodeEnum.CRITICAL.getValue());
		
		rItemBean.setDesc(getDesc(rItemBean));
		
		return rItemBean;
	}
	
	/**
	 * Works like the voltage path but in watts. Unlike voltage and current, no factory limits are
	 * copied.
	 */
	private static ItemBean convertPowerItemBean(IMonitorItemOperator item, Double highLimit, Double lowLimit) throws ChipException {
		ItemBean rItemBean = createDefaultItemBean(item);
		int tmpLowLimit, tmpHighLimit;
		
		rItemBean.setUnit(UnitEnum.W.getShortName()); // always use W as unit when show on Web
		tmpLowLimit = lowLimit == null ? ((IPowerObject)item).getLowLimit() : lowLimit.intValue();
		tmpHighLimit = highLimit == null ? ((IPowerObject)item).getHighLimit() : highLimit.intValue();
		
		if (item.getUnit() == UnitEnum.mW) {
			rItemBean.setReading(UnitConverter.covert_mW2W(item.getReading()));
			rItemBean.setLowLimit(UnitConverter.covert_mW2W(tmpLowLimit));
			rItemBean.setHighLimit(UnitConverter.covert_mW2W(tmpHighLimit));
		}
		else {
			rItemBean.setReading(item.getReading());
			rItemBean.setLowLimit(tmpLowLimit);
			rItemBean.setHighLimit(tmpHighLimit);
		}
		
		if (rItemBean.getReading() > rItemBean.getHighLimit() || 
			rItemBean.getReading() < rItemBean.getLowLimit())
			rItemBean.setState(ExitCodeEnum.CRITICAL.getValue());
		
		rItemBean.setDesc(getDesc(rItemBean));
		
		return rItemBean;
	}
	
	/**
	 * The switch reading becomes the state through an int cast, so 1.0 gives state 1, and
	 * getSwitchDesc turns that state into text. No limits apply.
	 */
	private static ItemBean convertSwitchItemBean(IMonitorItemOperator item) throws ChipException {
		ItemBean rItemBean = createDefaultItemBean(item);
		double reading = item.getReading();

		rItemBean.setReading(reading);
		rItemBean.setState((int) reading);
		rItemBean.setDesc(getSwitchDesc(rItemBean));
		
		return rItemBean;
	}
	
	/**
	 * Chooses a converter by item type. Types without a case return null. Fans use only lowLimit,
	 * temperatures only highLimit, and switches ignore both. A ChipException from any converter is
	 * wrapped together with a fresh critical placeholder.
	 */
	private static ItemBean convertItemBean(IMonitorItemOperator item, Double highLimit, Double lowLimit) throws ItemBeanException {
		ItemBean rItemBean = null;
		try {
			switch(item.getType()){
				case FAN:
					rItemBean = convertFanItemBean(item, lowLimit);
					break;
				case TEMP:
					rItemBean = convertTempItemBean(item, highLimit);
					break;
				case VOLTAGE:
					rItemBean = convertVoltageItemBean(item, highLimit, lowLimit);
					break;
				case CURRENT:
					rItemBean = convertCurrentItemBean(item, highLimit, lowLimit);
					break;
				case POWER:
					rItemBean = convertPowerItemBean(item, highLimit, lowLimit);
					break;
				case SWITCH:					
					rItemBean = convertSwitchItemBean(item);
					break;
				default:
					break;
			}
		} catch (ChipException ex) {
			// Builds a new bean rather than using rItemBean, which may be null or partly filled
			// when the exception was thrown.
			ItemBean itemBean = createDefaultItemBean(item);
			setupCriticalItemBean(itemBean);
			throw new ItemBeanException(ex, itemBean);
		}
		return rItemBean;
	}
	
	/**
	 * Keeps the existing text for thermal-text beans and uses state text for switches. For all
	 * others it joins reading, a space and unit, for example a 12.1 reading in V.
	 */
	private static String getDesc(ItemBean mItemBean) {
		String desc = null;
		
		if (mItemBean.isThermalText()) {
			desc = mItemBean.getDesc();
			
		} else if(mItemBean.getSensorType() == MonitorItemOperatorEnum.SWITCH.getValue()) {
			desc = getSwitchDesc(mItemBean);
		
		} 
		else {
			desc = StringUtil.apendStrings(new Object[]{mItemBean.getReading(), " ", mItemBean.getUnit()});
		}
		return desc;
	}
	
	/**
	 * State 0 is "Good". State 1 gives "Discharging" or "Missing" by sensor kind, and null if the
	 * sensor is neither kind. State 2 gives "Triggered" for chassis intrusion sensors and "Bad"
	 * for others. Any other state is "Unknown".
	 */
	private static String getSwitchDesc(ItemBean mItemBean) {
		String desc = null;
		
		switch(mItemBean.getState()) {
			case 0:
				desc = "Good";
				break;
			
			case 1:
				if(mItemBean.isBBPSensor())
					desc = "Discharging";
				else if(mItemBean.isPSSensor())
					desc = "Missing";
				break;
			case 2:
				// If the sensor is not Chassis Intrusion Sensor
				// it will be "Bad".
				if (!mItemBean.isChassisIntrusionSensor())
					desc = "Bad";
				else
					desc = "Triggered";                  
				break;
			
			default:
				desc = "Unknown";
				break;
		}
		return desc;
	}
	
	/**
	 * 
	 * @param items
	 * @return a list of ItemBean.
	 */
	public static List<ItemBean> newItemBeanList (List<IMonitorItemOperator> items) {
		// Converts each item on its own, so a failed read adds a critical or cached bean instead
		// of stopping the list.
		List<ItemBean> itemBeans = new ArrayList<ItemBean>();
		
		for (IMonitorItemOperator mio : items) {
			itemBeans.add(newItemBean(mio));
		}
		return itemBeans;
	}

	/**
	 * 
	 * @param item
	 * @param highLimit, view ItemBeanUtil::convertItemBean
	 * @param lowLimit, view ItemBeanUtil::convertItemBean
	 * @return ItemBean
	 */
	public static ItemBean newItemBean(IMonitorItemOperator item, Double highLimit, Double lowLimit) {
		ItemBean itemBean = null;
		ItemBeanException ex = null;
		
		String itemKey = item.getKey();
		try {
			itemBean   = convertItemBean(item, highLimit, lowLimit);
		} catch (ItemBeanException ie) {
			itemBean = ie.getItemBean();
			if (previousReadingMap.containsKey(itemKey)) {
				itemBean = previousReadingMap.get(itemKey);
				previousReadingMap.remove(itemKey);
			}
			logger.warn("Get ItemBean fail:", ie);
			ex = ie;
		}
		// Only successful conversions refresh the cache, so a failure with nothing cached leaves
		// the key absent.
		if (ex == null)
			previousReadingMap.put(itemKey, itemBean);

		return itemBean;
	}
	
	/**
	 * Passes no overrides, so every converter uses the item's own limits.
	 */
	public static ItemBean newItemBean(IMonitorItemOperator item) {
		return newItemBean(item, null, null);
	}
	
}
