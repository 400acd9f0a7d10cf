package com.velvera.ssm.sysinfo.smbios.table;

import com.velvera.ssm.exception.UnhandledException;
import com.velvera.ssm.sysinfo.smbios.AbstractSmBiosTable;
import com.velvera.ssm.sysinfo.smbios.SMBiosResource;
import com.velvera.ssm.common.ByteUtil;
import com.velvera.ssm.common.Converter;

import java.util.BitSet;

/**
 * View of an SMBIOS type 0 (BIOS Information) structure. Every getter reads the raw structure
 * bytes at a fixed offset, so the raw data must reach byte 19 (0x13) for all of them to work.
 */
public class Type0 extends AbstractSmBiosTable {
	public Type0(){
		
	}
	
	/**
	 * Only null or empty data is rejected here. A start or length outside the array is passed on
	 * to init unchecked.
	 */
	public Type0(byte[] data, int start, int length) {
		if (null == data || 0 == data.length) {
			throw new UnhandledException("Fails to build SMBIOS type0.");
		}
		this.init(data, start, length);
	}
	
	@Override
	public void init(byte[] data, int start, int length) {
		super.init(data, start, length);
		// The display name comes from the resource key "Type0.Name". It is set after super.init so
		// that the base initialisation has already run when the name is attached.
		this.setTypeName(SMBiosResource.getInstance().getString("Type0.Name"));
	}
	
	/** Vendor
	 * The ASCII String(Number 1). A string containing the BIOS Vendor's 
	 * name. 
	 * 
	 * The value of 0x00 in the BIOS Information Structure is defined for 
	 * all string fields, is reserved as the end-of-string delimiter. A 
	 * string therefore cannot be represented as not being present. In 
	 * order that software may differentiate between a conventional NULL 
	 * string (indicating that there are no more strings) and a second 
	 * string with NULL content (indicating that the strings are not 
	 * present), the value 0x00 for the second string immediately follows 
	 * the first 0x00 as defined above, making two NULLs (0x00, 0x00).
	 * 
	 * @return Vendor
	 */
	public String getVendor() {
		return this.getUnifiedString(4);
	}
	
	/** BIOS Version
	 * The ASCII String(Number 2). A string describing the BIOS version.
	 * @return BIOS Version
	 */
	public String getBiosVersion() {
		return this.getUnifiedString(5);
	}
	
	/** BIOS Starting Address Segment
	 * The word at byte 6 and byte 7.
	 * Segment location of the BIOS starting address.
	 * Since the size of the BIOS ROM is given in the “BIOS ROM Size” field of the structure,
	 * this value can be used to determine the BIOS starting address.
	 * 
	 * @return	The segment value for the starting address of the BIOS in hex,
	 * 			followed by "h".
	 */
	public String getBiosStartingAddressSegment() {
		// The word at bytes 6-7 is shown as hex digits with an "h" suffix rather than as a decimal
		// number.
		return Converter.toHexString(ByteUtil.wordToShort(this.getRawData(), 6)) + "h";
	}
	
	/** BIOS Release Date
	 * The ASCII String (Number 3). A string describing the BIOS release 
	 * date. If the year field is two digits(mm / dd / yy), the year 
	 * 19xx is implied.
	 * 
	 * @return BIOS Release Date
	 */
	public String getBiosReleaseDate() {
		return this.getUnifiedString(8);
	}
	
	/** BIOS ROM Size
	 * Size of the physical device(s) containing the BIOS, in 64K units.
	 * A value of n would indicate (n+1) × 64K units,or (n+1) * 64 Kbyte.
	 * 
	 * @return BIOS ROM Size in KB
	 */
	public int getBiosRomSize() {
		// Byte 9 holds n, and the ROM spans (n+1) blocks of 64 KB. For example, n = 15 gives 64 *
		// 16 = 1024 KB. The +1 means a stored 0 still reports 64 KB.
		return 64 * (this.getUnsignedShort(9) + 1);
		
	}
	
	/**
	 * @return The string with unit of BIOS ROM Size
	 */
	public String getBiosRomSizeString() {
		return String.valueOf(this.getBiosRomSize()) + " (KB)";
	}
	
