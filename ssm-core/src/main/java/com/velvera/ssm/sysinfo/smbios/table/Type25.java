/*
 * Reads a scheduled power-on structure (type 25): five consecutive bytes at offsets 4 to 8 give
 * month, day of month, hour, minute and second, and dumpDetail prints each after the handle.
 */
package com.velvera.ssm.sysinfo.smbios.table;

import com.velvera.ssm.exception.UnhandledException;
import com.velvera.ssm.sysinfo.smbios.AbstractSmBiosTable;
import com.velvera.ssm.sysinfo.smbios.SMBiosResource;

public class Type25 extends AbstractSmBiosTable {
	
	
	public Type25(){}

	/**
	 * A null or empty array throws UnhandledException; with the no-argument constructor, init must
	 * be called later.
	 */
	public Type25(final byte[] smbiosData, final int startHead, final int structLength){
		if((null == smbiosData) || (0 == smbiosData.length)){
			throw new UnhandledException("Fails to build SMBIOS type25.");
		}
		init(smbiosData, startHead, structLength);
	}
		
	
	
	
	//@override
	@Override
	public void init(final byte[] smbiosData, final int startHead, final int structLength) {
		super.init(smbiosData, startHead, structLength);
		super.setTypeName(SMBiosResource.getInstance().getString("Type25.Name"));

	}
	
	
	
		
	//Basic functions
	public byte getNextScheduledPowerOnMonth() {
		// Each of these getters returns the raw byte with no conversion, and dumpDetail prints it
		// in decimal, so a stored 0x12 appears as 18.
		return getByte(4);
	}
	
	public byte getNextScheduledPowerOnDayofMonth() {
		return getByte(5);
	}
	
	public byte getNextScheduledPowerOnHour() {
		return getByte(6);
	}
	
	public byte getNextScheduledPowerOnMinute() {
		return getByte(7);
	}
	
	public byte getNextScheduledPowerOnSecond() {
		return getByte(8);
	}	
	
	
	//dumpDetail
	@Override
	public String dumpDetail() {
		StringBuilder sb = new StringBuilder();
		sb.append("Handle=" + getHandle() + "\n");
		
		sb.append(SMBiosResource.getInstance().getString("Type25_Next_Scheduled_Power-on_Month")+"="+getNextScheduledPowerOnMonth()+"\n");
		sb.append(SMBiosResource.getInstance().getString("Type25_Next_Scheduled_Power-on_Day-of-month")+"="+getNextScheduledPowerOnDayofMonth()+"\n");
		sb.append(SMBiosResource.getInstance().getString("Type25_Next_Scheduled_Power-on_Hour")+"="+getNextScheduledPowerOnHour()+"\n");
		sb.append(SMBiosResource.getInstance().getString("Type25_Next_Scheduled_Power-on_Minute")+"="+getNextScheduledPowerOnMinute()+"\n");
		sb.append(SMBiosResource.getInstance().getString("Type25_Next_Scheduled_Power-on_Second")+"="+getNextScheduledPowerOnSecond()+"\n");
		
		return sb.toString();
	}	
	
}
