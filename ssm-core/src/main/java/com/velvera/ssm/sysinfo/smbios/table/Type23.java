/*
 * Decodes a system reset structure (type 23). The capabilities byte at offset 4 is split into bit
 * fields, and each field becomes a SMBiosResource key. Four words from offset 5 onward hold counts
 * and times, where 0xFFFF means unknown. dumpDetail combines the private bit-field helpers and the
 * public getters into an indented Capabilities block, followed by one line per word.
 */
package com.velvera.ssm.sysinfo.smbios.table;

import com.velvera.ssm.exception.UnhandledException;
import com.velvera.ssm.sysinfo.smbios.AbstractSmBiosTable;
import com.velvera.ssm.sysinfo.smbios.SMBiosResource;

public class Type23 extends AbstractSmBiosTable {
	
	
	public Type23(){}

	public Type23(final byte[] smbiosData, final int startHead, final int structLength){
		if((null == smbiosData) || (0 == smbiosData.length)){
			throw new UnhandledException("Fails to build SMBIOS type23.");
		}
		init(smbiosData, startHead, structLength);
	}
		
	
	
	
	//@override
	@Override
	public void init(final byte[] smbiosData, final int startHead, final int structLength) {
		super.init(smbiosData, startHead, structLength);
		super.setTypeName(SMBiosResource.getInstance().getString("Type23.Name"));

	}
	
	
	
	
	//Basic functions
	private String getWatchdogTimer() {
		StringBuilder sb = new StringBuilder();
		byte capabilities = getByte(4);
		// Tests bit 5 alone; when it is clear the method returns an empty string, so no flag text
		// is added.
		if(((byte)(capabilities & 0x20)) == 0x20)
			sb.append("\t" + SMBiosResource.getInstance().getString("System_Reset_Capabilities.b5") +"\n");
		return sb.toString();
	}
	
	private String getBootOptionOnLimit() {
		StringBuilder sb = new StringBuilder();
		byte capabilities = getByte(4);
		String strOpt = "";
		// The 0xFFFFFFFF-style sign extension of a negative byte is dropped by the 0x18 mask, so
		// the shift leaves 0 to 3, which the switch spells as two binary digits; capabilities 0x10
		// gives 2, then 10, then the key System_Reset_Capabilities.b4-3(10b).
		byte option = (byte) ((capabilities & 0x18) >> 3);
		
		switch(option){
		case 0:
			strOpt = "00";
			break;
		case 1:
			strOpt = "01";
			break;
		case 2:
			strOpt = "10";
			break;
		case 3:
			strOpt = "11";
			break;
		
		}
		
		if(strOpt != "")
			sb.append(SMBiosResource.getInstance().getString("System_Reset_Capabilities.b4-3(" + strOpt + "b)"));
		
		return sb.toString();
	}
	
	public String getBootOption() {
		StringBuilder sb = new StringBuilder();
		byte capabilities = getByte(4);
		String strOpt = "";
		// Bits 2-1 are isolated the same way with mask 0x06 and shift 1, but here the result is
		// written as a complete indented label=value line.
		byte option = (byte) ((capabilities & 0x06) >> 1);
		
		switch(option){
		case 0:
			strOpt = "00";
			break;
		case 1:
			strOpt = "01";
			break;
		case 2:
			strOpt = "10";
			break;
		case 3:
			strOpt = "11";
			break;
		
		}
		
		if(strOpt != "")
			sb.append("\t" + SMBiosResource.getInstance().getString("System_Reset_Capabilities.b2-1")+"="+
					SMBiosResource.getInstance().getString("System_Reset_Capabilities.b2-1(" + strOpt + "b)") +"\n");
		
		// Bit 0 is reported as its own flag line, and only when set.
		if(((byte)(capabilities & 0x01)) == 0x01)
			sb.append("\t" + SMBiosResource.getInstance().getString("System_Reset_Capabilities.b0") +"\n");
		
		return sb.toString();
	}
	
	public String getResetCount(){
		StringBuilder sb = new StringBuilder();
		short resetCount =  getWordShort(5, 6);
		// 0xFFFF reads back as the short -1 and shows as Unknown; any other word is masked so it
		// prints unsigned, so 0x8000 prints 32768. The limit, interval and timeout getters follow
		// the same rule, and the last two add a minutes suffix.
		if(resetCount == -1) //0xFFFFh
			sb.append("Unknown");
		else
			sb.append(resetCount & 0xFFFF);
		
		return sb.toString();
	}
	
	public String getResetLimit(){
		StringBuilder sb = new StringBuilder();
		short resetLimit =  getWordShort(7, 8);
		if(resetLimit == -1) //0xFFFFh
			sb.append("Unknown");
		else
			sb.append(resetLimit & 0xFFFF);
		
		return sb.toString();
	}
	
	public String getTimerInterval(){
		StringBuilder sb = new StringBuilder();
		short timerInterval =  getWordShort(9, 10);
		if(timerInterval == -1) //0xFFFFh
			sb.append("Unknown");
		else
			sb.append((timerInterval & 0xFFFF)+" minutes");
		
		return sb.toString();
	}
	
	public String getTimeout(){
		StringBuilder sb = new StringBuilder();
		short timeout =  getWordShort(11, 12);
		if(timeout == -1) //0xFFFFh
			sb.append("Unknown");
		else
			sb.append((timeout & 0xFFFF)+" minutes");
		
		return sb.toString();
	}
	
	
	//dumpDetail
	@Override
	public String dumpDetail() {
		StringBuilder sb = new StringBuilder();
		sb.append("Handle=" + getHandle() + "\n");
		
		sb.append(SMBiosResource.getInstance().getString("Type23_Capabilities")+"\n");
		sb.append("\t" +getWatchdogTimer());
		// getBootOptionOnLimit returns bare text, so the tab, label and newline are added here;
		// getBootOption already returns complete lines.
		sb.append("\t" +SMBiosResource.getInstance().getString("System_Reset_Capabilities.b4-3")+"="+getBootOptionOnLimit()+"\n");
		sb.append(getBootOption());
		sb.append(SMBiosResource.getInstance().getString("Type23_Reset_Count")+"="+getResetCount() +"\n");
		sb.append(SMBiosResource.getInstance().getString("Type23_Reset_Limit")+"="+getResetLimit() +"\n");
		sb.append(SMBiosResource.getInstance().getString("Type23_Timer_Interval")+"="+getTimerInterval() +"\n");		
		sb.append(SMBiosResource.getInstance().getString("Type23_Timeout")+"="+getTimeout() +"\n");
		
		return sb.toString();
	}	
	
}
