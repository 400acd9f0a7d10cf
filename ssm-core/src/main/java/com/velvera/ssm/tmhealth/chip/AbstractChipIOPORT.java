/*
 * Drives a chip reached through legacy I/O ports on bus 4. Switch items are read as one masked bit
 * from a register of a logical device, selected through an index/data port pair. Three boolean
 * probes scan PCI configuration space for a device, then test one bit of a register located from
 * its configuration data. All other monitor kinds throw ChipException, and voltage conversion
 * returns 0. The private double-word helpers build every 32-bit access from four consecutive
 * HWFactory byte reads or writes.
 */
package com.velvera.ssm.tmhealth.chip;

import com.velvera.ssm.common.ByteUtil;
import com.velvera.ssm.common.StringUtil;
import com.velvera.ssm.tmhealth.HWFactory;
import com.velvera.ssm.tmhealth.model.BusInitializationException;
import com.velvera.ssm.tmhealth.model.IMonitorItemObject;

public class AbstractChipIOPORT extends ChipGenericHealth
{
	/**
	 * EFER receives the bracketing bytes 0x87 and 0xAA, EFIR the register index and EFDR the data;
	 * the constructor replaces these defaults.
	 */
	protected int EFER = 0x2E;
	protected int EFIR = 0x2E;
	protected int EFDR = 0x2F;
	
	/**
	 * Stores the three port numbers as given, with no range check; EFER and EFIR may be the same
	 * port, as the defaults are.
	 */
	public AbstractChipIOPORT(int an_EFER, int an_EFIR, int an_EFDR)
	{
		super();
		
		EFER = an_EFER;
		EFIR = an_EFIR;
		EFDR = an_EFDR;		
	}
	
	@Override
	public int getFanReading(IMonitorItemObject mi) throws ChipException
	{
		throw new ChipException("GPIO does not have fan monitor items.");
	}
	
	@Override
	public int getFanLowLimit(IMonitorItemObject mi) throws ChipException
	{
		throw new ChipException("GPIO does not have fan monitor items.");
	}

	@Override
	public int getFanDivisor(IMonitorItemObject mi) throws ChipException
	{
		throw new ChipException("GPIO does not have fan monitor items.");
	}

    @Override
    protected int getCookedVoltagegReading(String mi, int reading)
    {
        return 0;
    }

	@Override
	public int getVoltageReading(IMonitorItemObject mi) throws ChipException
	{
		throw new ChipException("GPIO does not have voltage monitor items.");
	}

	@Override
	public int getVoltageHighLimit(IMonitorItemObject mi) throws ChipException
	{
		throw new ChipException("GPIO does not have voltage monitor items.");
	}

	@Override
	public int getVoltageLowLimit(IMonitorItemObject mi) throws ChipException
	{
		throw new ChipException("GPIO does not have voltage monitor items.");
	}
	
	@Override
	public int getTemperatureReading(IMonitorItemObject mi) throws ChipException
	{
		throw new ChipException("GPIO does not have temperature monitor items.");
	}

	@Override
	public int getTemperatureHighLimit(IMonitorItemObject mi) throws ChipException
	{
		throw new ChipException("GPIO does not have temperature monitor items.");
	}

	@Override
	public int getCurrentHighLimit(IMonitorItemObject mi) throws ChipException
	{
		throw new ChipException("GPIO does not have current monitor items.");
	}

	@Override
	public int getCurrentLowLimit(IMonitorItemObject mi) throws ChipException
	{
		throw new ChipException("GPIO does not have current monitor items.");
	}

	@Override
	public int getCurrentReading(IMonitorItemObject mi) throws ChipException 
	{
		throw new ChipException("GPIO does not have current monitor items.");
	}
	
	
	@Override
	public int getPowerHighLimit(IMonitorItemObject mi) throws ChipException
	{
		throw new ChipException("GPIO does not have power monitor items.");
	}

	@Override
	public int getPowerLowLimit(IMonitorItemObject mi) throws ChipException
	{
		throw new ChipException("GPIO does not have power monitor items.");
	}

	@Override
	public int getPowerReading(IMonitorItemObject mi) throws ChipException
	{
		throw new ChipException("GPIO does not have power monitor items.");
	}
	
