/*
 * Turns each sensor operator into an ItemBean that carries its identity, reading, limits, state
 * code and a display text. The public newItemBean entry points send each operator through
 * convertItemBean, which picks a converter by sensor type. Each converter reads the sensor, scales
 * milli-unit readings and limits to base units, and compares the reading with the limits to set
 * the state. A failed read gives a critical bean through setupCriticalItemBean. One static map,
 * shared by all calls, keeps the last good bean per sensor key so a single failed read can fall
 * back to it.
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
	 * Keyed by sensor key and shared by every call in the process; only newItemBean reads or
	 * writes it.
	 */
	private static Map<String, ItemBean> previousReadingMap = new HashMap<String, ItemBean>();

	/**
	 * Copies identity and configuration from the operator and its monitor item object; reading,
	 * limits, state and description are left for the type converters to set.
	 */
	private static ItemBean createDefaultItemBean(IMonitorItemOperator mio) {
		ItemBean itemBean = new ItemBean();
		itemBean.setKey(mio.getKey());
		itemBean.setName(mio.getMonitorItemObject().getName());
		itemBean.setUnit(mio.getUnit().getShortName());
		itemBean.setMonitored(mio.getMonitorItemObject().getMonitor());
		itemBean.setSensorType(mio.getType().getValue());
		itemBean.setSource(mio.getMonitorItemObject().getSource());
		itemBean.setSlave((byte) mio.getMonitorItemObject().getSlave());
		itemBean.setIndex(mio.getGlobalIndex());
		itemBean.setLocalIndex(mio.getLocalIndex());
		itemBean.setActivate(mio.getMonitorItemObject().getActivate());
		itemBean.setIsChassisIntrusionSensor(mio.getMonitorItemObject().isChassisIntrusionSensor());
		return itemBean;
	}

	/**
	 * A failed read does not throw here: the reading becomes 0.0, the limits are still filled in,
	 * and the bean is then made critical.
	 */
	private static ItemBean convertFanItemBean(IMonitorItemOperator mio, Double fanLowLimit) throws ChipException {
		ItemBean itemBean = createDefaultItemBean(mio);
		boolean isExceptionRaised = true;
		int lowLimit;

		try {
			itemBean.setReading(mio.getReading());
			isExceptionRaised = false;
		} catch (ChipException e) {
			itemBean.setReading(0.0);
			logger.warn("Get sensor {} reading failed.", mio.getMonitorItemObject().getName());
		}
		
		// A caller override is cut to an int, so 750.9 becomes 750; with no override the fan's own
		// low limit is used.
		lowLimit = (fanLowLimit == null) ? ((IFanObject) mio).getLowLimit() : fanLowLimit.intValue();
		
		itemBean.setLowLimit(lowLimit);
		itemBean.setFactoryLowLimit(mio.getMonitorItemObject().getFactoryLowLimit());

		itemBean.setUnrestrictedSensor(((IFanObject) mio).isUnrestrictedFan());
		
		if (isExceptionRaised) {
			setupCriticalItemBean(itemBean);
			return itemBean;
		}

		// The limit is inclusive: with a low limit of 500, readings of 500 and 480 are both
		// critical. When neither branch sets a state, the bean keeps whatever state it had on
		// creation.
		if (!itemBean.isUnrestrictedSensor() && itemBean.isBuiltinSensor()) {
			if (itemBean.getReading() <= lowLimit) {
				itemBean.setState(ExitCodeEnum.CRITICAL.getValue());
			}
		} else {
			itemBean.setState(ExitCodeEnum.OK.getValue());
		}
		itemBean.setDesc(getDesc(itemBean));

		return itemBean;
	}

	/**
	 * Numeric sensors are checked against a high limit; thermal-text sensors map their reading to
	 * levels and take their description from the sensor.
	 */
	private static ItemBean convertTempItemBean(IMonitorItemOperator mio, Double tempHighLimit) throws ChipException {
		ItemBean itemBean = createDefaultItemBean(mio);
		boolean isExceptionRaised = true;
		int highLimit;
		
		try {
			itemBean.setReading(mio.getReading());
			isExceptionRaised = false;
		} catch (ChipException e) {
			itemBean.setReading(0.0);
			logger.warn("Get sensor {} reading failed.", mio.getMonitorItemObject().getName());
		}
			
		ITemperatureObject tempObject = (ITemperatureObject) mio;
		double reading = itemBean.getReading();
		
		// Only this branch uses the high-limit override; the thermal-text branch ignores it.
		if (!itemBean.isThermalText()) {
			highLimit = (tempHighLimit == null) ? ((ITemperatureObject) mio).getHighLimit() : tempHighLimit.intValue();
			
            itemBean.setHighLimit(highLimit);
            itemBean.setFactoryHighLimit(mio.getMonitorItemObject().getFactoryHighLimit());

            if (!itemBean.isBuiltinSensor()) {
            	itemBean.setState(0);
            } else if (reading >= highLimit) {
            	itemBean.setState(2);
            }
            itemBean.setDesc(getDesc(itemBean));
		} else {
			itemBean.setDesc(tempObject.getThermalText());
			// Thermal-text sensors get fixed limits of 75 and 1, whatever the override or the
			// sensor's own limits.
			itemBean.setHighLimit(75);
			itemBean.setLowLimit(1);
			// A reading of 3.5 gives WARNING and 4.0 gives CRITICAL; readings below 3 leave the
			// state unset.
			if (reading >= 3 && reading < 4) {
				itemBean.setState(ExitCodeEnum.WARNING.getValue());
			}
			if (reading >= 4) {
				itemBean.setState(ExitCodeEnum.CRITICAL.getValue());
			}
		}
		
		// There is no early return for a failed read, so the limit checks above first run on the
		// 0.0 reading and are then overwritten here.
		if (isExceptionRaised) {
			setupCriticalItemBean(itemBean);
		}

		return itemBean;
	}

	/**
	 * Shared by every converter's failure path and by convertItemBean when a converter throws.
	 */
	private static void setupCriticalItemBean(ItemBean itemBean) {
		itemBean.setState(ExitCodeEnum.CRITICAL.getValue());
		// The reading is set before the description so that a numeric description shows the
		// replaced value, for example "0.0 V".
		itemBean.setReading(
				itemBean.getSensorType() == MonitorItemOperatorEnum.SWITCH.getValue() ? 2.0 : 0.0);
		itemBean.setDesc(itemBean.isThermalText() ? "NA" : getDesc(itemBean));
	}

	/**
	 * The bean's unit is always set to volts, whatever unit the sensor reports, because millivolt
	 * readings are converted below.
	 */
	private static ItemBean convertVoltageItemBean(IMonitorItemOperator mio, Double voltHighLimit, Double voltLowLimit) throws ChipException {
		ItemBean itemBean = createDefaultItemBean(mio);
		itemBean.setUnit(UnitEnum.V.getShortName());
		boolean isExceptionRaised = true;
		
		try {
			if (mio.getUnit() == UnitEnum.mV) {
				itemBean.setReading(UnitConverter.covert_mV2V(mio.getReading()));
			} else {
				itemBean.setReading(mio.getReading());
			}
			isExceptionRaised = false;
		} catch (ChipException e) {
			itemBean.setReading(0.0);
			logger.warn("Get sensor {} reading failed.", mio.getMonitorItemObject().getName());
		}

		// Overrides are cut to ints like the sensor limits, so a 12.6 override becomes 12.
		int lowLimit = (voltLowLimit == null) ? ((IVoltageObject) mio).getLowLimit() : voltLowLimit.intValue();
		int highLimit = (voltHighLimit == null) ? ((IVoltageObject) mio).getHighLimit() : voltHighLimit.intValue();
		
		// When the sensor reports millivolts, the limits go through the same conversion as the
		// reading, so an override is also taken as millivolts here.
		if (mio.getUnit() == UnitEnum.mV) {
			itemBean.setLowLimit(UnitConverter.covert_mV2V(lowLimit));
			itemBean.setHighLimit(UnitConverter.covert_mV2V(highLimit));
        } else {
        	itemBean.setLowLimit(lowLimit);
			itemBean.setHighLimit(highLimit);
        }
		itemBean.setFactoryHighLimit(mio.getMonitorItemObject().getFactoryHighLimit());
		itemBean.setFactoryLowLimit(mio.getMonitorItemObject().getFactoryLowLimit());

		if (isExceptionRaised) {
			setupCriticalItemBean(itemBean);
			return itemBean;
		}
		
		// A reading of exactly 0.0 is compared strictly, so with a low limit of 0 it stays
		// unflagged, while with a low limit of 1 it is critical. Any other reading is compared
		// inclusively, so a reading equal to either limit is critical.
		if (!itemBean.isBuiltinSensor()) {
			itemBean.setState(ExitCodeEnum.OK.getValue());
		} else if (itemBean.getReading() == 0.0
				&& (itemBean.getReading() > itemBean.getHighLimit() || itemBean.getReading() < itemBean.getLowLimit())) {
			itemBean.setState(ExitCodeEnum.CRITICAL.getValue());
		} else if (itemBean.getReading() != 0.0
				&& (itemBean.getReading() >= itemBean.getHighLimit() || itemBean.getReading() <= itemBean.getLowLimit())) {
			itemBean.setState(ExitCodeEnum.CRITICAL.getValue());
		}
		itemBean.setDesc(getDesc(itemBean));

		return itemBean;
	}

	/**
	 * Limits and factory limits are fetched before the read, so a ChipException from them skips
	 * the read and reaches convertItemBean.
	 */
	private static ItemBean convertCurrentItemBean(IMonitorItemOperator mio, Double currentHighLimit, Double currentLowLimit) throws ChipException {
		ItemBean itemBean = createDefaultItemBean(mio);
		itemBean.setUnit(UnitEnum.A.getShortName());
		boolean isExceptionRaised = true;
		int highLimit = (currentHighLimit == null) ? ((ICurrentObject) mio).getHighLimit() : currentHighLimit.intValue();
		int lowLimit = (currentLowLimit == null) ? ((ICurrentObject) mio).getLowLimit() : currentLowLimit.intValue();
		double factoryHighLimit = mio.getMonitorItemObject().getFactoryHighLimit();
		double factoryLowLimit = mio.getMonitorItemObject().getFactoryLowLimit();

		try {
			if(mio.getUnit() == UnitEnum.mA) {
				itemBean.setReading(UnitConverter.covert_mA2A(mio.getReading()));
			} else {
				itemBean.setReading(mio.getReading());
			}
			isExceptionRaised = false;
		} catch (ChipException e) {
			itemBean.setReading(0.0);
			logger.warn("Get sensor {} reading failed.", mio.getMonitorItemObject().getName());
		}

		if(mio.getUnit() == UnitEnum.mA) {
			itemBean.setLowLimit(UnitConverter.covert_mA2A(lowLimit));
			itemBean.setHighLimit(UnitConverter.covert_mA2A(highLimit));
        } else {
        	itemBean.setLowLimit(lowLimit);
			itemBean.setHighLimit(highLimit);
        }
		itemBean.setFactoryHighLimit(factoryHighLimit);
		itemBean.setFactoryLowLimit(factoryLowLimit);

		if (isExceptionRaised) {
			setupCriticalItemBean(itemBean);
			return itemBean;
		}
					
		// Both bounds are inclusive: a reading equal to the high or the low limit is critical.
		if (!itemBean.isBuiltinSensor()) {
			itemBean.setState(ExitCodeEnum.OK.getValue());
		} else if (itemBean.getReading() >= itemBean.getHighLimit() || itemBean.getReading() <= itemBean.getLowLimit()) {
			itemBean.setState(ExitCodeEnum.CRITICAL.getValue());
		}
		itemBean.setDesc(getDesc(itemBean));

		return itemBean;
	}

	/**
	 * Works like the current converter, with milliwatts converted to watts and the bean's unit set
	 * to watts.
	 */
	private static ItemBean convertPowerItemBean(IMonitorItemOperator mio, Double powerHighLimit, Double powerLowLimit) throws ChipException {
		ItemBean itemBean = createDefaultItemBean(mio);
		itemBean.setUnit(UnitEnum.W.getShortName());
		boolean isExceptionRaised = true;
		int lowLimit = (powerLowLimit == null) ? ((IPowerObject) mio).getLowLimit() : powerLowLimit.intValue();
		int highLimit = (powerHighLimit == null) ? ((IPowerObject) mio).getHighLimit() : powerHighLimit.intValue();
		
		try {
			if(mio.getUnit() == UnitEnum.mW) {
				itemBean.setReading(UnitConverter.covert_mW2W(mio.getReading()));
			} else {
				itemBean.setReading(mio.getReading());
			}
			isExceptionRaised = false;
		} catch (ChipException e) {
			itemBean.setReading(0.0);
			logger.warn("Get sensor {} reading failed.", mio.getMonitorItemObject().getName());
		}

		if(mio.getUnit() == UnitEnum.mW) {
			itemBean.setLowLimit(UnitConverter.covert_mW2W(lowLimit));
			itemBean.setHighLimit(UnitConverter.covert_mW2W(highLimit));
        } else {
        	itemBean.setLowLimit(lowLimit);
			itemBean.setHighLimit(highLimit);
        }
		
		if (isExceptionRaised) {
			setupCriticalItemBean(itemBean);
			return itemBean;
		}
					
		if (!itemBean.isBuiltinSensor()) {
			itemBean.setState(ExitCodeEnum.OK.getValue());
		} else if (itemBean.getReading() >= itemBean.getHighLimit() || itemBean.getReading() <= itemBean.getLowLimit()) {
			itemBean.setState(ExitCodeEnum.CRITICAL.getValue());
		}
		itemBean.setDesc(getDesc(itemBean));
		
		return itemBean;
	}

	// The switch reading is used directly as the state
	private static ItemBean convertSwitchItemBean(IMonitorItemOperator mio) throws ChipException {
		// Unlike the other converters, a ChipException from the read is not caught here;
		// convertItemBean turns it into a critical bean.
		ItemBean itemBean = createDefaultItemBean(mio);
		double reading = mio.getReading();
		itemBean.setReading(reading);
		// The cast cuts the reading, so 1.0 becomes state 1, which getSwitchDesc turns into the
		// text.
		itemBean.setState((int) reading);
		itemBean.setDesc(getSwitchDesc(itemBean));

		return itemBean;
	}

	/**
	 * Lets convertItemBean pass the failure up together with the critical fallback bean it built.
	 */
	private static class ItemBeanException extends Exception {
		private static final long serialVersionUID = 1L;

		private ItemBean mItemBean;
		public ItemBean getItemBean() {
			return mItemBean;
		}
		ItemBeanException(Throwable t, ItemBean itemBean) {
			super(t);
			mItemBean = itemBean;
		}
	}

	/**
	 * A fan gets only the low-limit override, a temperature sensor only the high one, and a switch
	 * neither.
	 */
	private static ItemBean convertItemBean(IMonitorItemOperator mio, Double sensorHighLimit, Double sensorLowLimit) throws ItemBeanException {
		ItemBean itemBean = null;
		try {
			switch (mio.getType()) {
			case FAN:
				itemBean = convertFanItemBean(mio, sensorLowLimit);
				break;
			case TEMP:
				itemBean = convertTempItemBean(mio, sensorHighLimit);
				break;
			case VOLTAGE:
				itemBean = convertVoltageItemBean(mio, sensorHighLimit, sensorLowLimit);
				break;
			case CURRENT:
				itemBean = convertCurrentItemBean(mio, sensorHighLimit, sensorLowLimit);
				break;
			case POWER:
				itemBean = convertPowerItemBean(mio, sensorHighLimit, sensorLowLimit);
				break;
			case SWITCH:
				itemBean = convertSwitchItemBean(mio);
				break;
			// A type not listed here gives a null bean.
			default:
				break;
			}
		} catch (ChipException e) {
			itemBean = createDefaultItemBean(mio);
			setupCriticalItemBean(itemBean);
			throw new ItemBeanException(e, itemBean);
		}

		return itemBean;
	}

	/**
	 * The thermal-text case returns the description the bean already holds, so it must already
	 * have been set.
	 */
	private static String getDesc(ItemBean itemBean) {
		if (itemBean.isThermalText()) {
			return itemBean.getDesc();
		} else if (itemBean.getSensorType() == MonitorItemOperatorEnum.SWITCH.getValue()) {
			return getSwitchDesc(itemBean);
		} else {
			// Built from the reading, a space and the unit, for example "12.1 V".
			return StringUtil.apendStrings(new Object[]{itemBean.getReading(), " ", itemBean.getUnit()});
		}
	}
	
	/**
	 * Picks the text from the state code; for code 1 and code 2 the sensor kind decides it.
	 */
	private static String getSwitchDesc(ItemBean itemBean) {
		String desc = null;
		switch (itemBean.getState()) {
		case 0:
			desc = "Good";
			break;
		// A state-1 sensor that is neither a BBP nor a PS sensor gets a null description.
		case 1:
			if (itemBean.isBBPSensor()) {
				desc = "Discharging";
			} else if (itemBean.isPSSensor()) {
				desc = "Missing";
			}
			break;
		case 2:
			if (itemBean.isChassisIntrusionSensor()) {
				desc = "Triggered";
			} else {
				desc = "Bad";
			}
			break;
		default:
			desc = "Unknown";
			break;
		}
		
		return desc;
	}

	/**
	 * Builds one bean per operator in list order, each through the cached newItemBean path, so
	 * every read also updates the shared map.
	 */
	public static List<ItemBean> newItemBeanList(List<IMonitorItemOperator> mioList) {
		List<ItemBean> itemBeanList = new ArrayList<ItemBean>();
		for (IMonitorItemOperator mio : mioList) {
			itemBeanList.add(newItemBean(mio));
		}
		return itemBeanList;
	}

	/**
	 * Builds the ItemBean of a sensor. A successfully built ItemBean is cached by the sensor key.
	 * When building fails, the cached ItemBean of that key is returned once and removed from the cache;
	 * without a cached one, the critical ItemBean of the failure is returned.
	 */
	public static ItemBean newItemBean(IMonitorItemOperator mio, Double sensorHighLimit, Double sensorLowLimit) {
		ItemBean itemBean = null;
		ItemBeanException itemBeanException = null;
		String key = mio.getKey();
		
		try {
			itemBean = convertItemBean(mio, sensorHighLimit, sensorLowLimit);
		} catch (ItemBeanException e) {
			itemBean = e.getItemBean();
			// The cached bean is the same object returned by the earlier good call. It is removed
			// here, so a second failure in a row returns the critical bean.
			if (previousReadingMap.containsKey(key)) {
				itemBean = previousReadingMap.get(key);
				previousReadingMap.remove(key);
			}
			logger.warn("Get ItemBean fail:", e);
			itemBeanException = e;
		}
		// Only a good build updates the map; a null bean from an unlisted type is stored too.
		if (itemBeanException == null) {
			previousReadingMap.put(key, itemBean);
		}
		return itemBean;
	}

	/**
	 * With both overrides null, every converter uses the sensor's own limits.
	 */
	public static ItemBean newItemBean(IMonitorItemOperator mio) {
		return newItemBean(mio, null, null);
	}

}
