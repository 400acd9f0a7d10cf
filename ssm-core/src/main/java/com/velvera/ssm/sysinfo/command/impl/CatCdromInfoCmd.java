/*
 * Reads the kernel's CD-ROM info table and turns its "drive name" row into a list of device paths.
 * The command takes no arguments, and setArgument does nothing. execute swallows any failure and
 * returns null, which parse then turns into an empty list, so a missing table yields no drives
 * rather than an exception.
 */
package com.velvera.ssm.sysinfo.command.impl;

import com.velvera.ssm.exception.UnhandledException;
import com.velvera.ssm.sysinfo.command.ICommand;
import com.velvera.ssm.sysinfo.command.IParseStrategy;
import com.velvera.ssm.sysinfo.util.CommandShell;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedList;
import java.util.List;
import java.util.StringTokenizer;
import java.util.stream.Collectors;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class CatCdromInfoCmd implements ICommand {
	private static Logger logger = LoggerFactory.getLogger(CatCdromInfoCmd.class);

	@Override
	public String getCommand() {

		return "cat /proc/sys/dev/cdrom/info";
	}

	@Override
	public String execute() {
		// Stays null if CommandShell throws; the exception is only logged at warn level.
		String result = null;
		try{
			result = CommandShell.execute(new String[]{"/bin/sh", "-c", this.getCommand()});
		}catch (Exception e){
			logger.warn("Fails to execute command to get cdrom information.", e);
		}
		return result;
	}

	@Override
	public Object parse(String result, IParseStrategy strategy) {
		// Only a null strategy is accepted, and it falls back to plain parse. Any other strategy
		// throws.
		if (null == strategy) {
			return parse(result);
		}

		throw new UnhandledException("Not supported.");
	}

	@Override
	public Object parse(String result) {
		logger.debug("cmd = {}", this.getCommand());
		logger.debug("content = {}", result);

		// Returned as-is for null or blank input; every other path returns a new ArrayList.
		List<String> drives = new LinkedList<String>();
		if (null == result) {
			return drives;
		}

		if (result.trim().isEmpty()) {
			return drives;
		}

		String trimedContent = result.trim();
		StringTokenizer stLine = new StringTokenizer(trimedContent, "\n");
		List<String> listDrivers =  new ArrayList<String>();
		String linebuffer = "";
		while (stLine.hasMoreTokens()) {
			linebuffer = stLine.nextToken();
			// Only the first line containing "drive name" is used, because the loop breaks after
			// it. If no line matches, the empty initial list is returned.
			int componentSign = linebuffer.indexOf("drive name");
			if (componentSign != -1) {
				// Keeps the text after the first colon. For example, "drive name:  sr1  sr0"
				// becomes "  sr1  sr0".
				linebuffer = linebuffer.substring(linebuffer.indexOf(":") + 1);
				String[] tempDrivers = linebuffer.trim().split("\\s+");
				// Splits on runs of whitespace and prefixes each name, so the example gives
				// [/dev/sr1, /dev/sr0] in table order. A row with nothing after the colon splits
				// to a single empty token, which the filter drops.
				listDrivers = Arrays.stream(tempDrivers).filter(m -> !m.trim().isEmpty()).map(n -> String.join("", "/dev/", n.trim())).collect(Collectors.toList());
				break;
			}
		}

		return new ArrayList<String>(listDrivers);
	}

	@Override
	public boolean add(ICommand cmd) {
		throw new UnhandledException("Not supported.");
	}

	@Override
	public boolean remove(ICommand cmd) {
		throw new UnhandledException("Not supported.");
	}

	/**
	 * Ignored: the command has no parameters.
	 */
	@Override
	public void setArgument(String ... args) {

	}
}
