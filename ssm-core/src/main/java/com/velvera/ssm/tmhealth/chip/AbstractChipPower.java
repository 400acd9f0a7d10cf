/*
 * Routes raw I2C reads for power-supply chips through one of three access paths, chosen once when
 * the class is initialised from the board identity. The chosen PSUI2CAccessType lives in a shared
 * static field that every static read helper switches on. NCT7904D reads go through ChipNCT7904D,
 * AST1400 reads through ChipAST1400 on bus 4, and anything else through ChipGenericHealth's native
 * reads. The boolean overloads wrap the throwing ones, log any ChipException and report success
 * through their return value.
 */
package com.velvera.ssm.tmhealth.chip;

import com.velvera.ssm.tmhealth.HWFactory;

public abstract class AbstractChipPower extends ChipGenericHealth 
{
	
	static protected PSUI2CAccessType mAccessType = null;
	static {
		String pmb_id = HWFactory.getBoardID();
		String  pmb_model = HWFactory.getNativeMBModel();

		if (pmb_model.contains("X9DBL") || "070315D9".equals(pmb_id)){
			mAccessType = PSUI2CAccessType.NCT7904D;
		}
		else if( pmb_model.equals("X10SLL") || pmb_model.equals("X10SLL-S") || 
				 pmb_model.equals("X11SSM") || pmb_model.equals("X11SSL") ||
				 "089615D9".equals(pmb_id) || "089A15D9".equals(pmb_id) ||
         "081115D9".equals(pmb_id) || "080115D9".equals(pmb_id)){
			mAccessType = PSUI2CAccessType.AST1400;
		}
		else{
			mAccessType = PSUI2CAccessType.NATURAL;
		}	
		
		logger.debug("PSUI2CAccessType : {}", mAccessType);
	}
	
	public enum PSUI2CAccessType{
		NATURAL,
		NCT7904D,
		AST1400,
	}	
	
	static public PSUI2CAccessType getAccessType(){
		return mAccessType;
	}
	
	@Override
	public byte getRawReading(int channel, byte mask, int devAddress, byte index) throws ChipException
	{
		// Instance reads delegate to the static dispatcher, so they follow the board's access
		// type.
		return getRawReadingNative(channel, mask, devAddress, index);
	}
	
	private static byte []getI2CAllRawDataNativeOneByOne(int channel, byte mask, int devAddr) throws ChipException{
		byte[] buffer = new byte[0xFF + 1];
		byte value;
		
		// Makes 256 reads for indexes 0 to 0xFF; the byte cast passes 0x80 to 0xFF on as the same
		// 8-bit patterns. One failed read throws and discards the partial buffer.
		for(int i = 0x00 ; i <= 0xFF ; ++i){
			switch	(mAccessType){
			case NCT7904D:
				value = ChipNCT7904D.getI2CByteRawData((byte)devAddr, (byte)i);
				break;
			default:
				value = ChipGenericHealth.getRawReadingNative(channel, mask, devAddr, (byte) i);
				break;				
			}
			buffer[i] = value;
		}				
	
		return buffer;
	}
	
	public static byte[] getI2CAllRawDataNative(int channel, byte mask, int devAddress) throws ChipException{
		byte []buffer;
		
		switch	(mAccessType){
		case AST1400:
			buffer = ChipAST1400.getI2CAllRawData(4, (byte)devAddress);
			break;
		default:
			buffer = getI2CAllRawDataNativeOneByOne(channel, mask, devAddress);
			break;				
		}			
	
		return buffer;
	}
	
	public static byte getRawReadingNative(int channel, byte mask, int devAddress, byte index) throws ChipException
	{
		byte value;
		
		switch	(mAccessType){
		case NCT7904D:
			value = ChipNCT7904D.getI2CByteRawData((byte)devAddress, index);
			break;
		case AST1400:
			value = ChipAST1400.getI2CByteRawData(4, (byte)devAddress, index);
			break;
		default:
			// The ChipGenericHealth qualifier is required, because an unqualified call with these
			// arguments would resolve to this same method and recurse endlessly.
			value = ChipGenericHealth.getRawReadingNative(channel, mask, devAddress, index);
			break;				
		}			
	
		return value;
	}

	public static byte[] getWordRawReadingNative(int channel, byte mask, int devAddress, byte index) throws ChipException
	{
		byte[] value;
		
		switch	(mAccessType){
		case NCT7904D:
			throw new ChipException("Not support word read operation on NCT7904D.");

		case AST1400:
			value = ChipAST1400.getI2CWordRawData(4, (byte)devAddress, index);
			break;
		default:
			value = ChipGenericHealth.getWordRawReading(channel, mask, devAddress, index);
			break;				
		}			
	
		return value;
	}
	
	public static boolean getWordRawReadingNative(int channel, byte mask, int devAddress, byte index, byte[] buffer){
		boolean ret = false;
		byte[] tempBuffer;
		
		try {
			tempBuffer = getWordRawReadingNative(channel, mask, devAddress, index);
			// buffer must not be longer than the returned array, since arraycopy copies
			// buffer.length bytes and only ChipException is caught.
			System.arraycopy(tempBuffer, 0, buffer, 0, buffer.length);
			ret = true;
		} catch (ChipException e) {	
			logger.warn("Get raw data failed: {}", e.getMessage());
		}
		return ret;
	}
	
	public static boolean getRawReadingNative(int channel, byte mask, int devAddress, byte index, byte[] buffer){
		boolean ret = false;
		byte tempBuffer;
		
		try {
			tempBuffer = getRawReadingNative(channel, mask, devAddress, index);
			buffer[0] = tempBuffer;
			ret = true;
		} catch (ChipException e) {	
			logger.warn("Get raw data failed: {}", e.getMessage());
		}
		
		return ret;
	}

	public static boolean getI2CAllRawDataNative(int channel, byte mask, int devAddress, byte[] buffer) {
		boolean ret = false;
		byte tempBuffer[];
		
		try {
			tempBuffer = getI2CAllRawDataNative(channel, mask, devAddress);
			System.arraycopy(tempBuffer, 0, buffer, 0, buffer.length);
			ret = true;
		} catch (ChipException e) {	
			logger.warn("Get raw data failed: {}", e.getMessage());
		}

		return ret;
	}
}
