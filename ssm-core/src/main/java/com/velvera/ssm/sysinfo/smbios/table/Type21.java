/*
 * Decodes a pointing-device structure (type 21). The device type and interface bytes at offsets 4
 * and 5 become SMBiosResource keys, the button count at offset 6 is returned raw, and dumpDetail
 * prints the three after the handle.
 */
package com.velvera.ssm.sysinfo.smbios.table;

import com.velvera.ssm.common.ByteUtil;
import com.velvera.ssm.exception.UnhandledException;
import com.velvera.ssm.sysinfo.smbios.AbstractSmBiosTable;
import com.velvera.ssm.sysinfo.smbios.SMBiosResource;

public class Type21 extends AbstractSmBiosTable {
	
	
	public Type21(){}

	/**
	 * A null or empty array throws UnhandledException; with the no-argument constructor, init must
	 * be called later.
	 */
	public Type21(final byte[] smbiosData, final int startHead, final int structLength){
		if((null == smbiosData) || (0 == smbiosData.length)){
			throw new UnhandledException("Fails to build SMBIOS type21.");
		}
		init(smbiosData, startHead, structLength);
	}
	
	
	
	
	//@override
	@Override
	public void init(final byte[] smbiosData, final int startHead, final int structLength) {
		super.init(smbiosData, startHead, structLength);
		super.setTypeName(SMBiosResource.getInstance().getString("Type21.Name"));

	}
	
	
	
	
	//Basic functions
	public String getDeviceType() {
		// The key is the hex text ByteUtil gives for the byte plus h, so each code a device can
		// report needs a matching bundle entry; the interface getter below builds its key the same
		// way.
		return SMBiosResource.getInstance().getString("Pointing_Device_Type."+ByteUtil.toHexString(getByte(4))+"h");
	}
	
	public String getInterfaceType() {
		return SMBiosResource.getInstance().getString("Pointing_Device_Interface."+ByteUtil.toHexString(getByte(5))+"h");
	}
	
	/**
	 * Returned as the raw byte with no lookup or conversion.
	 */
	public byte getNumberOfButtons() {
		return getByte(6);
	}
	
	
	
	
	
	//dumpDetail
	@Override
	public String dumpDetail() {
		StringBuilder sb = new StringBuilder();
		sb.append("Handle=" + getHandle() + "\n");
		
		
		sb.append(SMBiosResource.getInstance().getString("Type21_Type")+"="+getDeviceType() +"\n");
		sb.append(SMBiosResource.getInstance().getString("Type21_Interface")+"="+getInterfaceType() +"\n");
		sb.append(SMBiosResource.getInstance().getString("Type21_Number_of_Buttons")+"="+getNumberOfButtons()+"\n");		
		
		return sb.toString();
	}
	
}