	/**
	 * Writes data to register offset of logical device slave using the same port sequence as
	 * getReadingFromGPIO, except that the last step writes EFDR instead of reading it. Any failed
	 * step throws a ChipException naming slave and offset in hex.
	 */
	public void setReadingToGPIO(byte slave, byte offset, byte data) throws ChipException
	{
		
		if (!HWFactory.setDataByte((byte)4, EFER, (byte)0, (byte)0x87)) 
		{			
			throw new ChipException(StringUtil.apendStrings(new Object[]{"Get reading from GPIO failed: logicalDevice=",
					ByteUtil.getHexStr(slave), 
					", offset=", ByteUtil.getHexStr(offset)}));
		}
		
		if (!HWFactory.setDataByte((byte)4, EFER, (byte)0, (byte)0x87)) 
		{			
			throw new ChipException(StringUtil.apendStrings(new Object[]{"Get reading from GPIO failed: logicalDevice=",
					ByteUtil.getHexStr(slave), 
					", offset=", ByteUtil.getHexStr(offset)}));
		}
		
		// The steps run in a fixed order: 0x07 to the index port, slave to the data port, offset
		// to the index port, then data to the data port. The && chain skips every later step after
		// the first false.
		if (!(HWFactory.setDataByte((byte)4, EFIR, (byte)0, (byte)0x07) &&
				HWFactory.setDataByte((byte)4, EFDR, (byte)0, slave) &&
				HWFactory.setDataByte((byte)4, EFIR, (byte)0, offset) &&
				HWFactory.setDataByte((byte)4, EFDR, (byte)0, data)))
		{
			throw new ChipException(StringUtil.apendStrings(new Object[]{"Get reading from GPIO failed: logicalDevice=",
					ByteUtil.getHexStr(slave), 
					", offset=", ByteUtil.getHexStr(offset)}));
		}
		
		// The closing 0xAA write to EFER is reached only when every earlier write succeeded.
		if (!HWFactory.setDataByte((byte)4, EFER, (byte)0, (byte)0xAA)) 
		{			
			throw new ChipException(StringUtil.apendStrings(new Object[]{"Get reading from GPIO failed: logicalDevice=",
					ByteUtil.getHexStr(slave), 
					", offset=", ByteUtil.getHexStr(offset)}));
		}
	}

	public byte getReadingFromGPIO(byte slave, byte offset) throws ChipException
	{
		// The one-element array lets HWFactory.getDataByte fill in the value; every failure
		// throws, so the preset 0 is never returned as a result.
		byte[] readData = new byte[1];
		readData[0] = 0;
		
		if (!HWFactory.setDataByte((byte)4, EFER, (byte)0, (byte)0x87)) 
		{			
			throw new ChipException(StringUtil.apendStrings(new Object[]{"Get reading from GPIO failed: logicalDevice=",
					ByteUtil.getHexStr(slave), 
					", offset=", ByteUtil.getHexStr(offset)}));
		}
		
		if (!HWFactory.setDataByte((byte)4, EFER, (byte)0, (byte)0x87)) 
		{			
			throw new ChipException(StringUtil.apendStrings(new Object[]{"Get reading from GPIO failed: logicalDevice=",
					ByteUtil.getHexStr(slave), 
					", offset=", ByteUtil.getHexStr(offset)}));
		}
		
		// Same sequence as setReadingToGPIO, except that the last step reads EFDR into readData.
		if (!(HWFactory.setDataByte((byte)4, EFIR, (byte)0, (byte)0x07) &&
				HWFactory.setDataByte((byte)4, EFDR, (byte)0, slave) &&
				HWFactory.setDataByte((byte)4, EFIR, (byte)0, offset) &&
				HWFactory.getDataByte((byte)4, EFDR, (byte)0, readData)))
		{
			throw new ChipException(StringUtil.apendStrings(new Object[]{"Get reading from GPIO failed: logicalDevice=",
					ByteUtil.getHexStr(slave), 
					", offset=", ByteUtil.getHexStr(offset)}));
		}
		
		if (!HWFactory.setDataByte((byte)4, EFER, (byte)0, (byte)0xAA)) 
		{			
			throw new ChipException(StringUtil.apendStrings(new Object[]{"Get reading from GPIO failed: logicalDevice=",
					ByteUtil.getHexStr(slave), 
					", offset=", ByteUtil.getHexStr(offset)}));
		}
		
		return readData[0];
	}

