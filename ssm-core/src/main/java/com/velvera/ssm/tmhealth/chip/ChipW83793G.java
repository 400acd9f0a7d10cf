/*
 * Adapts generic health monitoring to a chip that reports fan speeds as 12-bit counts split across
 * two registers, uses a fixed fan divisor of 1, scales voltages for each voltage kind, and throws
 * for current and power items. Temperature items at offsets 28 to 31 can be reported as text
 * levels. isSupportThermalText decides this once per item key and reads three thresholds from bank
 * 2 into instance fields. getTemperatureReading then compares the live reading with those fields
 * and the item's high limit, so the thresholds are whatever the last check that reached bank 2
 * read.
 */
package com.velvera.ssm.tmhealth.chip;

import com.velvera.ssm.tmhealth.model.IMonitorItemObject;
import com.velvera.ssm.tmhealth.monitoritem.VoltageEnum;

import java.util.HashMap;
import java.util.Map;

public class ChipW83793G extends ChipGenericHealth {
	
	@Override
	public int getFanReading(IMonitorItemObject thermalObject)
			throws ChipException {
		// The low nibble of the first register holds the top 4 bits of the count, and the next
		// register holds the low 8 bits. The next address wraps from 0xFF to 0x00.
		byte dataHighByte = this.getRawReading(
				thermalObject.getSource(),
				thermalObject.getBusType(),
				thermalObject.getSlave(),
				(byte) thermalObject.getOffset());
		
		byte dataLowByte = this.getRawReading(
				thermalObject.getSource(),
				thermalObject.getBusType(),
				thermalObject.getSlave(),
				(byte)((thermalObject.getOffset() + 1) & 0xFF));
		
		// A 12-bit reading of 0xFFF means the data is invalid.
		int data1B;
		// Example: registers 0x03 and 0x20 give 3 * 256 + 32 = 800. A high nibble of 0xF with a
		// low byte of 0xFF gives -1, not 4095.
		if (((dataHighByte & 0xF) == 0xF) && ((dataLowByte & 0xFF) == 0xFF)) {
			data1B = -1;
		} else {
			data1B = (dataHighByte & 0xF) * 256 + (dataLowByte & 0xFF);
		}
	
		// Divisor 1 matches this class's getFanDivisor.
		int fanValue = this.getCookedFanReading(data1B, 1);
		
		return fanValue;
	}

	@Override
	public int getFanLowLimit(IMonitorItemObject thermalObject)
			throws ChipException {
		// The limit uses the same two-register layout, taken from the second parameter object. It
		// has no all-ones check, so a count of 0xFFF is passed on as 4095.
		byte dataHighByte = this.getRawReading(
				thermalObject.getSource(),
				thermalObject.getBusType(),
				thermalObject.getParaIndex2().getSlave(),
				(byte) thermalObject.getParaIndex2().getOffset());
		
		byte dataLowByte = this.getRawReading(
				thermalObject.getSource(),
				thermalObject.getBusType(),
				thermalObject.getParaIndex2().getSlave(),
				(byte)((thermalObject.getParaIndex2().getOffset() + 1) & 0xFF));
		
		return this.getCookedFanReading((dataHighByte & 0xF) * 256 + (dataLowByte & 0xFF), 1);
	}

	/**
	 * Kinds without a case return 0, and results are truncated toward zero. Example: P12V with raw
	 * 100 gives 100 * 8 * 120 / 10 = 9600, and both P5V and P5VSB turn raw 100 into 2400.
	 */
	@Override
	protected int getCookedVoltagegReading(String keyOrMonitorItem,
			int uncookedValue) {
		
		int cookedValue = 0;
		
		switch (VoltageEnum.parseString(keyOrMonitorItem)) {
		case P12V: {
			cookedValue = (int)(uncookedValue * 8.0 * 120 / 10);
			break;
		}
		case P5V: {
			cookedValue = (int)(uncookedValue * 8.0 * 3.0);
			break;
		}
		case P33V: {
			// P33V and VBAT both report 0 at a raw value of 24 or less; raw 25 gives 400.
			cookedValue = uncookedValue > 24 ? (int) (uncookedValue * 16.0) : 0;
			break;
		}
		case VCCP: {
			// Raw values below 63 report 0; raw 63 gives 504.
			cookedValue = uncookedValue < 63 ? 0 : (int) (uncookedValue * 8.0);
			break;
		}
		case N12V: {
			double t1 = 2048.0 * 0.8923076923076924;
			double t2 = 1.0 - 0.8923076923076924;
			// Example: raw 120 gives (1920 - 1827.4) / 0.1077 = 859.4, which truncates to 859.
			cookedValue = (int)((uncookedValue * 16.0 - t1) / t2);
			break;
		}
		case VBAT: {
			cookedValue = uncookedValue > 24 ? (int) (uncookedValue * 16.0) : 0;
			break;
		}
		case P5VSB: {
			cookedValue = (int)(uncookedValue * 8.0 * 3.0);
			break;
		}
		default:
			break;
		}
		
		return cookedValue;
	}

