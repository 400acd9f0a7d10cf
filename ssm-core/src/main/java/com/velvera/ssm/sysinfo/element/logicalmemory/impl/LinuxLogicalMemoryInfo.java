/*
 * Reports logical memory on Linux by reading /proc/meminfo through a shell and turning its
 * labelled lines into one five-column record. getRecords runs the command and hands the text to
 * execute. execute parses it with getParsedMemoryUsage and adds the total capacity taken from the
 * platform's physical-memory element. Virtual memory figures are sums of a physical value and a
 * swap value, in the units meminfo prints.
 */
package com.velvera.ssm.sysinfo.element.logicalmemory.impl;

import com.velvera.ssm.sysinfo.cli.SysInfoNameEnum;
import com.velvera.ssm.sysinfo.command.ICommandParser;
import com.velvera.ssm.sysinfo.core.OSPlatform;
import com.velvera.ssm.sysinfo.element.physicalmemory.IPhysicalMemoryInfo;
import com.velvera.ssm.sysinfo.util.CommandShell;

import java.math.BigDecimal;
import java.util.LinkedList;
import java.util.List;
import java.util.StringTokenizer;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class LinuxLogicalMemoryInfo extends AbstractLogicalMemoryInfo implements
		ICommandParser {

	private Logger		logger = LoggerFactory
			.getLogger(LinuxLogicalMemoryInfo.class);

	@Override
	public String[][] getRecords() {
		String[][] result = new String[0][];

		// Any failure in running the command or parsing its output is logged, and the result
		// stays an empty array.
		try {

			String memContent = CommandShell
					.execute(new String[] { "/bin/sh", "-c",
							"cat /proc/meminfo" });

			result = execute(memContent);

		} catch (Exception e) {
			logger.error("Failed to get logical memory information.", e);
		}

		return result;
	}

	@Override
	public String getDescription() {
		return "LogicalMemoryConfiguration parser on Linux(RehHat and Suse) platform";
	}
	
	@Override
	public String[][] execute(String content) {

		List<String[]> records = new LinkedList<String[]>();

		LogicalMemory logicalMemory = getParsedMemoryUsage(content);

		IPhysicalMemoryInfo physicalMemoryInfo = (IPhysicalMemoryInfo) OSPlatform
				.getDefaultSysInfoFactory().getObject(
						SysInfoNameEnum.memory);

		// Columns in order: physical capacity from the memory element, total virtual, available
		// virtual, the PageTables value as page-file space, then free physical memory.
		String[] memoryInfo = {
				physicalMemoryInfo.getTotalCapacity().toPlainString(),
				logicalMemory.getTotalVirtualMemory(),
				logicalMemory.getAvailableVirtualMemory(),
				logicalMemory.getTotalPageFileSpace(),
				logicalMemory.getAvailablePhysicalMemory() };

		combineResult(records, memoryInfo);

		logger.debug("{} logical memory found.", records.size());

		return records.toArray(new String[records.size()][]);
	}

	private LogicalMemory getParsedMemoryUsage(String content) {

		// Each line, such as "MemTotal:  16318084 kB", is trimmed, cut before its last "kB", and
		// keeps the text after the label, giving "16318084".
		StringTokenizer st = new StringTokenizer(content, "\n");

		String totalPhysicalMemory = "", availablePhysicalMemory = "", pageTables = "", swapTotal = "", swapFree = "";

		LogicalMemory logicalMemory = new LogicalMemory();

		while (st.hasMoreTokens()) {

			String data = st.nextToken().trim();

			String target = data;
			if (-1 != data.lastIndexOf("kB")) {
				target = data.substring(0, data.lastIndexOf("kB"));
			}

			// take the value that follows the label
			if (-1 != target.indexOf("MemTotal:")) {
				// The else-if chain lets a line fill at most one value, and a later line with the
				// same label overwrites an earlier one; labels that never appear leave their value
				// as "".
				totalPhysicalMemory = target.substring(
						target.indexOf("MemTotal:") + "MemTotal:".length()).trim();
			} else if (-1 != target.indexOf("MemFree:")) {
				availablePhysicalMemory = target.substring(
						target.indexOf("MemFree:") + "MemFree:".length()).trim();
			} else if (-1 != target.indexOf("SwapTotal:")) {
				swapTotal = target.substring(target.indexOf("SwapTotal:") + "SwapTotal:".length())
						.trim();
			} else if (-1 != target.indexOf("SwapFree:")) {
				swapFree = target
						.substring(target.indexOf("SwapFree:") + "SwapFree:".length()).trim();
			} else if (-1 != target.indexOf("PageTables:")) {
				pageTables = target.substring(target.indexOf("PageTables:") + "PageTables:".length())
						.trim();
			}
		}

		// For example, MemTotal 8000000 and SwapTotal 2000000 give "10000000".
		String virtualMemorySize = getVirtualMemorySize(totalPhysicalMemory,
				swapTotal);

		String availableVMSize = getVirtualMemorySize(availablePhysicalMemory,
				swapFree);

		logicalMemory.setAvailablePhysicalMemory(availablePhysicalMemory);
		logicalMemory.setAvailableVirtualMemory(availableVMSize);
		logicalMemory.setTotalPageFileSpace(pageTables);
		logicalMemory.setTotalVirtualMemory(virtualMemorySize);
		logicalMemory.setTotalPhysicalMemory(totalPhysicalMemory);

		return logicalMemory;
	}

	/**
	 * Sums two decimal strings with BigDecimal, so large counts cannot overflow; if either string
	 * is empty or not a number, the exception is swallowed and "" is returned.
	 */
	private static String getVirtualMemorySize(String totalPhysicalMemory,
			String swapTotal) {

		String result = "";

		try {

			result = new BigDecimal(totalPhysicalMemory).add(
					new BigDecimal(swapTotal)).toPlainString();

		} catch (Exception e) {
		}

		return result;
	}

	@Override
	public String getCommand() {

		// Same command text that getRecords runs through the shell.
		return "cat /proc/meminfo";
	}

}
