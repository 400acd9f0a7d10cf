package com.velvera.ssm.tmhealth.chip;

import com.velvera.ssm.tmhealth.model.IMonitorItemObject;

/**
 * Implementation to access ADM1027 chip monitoring information.
 */
public class ChipADM1027 extends ChipGenericHealth{

	// Record the fan index for each fan reading offset.
	public final byte FAN_READ_INDEX[] = {0x28,0x2A,0x2C,0x2E};
	public final byte FAN_LOW_INDEX[] = {0x54,0x56,0x58,0x5A};
	
	/**
	 * Calculate the fan rpm according to the raw reading data.
	 * 
	 * @param monitorInfo
	 * @return Fan rpm
	 * @throws ChipException
	 */
	@Override
	public int getFanReading(IMonitorItemObject monitorInfo) throws ChipException {
		// Get the low part of reading value.
		byte rawLow = getRawReading(monitorInfo.getSource(), monitorInfo.getBusType(),
									monitorInfo.getSlave(), (byte) monitorInfo.getOffset());
		
		// Get the high part of reading value.
		byte rawHigh = getRawReading(monitorInfo.getSource(), monitorInfo.getBusType(),
									monitorInfo.getSlave(), (byte)((monitorInfo.getOffset() + 1) & 0xff));
		
		// 16-bit count with the low byte at offset and the high byte at offset+1; the offset wraps
		// at 0xFF. For example, low 0x00 and high 0x04 give 1024.
		int rawReading = (((rawHigh & 0xFF)* 256) + (rawLow & 0xFF));
		int rpm = getCookedFanReading(rawReading, 1);

		return rpm;
	}
	
	@Override
	protected int getCookedFanReading(int rawReading, int divisor) throws ChipException {
		// Please reference ADM1027 data sheet specification.
		if (rawReading == 0)
			throw new ChipException("The raw reading can no be zero in calculating fan speed.");
		// The larger the count, the lower the rpm. 1024 gives 5273 rpm and 0xFFFF gives 82 rpm.
		// The divisor is always 1 here.
		return (int) (5.4E06 / rawReading / divisor);
	}
	
	@Override
	public int getFanLowLimit(IMonitorItemObject monitorInfo) throws ChipException{
		// Get the low part of threshold value.
		byte rawLow = getRawReading(monitorInfo.getSource(), monitorInfo.getBusType(),
									monitorInfo.getParaIndex2().getSlave(), (byte) monitorInfo.getParaIndex2().getOffset());
		
		// Get the high part of threshold value.
		byte rawHigh = getRawReading(monitorInfo.getSource(), monitorInfo.getBusType(),
									monitorInfo.getParaIndex2().getSlave(), (byte)((monitorInfo.getParaIndex2().getOffset()+1) & 0xff));

		// The threshold is stored as a count like the reading, so it is converted to rpm the same
		// way. A zero threshold throws.
		int rawReading = (((rawHigh & 0xFF)* 256) + (rawLow & 0xFF));
		int rpm = getCookedFanReading(rawReading, 1);
		
		return rpm;
	}
	
	@Override
	public int getFanDivisor(IMonitorItemObject monitorInfo) throws ChipException{
		return 1;
	}

	@Override
	protected int getCookedVoltagegReading(String monitorItemName, int rawData) {
		// Every voltage name maps to 0 for this chip.
		return 0;
	}
	
	@Override
	public int getCurrentHighLimit(IMonitorItemObject monitorInfo)
			throws ChipException {
		throw new ChipException("ADM1027 does not have current monitor items.");
	}

	@Override
	public int getCurrentLowLimit(IMonitorItemObject monitorInfo)
			throws ChipException {
		throw new ChipException("ADM1027 does not have current monitor items.");
	}

	@Override
	public int getCurrentReading(IMonitorItemObject monitorInfo)
			throws ChipException {
		throw new ChipException("ADM1027 does not have current monitor items.");
	}

	@Override
	public int getPowerHighLimit(IMonitorItemObject monitorInfo)
			throws ChipException {
		throw new ChipException("ADM1027 does not have power monitor items.");
	}

	@Override
	public int getPowerLowLimit(IMonitorItemObject monitorInfo)
			throws ChipException {
		throw new ChipException("ADM1027 does not have power monitor items.");
	}

	@Override
	public int getPowerReading(IMonitorItemObject monitorInfo)
			throws ChipException {
		throw new ChipException("ADM1027 does not have power monitor items.");
	}
}
