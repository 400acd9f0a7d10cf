/*
 * Reads the SMBIOS 3 entry point layout by overriding each SMBiosEntryPoint field getter with its
 * own offsets: checksum 5, length 6, versions 7 and 8, revision 10, maximum structure size at 12
 * and 13, and an eight-byte table address at 16. Parsing is inherited, so the object also gets the
 * type name "SMBIOS Entry Point". The getters for intermediate checksum, structure count and BCD
 * revision throw UnhandledException.
 */
package com.velvera.ssm.sysinfo.smbios;

import com.velvera.ssm.common.ByteUtil;
import com.velvera.ssm.exception.UnhandledException;
import com.velvera.ssm.sysinfo.util.MemoryUtil;

public class SMBios3EntryPoint extends SMBiosEntryPoint {

	public SMBios3EntryPoint() { super();
	}

	public SMBios3EntryPoint(byte[] smbiosData) {
		// The implicit super() runs first. An array shorter than 0x18 (24) bytes leaves the object
		// unparsed, so the guarded getters return -1.
		init(smbiosData, SMBIOS3_ENTRY_POINT_SIZE);
	}

	public SMBios3EntryPoint(byte[] smbiosData, int start, int length) {
		this(smbiosData);
	}
    public static final short SMBIOS3_ENTRY_POINT_SIZE = 0x18;
	
	@Override
	public byte getChecksum() { return getByte(5); }
	@Override
	public byte getEntryPointLength() { return getByte(6); }
	@Override
	public String getSMBiosMajorVersion() {
		short index = getUnsignedShort(7);
		return String.valueOf(index);
	}
	@Override
	public String getSMBiosMinorVersion() {
		short index = getUnsignedShort(8);
		return String.valueOf(index);
	}
	@Override
	public short getMaxStructureSize() {
		return getWordShort(12, 13);
	}
	@Override
	public byte getEntryPointRevision() { return getByte(10); }
	@Override
	public byte getIntermediateChecksum() {
		throw new UnhandledException("This method hasn't supported yet.");
	}
	
	@Override
	public String getStructureTableAddressString() {
		byte[] startingAddress = new byte[8];
		
    	System.arraycopy(getRawData(), 16, startingAddress, 0, 8);
    	String hexStr = ByteUtil.toReversedHexString(startingAddress);
    	// Parses the eight bytes at 16 to 23 as hex. An address with the top bit set exceeds
    	// Long.MAX_VALUE and makes Long.valueOf throw NumberFormatException.
    	long address = Long.valueOf(hexStr, 16).longValue();       	    	

		return MemoryUtil.displayFullAddress(address, 8); // HEX String
	}
	
	@Override
	public short getStructureTableLength() {
		// Reports the same bytes, 12 and 13, as getMaxStructureSize.
		return getMaxStructureSize();
	}
	
	@Override
	public long getStructureTableAddress() {
		return ByteUtil.qwordToLong(getRawData(), 16);
	}
	
	@Override
	public short getNumberOfSMBiosStructures() {
		throw new UnhandledException("This method hasn't supported yet.");
	}  
	@Override
	public byte getSMBiosBCDRevision() {
		throw new UnhandledException("This method hasn't supported yet.");
	}

	@Override
	public String dumpDetail() {
		// Leaves out the three getters that throw UnhandledException, so dumping does not reach
		// them.
		StringBuilder sb = new StringBuilder();
        sb.append(SMBiosResource.getInstance().getString("SMBiosEntryPoint.Entry_Point_Structure_Checksum")).append("=").append(getChecksum()).append("\n");
        sb.append(SMBiosResource.getInstance().getString("SMBiosEntryPoint.Entry_Point_Length")).append("=").append(getEntryPointLength()).append("\n");
        sb.append(SMBiosResource.getInstance().getString("SMBiosEntryPoint.SMBIOS_Major_Version")).append("=").append(getSMBiosMajorVersion()).append("\n");
        sb.append(SMBiosResource.getInstance().getString("SMBiosEntryPoint.SMBIOS_Minor_Version")).append("=").append(getSMBiosMinorVersion()).append("\n");
        sb.append(SMBiosResource.getInstance().getString("SMBiosEntryPoint.Maximum_Structure_Size")).append("=").append(getMaxStructureSize()).append("\n");
        sb.append(SMBiosResource.getInstance().getString("SMBiosEntryPoint.Entry_Point_Revision")).append("=").append(getEntryPointRevision()).append("\n");
        sb.append(SMBiosResource.getInstance().getString("SMBiosEntryPoint.Structure_Table_Length")).append("=").append(getStructureTableLength()).append("\n");
        sb.append(SMBiosResource.getInstance().getString("SMBiosEntryPoint.Structure_Table_Address")).append("=").append(getStructureTableAddress()).append("\n");
        sb.append("\n");

        return sb.toString();
	}
}
