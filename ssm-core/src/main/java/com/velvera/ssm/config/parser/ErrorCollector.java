/*
 * Keeps parse errors in one list in insertion order. Each addError overload builds a
 * ConfigParseError and ends in addError(ConfigParseError), and print joins their toString output
 * with a total count.
 */
package com.velvera.ssm.config.parser;

import java.util.LinkedList;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class ErrorCollector implements IErrorCollector {

	private LinkedList<ConfigParseError> mErrorList = new LinkedList<ConfigParseError>();
	private static Logger logger = LoggerFactory.getLogger(ErrorCollector.class);


	@Override
	public LinkedList<ConfigParseError> getErrorList() {
		// The live list is returned, so changes made by callers affect this collector.
		return mErrorList;
	}

	@Override
	public void addError(ConfigParseError aError) {
		this.mErrorList.add(aError);
	}

	@Override
	public void addError(String aMessage, ConfigParseError.ErrorLevel aLevel) {
		// No line number or path is given, so the error's toString shows neither.
		addError(aMessage, 0, null, aLevel, "");
	}

	@Override
	public void addError(String aMessage, int aLineNum, String aFilePath, ConfigParseError.ErrorLevel aLevel) {
		addError(aMessage, aLineNum, aFilePath, aLevel, "");
	}

	@Override
	public void addError(String aMessage, int aLineNum, String aFilePath, ConfigParseError.ErrorLevel aLevel,
			String aPostfixMessage) {
		ConfigParseError error = new ConfigParseError(aLineNum, aMessage);
		error.setFilePath(aFilePath);
		error.setLevel(aLevel);
		error.setPostfixMessage(aPostfixMessage);
		logger.debug("add error:{}", error.toString());
		addError(error);
	}

	@Override
	public void clear() {
		this.mErrorList.clear();
	}

	@Override
	public String print() {
		// Each error goes on its own line, followed by a blank line and "Total errors: N".
		StringBuffer sb = new StringBuffer();
		for (ConfigParseError configParseError : this.mErrorList) {
			sb.append(configParseError.toString());
			sb.append("\n");
		}

		sb.append("\nTotal errors: " + this.mErrorList.size());
		return sb.toString();
	}

	@Override
	public int size() {
		return this.mErrorList.size();
	}

	@Override
	public void addError(IErrorCollector aErrorCollector) {
		for (ConfigParseError err : aErrorCollector.getErrorList()) {
			addError(err);
		}
	}

}