	/** BIOS Characteristics
	 * This value is a bit-field that defines the functions supported by
	 * the BIOS, but does not represent items that are changeable.
	 * 
	 * The bit-field is read from bytes 10 to 17; bit j of byte i becomes
	 * bit (i - 10) * 8 + j of the returned set.
	 * 
	 * @return a 64-bit set containing the bits of BIOS Characteristics
	 */
	public BitSet getBiosCharacteristics() {
		// Reads bytes 10 through 17 (eight bytes), so the raw data must be at least 18 bytes long
		// or an array index exception is thrown.
		int valLen = 64;
		BitSet bitSet = new BitSet(valLen);
		int tableOffset = 10;
		for(int i = tableOffset; i <= 17; i ++) {
			for (int j = 0; j < 8; j ++) {
				// The byte is sign-extended to int before masking, so 0x80 becomes 0xFFFFFF80. The
				// mask still isolates bit j, so bit 7 is detected correctly.
				if ((this.getRawData()[i] & (1 << j)) == (1 << j)) {
					// For example, bit 3 of byte 11 lands at index (11 - 10) * 8 + 3 = 11.
					bitSet.set((i - tableOffset) * 8 + j);
				}
			}
		}
		return bitSet;
	}
	
	/** BIOS Characteristics Extension
	 * Extended BIOS Characteristics
	 * 
	 * Name								byte Bit number
	 * ACPI is supported					1: 0
	 * USB Legacy is supported 				1: 1
	 * AGP is supported 					1: 2
	 * I2O boot is supported 				1: 3
	 * LS-120 boot is supported  			1: 4
	 * ATAPI ZIP drive boot is supported 	1: 5
	 * 1394 boot is supported 				1: 6
	 * Smart battery is supported 			1: 7
	 * BIOS Boot Specification is supported 2: 0
	 * Function key-initiated network service 2: 1
	 * boot is supported
	 * Targeted content distribution is     2: 2
	 * supported
	 * UEFI Spec is supported 				2: 3
	 * SMBIOS table describes a virtual 	2: 4
	 * machine
	 * Reserved 							2: 5:7
	 * 
	 * Bit number in the returned set = byte bit number + 8 * (byte number - 1)
	 * 
	 * @return a 16-bit set containing the extension bits
	 */
	
	public BitSet getBiosCharacteristicsExtension() {
		byte[] byteBuffer = this.getRawData();
		int valLen = 16;
		BitSet bitSet = new BitSet(valLen);
		int tableOffset = 18;
		// Only bytes 18 and 19 (0x12, 0x13) are read. For example, bit 3 of byte 19 becomes index
		// 11.
		for(int i = tableOffset; i <= 19; i ++) {
			for (int j = 0; j < 8; j ++) {
				if ((byteBuffer[i] & (1 << j)) == (1 << j)) {
					bitSet.set((i - tableOffset) * 8 + j);
				}
			}
		}
		return bitSet;
	}
	
	/**
	 * Builds one tab-indented line per set bit, using the resource key
	 * "BIOS_Characteristics.b<index>" (bit 7 uses "BIOS_Characteristics.b7"). Returns an empty
	 * string when no bit is set.
	 */
	public String getBiosCharacteristicsString() {
		StringBuilder tempStringBuffer = new StringBuilder();
		if (!this.getBiosCharacteristics().isEmpty()) {
			// nextSetBit returns -1 (negative one) when no set bit follows,
			// which ends the iteration
			String prefix = "BIOS_Characteristics.b";
			String suffix = "";
			int current = 0;
		    while ((current = this.getBiosCharacteristics().nextSetBit(current)) >= 0) {
		    	String key = prefix + current + suffix;
		    	tempStringBuffer.append("\t").append(SMBiosResource.getInstance().getString(key)).append("\n");
		    	// Step past the bit just handled. Without this, nextSetBit would return the same
		    	// index forever.
		    	current += 1;
		    }
		}
		return tempStringBuffer.toString();
	}
	
	/**
	 * Lists only extension bits 0-7, which come from byte 18.
	 */
	public String getBiosCharacteristicsExt1String() {
		StringBuilder tempStringBuffer = new StringBuilder();
		if (!this.getBiosCharacteristicsExtension().isEmpty()) {
			String prefix = "BIOS_Characteristics_Extension_Byte1.b";
			String suffix = "";
			int current = 0;
		    while ((current = this.getBiosCharacteristicsExtension().nextSetBit(current)) >= 0) {
		    	if(current < 8) {
			    	String key = prefix + current + suffix;
			    	tempStringBuffer.append("\t").append(SMBiosResource.getInstance().getString(key)).append("\n");
		    	}
		    	// Step past the bit just handled so nextSetBit moves on.
		    	current += 1;
		    }
		}
		return tempStringBuffer.toString();
	}
	
	public String getBiosCharacteristicsExt2String() {
		StringBuilder tempStringBuffer = new StringBuilder();
		if (!this.getBiosCharacteristicsExtension().isEmpty()) {
			String prefix = "BIOS_Characteristics_Extension_Byte2.b";
			String suffix = "";
			int current = 0;
		    while ((current = this.getBiosCharacteristicsExtension().nextSetBit(current)) >= 0) {
		    	// Bits 8-15 come from byte 19 and are rebased to 0-7 for the key. Index 11 looks
		    	// up "BIOS_Characteristics_Extension_Byte2.b3".
		    	if(current > 7) {
			    	String key = prefix + (current - 8) + suffix;
			    	tempStringBuffer.append("\t").append(SMBiosResource.getInstance().getString(key)).append("\n");
		    	}
		    	current += 1;
		    }
		}
		return tempStringBuffer.toString();
	}
	