	@Override
	public int getSwitchReading(IMonitorItemObject mi) throws ChipException
	{
		int reading = 0;
		// slave and offset come from the monitor item narrowed to byte, so only their low 8 bits
		// reach the ports.
		byte rawReading = getReadingFromGPIO((byte)mi.getSlave(), (byte)mi.getOffset());
		
		// Chassis intrusion items report 2 when the masked bit is set and 0 when it is clear;
		// other switch items invert this. For example, raw 0x08 with mask 0x08 gives 2 for an
		// intrusion sensor and 0 otherwise, while raw 0x00 gives 0 and 2.
		if (mi.isChassisIntrusionSensor())
		{
			reading = ((rawReading & mi.getParaIndex1().getBitMask()) != 0)? 
					2 : 
						0;
		}
		else
		{
			reading = ((rawReading & mi.getParaIndex1().getBitMask()) != 0)? 
					0 : 
						2;			
		}
		logger.debug("Get switch reading raw={}, result={}", ByteUtil.getHexStr(rawReading) , reading);

		return reading;
	}

	@Override
	public void resetSwitch(IMonitorItemObject mi) throws ChipException
	{
	}

	/**
	 * Initialises bus 4, then for i from 0 to 767 writes 0x80000000 + 2048*i to the 0xCF8 port and
	 * reads 0xCFC; i = 1 gives 0x80000800. All-ones values are skipped, and only three listed
	 * identifier values go on to the register check. The first full chain of successful reads
	 * decides the result. Exhausting the loop throws ChipException, and a failed bus
	 * initialisation throws BusInitializationException.
	 */
	public boolean isGPIO28Hi() throws ChipException, BusInitializationException 
	{	
		long[] register = {0};
		byte bus = (byte)4;
		int i;
		boolean j;
		long dwords;
		boolean initializeMonitorItemReadWrite;
		
		initializeMonitorItemReadWrite = HWFactory.initializeMonitorItemReadWrite(bus);
		if (initializeMonitorItemReadWrite) {
			// Scan PCI configuration space through the 0xCF8/0xCFC address/data ports
			for( i = 0; i < 768; i++ )
			{
				if( true == setDataDoubleWord(bus, 0x0CF8, (byte)0, 0x80000000 + 2048*i)){
					if(true == getDataDoubleWord(bus, 0x0CFC, (byte)0, register))
					{
						if( register[0] != 0xFFFFFFFF)
						{
							if( register[0] == 0x24808086 ||
								register[0] == 0x24C08086 ||
								register[0] == 0x24D08086  )
							{
								// Reads config offset 0x58, clears bit 0 to get a port base, then
								// reads base+4. Only if its bit 28 (0x10000000) is set does it
								// read base+0xC and return that register's bit 28; otherwise the
								// scan moves on to the next i.
								if( true == setDataDoubleWord( bus, 0x0CF8, (byte)0, 0x80000000 + 2048*i + 0x58)){
									if(true == getDataDoubleWord( bus, 0x0CFC, (byte)0, register))
									{
										dwords = register[0] & 0xFFFFFFFE;
										j = getDataDoubleWord( bus, (int)dwords + 4, (byte)0, register);
										if( j == true){
											if( (register[0] & 0x10000000) != 0)
											{
												if( true == getDataDoubleWord( bus, (int)dwords + 0xC, (byte)0, register))
												{
													if ((register[0] & 0x10000000) != 0) {
														return true;
													}
													else {
														return false;
													}
												}
											}
										}
									}
								}
							}
						}
					}
				}
			}

			throw new ChipException("Can not read GPIO28.");
		}
		else {
			throw new BusInitializationException("Can not initialize bus: " + bus);
		}
	}
	
	/**
	 * Uses the same scan as isGPIO28Hi, but matches a single identifier value and reads config
	 * offset 0x48. It then tests bit 6 (0x40) of the dword at the cleared base plus 0x38.
	 */
	public boolean isGPIO38Hi() throws ChipException, BusInitializationException 
	{
		long[] register = {0};
		byte bus = (byte)4;
		boolean initializeMonitorItemReadWrite;
		int i;
		
		initializeMonitorItemReadWrite = HWFactory.initializeMonitorItemReadWrite(bus);
		
		if (initializeMonitorItemReadWrite) {
			// Scan PCI configuration space through the 0xCF8/0xCFC address/data ports
			for(i = 0; i < 768; i++)
			{
				if( true == setDataDoubleWord( bus, 0x0CF8, (byte)0, 0x80000000 + 2048*i)){
					if(true == getDataDoubleWord( bus, 0x0CFC, (byte)0, register))
					{
						if( register[0] != 0xFFFFFFFF)
						{
							if( register[0] == 0x27B88086  )
							{
								if( true == setDataDoubleWord( bus, 0x0CF8, (byte)0, 0x80000000 + 2048*i + 0x48)){
									if(true == getDataDoubleWord( bus, 0x0CFC, (byte)0, register))
									{
										if(true == getDataDoubleWord( bus, ((int)register[0] & 0xFFFFFFFE) + 0x38, (byte)0, register))
										{
											if ((register[0] & 0x00000040) != 0) 
											{
												return true;
											}
											else 
											{
												return false;
											}
										}
									}
								}
							}
						}
					}
				}
			}
			throw new ChipException("Can not read GPIO38.");
		}
		else {
			throw new BusInitializationException("Can not initialize bus: " + bus);
		}
	}
	
