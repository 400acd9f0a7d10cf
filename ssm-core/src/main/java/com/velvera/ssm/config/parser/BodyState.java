/*
 * Collects the lines inside an object's braces into the parser's pending object definition, until
 * a line starting with "}" moves the parser to the closing state. Top-level directives met here
 * are reported as errors and the body continues, and a static helper substitutes $name$ macros
 * from a map.
 */
package com.velvera.ssm.config.parser;

import com.velvera.ssm.common.StringUtil;
import com.velvera.ssm.config.IRootConfig;
import com.velvera.ssm.config.RootConfigUtil;

import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class BodyState extends AbstractLineState {
	/**
	 * Matches a dollar-delimited token with no dollar inside it, such as "$X$".
	 */
	private static final Pattern mPattern = Pattern.compile("[$][^$]*[$]");

	public BodyState(ConfigParser aParser) {
		super(aParser);
	}

	public void handle(String aLine) {
		if (null == aLine) {
			return;
		}
		String originalLine = aLine;

		IRootConfig prototype = getParser().getConfigDefinitionProvider().getPrototype(getParser().getObjectType());
		// The comment-stripped text is used only for the data-type check, and only when the
		// provider knows the type; the original line is appended either way.
		if (null != prototype) {
			String attrName = StringUtil.removeComment(aLine, ';');
			RootConfigUtil.checkDataTypeFromAnnotation(attrName, prototype, getParser());
		}

		getParser().getObjectDefinition().add(originalLine);
	}

	public ILineState getNextState(String aLine) {
		// The line is already trimmed by ConfigParser.parse, so indexOf == 0 is a prefix test;
		// each reported directive keeps the parser in the body.
		if (aLine.indexOf("define ") == 0) {
			getParser().getErrorCollector().addError(
					"Unexpected start of object definition", getParser()
							.getLineNum(), getParser().getFilePath(),
					ConfigParseError.ErrorLevel.ERROR,
					"Make sure you close preceding objects before starting a new one.");
			return this;
		} else if (aLine.indexOf("cfg_file=") == 0) {
			getParser().getErrorCollector().addError(
					"Invalid " + getParser().getObjectType()
							+ " object directive '" + aLine + "'",
					ConfigParseError.ErrorLevel.ERROR);
			getParser().getErrorCollector().addError(
					"Could not add object property", getParser().getLineNum(),
					getParser().getFilePath(),
					ConfigParseError.ErrorLevel.ERROR);

			return this;

		} else if (aLine.indexOf("resource_file=") == 0) {
			getParser().getErrorCollector().addError(
					"Invalid " + getParser().getObjectType()
							+ " object directive '" + aLine + "'",
					ConfigParseError.ErrorLevel.ERROR);
			getParser().getErrorCollector().addError(
					"Could not add object property", getParser().getLineNum(),
					getParser().getFilePath(),
					ConfigParseError.ErrorLevel.ERROR);

			return this;
		} else if (aLine.indexOf("}") == 0) {
			return getParser().CLOSING_STATE.init(getParser());
		} else
			return this;
	}

	public static String replaceUserDefinedMacro(String aObjectDefinition,
			Map<String, String> aMacroMap) {
		String second = null;
		String macroDef = "";
		// Only the part returned by StringUtil.getSecond is scanned, but each known macro found is
		// replaced throughout the whole definition; macros missing from the map stay unchanged.
		second = StringUtil.getSecond(aObjectDefinition, " ");
		Matcher m = mPattern.matcher(second);
		while (m.find()) {
			macroDef = m.group();
			if (!aMacroMap.containsKey(macroDef)) {
				continue;
			}
			aObjectDefinition = aObjectDefinition.replace(macroDef,
					aMacroMap.get(macroDef));
		}
		return aObjectDefinition;
	}
}