	/**
	 * BIOS Release
	 * Field                              Offset  Read as
	 * System BIOS Major Release          14h     Unsigned Short
	 * System BIOS Minor Release          15h     Unsigned Short
	 * Embedded Controller Firmware Major 16h     Short
	 * Release
	 * Embedded Controller Firmware Minor 17h     Short
	 * Release
	 * 
	 * @return the System BIOS revision as "major.minor"
	 */
	public String getSystemBiosRevision() {
		// Joins the two release bytes with a dot. For example, 5 at offset 20 and 17 at offset 21
		// give "5.17".
		return (this.getSystemBiosMajorRelease() + "." + this.getSystemBiosMinorRelease());
	}
	
	public String getSystemBiosMajorRelease() {
		// Offsets 20 and 21 are 14h and 15h in the table above.
		return String.valueOf(this.getUnsignedShort(20));
	}
	
	public String getSystemBiosMinorRelease() {
		return String.valueOf(this.getUnsignedShort(21));
	}
	
	public String getEmbeddedControllerFirmwareMajorRelease() {
		// Offsets 22 and 23 are 16h and 17h. They are read with getShort, unlike the System BIOS
		// release fields, which use getUnsignedShort.
		return String.valueOf(this.getShort(22));
	}

	public String getEmbeddedControllerFirmwareMinorRelease() {
		return String.valueOf(this.getShort(23));
	}
	
	@Override
	public String dumpDetail() {
		StringBuilder tempStringBuffer = new StringBuilder();
		tempStringBuffer.append("Handle").append("=").append(this.getHandle()).append("\n");
		tempStringBuffer.append(SMBiosResource.getInstance().getString("Type0_Vendor")).append("=").append(this.getVendor()).append("\n");
		tempStringBuffer.append(SMBiosResource.getInstance().getString("Type0_BIOS_Version")).append("=").append(this.getBiosVersion()).append("\n");
		tempStringBuffer.append(SMBiosResource.getInstance().getString("Type0_BIOS_Starting_Address_Segment")).append("=").append(this.getBiosStartingAddressSegment()).append("\n");
		tempStringBuffer.append(SMBiosResource.getInstance().getString("Type0_BIOS_Release_Date")).append("=").append(this.getBiosReleaseDate()).append("\n");
		tempStringBuffer.append(SMBiosResource.getInstance().getString("Type0_BIOS_ROM_Size")).append("=").append(this.getBiosRomSizeString()).append("\n");
		tempStringBuffer.append(SMBiosResource.getInstance().getString("Type0_BIOS_Characteristics")).append("= ").append("\n");
		tempStringBuffer.append(this.getBiosCharacteristicsString());
		// Formatted length of the structure (header byte 1); fields beyond it are not present
		int formattedLength = this.getRawData()[1] & 0xFF;
		if (formattedLength > 18) {
			tempStringBuffer.append(SMBiosResource.getInstance().getString("Type0_BIOS_Characteristics_Extension_Bytes_1")).append("= ").append("\n");
			tempStringBuffer.append(this.getBiosCharacteristicsExt1String());
		}
		if (formattedLength > 19) {
			tempStringBuffer.append(SMBiosResource.getInstance().getString("Type0_BIOS_Characteristics_Extension_Bytes_2")).append("= ").append("\n");
			tempStringBuffer.append(this.getBiosCharacteristicsExt2String());
		}
		// Release numbers are printed in decimal
		if (formattedLength > 21) {
			tempStringBuffer.append(SMBiosResource.getInstance().getString("Type0_System_BIOS_Major_Release")).append("=").append(this.getSystemBiosMajorRelease()).append("\n");
			tempStringBuffer.append(SMBiosResource.getInstance().getString("Type0_System_BIOS_Minor_Release")).append("=").append(this.getSystemBiosMinorRelease()).append("\n");
		}
		if (formattedLength > 23) {
			tempStringBuffer.append(SMBiosResource.getInstance().getString("Type0_Embedded_Controller_Firmware_Major_Release")).append("=").append(this.getEmbeddedControllerFirmwareMajorRelease()).append("\n");
			tempStringBuffer.append(SMBiosResource.getInstance().getString("Type0_Embedded_Controller_Firmware_Minor_Release")).append("=").append(this.getEmbeddedControllerFirmwareMinorRelease()).append("\n");
		}
		tempStringBuffer.append("\n");
		return tempStringBuffer.toString();
	}
	
}
