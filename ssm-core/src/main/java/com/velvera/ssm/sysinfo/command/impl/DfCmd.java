/*
 * Runs df under the C locale through /bin/sh and flattens its table into one list of strings, row
 * after row with no separators. parse drops the header, then splits the text of each line before
 * the first '%' into fields and appends the text after it as the mount cell. For example, "udev
 * 4091876 0 4091876 0% /dev" yields udev, 4091876, 0, 4091876, 0, /dev.
 */
package com.velvera.ssm.sysinfo.command.impl;

import com.velvera.ssm.exception.UnhandledException;
import com.velvera.ssm.sysinfo.command.ICommand;
import com.velvera.ssm.sysinfo.command.IParseStrategy;
import com.velvera.ssm.sysinfo.util.CommandShell;

import java.util.ArrayList;
import java.util.List;
import java.util.StringTokenizer;
import java.util.regex.Pattern;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class DfCmd implements ICommand {
	private static Logger logger = LoggerFactory.getLogger(DfCmd.class);

	@Override
	public void setArgument(String... args) {
	}

	@Override
	public String getCommand() {
		return "df";
	}

	@Override
	public String execute() {
		return CommandShell.execute(new String[]{"/bin/sh", "-c", "LANG=C " + getCommand()});
	}

	@Override
	public Object parse(String content) {

		logger.debug("cmd = {}",getCommand());
		logger.debug("content = {}",content);

		List<String> cellList = new ArrayList<String>();
		String restText = null;
		String deviceName = null;
		StringTokenizer tokenizer = new StringTokenizer(content, "\n");
		// Skip the first line.
		if (tokenizer.hasMoreTokens()) {
			tokenizer.nextToken();
		}
		/**
		 * The format of content
		 * Filesystem    1K-blocks     Used Available Use% Mounted on
		 * udev            4091876        0  4091876   0% /dev
		 */
		while (tokenizer.hasMoreTokens()) {
			String lineText = tokenizer.nextToken();
			// A line without '%' adds only its fields and no mount cell, so rows in the list need
			// not all have the same width.
			if (-1 != lineText.indexOf("%")) {
				restText = lineText.substring(0, lineText.indexOf("%"));
				deviceName = lineText.substring(lineText.indexOf("%") + 1);
			} else {
				restText = lineText;
			}

			// Splitting on single whitespace characters leaves empty strings between runs of
			// spaces; the check below drops them.
			for (String element : Pattern.compile("[\\s]").split(restText)) {
				if (! element.trim().equals("")){
					cellList.add(element.trim());
				}
			}
			if (-1 != lineText.indexOf("%")) {
				cellList.add(deviceName.trim());
			}
		}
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
		// Only the null strategy is handled; any other strategy is rejected.
		if (null == strategy){
			return parse(content);
		}
		throw new UnhandledException("Not supported.");
	}
}
