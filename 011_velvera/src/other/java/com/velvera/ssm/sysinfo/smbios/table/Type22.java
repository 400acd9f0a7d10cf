/*
 * Decodes one portable-battery structure (type 22) from an SMBIOS byte array into readable values.
 * A constructor or a later init call passes the bytes to AbstractSmBiosTable. After that, each
 * getter reads a fixed offset from 4 upward through the base class helpers getByte, getWordShort,
 * getUnifiedString and getRawData. Coded fields become keys into the SMBiosResource bundle, and
 * dumpDetail joins all fields into label=value lines after the handle.
 */
package com.velvera.ssm.sysinfo.smbios.table;

import com.velvera.ssm.common.ByteUtil;
import com.velvera.ssm.exception.UnhandledException;
import com.velvera.ssm.sysinfo.smbios.AbstractSmBiosTable;
import com.velvera.ssm.sysinfo.smbios.SMBiosResource;

public class Type22 extends AbstractSmBiosTable {
	
	
	public Type22(){}

	/**
	 * A null or empty array throws UnhandledException before anything is stored; the no-argument
	 * constructor leaves the object waiting for an explicit init call.
	 */
	public Type22(final byte[] smbiosData, final int startHead, final int structLength){
		if((null == smbiosData) || (0 == smbiosData.length)){
			throw new UnhandledException("Fails to build SMBIOS type22.");
		}
		init(smbiosData, startHead, structLength);
	}
	
	
	
	
	//@override
	@Override
	public void init(final byte[] smbiosData, final int startHead, final int structLength) {
		// The base class receives the data first, and only then is the display name read from the
		// resource key Type22.Name.
		super.init(smbiosData, startHead, structLength);
		super.setTypeName(SMBiosResource.getInstance().getString("Type22.Name"));

	}
	
	
	
	//Basic functions
	public String getLocation() {
		return getUnifiedString(4);
	}
	
	public String getManufacturer() {
		return getUnifiedString(5);
	}
	
	public String getManufactureDate() {
		return getUnifiedString(6);
	}
	
	public String getSerialNumber() {
		return getUnifiedString(7);
	}
	
	public String getDeviceName() {
		return getUnifiedString(8);
	}
	
	public String getDeviceChemistry() {
		// The lookup key is the hex text ByteUtil gives for byte 9 plus a trailing h, so the
		// bundle needs one entry in exactly that form for each chemistry code.
		return SMBiosResource.getInstance().getString("Portable_Battery_Device_Chemistry."+ByteUtil.toHexString(getByte(9))+"h");
	}
	
	public short getDesignCapacity(){
		return getWordShort(10, 11);
	}
	
	public String getDesignVoltage(){
		StringBuilder sb = new StringBuilder();
		short designVoltage =  getWordShort(12, 13);
		// A raw zero means no voltage is given and is shown as Unknown; any other word is printed
		// as a signed short.
		if(designVoltage == 0)
			sb.append("Unknown");
		else
			sb.append(designVoltage);
		
		return sb.toString();	
	}
	
	public String getSBDSVersionNumber(){
		return getUnifiedString(14);
	}
	
	public String getMaximumErrorInBatteryData(){
		StringBuilder sb = new StringBuilder();
		byte maximumErrorInBatteryData = getByte(15);
		// The byte 0xFF reads back as -1 and becomes Unknown; any other byte is printed through
		// its signed value.
		if(maximumErrorInBatteryData == -1) //0xFFh
			sb.append("Unknown");
		else
			sb.append(maximumErrorInBatteryData);
		
		return sb.toString();		
	}
	
	public short getSBDSSerialNumber(){
		return getWordShort(16, 17);
	}
	
