package com.velvera.ssm.sysinfo.command.impl;

import com.velvera.ssm.common.StringUtil;
import com.velvera.ssm.exception.UnhandledException;
import com.velvera.ssm.sysinfo.command.ICommand;
import com.velvera.ssm.sysinfo.command.IParseStrategy;
import com.velvera.ssm.sysinfo.util.CommandShell;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.SortedSet;
import java.util.StringTokenizer;
import java.util.TreeSet;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Runs lsblk, df -T and swapon -s in one shell call and merges them into a flat list of seven
 * cells per device, ordered by device name.
 */
public class CompositeDfCmd implements ICommand {
	private static Logger logger = LoggerFactory.getLogger(DfCmd.class);
	public static final int CMD_RESULT_COUNT = 7;
	/**
	 * Regex prefix for each lsblk name: "/dev/" plus any number of directory segments, so "sda1"
	 * matches both "/dev/sda1" and "/dev/mapper/sda1".
	 */
	private final static String DRIVE_PREFIX = "/dev/([^/ ]*/)*";
	private final static String LINE_SEPARATOR = "\n";
	private final static String DEVICE_DELIMITER = "\\s+";
	/**
	 * Printed between the three outputs. parse splits on it, so the lsblk, df, swapon order in
	 * getCommand must match the indexes 0, 1, 2 used in parse.
	 */
	private final static String CMD_RESULT_DELIMITER = "==========";
	private List<String> driveList = new ArrayList<String>();
	private Map<String, List<String>> cellsMap = new HashMap<String, List<String>>();
	
	@Override
	public void setArgument(String... args) {
	}

	@Override
	public String getCommand() { 
		return "lsblk=`lsblk -l`;df=`df -T`;swapon=`swapon -s`;echo \"$lsblk"+CMD_RESULT_DELIMITER+"$df"+CMD_RESULT_DELIMITER+"$swapon\";" ;
	}

	@Override
	public String execute() { 
		return CommandShell.execute(new String[]{"/bin/sh", "-c", "LANG=C " + getCommand()});
	}

	@Override
	public Object parse(String content) {
		logger.debug("cmd = {}",getCommand());
		logger.debug("content = \n{}",content);
		// driveList and cellsMap are not cleared here, so entries from an earlier parse on the
		// same instance remain.
		String[] lsblkdfContent = content.split(CMD_RESULT_DELIMITER, -1); 
		List<String> cellList = new LinkedList<String>();
		try{
			// lsblk must run first because df uses driveList to sort its lines. swapon runs last
			// and replaces any df entry with the same device key. Any exception, such as fewer
			// than three sections, is logged and reported to the caller.
			cellList = parseLsblkCmdResult(lsblkdfContent[0])
			.parseDfCmdResult(lsblkdfContent[1])
			.parseSwaponCmdResult(lsblkdfContent[2])
			.toCellList();
		}catch (Exception ex){
		    logger.error("Failed to parse disk command output", ex);
		    throw new UnhandledException("Failed to parse disk command output: " + ex);
		}
		return cellList;
	}
	
	private CompositeDfCmd parseLsblkCmdResult(String lsblkContent) {
		StringTokenizer tokenizer = new StringTokenizer(lsblkContent, LINE_SEPARATOR);
		String deviceName = null;
		// Skip the first line.
		if (tokenizer.hasMoreTokens()) {
			tokenizer.nextToken();
		}
		// The format of content
		// NAME MAJ:MIN RM  SIZE RO TYPE MOUNTPOINT
		// loop = 7:0    0  402M  0 loop /mnt/osimage 
		// The first field is device name; the second field may hold a further name in parentheses.
		while (tokenizer.hasMoreTokens()) {
			String lineText = tokenizer.nextToken();
			String[] elements = lineText.split(DEVICE_DELIMITER);
			deviceName = elements[0];
			// Each lsblk name becomes a regex that is matched against df's Filesystem column.
			driveList.add(StringUtil.apendStrings(DRIVE_PREFIX, deviceName)); 
			//maj:min(partition)
			Matcher matcher = Pattern.compile("\\((.+)\\)").matcher(elements[1]);
			if(matcher.find()){
				deviceName = matcher.group(1);
				driveList.add(StringUtil.apendStrings(DRIVE_PREFIX, deviceName)); 
			}
		}
		return this;
	}
	
