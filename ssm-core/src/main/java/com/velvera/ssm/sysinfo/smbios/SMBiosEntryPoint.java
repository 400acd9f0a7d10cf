/*
 * Parses the 32-bit SMBIOS entry point from a byte array and exposes its fields by fixed offset
 * through the try-guarded getters inherited from AbstractSmBiosTable. The size-checking init hands
 * the whole array to the table init, which also sets the type name. SMBios3EntryPoint reuses both
 * steps and overrides only the offsets. dumpDetail formats the fields as key=value lines, using
 * labels from SMBiosResource.
 */
package com.velvera.ssm.sysinfo.smbios;

import com.velvera.ssm.common.ByteUtil;
import com.velvera.ssm.exception.UnhandledException;
import com.velvera.ssm.sysinfo.util.MemoryUtil;

import java.lang.reflect.Array;

public class SMBiosEntryPoint extends AbstractSmBiosTable {

	public SMBiosEntryPoint() { super();
	}

	public SMBiosEntryPoint(byte[] smbiosData) {
		super();
		init(smbiosData, SMBIOS_ENTRY_POINT_SIZE);
	}

	public SMBiosEntryPoint(byte[] smbiosData, int start, int length) {
		this(smbiosData);
	}
    /**
     * 0x1F is 31 bytes. getSMBiosBCDRevision reads offset 30, the last byte inside that size.
     */
    public static final short SMBIOS_ENTRY_POINT_SIZE = 0x1f;
	
    protected final void init (final byte[] smbiosData, short size) {
		// A null or empty array throws. An array shorter than size returns quietly and leaves the
		// object unparsed, so the byte getters fall back to -1.
		if ((null == smbiosData) || (0 == smbiosData.length)) {
			throw new UnhandledException("Fails to build SMBIOS Entry Point.");
		}
		
		int len = Array.getLength(smbiosData);
		if (len < size)	return;
		
		// Copies from offset 0 through the full length, so bytes past size are also kept in the
		// raw data.
		init (smbiosData, 0, len);
	}
	
	@Override
	public void init (final byte[] smbiosData, int start, int length) {
		// The type name is set after parsing, and subclasses that run this init get the same name.
		super.init(smbiosData, start, length);
		setTypeName("SMBIOS Entry Point");
	}
	
	public byte getChecksum() { return getByte(4); } 
	public byte getEntryPointLength() { return getByte(5); }
	public String getSMBiosMajorVersion() {
		short index = getUnsignedShort(6);
		return String.valueOf(index);
	}
	public String getSMBiosMinorVersion() {
		short index = getUnsignedShort(7);
		return String.valueOf(index);
	}
	public short getMaxStructureSize() {
		return getWordShort(8, 9);
	}
	public byte getEntryPointRevision() { return getByte(10); }
	public byte getIntermediateChecksum() { return getByte(21); }
	public short getStructureTableLength() {
		return getWordShort(22, 23);
	}
	
	public String getStructureTableAddressString() {
		byte[] startingAddress = new byte[4];
		
    	// Needs at least 28 bytes of raw data. A shorter copy, or an unparsed object, makes
    	// arraycopy throw.
    	System.arraycopy(getRawData(), 24, startingAddress, 0, 4);
    	String hexStr = ByteUtil.toReversedHexString(startingAddress);
    	long address = Long.valueOf(hexStr, 16).longValue();       	    	

		return MemoryUtil.displayFullAddress(address, 8); // HEX String
	}
	
	public long getStructureTableAddress() {
		// Reads the same four bytes at 24 to 27 as the string form, but as a number.
		return ByteUtil.dwordToLong(getRawData(), 24);
	}
	
	public short getNumberOfSMBiosStructures() {
		return getWordShort(28, 29);
	}  
	public byte getSMBiosBCDRevision() { return getByte(30); }

	@Override
	public String dumpDetail() {
		StringBuilder sb = new StringBuilder();
		
        sb.append(SMBiosResource.getInstance().getString("SMBiosEntryPoint.Entry_Point_Structure_Checksum")).append("=").append(getChecksum()).append("\n");
        sb.append(SMBiosResource.getInstance().getString("SMBiosEntryPoint.Entry_Point_Length")).append("=").append(getEntryPointLength()).append("\n");
        sb.append(SMBiosResource.getInstance().getString("SMBiosEntryPoint.SMBIOS_Major_Version")).append("=").append(getSMBiosMajorVersion()).append("\n");
        sb.append(SMBiosResource.getInstance().getString("SMBiosEntryPoint.SMBIOS_Minor_Version")).append("=").append(getSMBiosMinorVersion()).append("\n");
        sb.append(SMBiosResource.getInstance().getString("SMBiosEntryPoint.Maximum_Structure_Size")).append("=").append(getMaxStructureSize()).append("\n");
        sb.append(SMBiosResource.getInstance().getString("SMBiosEntryPoint.Entry_Point_Revision")).append("=").append(getEntryPointRevision()).append("\n");
        sb.append(SMBiosResource.getInstance().getString("SMBiosEntryPoint.Intermediate_Checksum")).append("=").append(getIntermediateChecksum()).append("\n");
        sb.append(SMBiosResource.getInstance().getString("SMBiosEntryPoint.Structure_Table_Length")).append("=").append(getStructureTableLength()).append("\n");
        sb.append(SMBiosResource.getInstance().getString("SMBiosEntryPoint.Structure_Table_Address")).append("=").append(getStructureTableAddress()).append("\n");               
        sb.append(SMBiosResource.getInstance().getString("SMBiosEntryPoint.Number_of_SMBIOS_Structures")).append("=").append(getNumberOfSMBiosStructures()).append("\n");
        sb.append(SMBiosResource.getInstance().getString("SMBiosEntryPoint.SMBIOS_BCD_Revision")).append("=").append(getSMBiosBCDRevision()).append("\n");
        sb.append("\n");

        return sb.toString();
	}
}
