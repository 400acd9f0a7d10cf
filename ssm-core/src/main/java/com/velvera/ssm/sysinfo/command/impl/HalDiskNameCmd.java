/*
 * Collects the quoted block.device values that hal-device reports near storage.bus entries, one
 * list entry per output line. execute catches any failure and returns null, which parse maps to an
 * empty list, as it does the not-installed message.
 */
package com.velvera.ssm.sysinfo.command.impl;

import com.velvera.ssm.exception.UnhandledException;
import com.velvera.ssm.sysinfo.command.ICommand;
import com.velvera.ssm.sysinfo.command.IParseStrategy;
import com.velvera.ssm.sysinfo.util.CommandShell;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedList;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class HalDiskNameCmd implements ICommand {
	private static Logger logger = LoggerFactory.getLogger(HalDiskNameCmd.class);
	private static final String SYSTEM_KNOWN_BUG_STRING = "This is a bug in the application.";

	@Override
	public String getCommand() {
		return "hal-device | grep -C 10 storage.bus | grep block.device";
	}

	@Override
	public String execute() {
		String content = null;
		try {
			content = CommandShell.executeIgnoreWarn(new String[]{"/bin/sh", "-c", getCommand()});
		} catch (Exception ex) {
			ex.printStackTrace();
		}
		return content;
	}

	@Override
	public Object parse(String content) {

		logger.debug("cmd = {}",getCommand());
		logger.debug("content = {}",content);

		LinkedList<String> list = new LinkedList<String>();

		if (null == content){
			return list;
		}

		if (-1 != content.indexOf("is currently not installed.")) {
			return list;
		}

		int p = content.indexOf(SYSTEM_KNOWN_BUG_STRING);
		if( -1 != p ){
			// Drops everything up to and including the known bug message so that only the device
			// lines remain.
			content = content.substring(p+SYSTEM_KNOWN_BUG_STRING.length());
		}

		// Blank output after trimming still yields one empty entry, since splitting an empty
		// string gives one element.
		String[] elements = content.trim().split("[\n]");

		int index = -1;
		String element = null;

		for(String line: elements){
			index++;
			if (-1 != line.indexOf("'")) {
				// Takes the text between the first and the last single quote; lines without a
				// quote are kept unchanged.
				element = line.substring(line.indexOf("'") + 1, line.lastIndexOf("'"));
				// A value ending in non-digit, digit, non-digit, digit, non-digit, digit loses its
				// last two characters, so "x1y2z3" becomes "x1y2".
				if(element.matches(".*[\\D][\\d][\\D][\\d][\\D][\\d]" )){
					elements[index] = element.substring(0,element.length()-2);
				}else{
					elements[index] = element;
				}
			}
		}

		return new ArrayList<Object>(Arrays.asList(elements)) ;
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
	public void setArgument(String... args) {
	}

	@Override
	public Object parse(String content, IParseStrategy strategy) {
		if (null == strategy){
			return parse(content);
		}
		throw new UnhandledException("Not supported.");
	}
}
