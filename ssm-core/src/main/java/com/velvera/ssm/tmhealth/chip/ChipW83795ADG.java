/*
 * Turns this chip's fan, voltage and temperature registers into cooked integers on top of the
 * generic health chip base. Fan counts are 12-bit values split between a high byte register and a
 * nibble of a low register. For sensors at offsets 0x26 to 0x2D, isSupportThermalText decides once
 * per item key whether to report text levels, caches that answer and loads the control registers
 * that getTemperatureReading later uses. Current and power requests always throw ChipException.
 */
package com.velvera.ssm.tmhealth.chip;

import com.velvera.ssm.tmhealth.model.IMonitorItemObject;
import com.velvera.ssm.tmhealth.monitoritem.VoltageEnum;

import java.util.HashMap;
import java.util.Map;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class ChipW83795ADG extends ChipGenericHealth {
	private static Logger logger = LoggerFactory.getLogger(ChipW83795ADG.class);

	/**
	 * Answers of isSupportThermalText keyed by item key; once a key is present the chip is not
	 * queried again for it.
	 */
	private Map<String, Boolean> cacheIsSupportThermalText = new HashMap<String, Boolean>();
	/**
	 * Null until isSupportThermalText first takes the thermal branch; false selects digital
	 * thresholds, true the fixed linear bands.
	 */
	private Boolean mLinearFanSpeedCtrl = null;
	private byte mTControl;
	private byte mTCritical;
	private byte mTCriticalHys;

	/**
	 * Parallel tables indexed by fan position: each low limit's high byte register, the register
	 * holding its low nibble, and the shift to that nibble; two fans share each low register, one
	 * in bits 0-3 and one in bits 4-7.
	 */
	private static final byte[] FAN_LOW_INDEX = new byte[] { (byte) 0xB6,
			(byte) 0xB7, (byte) 0xB8, (byte) 0xB9, (byte) 0xBA, (byte) 0xBB,
			(byte) 0xBC, (byte) 0xBD, (byte) 0xBE, (byte) 0xBF, (byte) 0xC0,
			(byte) 0xC1, (byte) 0xC2, (byte) 0xC3 };
	private static final byte[] FAN_LOW_LSB_INDEX = new byte[] { (byte) 0xC4,
			(byte) 0xC4, (byte) 0xC5, (byte) 0xC5, (byte) 0xC6, (byte) 0xC6,
			(byte) 0xC7, (byte) 0xC7, (byte) 0xC8, (byte) 0xC8, (byte) 0xC9,
			(byte) 0xC9, (byte) 0xCA, (byte) 0xCA };
	private static final byte[] FAN_LOW_LSB_INDEX_SHIFT = new byte[] { 0, 4, 0,
			4, 0, 4, 0, 4, 0, 4, 0, 4, 0, 4 };

	/**
	 * Returns one register offset whatever index is passed, so every fan reading takes its low
	 * nibble from that register.
	 */
	private static byte getFanReadingLSBIndex(byte aIndex) {
		return (byte) 0x3C;
	}

	/**
	 * Finds the position of aIndex in FAN_LOW_INDEX; an offset not in the table leaves j at 14 and
	 * the array lookup throws ArrayIndexOutOfBoundsException.
	 */
	private static byte getFanLowLimitLSBIndex(byte aIndex) {
		int j = 0;

		for (byte anotherIndex : FAN_LOW_INDEX) {
			if (anotherIndex == aIndex)
				break;
			j++;
		}

		return FAN_LOW_LSB_INDEX[j];
	}

	private static byte getFanLowLimitLSBIndexShift(byte aIndex) {
		int j = 0;

		for (byte anotherIndex : FAN_LOW_INDEX) {
			if (anotherIndex == aIndex)
				break;
			j++;
		}

		return FAN_LOW_LSB_INDEX_SHIFT[j];
	}

	/**
	 * Builds the count as high byte times 16 plus the top nibble of the low register; for example
	 * 0x12 and 0xA0 give 288 + 10 = 298, cooked with divisor 1.
	 */
	public int getFanReading(IMonitorItemObject aObj) throws ChipException {
		int count = ((getRawReading(aObj.getSource(),
				aObj.getBusType(), aObj.getSlave(), (byte) aObj.getOffset()) & 0xFF)
				* 16) + ((getRawReading(aObj.getSource(), aObj.getBusType(),
				aObj.getSlave(), getFanReadingLSBIndex((byte) aObj.getOffset())) >> 4) & 0xF);
		// All ones (0xFFF) is a stopped fan; -1 keeps it at 0 rpm.
		return getCookedFanReading(count == 0xFFF ? -1 : count, 1);
	}

	/**
	 * Reads the low limit at the item's second parameter register but takes the nibble given by
	 * the shift table: offset 0xB7 maps to register 0xC4 shifted by 4, so 0x05 and 0x3C give 80 +
	 * 3 = 83.
	 */
	public int getFanLowLimit(IMonitorItemObject aObj) throws ChipException {
		return getCookedFanReading(((getRawReading(aObj.getSource(),
				aObj.getBusType(), aObj.getParaIndex2().getSlave(),
				(byte) aObj.getParaIndex2().getOffset()) & 0xFF)
				* 16)
				+ ((getRawReading(aObj.getSource(), aObj.getBusType(),
						aObj.getParaIndex2().getSlave(),
						getFanLowLimitLSBIndex((byte) aObj.getParaIndex2()
								.getOffset())) & 0xFF)
						>> getFanLowLimitLSBIndexShift((byte) aObj
								.getParaIndex2().getOffset()) & 0xF), 1);
	}

	/**
	 * Scales a raw voltage by a per-rail factor chosen from the item name; for example P5V raw 96
	 * gives 3072, P33V raw 24 or less and VCCP raw below 63 give 0, and an unmatched name gives 0.
	 */
	protected int getCookedVoltagegReading(String anObjectName,
			int aRawReading) {

		int lValue = 0;

		switch (VoltageEnum.parseString(anObjectName)) {
		case P12V:
			lValue = (int) (aRawReading * 8.0 / 0.1510574018126888d);
			break;
		case P5V:
			lValue = (int) (aRawReading * 32.0);
			break;
		case P33V:
			lValue = ((aRawReading <= 24) ? 0 : (int) (aRawReading * 24.0));
			break;
		case P25V:
			lValue = (int) (aRawReading * 8.0 / 0.08333333333333333d);
			break;
		case VCCP:
			lValue = ((aRawReading < 63) ? 0 : (int) (aRawReading * 8.0));
			break;
		case N12V:
			lValue = (int) (((aRawReading * 8.0 - 2048.0) / 0.04132231404958678d) + 2048.0);
			break;
		case VBAT:
			lValue = (int) (aRawReading * 8.0 / 0.21880650994575043d);
			break;
		case P5VSB:
			lValue = (int) (aRawReading * 8.0 / 0.19920318725099603d);
			break;
		default:
			lValue = 0;
		}
		return lValue;
	}

	@Override
	public int getFanDivisor(IMonitorItemObject aObj) throws ChipException {
		return 1;
	}

	public int getCurrentHighLimit(IMonitorItemObject aObj)
			throws ChipException {
		throw new ChipException(
				"W83795ADG does not have current monitor items.");
	}

	public int getCurrentLowLimit(IMonitorItemObject aObj)
			throws ChipException {
		throw new ChipException(
				"W83795ADG does not have current monitor items.");
	}

	public int getCurrentReading(IMonitorItemObject aObj) throws ChipException {
		throw new ChipException(
				"W83795ADG does not have current monitor items.");
	}

	public int getPowerHighLimit(IMonitorItemObject aObj) throws ChipException {
		throw new ChipException(
				"W83795ADG does not have power monitor items.");
	}

	public int getPowerLowLimit(IMonitorItemObject aObj) throws ChipException {
		throw new ChipException(
				"W83795ADG does not have power monitor items.");
	}

	public int getPowerReading(IMonitorItemObject aObj) throws ChipException {
		throw new ChipException(
				"W83795ADG does not have power monitor items.");
	}

	@Override
	public boolean isSupportThermalText(IMonitorItemObject aObj)
			throws ChipException {

		logger.debug("cacheIsSupportThermalText= {}",
				cacheIsSupportThermalText);

		// A cached answer returns before any register access, so the control registers are read at
		// most once per key.
		if (cacheIsSupportThermalText.get(aObj.getKey()) != null) {
			return cacheIsSupportThermalText.get(aObj.getKey());
		}

		int coreTempChipCode = aObj.getChip().getMotherboardObject()
				.getCoreTempChipCode();
		if (coreTempChipCode != aObj.getChipCode()) {
			cacheIsSupportThermalText.put(aObj.getKey(), false);

			if (logger.isDebugEnabled()) {
				logger.debug("aObj.getChip()={}", aObj.getChip()
						.getInternalChip().getChipName());
				logger.debug("aObj.getChip().getMotherboardObject()={}", aObj
						.getChip().getMotherboardObject().getName());
				logger.debug(
						"is support thermal text= false; (coreTempChipCode={},aObj.getChipCode()={})",
						coreTempChipCode, aObj.getChipCode());
			}

			return cacheIsSupportThermalText.get(aObj.getKey());
		} else if (aObj.getOffset() == 0x26 || aObj.getOffset() == 0x27
				|| aObj.getOffset() == 0x28 || aObj.getOffset() == 0x29
				|| aObj.getOffset() == 0x2A || aObj.getOffset() == 0x2B
				|| aObj.getOffset() == 0x2C || aObj.getOffset() == 0x2D) {

			// These fields are shared by all items of this instance, and getTemperatureReading
			// relies on them being set once this method has returned true.
			mTControl = getRawReading(aObj.getSource(), aObj.getBusType(),
					aObj.getSlave(), (byte) 0xDF);
			mTCritical = getRawReading(aObj.getSource(), aObj.getBusType(),
					aObj.getSlave(), (byte) 0xB2);
			mTCriticalHys = getRawReading(aObj.getSource(), aObj.getBusType(),
					aObj.getSlave(), (byte) 0xB3);

			// A critical-minus-hysteresis gap of exactly 5 selects digital control; for example
			// 0x5A and 0x55 give false, and any other gap gives true.
			if ((mTCritical - mTCriticalHys) == 5) {
				mLinearFanSpeedCtrl = false;
			} else {
				mLinearFanSpeedCtrl = true;
			}

			cacheIsSupportThermalText.put(aObj.getKey(), true);

			logger.debug("is support thermal text= true");

			return cacheIsSupportThermalText.get(aObj.getKey());
		} else {
			cacheIsSupportThermalText.put(aObj.getKey(), false);
		}

		return cacheIsSupportThermalText.get(aObj.getKey());
	}

	public int getTemperatureReading(IMonitorItemObject aObj)
			throws ChipException {

		// Only items that pass isSupportThermalText and sit at offsets 0x26 to 0x2D get a text
		// level; all others, and linear-control boards whose thermal guide type is neither 0 nor
		// 1, fall through to the base reading.
		if (isSupportThermalText(aObj)
				&& (aObj.getOffset() == 0x26 || aObj.getOffset() == 0x27
						|| aObj.getOffset() == 0x28 || aObj.getOffset() == 0x29
						|| aObj.getOffset() == 0x2A || aObj.getOffset() == 0x2B
						|| aObj.getOffset() == 0x2C || aObj.getOffset() == 0x2D)) {
			byte lRawTemp = getRawReading(aObj.getSource(), aObj.getBusType(),
					aObj.getSlave(), (byte) aObj.getOffset());

			// The raw byte is signed, so comparisons run over -128 to 127; 0, 0x7F and 0x80 give
			// NA before any threshold is checked.
			if ((lRawTemp == 0x7F || lRawTemp == (byte) 0x80) || lRawTemp == 0) {
				return ThermalTextEnum.NA.getIndex();
			} else if (lRawTemp > this.getTemperatureHighLimit(aObj)) {
				return ThermalTextEnum.OVERHEAT.getIndex();
			} else {
				// Digital thresholds move with mTControl: with mTControl 20, up to 70 is LOW, 71
				// to 80 MEDIUM and above 80 HIGH.
				if (!mLinearFanSpeedCtrl) {
					/* Digital Fan Control */
					if (lRawTemp <= (100 - mTControl - 10)) {
						return ThermalTextEnum.LOW.getIndex();
					} else if (lRawTemp > (100 - mTControl - 10)
							&& lRawTemp <= (100 - mTControl)) {
						return ThermalTextEnum.MEDIUM.getIndex();
					} else {
						return ThermalTextEnum.HIGH.getIndex();
					}
				} else {
					/* Linear Fan Control */
					if (aObj.getChip().getMotherboardObject().getThermalGuideChipType() == 0) {
						if (lRawTemp <= 70) {
							return ThermalTextEnum.LOW.getIndex();
						} else if (lRawTemp > 70 && lRawTemp <= 85) {
							return ThermalTextEnum.MEDIUM.getIndex();
						} else {
							return ThermalTextEnum.HIGH.getIndex();
						}
					} else if (aObj.getChip().getMotherboardObject()
							.getThermalGuideChipType() == 1) {
						if (lRawTemp <= 45) {
							return ThermalTextEnum.LOW.getIndex();
						} else if (lRawTemp > 45 && lRawTemp <= 60) {
							return ThermalTextEnum.MEDIUM.getIndex();
						} else {
							return ThermalTextEnum.HIGH.getIndex();
						}
					}
				}
			}
		}

		return super.getTemperatureReading(aObj);
	}

}
