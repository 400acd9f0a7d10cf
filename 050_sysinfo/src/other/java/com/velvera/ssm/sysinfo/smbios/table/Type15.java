package com.velvera.ssm.sysinfo.smbios.table;

import com.velvera.ssm.exception.UnhandledException;
import com.velvera.ssm.sysinfo.smbios.AbstractSmBiosTable;
import com.velvera.ssm.sysinfo.smbios.SMBiosResource;
import com.velvera.ssm.sysinfo.util.ByteUtil;
import com.velvera.ssm.sysinfo.util.MemoryUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * View of an SMBIOS type 15 (System Event Log) structure. Fields are read at fixed offsets up to
 * 0x16, followed by the descriptor list at 0x17.
 */
public class Type15 extends AbstractSmBiosTable {

	public Type15(byte[] data, int start, int length) {
		if ((null == data) || (0 == data.length)) {
			throw new UnhandledException("Fails to build SMBIOS type15.");
		}
		this.init(data, start, length);
	}
	
	public Type15() {
	}
	
	@Override
	public void init(byte[] data, int start, int length) {
		super.init(data, start, length);
		this.setTypeName(SMBiosResource.getInstance().getString("Type15.Name"));
	}
	
	/**
	 * Get Log Area length.
	 * 
	 * @return Log Area Length
	 */
	public int getLogAreaLength() {
		// The log area length is the word at bytes 4-5. It is read as an int, whereas the offset
		// fields below are read as short.
		return ByteUtil.wordToInt(new byte[] { getByte(0x04), getByte(0x05) }, 0);
	}
	
	/**
	 * Get log header start offset.
	 * 
	 * @return Log header start offset.
	 */
	public short getLogHeaderStartOffset() {
		return getWordShort(0x06, 0x07);
	}
	
	/**
	 * Get log data start offset.
	 * 
	 * @return Log data start offset.
	 */
	public short getLogDataStartOffset() {
		return getWordShort(0x08, 0x09);
	}
	
	/**
	 * Get access method.
	 * 
	 * @return Access method value.
	 */
	public byte getAccessMethod() {
		return getByte(0x0A);
	}
	
	/**
	 * Get access method.
	 * 
	 * @return Access method.
	 */
	public String getAccessMethodString() {
		return SMBiosResource.getInstance().getString("Access_Method." + ByteUtil.toHexString(getByte(0x0A)) + "h");
	}
	
	/**
	 * Get the status of logs.
	 * 
	 * @return Log status.
	 */
	public String getLogStatusString() {
		// Bits 0 and 1 of byte 0x0B each produce exactly one line, so the output always has two
		// entries. For example, a status of 0x01 uses the keys "Log_Status.b0(1)" and
		// "Log_Status.b1(0)".
		byte data = getByte(0x0B);
		StringBuilder tempStringBuffer = new StringBuilder();
		short t = 1;
		for (byte i = 0; i < 2; i++) {
			if ((data & t) == t) {
				tempStringBuffer.append("\n\t" + SMBiosResource.getInstance().getString("Log_Status.b" + i + "(1)") + "\n");
			} else {
				tempStringBuffer.append("\n\t" + SMBiosResource.getInstance().getString("Log_Status.b" + i + "(0)") + "\n");
			}
			t = (short) (t << 1);
		}
		return tempStringBuffer.toString();
	}
	
	/**
	 * Get log change token.
	 * 
	 * @return A string that is the log change token.
	 */
	public String getLogChangeToken() {
		byte[] temp = new byte[4];
		System.arraycopy(this.getRawData(), 0x0C, temp, 0x00, 4);
		// The four bytes at 0x0C are reversed before parsing, so they are read as a little-endian
		// dword. Spaces are stripped because
		// Long.valueOf would throw NumberFormatException on them. Long is used so that values
		// above 7FFFFFFFh do not overflow as an int would. The result is padded to 8 digits.
		return MemoryUtil.displayFullAddress(Long.valueOf((ByteUtil.toReversedHexString(temp)).replace(" ", ""), 16), 8);
	}
	
	/**
	 * Get access method address.
	 * 
	 * @return Access method address.
	 */
	public String getAccessMethodAddress() {
		byte[] temp = new byte[4];
		System.arraycopy(this.getRawData(), 0x10, temp, 0x00, 4);
		// As with the change token, these bytes are reversed before parsing, so they are read as a
		// little-endian dword. For example, bytes 00 10 0E 00 give 0x000E1000.
		return MemoryUtil.displayFullAddress(Long.valueOf((ByteUtil.toReversedHexString(temp)).replace(" ", ""), 16), 8);
	}
	
