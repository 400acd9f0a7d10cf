/*
 * Sink for parse errors shared by the parser states: errors can be added as objects, as message
 * parts or from another collector, and can then be counted, printed or cleared.
 */
package com.velvera.ssm.config.parser;

import java.util.LinkedList;

public interface IErrorCollector {
	public LinkedList<ConfigParseError> getErrorList();

	void addError(ConfigParseError aError);
	void addError(IErrorCollector aErrorCollector);

	void addError(String aMessage, ConfigParseError.ErrorLevel aLevel);

	void addError(String aMessage, int aLineNum, String aFilePath, ConfigParseError.ErrorLevel aLevel);

	void addError(String aMessage, int aLineNum, String aFilePath, ConfigParseError.ErrorLevel aLevel,
			String aPostfixMessage);

	void clear();

	String print();

	int size();
}
