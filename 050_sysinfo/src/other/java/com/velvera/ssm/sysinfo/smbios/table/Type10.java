/*
 * Wraps one SMBIOS type 10 structure and renders it as text. The data constructor rejects a null
 * or empty array before calling init, which stores the bytes through the base class and sets a
 * localized type name. dumpDetail prints the handle, then one line per device type byte and one
 * per description string.
 */
package com.velvera.ssm.sysinfo.smbios.table;

import com.velvera.ssm.exception.UnhandledException;
import com.velvera.ssm.sysinfo.smbios.AbstractSmBiosTable;
import com.velvera.ssm.sysinfo.smbios.SMBiosResource;
import com.velvera.ssm.sysinfo.util.ByteUtil;

public class Type10 extends AbstractSmBiosTable {

	/**
	 * Default constructor
	 */
	public Type10() {

	}

	/**
	 * Initialize this class.
	 */
	public Type10(byte[] data, int start, int length) {
		if ((null == data) || (0 == data.length)) {
			throw new UnhandledException("Fails to build SMBIOS type10.");
		}
		this.init(data, start, length);
	}

	@Override
	public void init(byte[] data, int start, int length) {
		super.init(data, start, length);
		this.setTypeName(SMBiosResource.getInstance().getString("Type10.Name"));
	}

	/**
	 * Get type10 device type.
	 *
	 * @return type10 device type.
	 */
	public byte[] getDeviceType() {
		return new byte[0];
	}

	/**
	 * Get type10 description string.
	 *
	 * @return type10 description string.
	 */
	public String[] getDescriptionString() {
		return new String[0];
	}

	/**
	 * Get Type 10 description.
	 */
	@Override
	public String dumpDetail() {
		StringBuilder tempStringBuffer = new StringBuilder();
		tempStringBuffer.append("Handle=" + this.getHandle() + "\n");

		for (byte temp : this.getDeviceType()) {
			// Each device type byte becomes a hex key of the form Onboard_Device_Types.<hex>h, and
			// the looked-up text follows the localized label.
			tempStringBuffer.append(
					SMBiosResource.getInstance().getString("Type10_Device_Type") + "=" + SMBiosResource.getInstance().getString("Onboard_Device_Types." + ByteUtil.toHexString(temp) + "h") + "\n");
		}

		for (String temp : this.getDescriptionString()) {
			tempStringBuffer.append(
					SMBiosResource.getInstance().getString("Type10_Description_String") + "=" + temp + "\n");
		}
		return tempStringBuffer.toString();
	}
}
