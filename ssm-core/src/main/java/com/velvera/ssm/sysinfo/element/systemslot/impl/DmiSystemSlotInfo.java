/*
 * Turns every SMBIOS type 9 record in dmidecode output into a fourteen-cell slot row. Only the
 * name, designation, fixed "System Slot" caption, ID and type are filled; the other cells are
 * blank. The constructor runs dmidecode once, and getRecords parses that captured text.
 */
package com.velvera.ssm.sysinfo.element.systemslot.impl;

import com.velvera.ssm.sysinfo.command.ICommandParser;
import com.velvera.ssm.sysinfo.util.CommandShell;
import com.velvera.ssm.sysinfo.util.DMITypeInfo;

import java.util.LinkedList;
import java.util.List;

public class DmiSystemSlotInfo extends AbstractSystemSlotInfo implements ICommandParser {
	private String mDmiContent = null;
	/**
	 * If dmidecode gives empty or "command not found" output, the content stays null and execute
	 * returns an empty result.
	 */
	public DmiSystemSlotInfo(){
		String contents = CommandShell.execute("dmidecode");
		if(!contents.equals("") && -1 == contents.indexOf("command not found")){
			mDmiContent = contents;
		}
	}

	@Override
	public String[][] execute(String input) {
		List<String[]> rs = new LinkedList<String[]>();
		if(null == input){
			return returnResult(rs);
		}
		// No exception is caught here, so a failure inside DMITypeInfo reaches the caller of
		// getRecords.
		DMITypeInfo info = new DMITypeInfo(input);
		int n = 0;
		// SMBIOS type 9: system slots
		String[] key =null != info ? info.getDMITypeInfoString(9) : new String[0];
		for(int i = 0; i < key.length; i++){
			String[] slot = new String[14];
			// n rises with i, giving "System Slot 0", "System Slot 1" and so on in record order.
			slot[0] = "System Slot " + Integer.toString(n++);
			slot[1] = info.getValue(key[i], "Designation");
			slot[2] = "System Slot";
			slot[3] = "";
			slot[4] = "";
			slot[5] = info.getValue(key[i], "ID");
			slot[6] = "";
			slot[7] = "";
			slot[8] = "";
			slot[9] = "";
			slot[10] = "";
			slot[11] = "";
			slot[12] = info.getValue(key[i], "Type");
			slot[13] = "";
			combineResult(rs,slot);
		}
		return rs.toArray((new String[rs.size()][]));
	}

	@Override
	public String getCommand() {
		return "dmidecode";
	}

	@Override
	public String getDescription() {
		return "SystemSlot(dmidecode) parser on Linux(RehHat and Suse) platform";
	}

	@Override
	public String[][] getRecords() {
		return execute(mDmiContent);
	}
}