	/**
	 * Fixed at 1, because the 12-bit fan counts above are converted with divisor 1.
	 */
	@Override
	public int getFanDivisor(IMonitorItemObject thermalObject)
			throws ChipException {
		return 1;
	}

	@Override
	public int getCurrentHighLimit(IMonitorItemObject thermalObject)
			throws ChipException {
		throw new ChipException("W83793G does not have current monitor items.");
	}

	@Override
	public int getCurrentLowLimit(IMonitorItemObject thermalObject)
			throws ChipException {
		throw new ChipException("W83793G does not have current monitor items.");
	}

	@Override
	public int getCurrentReading(IMonitorItemObject thermalObject)
			throws ChipException {
		throw new ChipException("W83793G does not have current monitor items.");
	}

	@Override
	public int getPowerHighLimit(IMonitorItemObject thermalObject)
			throws ChipException {
		throw new ChipException("W83793G does not have power monitor items.");
	}

	@Override
	public int getPowerLowLimit(IMonitorItemObject thermalObject)
			throws ChipException {
		throw new ChipException("W83793G does not have power monitor items.");
	}
	
	@Override
	public int getPowerReading(IMonitorItemObject thermalObject)
			throws ChipException {
		throw new ChipException("W83793G does not have power monitor items.");
	}
	
