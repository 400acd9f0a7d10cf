/*
 * Top-level state that handles nothing itself. It routes each line by prefix to the define or
 * include states, keeps comments here and reports anything else as an unexpected token.
 */
package com.velvera.ssm.config.parser;

import com.velvera.ssm.common.StringUtil;

public class InitState extends AbstractLineState {

	public InitState(ConfigParser aParser) {
		super(aParser);
	}

	@Override
	public void handle(String aLine) {
	}

	@Override
	public ILineState getNextState(String aLine) {
		if (aLine.indexOf("define ") == 0) {
			return getParser().DEFINE_STATE.init(getParser());
		} else if (aLine.indexOf("cfg_file=") == 0) {
			// The directive's line number is stored as the define line so the include states can
			// record where the directive appears.
			getParser().setDefineLineNumber(getParser().getLineNum());
			return getParser().CFG_FILE_INCLUDE_STATE.init(getParser());
		} else if (aLine.indexOf("cfg_dir=") == 0) {
			getParser().setDefineLineNumber(getParser().getLineNum());
			return getParser().CFG_DIR_INCLUDE_STATE.init(getParser());
		} else if (aLine.indexOf("resource_file=") == 0) {
			getParser().setDefineLineNumber(getParser().getLineNum());
			return getParser().RESOURCE_INCLUDE_STATE.init(getParser());

		} else if (StringUtil.isComment(aLine)) {
			return this;
		} else {
			getParser().getErrorCollector().addError(
					"Unexpected token or statement '" + aLine + "'",
					getParser().getLineNum(), getParser().getFilePath(),
					ConfigParseError.ErrorLevel.ERROR);
			// After reporting the error, the parser stays at top level.
			return getParser().INIT_STATE.init(getParser());
		}
	}
}
