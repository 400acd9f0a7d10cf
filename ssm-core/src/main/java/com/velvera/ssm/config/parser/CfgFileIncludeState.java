/*
 * Handles a "cfg_file=" line: resolves the path with StringUtil.getIncludedFilePath, may record
 * the directive, parses the file through ParserUtil.parseConfigFile starting from InitState, and
 * then adds the file to the config context.
 */
package com.velvera.ssm.config.parser;

import com.velvera.ssm.common.StringUtil;
import com.velvera.ssm.config.server.IDirectiveConfig;

import java.io.File;
import java.io.IOException;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class CfgFileIncludeState extends AbstractLineState {
    private static Logger logger = LoggerFactory.getLogger(CfgFileIncludeState.class);
	public static final String INCLUDE_FILE_KEY = "cfg_file=";

	public CfgFileIncludeState(ConfigParser aParser) {
			super(aParser);
	}

	public void handle(String aLine) {
		if (aLine.indexOf(INCLUDE_FILE_KEY) != 0 ){
			return;
		}
	
		String line = aLine.substring(INCLUDE_FILE_KEY.length());

		line = StringUtil.getIncludedFilePath(line, getParser().getFilePath());
		
		File f = new File(line);
		// A missing file gives a critical error carrying the resolved path, and nothing is parsed
		// or added.
		if (!f.exists()) {
			ConfigParseError error = new ConfigParseError(getParser().getLineNum(),
				"Can not open configuration definition");
			error.setFilePath(f.getPath());
			error.setLevel(ConfigParseError.ErrorLevel.CRITICAL);
			getParser().getErrorCollector().addError(error);
			return;
		}

		// add the referance of file.
		if(-1 != getParser().getDefineLineNumber()){
			IDirectiveConfig directiveCfg = ParserUtil.addDirectiveConfig(INCLUDE_FILE_KEY, StringUtil.getSecond(aLine, "="),getParser());
			getParser().addFilePathRefMap(directiveCfg);
			getParser().addLineNumRefMap(directiveCfg, getParser().getDefineLineNumber());
		}
		ParserUtil.parseConfigFile(f, getParser(), InitState.class);
		
		try {
			getParser().getConfigContext().addFile(f.getCanonicalPath());
		} catch (IOException ex) {
			logger.warn("Include file fail:" , ex);
		}
			
	}

	/**
	 * After an include the parser is back at top level, so the next line is routed as InitState
	 * would route it.
	 */
	public ILineState getNextState(String aLine) {
			return getParser().INIT_STATE.getNextState(aLine);
	}

}
