/*
 * Builds one row per CD-ROM drive on Linux. getRecords takes the output of cdromCmd.execute() and
 * hands it to execute. execute has the same command parse that output into a list of device names.
 * It then creates a LinuxDiskDrive for each name to read its model and manufacturer. Rows are
 * gathered through combineResult and returned as a two-dimensional array, and their count is
 * logged.
 */
package com.velvera.ssm.sysinfo.element.cdrom.impl;

import com.velvera.ssm.sysinfo.command.ICommand;
import com.velvera.ssm.sysinfo.command.ICommandParser;
import com.velvera.ssm.sysinfo.command.impl.CatCdromInfoCmd;
import com.velvera.ssm.sysinfo.element.diskdrive.impl.LinuxDiskDrive;

import java.util.LinkedList;
import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class LinuxCdromDriveInfo extends AbstractCdromDriveInfo implements ICommandParser {
	private static Logger logger = LoggerFactory.getLogger(LinuxCdromDriveInfo.class);
	
	private ICommand cdromCmd = new CatCdromInfoCmd();
	
	public String[][] getRecords() {
		String[][] records = new String[0][];
		
		records = execute(cdromCmd.execute());
		logger.debug("{} cdrom found.", records.length);
		
		return records;
	}

	@Override
	public String[][] execute(String out) {		
		List<String[]> lst = new LinkedList<String[]>();
		// parse is cast to a list of strings, so the command's parser must return one; any other
		// type fails here with a ClassCastException.
		List<String> cdromVec = (List<String>) cdromCmd.parse(out);
		LinuxDiskDrive disk = null;
		for(String cd : cdromVec){
			System.out.println("##"+cd);
			disk = new LinuxDiskDrive(cd);
			String rowStr[] = null;
			System.out.println(disk.getModel());
			System.out.println(disk.getManufacturer());
			// Each row has eight columns: the device name, the model and manufacturer (both
			// through fVal), then five empty strings for the remaining columns.
			rowStr = new String[] { cd, fVal(disk.getModel()), fVal(disk.getManufacturer()), "", "", "", "", "",};
			combineResult(lst, rowStr);
		}
		
		return lst.toArray(new String[lst.size()][]);
	}

	@Override
	public String getCommand() {
		return "cat /proc/sys/dev/cdrom/info";
	}

	@Override
	public String getDescription() {
		return "CDROM parser on Linux(RehHat and Suse) platform";
	}

}