	/*
	 * W83793G supports Thermal Text on temperature offsets 28-31 when
	 * the config register has bits [1-0] set, and the three level
	 * thresholds read from bank 2 are 5 degrees apart each.
	 * The result is cached per monitor item key.
	 */
	private Map<String,Boolean> cacheIsSupportThermalText = new HashMap<String, Boolean>();
	/**
	 * Level thresholds are written only when a support check reaches the bank 2 reads, and they
	 * are shared by every item of this instance. They are signed bytes, so register values above
	 * 0x7F act as negatives.
	 */
	private byte mLevel45;
	private byte mLevel56;
	private byte mLevel67;
	/**
	 * A cached answer returns without touching the chip, so a stored false is never rechecked, and
	 * a cached true does not refresh the level fields.
	 */
	@Override
	public boolean isSupportThermalText(IMonitorItemObject thermalObject)
			throws ChipException
	{
		
		if (cacheIsSupportThermalText.get(thermalObject.getKey()) != null)
		{
			return cacheIsSupportThermalText.get(thermalObject.getKey());
		}
		
		// Avoid chip W83793G is different type.
		if (!(thermalObject.getChip().getMotherboardObject().getCoreTempChipCode() == thermalObject.getChipCode()))
		{
			cacheIsSupportThermalText.put(thermalObject.getKey(), false);
			return cacheIsSupportThermalText.get(thermalObject.getKey());
		}
		
		// Only check monitor item it is extend temperature
		if (!(thermalObject.getOffset() == 28 || thermalObject.getOffset() == 29
				|| thermalObject.getOffset() == 30 || thermalObject.getOffset() == 31))
		{
			cacheIsSupportThermalText.put(thermalObject.getKey(), false);
			return cacheIsSupportThermalText.get(thermalObject.getKey());
		}

		// Read first byte of config address
		byte thermalTextConfigeRegister = getRawReading(thermalObject.getSource(), thermalObject
				.getBusType(), thermalObject.getSlave(), (byte) ((byte) 0xF15E & 0xFF));
		
		// Only the low byte of each address reaches the chip, since each one is cast to byte at
		// the read: 0xF134 becomes 0x34, and the config address 0xF15E above becomes 0x5E.
		int level45Index = 0xF134;
		int level56Index = 0xF135;
		int level67Index = 0xF136;
		
		// Change level index if type is 1
		if (thermalObject.getChip().getMotherboardObject().getW83793GTempLevelType() == 1)
		{
			level45Index = 0xF130;
			level56Index = 0xF131;
			level67Index = 0xF132;
		}
		
		// Bits 0 and 1 must both be set; a config value of 0x02 alone fails.
		if ((thermalTextConfigeRegister & (byte) 0x03) == 0x03)
		{
			byte bank = getRawReading(thermalObject.getSource(), thermalObject
					.getBusType(), thermalObject.getSlave(), (byte) 0xD1);
			// The bank register must read exactly 100. Any other value skips the level reads, and
			// the item is cached as unsupported.
			if (bank == 100)
			{
				
				// switch all bank to 2
				setRawReading(thermalObject.getBusType(), thermalObject.getSlave(),
						(byte) 0x0, (byte) 2);
				// The levels must be read between the switch to bank 2 and the reset to bank 0.
				// The reset runs only if all three reads return without throwing.
				mLevel45 = getRawReading(thermalObject.getSource(),thermalObject.getBusType(), thermalObject.getSlave(), (byte) level45Index);
				mLevel56 = getRawReading(thermalObject.getSource(),thermalObject.getBusType(), thermalObject.getSlave(), (byte) level56Index);
				mLevel67 = getRawReading(thermalObject.getSource(),thermalObject.getBusType(), thermalObject.getSlave(), (byte) level67Index);
								
				// Reset all bank to 0
				setRawReading(thermalObject.getBusType(), thermalObject.getSlave(),
						(byte) 0x0, (byte) 0x0);
				
				// Example: levels 60, 65 and 70 pass, while 60, 65 and 71 cache false.
				if (mLevel67 - mLevel56 == 5 && mLevel56 - mLevel45 == 5)
				{
					cacheIsSupportThermalText.put(thermalObject.getKey(), true);
					return cacheIsSupportThermalText.get(thermalObject.getKey());
				}
			}
		}
		
		// Every path that reaches this point stores false for the item key.
		cacheIsSupportThermalText.put(thermalObject.getKey(), false);
		return cacheIsSupportThermalText.get(thermalObject.getKey());
	}
	
	@Override
	public int getTemperatureReading(IMonitorItemObject thermalObject)
			throws ChipException {
		// For supported items the result is a ThermalTextEnum index, not a temperature.
		if (isSupportThermalText(thermalObject))
		{
			// Only the reading offsets 28-31 are reported as thermal text
			if (thermalObject.getOffset() == 28 || thermalObject.getOffset() == 29
					|| thermalObject.getOffset() == 30 || thermalObject.getOffset() == 31)
			{
				
				byte tempReading = this.getRawReading(
					 thermalObject.getSource(),
					 thermalObject.getBusType(),
					 thermalObject.getSlave(),
					 (byte) thermalObject.getOffset());
				
				// Return NA if the reading is invalid: 127, -128, 0
				if (tempReading == 127 || tempReading == (byte)0x80 || tempReading == 0)
				{
					return ThermalTextEnum.NA.getIndex();
				}
				
				// Over heat
				if (tempReading > this.getTemperatureHighLimit(thermalObject))
				{
					// The high limit is checked first, so a reading above it is OVERHEAT
					// regardless of the levels.
					return ThermalTextEnum.OVERHEAT.getIndex();
				}
				
				// Low
				if (tempReading <= mLevel45)
				{
					// The bands use only the outer two levels. With levels 60, 65 and 70 and a
					// high limit above 72, reading 58 gives LOW, 68 gives MEDIUM and 72 gives
					// HIGH.
					return ThermalTextEnum.LOW.getIndex();
				}
				
				// Medium
				if (tempReading > mLevel45 && tempReading <= mLevel67)
				{
					return ThermalTextEnum.MEDIUM.getIndex();
				}
				
				// High
				return ThermalTextEnum.HIGH.getIndex();

			}
		}
		
		// Unsupported items fall back to the generic temperature reading, and so do supported
		// items whose offset is outside 28 to 31.
		return super.getTemperatureReading(thermalObject);
	}
	
}