	public String getSBDSManufactureDate(){//{year:(7bit) + month:(4bit) + day:(5bit)}
		StringBuilder sb = new StringBuilder();
		short SBDSManufactureDate =  getWordShort(18, 19);
		
		// The short is widened to int before masking, so ~0x1FF keeps everything above bit 8; a
		// raw word of 0x506F splits into year field 40, month 3 and day 15, and the year field is
		// printed with 1980 added.
		int y = (SBDSManufactureDate & ~0x1FF) >> 9;//all bits above bit 8
		int m = (SBDSManufactureDate & 0x01E0) >> 5;//0x01E0  = b 0000 0001 1110 0000
		int d = (SBDSManufactureDate & 0x001F);//0x001F  = b 0000 0000 0001 1111
		sb.append((y+1980)+"-"+m+"-"+d);
		
		return sb.toString();			
	}
	
	public String getSBDSDeviceChemistry(){
		return getUnifiedString(20);
	}
	
	public byte getDesignCapacityMultiplier(){
		return getByte(21);
	}
	
	public int getOEMspecific(){
		int OEMspecific = 0;
		byte[] address = new byte[4];
		// Four bytes from index 22 of getRawData() are copied into a scratch array so
		// ByteUtil.dwordToInt can convert them from position 0; if that conversion throws, the
		// method returns 0.
		System.arraycopy(getRawData(), 22, address, 0, address.length);
		try {
			OEMspecific = ByteUtil.dwordToInt(address, 0);
		} catch (Exception e) {
			//ignore it
		}
		return OEMspecific;
	}	
	
	//dumpDetail
	@Override
	public String dumpDetail() {
		StringBuilder sb = new StringBuilder();
		sb.append("Handle=" + getHandle() + "\n");
		
		
		sb.append(SMBiosResource.getInstance().getString("Type22_Location")+"="+getLocation() +"\n");
		sb.append(SMBiosResource.getInstance().getString("Type22_Manufacturer")+"="+getManufacturer() +"\n");
		sb.append(SMBiosResource.getInstance().getString("Type22_Manufacture_Date")+"="+getManufactureDate() +"\n");
		sb.append(SMBiosResource.getInstance().getString("Type22_Serial_Number")+"="+getSerialNumber() +"\n");		
		sb.append(SMBiosResource.getInstance().getString("Type22_Device_Name")+"="+getDeviceName() +"\n");
		sb.append(SMBiosResource.getInstance().getString("Type22_Device_Chemistry")+"="+getDeviceChemistry() +"\n");
		// Masking with 0xFFFF prints the word unsigned, so a raw 0xFFFF shows as 65535 rather than
		// -1; the SBDS serial number below is masked the same way.
		sb.append(SMBiosResource.getInstance().getString("Type22_Design_Capacity")+"="+(getDesignCapacity() & 0xFFFF)+" mWatt-hours"+"\n");
		sb.append(SMBiosResource.getInstance().getString("Type22_Design_Voltage")+"="+getDesignVoltage() +"\n");
		sb.append(SMBiosResource.getInstance().getString("Type22_SBDS_Version_Number")+"="+getSBDSVersionNumber() +"\n");
		sb.append(SMBiosResource.getInstance().getString("Type22_Maximum_Error_in_Battery_Data")+"="+getMaximumErrorInBatteryData() +"\n");
		sb.append(SMBiosResource.getInstance().getString("Type22_SBDS_Serial_Number")+"="+(getSBDSSerialNumber() & 0xFFFF) +"\n");
		sb.append(SMBiosResource.getInstance().getString("Type22_SBDS_Manufacture_Date")+"="+getSBDSManufactureDate() +"\n");
		sb.append(SMBiosResource.getInstance().getString("Type22_SBDS_Device_Chemistry")+"="+getSBDSDeviceChemistry() +"\n");
		sb.append(SMBiosResource.getInstance().getString("Type22_Design_Capacity_Multiplier")+"="+getDesignCapacityMultiplier() +"\n");
		sb.append(SMBiosResource.getInstance().getString("Type22_OEM-specific")+"="+getOEMspecific() +"\n");
		
		return sb.toString();
	}
	
}
