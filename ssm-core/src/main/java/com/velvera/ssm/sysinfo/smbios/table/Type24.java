/*
 * Decodes a hardware security structure (type 24) whose data byte at offset 4 packs four two-bit
 * statuses: power-on password, keyboard password, administrator password and front panel reset.
 * Each getter isolates its pair, spells it as two binary digits and looks it up in the shared key
 * family Hardware_Security_Settings.b(XXb), so a given value yields the same text whichever field
 * it came from. dumpDetail prints all four under one heading after the handle.
 */
package com.velvera.ssm.sysinfo.smbios.table;

import com.velvera.ssm.exception.UnhandledException;
import com.velvera.ssm.sysinfo.smbios.AbstractSmBiosTable;
import com.velvera.ssm.sysinfo.smbios.SMBiosResource;

public class Type24 extends AbstractSmBiosTable {
	
	
	public Type24(){}

	public Type24(final byte[] smbiosData, final int startHead, final int structLength){
		// A null or empty array throws UnhandledException; with the no-argument constructor, init
		// must be called later.
		if((null == smbiosData) || (0 == smbiosData.length)){
			throw new UnhandledException("Fails to build SMBIOS type24.");
		}
		init(smbiosData, startHead, structLength);
	}
		
	
	
	
	//@override
	@Override
	public void init(final byte[] smbiosData, final int startHead, final int structLength) {
		super.init(smbiosData, startHead, structLength);
		super.setTypeName(SMBiosResource.getInstance().getString("Type24.Name"));

	}
	
	
	
	//Basic functions	
	public String getPoweronPasswordStatus() {
		StringBuilder sb = new StringBuilder();
		byte hardwareSecuritySetting = getByte(4);
		String strStatus = "";
		
		// The byte is sign-extended when widened, but the 0xC0 mask drops those bits, so the shift
		// leaves 0 to 3; for 0x9B this gives 2, the text 10 and the key
		// Hardware_Security_Settings.b(10b).
		byte status = (byte) ((hardwareSecuritySetting & 0xC0) >> 6);
		
		switch(status){
		case 0:
			strStatus = "00";
			break;
		case 1:
			strStatus = "01";
			break;
		case 2:
			strStatus = "10";
			break;
		case 3:
			strStatus = "11";
			break;
		
		}
		
		if(strStatus != "")
			sb.append(SMBiosResource.getInstance().getString("Hardware_Security_Settings.b(" + strStatus + "b)"));
		return sb.toString();
	}
	
	public String getKeyboardPasswordStatus() {
		StringBuilder sb = new StringBuilder();
		byte hardwareSecuritySetting = getByte(4);
		String strStatus = "";
		
		// For the same 0x9B, mask 0x30 and shift 4 give 1, so the key ends in (01b).
		byte status = (byte) ((hardwareSecuritySetting & 0x30) >> 4);
		
		switch(status){
		case 0:
			strStatus = "00";
			break;
		case 1:
			strStatus = "01";
			break;
		case 2:
			strStatus = "10";
			break;
		case 3:
			strStatus = "11";
			break;
		
		}
		
		if(strStatus != "")
			sb.append(SMBiosResource.getInstance().getString("Hardware_Security_Settings.b(" + strStatus + "b)"));
		return sb.toString();
	}
	
	public String getAdministratorPasswordStatus() {
		StringBuilder sb = new StringBuilder();
		byte hardwareSecuritySetting = getByte(4);
		String strStatus = "";
		
		// Mask 0x0C and shift 2 take bits 3-2; 0x9B gives 2 here.
		byte status = (byte) ((hardwareSecuritySetting & 0x0C) >> 2);
		
		switch(status){
		case 0:
			strStatus = "00";
			break;
		case 1:
			strStatus = "01";
			break;
		case 2:
			strStatus = "10";
			break;
		case 3:
			strStatus = "11";
			break;
		
		}
		
		if(strStatus != "")
			sb.append(SMBiosResource.getInstance().getString("Hardware_Security_Settings.b(" + strStatus + "b)"));
		return sb.toString();
	}
	
	public String getFrontPanelResetStatus() {
		StringBuilder sb = new StringBuilder();
		byte hardwareSecuritySetting = getByte(4);
		String strStatus = "";
		
		// The low pair needs no shift; 0x9B gives 3, so the key ends in (11b).
		byte status = (byte) (hardwareSecuritySetting & 0x03);
		
		switch(status){
		case 0:
			strStatus = "00";
			break;
		case 1:
			strStatus = "01";
			break;
		case 2:
			strStatus = "10";
			break;
		case 3:
			strStatus = "11";
			break;
		
		}
		
		if(strStatus != "")
			sb.append(SMBiosResource.getInstance().getString("Hardware_Security_Settings.b(" + strStatus + "b)"));
		return sb.toString();
	}	
	
	//dumpDetail
	@Override
	public String dumpDetail() {
		StringBuilder sb = new StringBuilder();
		sb.append("Handle=" + getHandle() + "\n");
		
		sb.append(SMBiosResource.getInstance().getString("Type24_Hardware_Security_Settings")+"\n");
		// Each getter returns bare text, so the tab, bit-range label and newline are added here.
		sb.append("\t" +SMBiosResource.getInstance().getString("Hardware_Security_Settings.b7-6")+"="+getPoweronPasswordStatus()+"\n");
		sb.append("\t" +SMBiosResource.getInstance().getString("Hardware_Security_Settings.b5-4")+"="+getKeyboardPasswordStatus()+"\n");
		sb.append("\t" +SMBiosResource.getInstance().getString("Hardware_Security_Settings.b3-2")+"="+getAdministratorPasswordStatus()+"\n");
		sb.append("\t" +SMBiosResource.getInstance().getString("Hardware_Security_Settings.b1-0")+"="+getFrontPanelResetStatus()+"\n");		
		
		return sb.toString();
	}	
	
	
}
