/*
 * Reads a health chip whose chassis intrusion switch sits on a GPIO line, whose fan counts and fan
 * low limits are two-byte values read from source 0, and which supplies its own voltage scaling
 * hook. Temperatures and voltages otherwise defer to ChipGenericHealth. The switch read and reset
 * each build a fresh ChipGPIO and address it with the item's slave and offset. Current and power
 * queries throw unchecked exceptions, and thermal text is reported as unsupported for every item.
 */
package com.velvera.ssm.tmhealth.chip;

import com.velvera.ssm.common.ByteUtil;
import com.velvera.ssm.tmhealth.model.IMonitorItemObject;
import com.velvera.ssm.tmhealth.model.IParameterObject;

public class ChipNCT6683D extends ChipGenericHealth {

	@Override
	public int getSwitchReading(IMonitorItemObject item) throws ChipException {
		// Only the chassis intrusion item is served, and every other switch item throws
		// ChipException.
		if( !item.isChassisIntrusionSensor() )
		{
			throw new ChipException("Not support power_fail on " +getChipName());
		}

		ChipGPIO chipGPIO = new ChipGPIO();

		// Slave and offset are narrowed to bytes before the GPIO read, so values above 0xFF lose
		// their high bits.
		byte reading = chipGPIO.getReadingFromGPIO((byte)item.getSlave(), (byte)item.getOffset());

		if(logger.isDebugEnabled()){
			logger.debug("reading={}, bitmask={}, result={}", ByteUtil.getHexStr(reading), ByteUtil.getHexStr(item.getParaIndex1().getBitMask()), (byte)(reading & item.getParaIndex1().getBitMask()));
		}

		// The masked bits must equal exactly 0x80 to report 2, and any other masked value reports
		// 0. For example, reading 0xC3 with mask 0x80 masks to 0x80 and so gives 2.
		return ((byte)(reading & item.getParaIndex1().getBitMask()) == (byte)0x80) ? 2 : 0;
	}

	@Override
	public int getFanReading(IMonitorItemObject item) throws ChipException {

		byte low=0,high=0;

		// Always reads source 0, ignoring item.getSource().
		low = getRawReading(0, item.getBusType(), item.getSlave(), (byte)item.getOffset());

		// The second byte comes from offset+1, and the byte cast wraps, so offset 0xFF reads
		// register 0x00.
		high = getRawReading(0, item.getBusType(), item.getSlave(), (byte)(item.getOffset()+1));
		logger.debug("busType={}, slave={}, offset={}, low={}, high={}",ByteUtil.getHexStr(item.getBusType()), ByteUtil.getHexStr((byte)item.getSlave()),ByteUtil.getHexStr((byte)item.getOffset()), ByteUtil.getHexStr(low), ByteUtil.getHexStr(high));
		// The byte at offset is the high byte and offset+1 the low byte. For example, 0x12 and
		// 0x34 give 0x1234 = 4660.
		int ans = (((low&0xFF)<<8) + (high&0xFF));


		return  ans ;
	}

	@Override
	public int getFanLowLimit(IMonitorItemObject item) throws ChipException {

		// The limit registers are addressed by the second parameter's slave and offset, but the
		// bus type still comes from the item itself.
		IParameterObject para_child_low = item.getParaIndex2();

		byte low, high;

		// The limit comes from the second parameter. Its offset holds the high byte and offset+1
		// the low byte.
		high = getRawReading(0, item.getBusType(), para_child_low.getSlave(), (byte)(para_child_low.getOffset()));

		low = getRawReading(0, item.getBusType(), para_child_low.getSlave(), (byte)(para_child_low.getOffset()+1));

		// The divisor is fixed at 1, so the limit is the raw 16-bit value. For example, 0x02 and
		// 0xD0 give 720.
		int divisor = 1;

		int ans = divisor*( ((high&0xFF)<<8) + (low&0xFF) );

		return  ans ;
	}

	@Override
	public boolean isSupportThermalText(IMonitorItemObject item) throws ChipException {
		return false;
	}

	@Override
	public int getTemperatureHighLimit(IMonitorItemObject item) throws ChipException {
		// A fixed 98 applies only to CPU components whose first parameter has slave 0xFF.
		if(item.getParaIndex1().getSlave()==0xFF && item.getComponentName().contains("CPU") ){
			return 98;
		}
		return super.getTemperatureHighLimit(item);
	}

	@Override
	protected int getCookedVoltagegReading(double slope, int reading) {
		// Scaled at 16 per count times slope, then truncated. For example, reading 75 with slope
		// 1.0 gives 1200.
		return (int)(reading * slope * 1000.0 * 0.016);
	}

	@Override
	public int getVoltageHighLimit(IMonitorItemObject item) throws ChipException {
		return super.getVoltageHighLimit(item);
	}

	@Override
	public int getVoltageLowLimit(IMonitorItemObject item) throws ChipException {
		return super.getVoltageLowLimit(item);
	}

	@Override
	public int getVoltageReading(IMonitorItemObject item) throws ChipException {
		return super.getVoltageReading(item);
	}

	@Override
	public void resetSwitch(IMonitorItemObject item) throws ChipException {
		if( !item.isChassisIntrusionSensor() )
		{
			throw new ChipException("Not support PWS_FAIL on " +getChipName());
		}

		ChipGPIO chipGPIO = new ChipGPIO();

		// Writes the value 1 through the same GPIO slave and offset that getSwitchReading reads.
		chipGPIO.setReadingToGPIO((byte)item.getSlave(), (byte)item.getOffset(), (byte)1);
	}

	@Override
	public int getCurrentReading(IMonitorItemObject item) throws ChipException {
		// Unchecked. Callers that catch only ChipException will not catch it.
		throw new RuntimeException("Not support on " +getChipName());
	}

	@Override
	public int getCurrentHighLimit(IMonitorItemObject item) throws ChipException {
		throw new RuntimeException("Not support on " +getChipName());
	}

	@Override
	public int getCurrentLowLimit(IMonitorItemObject item) throws ChipException {
		throw new RuntimeException("Not support on " +getChipName());
	}

	@Override
	public int getPowerReading(IMonitorItemObject item) throws ChipException {
		throw new RuntimeException("Not support on " +getChipName());
	}

	@Override
	public int getPowerHighLimit(IMonitorItemObject item) throws ChipException {
		throw new RuntimeException("Not support on " +getChipName());
	}

	@Override
	public int getPowerLowLimit(IMonitorItemObject item) throws ChipException {
		throw new RuntimeException("Not support on " +getChipName());
	}

	@Override
	public int getFanDivisor(IMonitorItemObject item) throws ChipException {
		// A divisor of 1 leaves fan readings unscaled.
		return 1;
	}

	@Override
	protected int getCookedVoltagegReading(String reading, int slot) {
		throw new RuntimeException("Not support on " + getChipName());
	}
}
