/*
 * Handles a "define <type> {" line by recording its line number and object type and reporting an
 * unknown type, then routes the next line: body lines go to the body state, "}" closes the object,
 * and misplaced directives are reported.
 */
package com.velvera.ssm.config.parser;

public class DefineState extends AbstractLineState {
	
	public DefineState(ConfigParser aParser) {
		super(aParser);
	}

	@Override
	public void handle(String aLine) {
		getParser().setDefineLineNumber(getParser().getLineNum());
		// Drops "define " and the last character, then trims: "define host {" gives "host".
		getParser().setObjectType(aLine.substring("define ".length(), aLine.length() - 1).trim());

		if(null == getParser().getConfigDefinitionProvider().getPrototype(getParser().getObjectType())) {
			getParser().getErrorCollector().addError(
					"Invalid object definition type '" + getParser().getObjectType() + "'", getParser().getLineNum(),
					getParser().getFilePath(), ConfigParseError.ErrorLevel.ERROR);
		}

	}

	public ILineState getNextState(String aLine) {
		// A second define stays in this state, so its handle overwrites the pending type and
		// define line.
		if (aLine.indexOf("define ") == 0) {
			getParser().getErrorCollector().addError(
					"Unexpected start of object definition", getParser().getLineNum(),
					getParser().getFilePath(), ConfigParseError.ErrorLevel.ERROR,
					"Make sure you close preceding objects before starting a new one.");
			return this;
		} else if (aLine.indexOf("cfg_file=") == 0) {
			getParser().getErrorCollector().addError(
					"Invalid " + getParser().getObjectType() + " object directive '" + aLine + "'",
					ConfigParseError.ErrorLevel.ERROR);
			getParser().getErrorCollector().addError(
					"Could not add object property", getParser().getLineNum(),
					getParser().getFilePath(), ConfigParseError.ErrorLevel.ERROR
					);
			
			return getParser().INIT_STATE.init(getParser());

		} else if (aLine.indexOf("resource_file=") == 0) {
			getParser().getErrorCollector().addError(
			"Invalid " + getParser().getObjectType() + " object directive '" + aLine + "'",
			ConfigParseError.ErrorLevel.ERROR);
			getParser().getErrorCollector().addError(
			"Could not add object property", getParser().getLineNum(),
			getParser().getFilePath(),
			ConfigParseError.ErrorLevel.ERROR);

			return getParser().INIT_STATE.init(getParser());
		} else if (aLine.indexOf("}") == 0) {
			// A "}" right after the define line closes an object with no body lines, which
			// ClosingState skips.
			return getParser().CLOSING_STATE.init(getParser());
		} else
			return getParser().BODY_STATE.init(getParser());
	}
	
}
