/*
 * Decodes a probe structure (type 26) on top of Type26_28_29_Abstract, which supplies the value
 * getters that dumpDetail uses. This class adds the description string at offset 4. It also splits
 * the location-and-status byte at offset 5 into two SMBiosResource lookups. dumpDetail prints the
 * handle, the description, the split byte as indented lines, and then the inherited values.
 */
package com.velvera.ssm.sysinfo.smbios.table;

import com.velvera.ssm.exception.UnhandledException;
import com.velvera.ssm.sysinfo.smbios.SMBiosResource;

public class Type26 extends Type26_28_29_Abstract{
	
	public Type26(){}

	/**
	 * A null or empty array throws UnhandledException; with the no-argument constructor, init must
	 * be called later.
	 */
	public Type26(final byte[] smbiosData, final int startHead, final int structLength){
		if((null == smbiosData) || (0 == smbiosData.length)){
			throw new UnhandledException("Fails to build SMBIOS type26.");
		}
		init(smbiosData, startHead, structLength);
	}
	
	
	//@override
	@Override
	public void init(final byte[] smbiosData, final int startHead, final int structLength) {
		super.init(smbiosData, startHead, structLength);
		super.setTypeName(SMBiosResource.getInstance().getString("Type26.Name"));

	}
	

	//Basic functions
	@Override
	public String getDescription() {
		return getUnifiedString(4);
	}	
	
	public String getLocationAndStatus() {
		StringBuilder sb = new StringBuilder();
		byte bb;
		byte locationAndStatus = getByte(5);

		// The top three bits give a status from 0 to 7 and the low five bits give a location from
		// 0 to 31; these keys carry the decimal number, so 0x43 yields Probe_Status.b(2) and
		// Temperature_Probe_Location.b(3).
		bb = (byte) ((locationAndStatus & 0xE0) >> 5);
		sb.append("\t" + SMBiosResource.getInstance().getString("Probe_Status.b(" + bb + ")") + "\n");
		
		
		bb = (byte) ((locationAndStatus & 0x1F));
		sb.append("\t" + SMBiosResource.getInstance().getString("Temperature_Probe_Location.b(" + bb + ")") + "\n");
		
		
		return sb.toString();
	}
	
	
	//dumpDetail
	@Override
	public String dumpDetail() {
		StringBuilder sb = new StringBuilder();
		sb.append("Handle=" + getHandle() + "\n");
		
		sb.append(SMBiosResource.getInstance().getString("Type26_Description")+"="+getDescription() +"\n");
		// The label line ends with an empty value because getLocationAndStatus supplies its own
		// indented lines.
		sb.append(SMBiosResource.getInstance().getString("Type26_Location_and_Status")+"=" +"\n");
		sb.append(getLocationAndStatus());
		sb.append(SMBiosResource.getInstance().getString("Type26_Maximum_Value")+"="+getMaximumValue() +"\n");
		sb.append(SMBiosResource.getInstance().getString("Type26_Minimum_Value")+"="+getMinimumValue() +"\n");
		sb.append(SMBiosResource.getInstance().getString("Type26_Resolution")+"="+getResolution() +"\n");
		sb.append(SMBiosResource.getInstance().getString("Type26_Tolerance")+"="+getTolerance() +"\n");
		sb.append(SMBiosResource.getInstance().getString("Type26_Accuracy")+"="+getAccuracy() +"\n");		
		sb.append(SMBiosResource.getInstance().getString("Type26_OEM-defined")+"="+getOEMdefined() +"\n");
		sb.append(SMBiosResource.getInstance().getString("Type26_Nominal_Value")+"="+getNominalValue() +"\n");
		
		return sb.toString();
	}	
}
