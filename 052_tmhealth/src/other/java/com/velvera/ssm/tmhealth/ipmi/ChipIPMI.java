/*
 * Adapts IPMI sensor access to the chip interface used by health monitoring, reading values and
 * limits through the SsmIPMI instance given to the constructor. The reading and limit getters
 * resolve an item through the private lookups, then scale the result: thousandths for current,
 * power and voltage, whole units for fan and temperature. getSensorBean picks one of three paths
 * by item kind. Power-supply items go through a retry loop, SB items are addressed by their
 * shifted slave byte, and all others by a numeric key parsed from the item. Lookup failures are
 * wrapped in ChipException, though some getters substitute fallback values instead.
 */
package com.velvera.ssm.tmhealth.ipmi;

import com.velvera.ssm.common.SD5HomeUtil;
import com.velvera.ssm.common.ThreadUtil;
import com.velvera.ssm.common.io.FileUtil;
import com.velvera.ssm.ipmi.SensorBean;
import com.velvera.ssm.ipmi.SensorTypeEnum;
import com.velvera.ssm.ipmi.SsmIPMI;
import com.velvera.ssm.tmhealth.chip.ChipEnum;
import com.velvera.ssm.tmhealth.chip.ChipException;
import com.velvera.ssm.tmhealth.chip.INativeChip;
import com.velvera.ssm.tmhealth.model.IMonitorItemObject;
import com.velvera.ssm.tmhealth.model.internal.MonitorItemObjectImpl;

