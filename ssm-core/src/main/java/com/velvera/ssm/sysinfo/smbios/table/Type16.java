package com.velvera.ssm.sysinfo.smbios.table;

import com.velvera.ssm.exception.UnhandledException;
import com.velvera.ssm.sysinfo.smbios.AbstractSmBiosTable;
import com.velvera.ssm.sysinfo.smbios.SMBiosResource;
import com.velvera.ssm.common.ByteUtil;
import com.velvera.ssm.common.Converter;

/**
 * View of an SMBIOS type 16 (Physical Memory Array) structure. Bytes 4, 5 and 6 are enumerations,
 * each mapped to text through a "<name>.<hex>h" resource key.
 */
public class Type16 extends AbstractSmBiosTable {

	public Type16(byte[] data, int start, int length) {
		if ((null == data) || (0 == data.length)) {
			throw new UnhandledException("Fails to build SMBIOS type16.");
		}
		this.init(data, start, length);
	}
	
	public Type16() {
	}
	
	@Override
	public void init(byte[] data, int start, int length) {
		super.init(data, start, length);
		this.setTypeName(SMBiosResource.getInstance().getString("Type16.Name"));
	}
	
	/**
	 * Get Physical Memory Array Location.
	 * 
	 * @return Memory Array Location.
	 */
	public String getLocation() {
		return SMBiosResource.getInstance().getString("Memory_Array_Location." + ByteUtil.toHexString(getByte(0x04)) + "h");
	}
	
	/**
	 * Get Physical Memory Array Use.
	 * 
	 * @return Memory Array Use
	 */
	public String getUse() {
		return SMBiosResource.getInstance().getString("Memory_Array_Use." + ByteUtil.toHexString(getByte(0x05)) + "h");
	}
	
	/**
	 * Get Memory Error Correction Types.
	 * 
	 * @return Memory Error Correction Type.
	 */
	public String getMemoryErrorCorrection() {
		return SMBiosResource.getInstance().getString("Memory_Array_Error_Correction_Types." + ByteUtil.toHexString(getByte(0x06)) + "h");
	}
	
	/**
	 * Get Maximum Capacity.
	 * 
	 * @return Maximum Capacity.
	 */
	public String getMaximumCapacity() {
		byte[] temp = new byte[4];
		System.arraycopy(this.getRawData(), 0x07, temp, 0x00, 4);
		StringBuilder tempStringBuffer = new StringBuilder();
		// The capacity is the dword at bytes 7-10, in KB. A raw 80000000h reads as
		// Integer.MIN_VALUE and is shown as "Unknown". Any other value prints in KB, so 0x01000000
		// gives "16777216KB" (16 GB).
		if (ByteUtil.dwordToInt(temp, 0) == Integer.MIN_VALUE) {
			tempStringBuffer.append("Unknown");
		} else {
			tempStringBuffer.append(ByteUtil.dwordToInt(temp, 0) + "KB");
		}
		return tempStringBuffer.toString();
	}
	
	/**
	 * Get Memory Error Information Handle.
	 * 
	 * @return Memory Error Information Handle.
	 */
	public String getMemoryErrorInformationHandle() {
		// The handle is read as an int so that FFFEh and FFFFh compare as 65534 and 65535. Read as
		// a short, they would be negative and would never match these constants.
		int wordValue = ByteUtil.wordToInt(new byte[] { getByte(0x0B), getByte(0x0C) }, 0);
		StringBuilder tempStringBuffer = new StringBuilder();
		if (wordValue == 0xFFFE) {
			tempStringBuffer.append("None");
		} else if (wordValue == 0xFFFF) {
			tempStringBuffer.append("No error was detected");
		} else {
			// Any other handle is printed in hex from the same two bytes.
			tempStringBuffer.append(Converter.toHexString(getWordShort(0x0B, 0x0C)));
		}
		return tempStringBuffer.toString();
	}
	
	/**
	 * NumberofMemoryDevices
	 * Byte  0Dh, Type 02 (word) Number of Memory Devices This field
	 * identifies the number of memory devices that can be installed in the array.
	 * This number depends on the memory error correction type and the number of
	 * modules that are used at a time (as specified in Memory Device structures). 
	 * For PC99 and later systems, this number is at least (as many as is necessary
	 * to meet the minimum memory requirement for a PC which is specified in the 
	 * PC Design Guide) divided by the maximum size of a module for this arrangement
	 * (which is indicated in the memory device structures). 
	 * For non-error correct arrangements, this number is generally less. 
	 * The Number of Memory Devices must be greater than or equal to one.
	 * Memory Error Information Handle Byte 0Bh, word 
	 * A handle, or instance number, associated with any error that was previously
	 * detected for the array. If the system does not provide the error information
	 * structure, the field contains 0xFFFE; If no error has been detected, 
	 * the field contains 0xFFFF.
	 * 
	 */
	public short getNumberOfMemoryDevices() {
		// The word at bytes 0x0D-0x0E is returned as a short, so it is at least one for a
		// well-formed structure.
		return getWordShort(0x0D, 0x0E);
	}
	
	/**
	 * Dump detailed info.
	 */
	@Override
	public String dumpDetail() {
		StringBuilder tempStringBuffer = new StringBuilder();
		tempStringBuffer.append("Handle=" + this.getHandle() + "\n");
		tempStringBuffer.append(SMBiosResource.getInstance().getString("Type16_Location") + "=" + this.getLocation() + "\n");
		tempStringBuffer.append(SMBiosResource.getInstance().getString("Type16_Use") + "=" + this.getUse() + "\n");
		tempStringBuffer.append(SMBiosResource.getInstance().getString("Type16_Memory_Error_Correction") + "=" + this.getMemoryErrorCorrection() + "\n");
		tempStringBuffer.append(SMBiosResource.getInstance().getString("Type16_Maximum_Capacity") + "=" + this.getMaximumCapacity() + "\n");
		tempStringBuffer.append(SMBiosResource.getInstance().getString("Type16_Memory_Error_Information_Handle") + "=" + this.getMemoryErrorInformationHandle() + "\n");
		tempStringBuffer.append(SMBiosResource.getInstance().getString("Type16_Number_of_Memory_Devices") + "=" + this.getNumberOfMemoryDevices() + "\n");
		return tempStringBuffer.toString();
	}
}
