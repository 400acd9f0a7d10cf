package com.velvera.ssm.tmhealth.chip;

import com.velvera.ssm.tmhealth.model.IMonitorItemObject;
import com.velvera.ssm.tmhealth.monitoritem.VoltageEnum;

/**
 * Implementation to access ADM1026 chip monitoring information.
 */
public class ChipADM1026 extends ChipGenericHealth{

	// Record the fan index for each fan reading offset.
	public final byte FAN_READ_INDEX[] = {0x38,0x39,0x3A,0x3B,0x3C,0x3D,0x3E,0x3F};
	public final byte FAN_LOW_INDEX[] = {0x60,0x61,0x62,0x63,0x64,0x65,0x66,0x67};
	// Register offset holding the divisor bits of each fan.
	public final byte FAN_DIV_INDEX[] = {2,2,2,2,3,3,3,3};
	// The bit mask for calculating the fan divisors using the value within FAN_DIV_INDEX.
	public final byte FAN_DIV_BITMASK[] = {0x03,0x0C,0x30,(byte) 0xC0,0x03,0x0C,0x30,(byte) 0xC0};
	// Right shift factor for getting the fan divisors using the value within FAN_DIV_INDEX.
	public final byte FAN_DIV_RIGHTSHIFT[] = {0,2,4,6,0,2,4,6};

	// Get the index value to access FAN_OFFSET array.
	private int getFanOffsetIndex(byte offset) {
		// Linear search. If no entry matches the offset, it returns FAN_READ_INDEX.length.
		int i = 0;

		for(byte fanoffset : FAN_READ_INDEX)
			if(fanoffset == offset)
				break;
			else
				i++;
		return i;
	}

	@Override
	public int getFanDivisor(IMonitorItemObject monitorInfo) throws ChipException{
		int divisor = 0;
		// Get the fan index array number
		int fanOffsetIndex = getFanOffsetIndex((byte) monitorInfo.getOffset());
		// Get the bits which record the fan divisor information.
		byte divValue = getRawReading(monitorInfo.getSource(), monitorInfo.getBusType(),
									monitorInfo.getParaIndex1().getSlave(), (byte) monitorInfo.getParaIndex1().getOffset());

		// The divisor is 2 raised to the 2-bit field, so it is 1, 2, 4 or 8. For offset 0x3A:
		// index 2, mask 0x30, shift 4. A divValue of 0x20 gives field 2 and divisor 4.
		if (0 != FAN_DIV_BITMASK[fanOffsetIndex] && FAN_DIV_RIGHTSHIFT[fanOffsetIndex] >= 0) {
			// The & 0xFF keeps the field positive for mask 0xC0, which is negative as a byte.
			divisor = (int) Math.pow(2.0, ((divValue & FAN_DIV_BITMASK[fanOffsetIndex] & 0xFF) >>> FAN_DIV_RIGHTSHIFT[fanOffsetIndex]));
		}
		else {
			throw new ChipException("Error in getting the fan divisor. Invalid BitMask.");
		}

		return divisor;
	}

	@Override
	protected int getCookedVoltagegReading(String monitorItemName, int rawData) {
		int cookedVoltage = 0;
		
		switch(VoltageEnum.parseString(monitorItemName)) {
			case P12V:
				// For example, a rawData of 12000 gives 12000*256/16000 = 192.
				cookedVoltage = (int) ((rawData * 256.0) / 16000.0);
				break;
			case P5V:
				cookedVoltage = (int) ((rawData * 256.0) / 6660.0);
				break;
			case P33V:
				cookedVoltage = (int) ((rawData * 256.0) / 4440.0);
				break;
			case P25V:
				cookedVoltage = (int) ((rawData * 256.0) / 2500.0);
				break;
			case VCCP:
				cookedVoltage = (int) ((rawData * 256.0) / 3000.0);
				break;
			case N12V:
				// For example, a rawData of -12000 gives 4000*256/18500 = 55.35, truncated to 55.
				cookedVoltage = (int) (((rawData + 16000.0) * 256.0) / 18500.0);
				break;
			case VBAT:
				// For example, a rawData of 3000 gives (1000*128/2000)+128 = 192.
				cookedVoltage = (int) (((rawData - 2000.0) * 128.0 / 2000.0)+ 128.0);
				break;
		}
		
		return cookedVoltage;
	}

	@Override
	public int getCurrentHighLimit(IMonitorItemObject monitorInfo)
			throws ChipException {
		// The current and power methods below always throw for this chip.
		throw new ChipException("ADM1026 does not have current monitor items.");
	}

	@Override
	public int getCurrentLowLimit(IMonitorItemObject monitorInfo)
			throws ChipException {
		throw new ChipException("ADM1026 does not have current monitor items.");
	}

	@Override
	public int getCurrentReading(IMonitorItemObject monitorInfo)
			throws ChipException {
		throw new ChipException("ADM1026 does not have current monitor items.");
	}

	@Override
	public int getPowerHighLimit(IMonitorItemObject monitorInfo)
			throws ChipException {
		throw new ChipException("ADM1026 does not have power monitor items.");
	}

	@Override
	public int getPowerLowLimit(IMonitorItemObject monitorInfo)
			throws ChipException {
		throw new ChipException("ADM1026 does not have power monitor items.");
	}

	@Override
	public int getPowerReading(IMonitorItemObject monitorInfo)
			throws ChipException {
		throw new ChipException("ADM1026 does not have power monitor items.");
	}
}
