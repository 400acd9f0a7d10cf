/*
 * Reads one SMBIOS type 1 structure from the raw bytes held by the base table: text fields through
 * getUnifiedString at fixed offsets, a 16-byte identifier at offset 8, and a code byte at 0x18
 * that picks a resource string. The data constructor rejects a null or empty array and then calls
 * init, which hands the bytes to the base class and sets a localized type name. The no-argument
 * constructor skips init, so callers run init themselves, and dumpDetail joins every getter into
 * label=value lines.
 */
package com.velvera.ssm.sysinfo.smbios.table;

import com.velvera.ssm.exception.UnhandledException;
import com.velvera.ssm.sysinfo.smbios.AbstractSmBiosTable;
import com.velvera.ssm.sysinfo.smbios.SMBiosResource;
import com.velvera.ssm.sysinfo.util.ByteUtil;

public class Type1 extends AbstractSmBiosTable {

	public Type1(byte[] data, int start, int length) {
		if ((null == data) || (0 == data.length)) {
			throw new UnhandledException("Fails to build SMBIOS type1.");
		}
		this.init(data, start, length);
	}
	
	public Type1() {
	}

	@Override
	public void init(byte[] data, int start, int length) {
		super.init(data, start, length);
		this.setTypeName(SMBiosResource.getInstance().getString("Type1.Name"));
	}
	
	public String getManufacturer() {
		return getUnifiedString(4);
	}
	
	public String getProductName() {
		return getUnifiedString(5);
	}
	
	public String getVerison() {
		return getUnifiedString(6);
	}
	
	public String getSerialNumber() {
		return getUnifiedString(7);
	}
	
	public String getUUID() {
		StringBuilder tempStringBuffer = new StringBuilder();
		byte[] temp = new byte[16];
		String temps;
		// Copies the 16 bytes at offsets 8 to 23 in stored order, so the raw data must reach
		// offset 23 or System.arraycopy throws. A 32-character hex string is split 8-4-4-4-12 with
		// hyphens, and any other length from toHexString is returned as is.
		System.arraycopy(this.getRawData(), 8, temp, 0, 16);
		temps = ByteUtil.toHexString(temp);
		if (0 != temps.length() && 32 == temps.length()) {
			tempStringBuffer.append(temps.substring(0, 8));
			tempStringBuffer.append("-");
			tempStringBuffer.append(temps.substring(8, 12));
			tempStringBuffer.append("-");
			tempStringBuffer.append(temps.substring(12, 16));
			tempStringBuffer.append("-");
			tempStringBuffer.append(temps.substring(16, 20));
			tempStringBuffer.append("-");
			tempStringBuffer.append(temps.substring(20, 32));
			return tempStringBuffer.toString();
		} else {
			return temps;
		}
	}
	
	public String getWakeupType() {
		// The value read at 0x18 is written in decimal between "0" and "h" to form the key, so a
		// value of 6 gives Wake-up_Type.06h.
		return SMBiosResource.getInstance().getString("Wake-up_Type.0" + this.getUnsignedShort(0x18) + "h");
	}
	
	public String getSKUNumber() {
		return getUnifiedString(0x19);
	}
	
	public String getFamily() {
		return getUnifiedString(0x1A);
	}
	
	@Override
	public String dumpDetail() {
		StringBuilder tempStringBuffer = new StringBuilder();
		// Lines come out in a fixed order, each ending in a newline, with labels looked up from
		// SMBiosResource except the handle label, which stays unlocalized.
		tempStringBuffer.append("Handle").append("=").append(this.getHandle()).append("\n");
		tempStringBuffer.append(SMBiosResource.getInstance().getString("Type1_Manufacturer")).append("=").append(getManufacturer()).append("\n");
		tempStringBuffer.append(SMBiosResource.getInstance().getString("Type1_Product_Name")).append("=").append(getProductName()).append("\n");
		tempStringBuffer.append(SMBiosResource.getInstance().getString("Type1_Version")).append("=").append(getVerison()).append("\n");
		tempStringBuffer.append(SMBiosResource.getInstance().getString("Type1_Serial_Number")).append("=").append(getSerialNumber()).append("\n");
		tempStringBuffer.append(SMBiosResource.getInstance().getString("Type1_UUID")).append("=").append(getUUID()).append("\n");
		tempStringBuffer.append(SMBiosResource.getInstance().getString("Type1_Wake_up_Type")).append("=").append(getWakeupType()).append("\n");
		tempStringBuffer.append(SMBiosResource.getInstance().getString("Type1_SKU_Number")).append("=").append(getSKUNumber()).append("\n");
		tempStringBuffer.append(SMBiosResource.getInstance().getString("Type1_Family")).append("=").append(getFamily()).append("\n");
		return tempStringBuffer.toString();
	}
}