	/**
	 * Identical to isGPIO38Hi, except that it tests bit 7 (0x80) of the same register.
	 */
	public boolean isGPIO39Hi() throws ChipException, BusInitializationException 
	{
		long[] register = {0};
		byte bus = (byte)4;
		boolean initializeMonitorItemReadWrite;
		int i;
		
		initializeMonitorItemReadWrite = HWFactory.initializeMonitorItemReadWrite(bus);
		if (initializeMonitorItemReadWrite) {
			// Scan PCI configuration space through the 0xCF8/0xCFC address/data ports
			for(i = 0; i < 768; i++)
			{
				if( true == setDataDoubleWord( bus, 0x0CF8, (byte)0, 0x80000000 + 2048*i)){
					if(true == getDataDoubleWord( bus, 0x0CFC, (byte)0, register))
					{
						if( register[0]  != 0xFFFFFFFF)
						{
							if( register[0] == 0x27B88086 )
							{
								if( true == setDataDoubleWord( bus, 0x0CF8, (byte)0, 0x80000000 + 2048*i + 0x48)){
									if(true == getDataDoubleWord( bus, 0x0CFC, (byte)0, register))
									{
										if(true == getDataDoubleWord( bus, ((int)register[0] & 0xFFFFFFFE) + 0x38, (byte)0, register))
										{
											if ((register[0] & 0x00000080) != 0) 
											{
												return true;
											}
											else 
											{
												return false;
											}
										}
									}
								}
							}
						}
					}
				}
			}
			
			throw new ChipException("Can not read GPIO39.");
		}
		else {
			throw new BusInitializationException("Can not initialize bus: " + bus);
		}
	}
	
	/**
	 * Reads four consecutive byte ports from offset and assembles them low byte first: 0x86, 0x80,
	 * 0x80, 0x24 give 0x24808086. The sum is int arithmetic widened to long, so an all-ones read
	 * becomes -1 and still equals the callers' int literal 0xFFFFFFFF. A failed byte read leaves
	 * buffer unchanged.
	 */
	private boolean getDataDoubleWord(byte busID, int offset, byte device, long[] buffer) {
		byte[][] byteArray = new byte[][]{{0},{0},{0},{0}};
		boolean ret = false;
		
		if (HWFactory.getDataByte(busID, offset, device, byteArray[0]) &&
			HWFactory.getDataByte(busID, offset + 1, device, byteArray[1]) &&
			HWFactory.getDataByte(busID, offset + 2, device, byteArray[2]) &&
			HWFactory.getDataByte(busID, offset + 3, device, byteArray[3])) {
			buffer[0] = (byteArray[0][0]& 0xFF 	) + 
					((byteArray[1][0]& 0xFF)<<8) + 
					((byteArray[2][0]& 0xFF)<<16) + 
					((byteArray[3][0]& 0xFF)<<24);
			ret = true;
		}
		
		return ret;
	}
	
	/**
	 * Writes the low byte first to offset through offset+3, stopping at the first failed write.
	 * For example, 0x80000800 goes out as 0x00, 0x08, 0x00, 0x80 to ports 0xCF8 to 0xCFB; only the
	 * low 32 bits are used.
	 */
	private boolean setDataDoubleWord(byte busID, int offset, byte device, long buffer) {
		boolean ret = false;

		if (HWFactory.setDataByte(busID, offset, device, (byte)(buffer&0xFF)) &&
			HWFactory.setDataByte(busID, offset + 1, device, (byte)((buffer>>8)&0xFF)) &&
			HWFactory.setDataByte(busID, offset + 2, device, (byte)((buffer>>16)&0xFF)) &&
			HWFactory.setDataByte(busID, offset + 3, device, (byte)((buffer>>24)&0xFF))) {

			ret = true;
		}
		return ret;
	}
}
