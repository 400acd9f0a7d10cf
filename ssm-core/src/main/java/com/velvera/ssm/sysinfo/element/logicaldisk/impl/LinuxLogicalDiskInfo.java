/*
 * Builds logical-disk records on Linux by running one composite command and slicing its parsed
 * output into fixed nine-column rows. getRecords runs the command and passes any non-empty output
 * to execute. execute asks the same command object to parse the text into a flat list, then reads
 * it in groups of seven values. Each group fills the name, file system and two sizes converted to
 * bytes, and the other columns stay empty.
 */
package com.velvera.ssm.sysinfo.element.logicaldisk.impl;

import com.velvera.ssm.common.Converter;
import com.velvera.ssm.sysinfo.command.ICommand;
import com.velvera.ssm.sysinfo.command.ICommandParser;
import com.velvera.ssm.sysinfo.command.impl.CompositeDfCmd;

import java.util.LinkedList;
import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class LinuxLogicalDiskInfo extends AbstractLogicalDiskInfo implements
		ICommandParser {

	private Logger logger = LoggerFactory.getLogger(LinuxLogicalDiskInfo.class);
	private ICommand mCompositeDfCmd = new CompositeDfCmd();

	@Override
	public String[][] getRecords() {

		String[][] result = new String[0][];

		String content = mCompositeDfCmd.execute();

		if ((null != content) && (!content.equals(""))){

			result = execute(content);

		}

		return result;
	}

	@Override
	public String[][] execute(String content) {

		List<String[]> records = new LinkedList<String[]>();

		List<String> informationList = (List<String>)(mCompositeDfCmd.parse(content));

		// If the list length is not a multiple of seven, no rows are built and an empty array is
		// returned; for example, 14 values give two rows and 15 give none.
		if ((informationList.size() % 7) == 0) {
			int targetSize = informationList.size() / 7;
			for (int i = 0; i < targetSize; i++) {

				// Columns 0 and 1 both take value 0 of the group, column 4 takes value 1, and
				// columns 5 and 6 take values 2 and 4 through Converter.toBytes; values 3, 5 and 6
				// of each group are not used.
				String[] valueInfo = {
						informationList.get(0 + (7 * i)), 
						informationList.get(0 + (7 * i)),
						"", 
						"", 
						informationList.get(1 + (7 * i)), 
						Converter.toBytes(informationList.get(2 + (7 * i)))+"", 
						Converter.toBytes(informationList.get(4 + (7 * i)))+"", 
						"", 
						"" };

				combineResult(records, valueInfo);
			}
		}

		logger.debug("{} logical disk found.", records.size());

		return records.toArray(new String[records.size()][]);
	}
	
	@Override
	public String getCommand() {

		return "lsblk=`lsblk -l`;df=`df -T`;swapon=`swapon -s`;echo \"$lsblk==========$df==========$swapon\";";
	}

	@Override
	public String getDescription() {

		return "LogicalDisk parser on Linux(RehHat and Suse) platform";
	}

	
}
