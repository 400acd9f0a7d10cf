/*
 * Runs dmidecode once, when an instance is built, and keeps the text so getRecords and
 * getSystemType both read the same dump. execute splits the text into processor sections through
 * DMITypeInfo and skips sockets whose ID is all zeros. It hands one 16-value row per populated
 * socket to the inherited combineResult. getSystemType weighs the first section's family against
 * the inherited processor count.
 */
package com.velvera.ssm.sysinfo.element.processor.impl;

import com.velvera.ssm.sysinfo.command.ICommandParser;
import com.velvera.ssm.sysinfo.element.processor.ProcessorEnum;
import com.velvera.ssm.sysinfo.util.CommandShell;
import com.velvera.ssm.sysinfo.util.DMITypeInfo;
import com.velvera.ssm.sysinfo.util.SysInfoUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/*
 * Processor information from dmidecode (DMI type 4 sections).
 * */
public class DmiProcessorInfo extends AbstractProcessor implements ICommandParser {

	/**
	 * Stays null when dmidecode printed nothing or the shell reported the command missing, so
	 * getRecords then yields an empty result.
	 */
	private String mDmiContent = null;

	public DmiProcessorInfo() {
		String output = CommandShell.execute("dmidecode");
		if (!output.equals("") && -1 == output.indexOf("command not found")) {
			mDmiContent = output;
		}
	}

	public String[][] execute(String content) {
		List<String[]> list = new ArrayList<String[]>();

		if (null == content) {
			return returnResult(list);
		}
		
		DMITypeInfo typeInfo = new DMITypeInfo(content);		
		String[] cpu = null != typeInfo ? typeInfo.getDMITypeInfoString(4) : null;		
		// A dump with no processor sections gives the same empty result as null content.
		if (null == cpu || 0 == cpu.length) {
			return returnResult(list);
		}

		for (int i = 0; i < cpu.length; i++) {			
			// Spaces are removed so an ID printed as spaced byte groups can match the 16-character
			// zero string in isNullCPU.
			String id = typeInfo.getValue(cpu[i], "ID").replace(" ", "");
			if (isNullCPU(id)) {
				/*bypass empty CPU socket*/
				continue;
			}
			
			String name = typeInfo.getValue(cpu[i], ProcessorEnum.VERSION);
			String designation = typeInfo.getValue(cpu[i], ProcessorEnum.SOCKET_DESIGNATION);
			String currentspeed = typeInfo.getValue(cpu[i], "Current Speed");
			String maxspeed = typeInfo.getValue(cpu[i], "Max Speed");
			String manufacture = typeInfo.getValue(cpu[i], ProcessorEnum.MANUFACTURER);
			String family = typeInfo.getValue(cpu[i], "Family");
			String signature = typeInfo.getValue(cpu[i], "Signature");			
			String core = typeInfo.getValue(cpu[i], ProcessorEnum.CORE_COUNT);
			String enabledcore = typeInfo.getValue(cpu[i], ProcessorEnum.CORE_ENABLED);			
			String thread = typeInfo.getValue(cpu[i], ProcessorEnum.THREAD_COUNT);

			currentspeed = SysInfoUtil.trimSpeedUint(currentspeed);
			maxspeed = SysInfoUtil.trimSpeedUint(maxspeed);
			
			// Slot order must follow the inherited display fields. Slot 0 joins name and trimmed
			// current speed, slot 1 joins manufacturer, family and signature, and empty strings
			// fill slots that dmidecode does not supply.
			String[] field = {
					name + " CPU " + currentspeed, 
					manufacture + " " + family + " " + signature,
					designation, 
					name, 
					"", 
					id, 
					manufacture, 
					currentspeed, 
					maxspeed, 
					"", 
					"",
					"", 
					"", 
					core, 
					enabledcore, 
					thread };
			combineResult(list, field);
		}
		return returnResult(list);
	}

	/**
	 * Get system type from processor information.
	 */
	public String getSystemType() {
		
		String sysType = "";		
		
		try {
			DMITypeInfo typeInfo = new DMITypeInfo(mDmiContent);			
			String[] sections = null != typeInfo ? typeInfo.getDMITypeInfoString(4) : new String[0];
			
			// Only the first section's family is read, so the label follows the first listed
			// socket.
			if (0 != sections.length) {
				String family = typeInfo.getValue(sections[0], "Family").trim();				
				sysType = family + " based ";
				// Example: family Xeon with a total count of 2 gives Xeon based Server, and family
				// Core i5 with a count of 1 gives Core i5 based PC. A family containing itanium,
				// in any letter case, always gives Server.
				if (-1 == family.toLowerCase(Locale.ENGLISH).indexOf("itanium")
						&& getTotalCount() <= 1) {
					sysType = sysType + "PC";
				} else {
					sysType = sysType + "Server";
				}
			}
		} catch (Exception e) {}
		// Any exception while parsing leaves the empty string, as does a dump without processor
		// sections.
		return sysType;
	}

	public  String getCommand() {
		return "dmidecode";
	}

	public String getDescription() { 
		return "Processor(dmidecode) parser on Linux(RehHat and Suse) platform";
	}

	public String[][] getRecords() {
		return execute(mDmiContent);
	}

	private boolean isNullCPU(String id) {		
		return "0000000000000000".equals(id);
	}
}