import java.io.File;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class ChipIPMI implements INativeChip {
	/* Logger */
	private static Logger logger = LoggerFactory.getLogger(ChipIPMI.class);
	
	/**
	 * Static, so it is shared by every instance; only isDebugEnable reads it, and it only gates
	 * the thermal-text check, since the message itself still goes through logger.debug.
	 */
	private static boolean LOGGER_ENABLE = false;

	/**
	 * Pause before another attempt in getPSSensorWithRetry; the longer value below replaces it
	 * once a power sensor reads exactly 1.0.
	 */
	private final long RETRY_DELAY_TIME = 100L;
	private final long PS_STATUS_RETRY_DELAY_TIME = 3000L;
	private SsmIPMI mSsmIpmi;
	
	public static void setloggerEnabled(boolean enable){
		LOGGER_ENABLE = enable;
	}
	
	public ChipIPMI(SsmIPMI ssmIpmi) {
		mSsmIpmi = ssmIpmi;
	}
	

	@Override
	public String getChipName() {
		return ChipEnum.IPMI_CHIP.getName();
	}

	public int getCurrentHighLimit(IMonitorItemObject item)
			throws ChipException {
		
		return convertMiliUnit(getHighLimit(item));
	}
	
	public int getCurrentLowLimit(IMonitorItemObject item)
			throws ChipException {
		
		return convertMiliUnit(getLowLimit(item));
	}
	
	public int getCurrentReading(IMonitorItemObject item)
			throws ChipException {
		
		// Same scaling as convertMiliUnit: 1.25 becomes 1250.
		return (int)(getReading(item) * 1000);
	}

	public int getFanDivisor(IMonitorItemObject item)
			throws ChipException {
		// Fan readings are returned as read, so the divisor is fixed at 1.
		return 1;
	}

	public int getFanLowLimit(IMonitorItemObject item)
			throws ChipException {
		
		int value = (int)(getLowLimit(item));
		// A low limit that truncates to 0, such as 0.7, is replaced by 720.
		value = (value == 0) ? 720 : value;
		return value;
	}

	public int getFanReading(IMonitorItemObject item)
			throws ChipException {
		
		return (int)(getReading(item));
	}

	public int getPowerHighLimit(IMonitorItemObject item)
			throws ChipException {
		
		return convertMiliUnit(getHighLimit(item));
	}

	public int getPowerLowLimit(IMonitorItemObject item)
			throws ChipException {
		
		return convertMiliUnit(getLowLimit(item));
	}

	public int getPowerReading(IMonitorItemObject item)
			throws ChipException {
		
		return convertMiliUnit(getReading(item));
	}

	public int getSwitchReading(IMonitorItemObject item)
			throws ChipException {
		// Any exception from the lookup or the state conversion yields 1, so this method never
		// throws ChipException itself.
		int reading = 1;
		try {
			reading = SsmIPMI.getSensorState(getSensorBean(item)).getValue();
		} catch (Exception e) {
			reading = 1;
		}
		
		if(logger.isDebugEnabled()){
			logger.debug("Sensor {} reading = {}.", item.getName(), reading);
		}
		
		return reading;
	}

	public int getTemperatureHighLimit(IMonitorItemObject item)
			throws ChipException {
		
		// If the limit lookup fails, the warning is logged and -1 is returned instead of throwing;
		// a limit of 85.9 returns 85.
		double highLimit = -1;
		try {
			highLimit = getHighLimit(item);
		} catch (Throwable e) {
			logger.warn("Get temperature high limit failed.", e);
		}
		return (int)highLimit;
	}

	public int getTemperatureReading(IMonitorItemObject item)
			throws ChipException {
		// For items whose name contains "CPU", an existing temp.txt overrides the IPMI reading.
		// Its whole content must parse as an integer, so surrounding whitespace such as a trailing
		// newline also falls through to 4.
		if (item.getName().contains("CPU") &&
				FileUtil.isExist(SD5HomeUtil.getPath("temp.txt"))) {
			try {
				String fileContent = FileUtil.getContent(new File(
						SD5HomeUtil.getPath("temp.txt")));
				return Integer.parseInt(fileContent);
			} catch (Exception e) {
				return 4;
			}
		} else {
			return (int) (getReading(item));
		}
	}

	public int getVoltageHighLimit(IMonitorItemObject item)
			throws ChipException {
		return convertMiliUnit(getHighLimit(item));
	}

	public int getVoltageLowLimit(IMonitorItemObject item)
			throws ChipException {
		return convertMiliUnit(getLowLimit(item));
	}

	public int getVoltageReading(IMonitorItemObject item)
			throws ChipException {
		return convertMiliUnit(getReading(item));
	}

	public void resetSwitch(IMonitorItemObject item)
			throws ChipException {
		
		// A false result from the chassis intrusion clear is turned into a ChipException.
		if (!mSsmIpmi.clearChassisIntrusion()) {
			throw new ChipException("Reset chassis failure.");
		}
	}

	@Override
	public boolean isSupportThermalText(IMonitorItemObject object) {
		if (isDebugEnable()) {
			// Both checks cast to MonitorItemObjectImpl, so any other IMonitorItemObject
			// implementation gets a ClassCastException.
			if (((MonitorItemObjectImpl) object).isThermalText()) {
				logger.debug("{} support thermal text.", object.getName());
			}
		}
		return ((MonitorItemObjectImpl) object).isThermalText();
	}
	
	///////////////////////////////////////////////////////////////////////////
	// Private Methods
	private double getReading(IMonitorItemObject item)
			throws ChipException {
		// For builtin sensors the caught exception is dropped. sensorBean stays null, so the
		// method throws the not-exist ChipException below without the original cause.
		SensorBean sensorBean = null;
		try {
			sensorBean = getSensorBean(item);
		} catch (ChipException e) {
			// Non-builtin sensors read as 0 so the other sensors keep being monitored.
			if(!item.isBuiltinSensor()){
				return 0.0;
			}
		}

		if (sensorBean != null) {
			double reading = sensorBean.getReading();
			logger.debug("Sensor {} reading = {}.", sensorBean.getName(),
					reading);
			return reading;
		} else {
			throw new ChipException("The item isn't exist: " + item.getName());
		}
	}
	
	/**
	 * Makes up to four attempts: the first, plus three retries. Each failed attempt increments
	 * retryTimes and sleeps, and the fourth failure rethrows the last exception without sleeping.
	 * A power sensor reading exactly 1.0 is treated as a failure on attempts one to three, when
	 * retryTimes is 0, 1 or 2, but is accepted on the fourth. Once sleepTime is raised, it stays
	 * raised for any later ordinary failure.
	 */
	private SensorBean getPSSensorWithRetry(IMonitorItemObject item)  throws Exception{
	
		final int maxRetryTimes = 3;
		int retryTimes = 0;
		Exception exception = null;
		long sleepTime = RETRY_DELAY_TIME;
		SensorBean sensorBean = null;
		do {
			try {
				// The slave value is shifted left one bit, so 0x2C becomes 0x58. The byte cast
				// keeps the low eight bits, so 0x80 and above lose their top bit.
				byte slave = (byte) (item.getSlave() << 1);
				logger.debug("Get {},{} sensor reading.",
						item.getName(), Integer.toHexString(slave));
				sensorBean = mSsmIpmi
						.getSensorBean(item.getName(), slave);
				
				if ((SensorTypeEnum.POWER.getValue() == 
						sensorBean.getSensorType() )
						&& ((retryTimes+1) <= maxRetryTimes)
						&& (1.0 == sensorBean.getReading())) {
					sleepTime = PS_STATUS_RETRY_DELAY_TIME;
					throw new RuntimeException("Retry to get PS status.");
				}
				
				break;
				
			} catch (Exception e) {
				exception = e;
				retryTimes++;
				if (retryTimes <= maxRetryTimes) {
					logger.debug(
							"Retry to get PS Sensor reading at {} time(s) for {}."
							, retryTimes, item.getConfig().getName());
					ThreadUtil.sleep(sleepTime);
				}

				if (retryTimes > maxRetryTimes) {
					throw exception;
				}
			}
		} while (true);
	
	return sensorBean;
	}
	
	private SensorBean getSensorBean(IMonitorItemObject item)
			throws ChipException {
		SensorBean sensorBean = null;

		try {
			// Any Throwable, including NumberFormatException from a non-numeric key, is wrapped
			// with its cause. A null bean from SsmIPMI is passed through to the caller.
			if (item.isPSSensor() == true) {
				sensorBean = getPSSensorWithRetry(item);
			} else if (item.isSBSensor() == true){
				byte slave = (byte) (item.getSlave() << 1);
				logger.debug("Get {},{} sensor reading.",
						item.getName(), Integer.toHexString(slave));
				sensorBean = mSsmIpmi.getSBSensorBean(
						item.getName(), slave);
			} else {
				logger.debug("Get {},{} sensor reading.",
						item.getName(), item.getKey());
				sensorBean = mSsmIpmi.getSensorBean(
						Integer.parseInt(item.getKey()));
			}
			
		} catch (Throwable e) {
			throw new ChipException("Get " + item.getName() + " sensor failed.",
					e);
		}

		return sensorBean;
	}
	
	private double getHighLimit(IMonitorItemObject item)
			throws ChipException {
		Double highLimit = null;

		try {
			logger.debug("Get {} high limit.", item.getName());
			// PS and SB items share the name-based limit lookup, while their readings take
			// different paths in getSensorBean.
			if (item.isPSSensor() == true || item.isSBSensor() == true) {
				highLimit = mSsmIpmi.getPSSensorHighLimit(item.getName());
			} else {
				highLimit = mSsmIpmi.getSensorHighLimit(
						Integer.parseInt(item.getKey()));
			}
		} catch (Throwable e) {
			throw new ChipException("Get " + item.getName() +
					" high limit failed.", e);
		}
		logger.debug("{} high limit={}", item.getName(), highLimit);

		// A null limit means the sensor was not found.
		if (highLimit != null) {
			return highLimit;
		} else {
			throw new ChipException("The item isn't exist: " + item.getName());
		}
	}
	
	private double getLowLimit(IMonitorItemObject item)
			throws ChipException {
		Double lowLimit = null;

		try {
			logger.debug("Get {} low limit.", item.getName());
			
			// Same selection as getHighLimit, for the low limit.
			if (item.isPSSensor() == true || item.isSBSensor() == true) {
				lowLimit = mSsmIpmi.getPSSensorLowLimit(item.getName());
			} else {
				lowLimit = mSsmIpmi.getSensorLowLimit(
						Integer.parseInt(item.getKey()));
			}
		} catch (Throwable e) {
			throw new ChipException("Get " + item.getName() +
					" low limit failed.", e);
		}

		logger.debug("{} low limit={}", item.getName(), lowLimit);

		if (lowLimit != null) {
			return lowLimit;
		} else {
			throw new ChipException("The item isn't exist: " + item.getName());
		}
	}
	
	/**
	 * Truncates toward zero: 1.25 gives 1250, and -0.0015 gives -1, not -2.
	 */
	private int convertMiliUnit(double value) {
		return (int)(value * 1000);
	}

	private boolean isDebugEnable(){
		boolean rc = false;
		
		rc = rc || LOGGER_ENABLE || logger.isDebugEnabled();
		
		return rc;
	}
	
	@Override
	public int getCoreTempChipCode() {
		// Attributes this chip does not have throw RuntimeException rather than returning a
		// default.
		throw new RuntimeException("Not support this attribute.");
	}
	
	@Override
	public void setCoreTempChipCode(int code) {
		throw new RuntimeException("Not support this attribute.");
	}

	@Override
	public int getThermalGuideChipType() {
		throw new RuntimeException("Not support this attribute.");
	}

	@Override
	public void setThermalGuideChipType(int type) {
		throw new RuntimeException("Not support this attribute.");
	}
	
	@Override
	public boolean isUnrestrictedFan() {
		return false;		
	}

	/**
	 * No-op; isUnrestrictedFan stays false.
	 */
	@Override
	public void setUnrestrictedFan(boolean unrestrictedFan) {
		
	}

	@Override
	public boolean displayThermalText() {
		return true;
	}

	@Override
	public byte getChipSlave() throws ChipException {
		return 0x20;
	}
}