	/**
	 * Get log header format.
	 * 
	 * @return Log header format.
	 */
	public byte getLogHeaderFormat() {
		return getByte(0x14);
	}
	
	/**
	 * Get number of supported log type descriptors.
	 * 
	 * @return number of supported log type descriptors.
	 */
	public byte getNumberOfSupportedLogTypeDescriptors() {
		return getByte(0x15);
	}
	
	/**
	 * Get length of each log type descriptors.
	 * 
	 * @return length of each log type descriptors.
	 */
	public byte getLengthOfEachLogTypeDescriptor() {
		return getByte(0x16);
	}
	
	/**
	 * Get list of supported event log type descriptors.
	 * 
	 * @return List of supported event log type descriptors.
	 */
	public List<String> getListofSupportedEventLogTypeDescriptors() {
		List<String> logTypeDescriptors = new ArrayList<String>();
		String tempString = null;
		byte logType;
		byte formatType;
		// Each descriptor is read as two bytes: the log type, then the variable data format type.
		// A count of 3 gives i = 0, 2, 4 and reads bytes 0x17 to 0x1C. A count of 0 yields an
		// empty list.
		for (int i = 0; i < getNumberOfSupportedLogTypeDescriptors() * 2; i += 1 + 1) {
			logType = getByte(0x17 + i);
			formatType = getByte(0x17 + i + 1);
			
			StringBuilder tempStringBuffer = new StringBuilder();
			tempStringBuffer.append("\tLog Type");
			tempStringBuffer.append(" ").append(logType).append(" ");
			// The resource key uses the hex form of the byte, while the number shown before it is
			// the decimal byte.
			tempStringBuffer.append(SMBiosResource.getInstance().getString("Event_Log_Types." + ByteUtil.toHexString(logType) + "h"));
			tempStringBuffer.append("\n");
			tempStringBuffer.append("\tVariable Data Format Type ").append(formatType).append(" ");
			tempStringBuffer.append(SMBiosResource.getInstance().getString("Event_Log_Variable_Data_Format_Type." + ByteUtil.toHexString(formatType) + "h"));
			tempStringBuffer.append("\n");
			tempString = tempStringBuffer.toString();
			logTypeDescriptors.add(tempString);
		}
		return logTypeDescriptors;
	}
	
	/**
	 * Dump detailed info.
	 */
	@Override
	public String dumpDetail() {
		StringBuilder tempStringBuffer = new StringBuilder();
		tempStringBuffer.append("Handle=" + this.getHandle() + "\n");
		tempStringBuffer.append(SMBiosResource.getInstance().getString("Type15_Log_Area_Length") + "=" + this.getLogAreaLength() + "\n");
		tempStringBuffer.append(SMBiosResource.getInstance().getString("Type15_Log_Header_Start_Offset") + "=" + this.getLogHeaderStartOffset() + "\n");
		tempStringBuffer.append(SMBiosResource.getInstance().getString("Type15_Log_Data_Start_Offset") + "=" + this.getLogDataStartOffset() + "\n");
		tempStringBuffer.append(SMBiosResource.getInstance().getString("Type15_Access_Method") + "=" + this.getAccessMethodString() + "\n");
		tempStringBuffer.append(SMBiosResource.getInstance().getString("Type15_Log_Status") + "=" + this.getLogStatusString() + "\n");
		tempStringBuffer.append(SMBiosResource.getInstance().getString("Type15_Log_Change_Token") + "=" + this.getLogChangeToken() + "\n");
		tempStringBuffer.append(SMBiosResource.getInstance().getString("Type15_Access_Method_Address") + "=" + this.getAccessMethodAddress() + "\n");
		tempStringBuffer.append(SMBiosResource.getInstance().getString("Type15_Log_Header_Format") + "=" + this.getLogHeaderFormat() + "\n");
		tempStringBuffer.append(SMBiosResource.getInstance().getString("Type15_Number_of_Supported_Log_Type_Descriptors") + "=" + this.getNumberOfSupportedLogTypeDescriptors() + "\n");
		tempStringBuffer.append(SMBiosResource.getInstance().getString("Type15_Length_of_each_Log_Type_Descriptor") + "=" + this.getLengthOfEachLogTypeDescriptor() + "\n");
		tempStringBuffer.append(SMBiosResource.getInstance().getString("Type15_List_of_Supported_Event_Log_Type_Descriptors") + "=" + "\n");
		
		List<String> logTypeDescriptorsList = this.getListofSupportedEventLogTypeDescriptors();
		// Descriptors are numbered starting from 1 in the dump.
		int count = 0;
		for (String temp : logTypeDescriptorsList) {
			count++;
			tempStringBuffer.append(count).append(".").append(temp);
		}
		
		return tempStringBuffer.toString();
	}
}