	private CompositeDfCmd parseSwaponCmdResult(String swaponContent){
		StringTokenizer tokenizer = new StringTokenizer(swaponContent, LINE_SEPARATOR);
		if (tokenizer.hasMoreTokens()) {
			tokenizer.nextToken();
		}
	    /*The format of content
			Filename Type Size Used Priority
	        /dev/sda3 partition 624988   503464   -1
	        /swapfile.vol file 1430916  965912   -2
        */
		while (tokenizer.hasMoreTokens()) {
			List<String> cellList = new ArrayList<String>();
			String[] elements = tokenizer.nextToken().split(DEVICE_DELIMITER);
			// Only partition swap is kept. Swap files are skipped.
			if(elements[1].equalsIgnoreCase("partition")){
				cellList.add(elements[0]); //Source for device
				cellList.add("swap"); //Type
				cellList.add(elements[2]); //Total
				cellList.add(elements[3]); //Used
				// Free = Size - Used, e.g. 624988 - 503464 = 120524. A non-numeric value throws
				// and aborts the whole parse.
				cellList.add(String.valueOf(Integer.valueOf(elements[2])-Integer.valueOf(elements[3]))); //Free
				cellList.add(""); // No '%Free' column in the swapon output; left blank.
				cellList.add(""); //Mount
				cellsMap.put(elements[0], cellList);
			}
		}
		return this;
	}

	private CompositeDfCmd parseDfCmdResult(String dfContent) {
		StringTokenizer tokenizer = new StringTokenizer(dfContent, LINE_SEPARATOR);
		String lineText = null, restText = null, mountText = null;
		// Skip the first line.
		if (tokenizer.hasMoreTokens()) {
			tokenizer.nextToken();
		}
		boolean append = false;
		/*The format of content
		Filesystem    Type    1K-blocks     Used Available Use% Mounted on
		udev         devtmpfs   4091876        0  4091876   0% /dev */
		while (tokenizer.hasMoreTokens()) {
			List<String> cellList = new ArrayList<String>();
			if (append) {
				lineText = StringUtil.apendStrings(lineText, tokenizer.nextToken());
				append = false;
			} else {
				lineText = tokenizer.nextToken();
			}
			String[] elements = lineText.split(DEVICE_DELIMITER);
			// df -T prints seven columns. A shorter line is taken as wrapped and joined with the
			// next line before it is split.
			if (elements.length < CMD_RESULT_COUNT) {
				// The line is wrapped; append the next token.
				append = true;
				continue;
			} else if (-1 != lineText.indexOf("%")) {
				// Everything after the first '%' is the mount point, so a path containing spaces
				// stays one cell.
				restText = lineText.substring(0, lineText.indexOf("%"));
				mountText = lineText.substring(lineText.indexOf("%") + 1);
			} else {
				restText = lineText;
			}

			elements = restText.split(DEVICE_DELIMITER);
			String deviceName = elements[0];
			// Devices named by lsblk, and names not yet seen, get a fresh list. A repeated name
			// that is not in lsblk reuses its existing list, so its cells are appended to that
			// list.
			if (driveList.stream().filter(drive -> deviceName.matches(drive)).findAny().isPresent()) {
				// new device
				cellsMap.put(deviceName, cellList);
			} else if (null == cellsMap.get(deviceName)) {
				// not device
				cellsMap.put(deviceName, cellList);
			} else {
				// partition
				cellList = cellsMap.get(deviceName);
			}
			for (String element : elements) {
				cellList.add(element.trim());
			}
			if (-1 != lineText.indexOf("%")) {
				cellList.add(mountText.trim());
			}
		}
		return this;
	}

	private List<String> toCellList() {
		ArrayList<String> cellList = new ArrayList<String>();
		
		// The TreeSet sorts devices by name. Each device's cells are concatenated in that order.
		SortedSet<String> deviceSet = new TreeSet<String>(cellsMap.keySet());
		deviceSet.stream().forEach((device) -> {
			cellList.addAll(cellsMap.get(device));
		});
		return cellList;
	}

	@Override
	public boolean add(ICommand cmd) {
		throw new UnhandledException("Not supported.");
	}

	@Override
	public boolean remove(ICommand cmd) {
		throw new UnhandledException("Not supported.");
	}

	@Override
	public Object parse(String content, IParseStrategy strategy) {
		if (null == strategy){
			return parse(content);
		}
		throw new UnhandledException("Not supported.");
	}
}
