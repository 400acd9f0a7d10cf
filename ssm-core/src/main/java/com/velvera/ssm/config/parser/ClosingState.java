/*
 * Runs on a line starting with "}". It builds a config from the collected definition lines through
 * the prototype's newInstance, then either reports it as a duplicate or adds it to the context
 * with its file and define-line references, and finally resets the pending object.
 */
package com.velvera.ssm.config.parser;

import com.velvera.ssm.common.StringUtil;
import com.velvera.ssm.config.IRootConfig;

public class ClosingState extends AbstractLineState {

	public ClosingState(ConfigParser aParser) {
		super(aParser);
	}
	
	public void handle(String aLine) {
		// Nothing is built for an empty body or an unset type, but the reset at the end still
		// runs.
		if(getParser().getObjectDefinition().size() != 0 && getParser().getObjectType() != null) {
			
			String[] sa = getParser().getObjectDefinition().toArray(new String[0]);
			IRootConfig existConfig = null;

			IRootConfig config = null;
			if(null != getParser().getConfigDefinitionProvider().getPrototype(getParser().getObjectType())) {
				config = getParser().getConfigDefinitionProvider().getPrototype(getParser().getObjectType()).newInstance(sa);
			}
			
			if(null != config) {
				config.setAbsolutePath(getParser().getFilePath());
				// The config's own line number is the closing brace's line, while the reference
				// map gets the define line.
				config.setLineNumber(getParser().getLineNum());
				
				if(null != (existConfig = exists(config))) {
					String msg = "Duplicate " + config.getObjectName() + " '" + config.getKey() + "' specified in '" 
								+ StringUtil.getAbsolutePath(getParser().getFilePath()) 
							+ "' has been specified in '" + existConfig.getAbsolutePath() + "'.";
					getParser().getErrorCollector().addError(msg, getParser().getLineNum(), getParser().getFilePath(), ConfigParseError.ErrorLevel.ERROR);
				}
				
				else {
					getParser().getConfigContext().addConfig(config);
					getParser().addFilePathRefMap(config);
					getParser().addLineNumRefMap(config, getParser().getDefineLineNumber());
				}
			}
		}
		
		getParser().setObjectType(null);
		getParser().getObjectDefinition().clear();
	}
	
	private IRootConfig exists(IRootConfig aConfig) {
		IRootConfig existConfig = getParser().getConfigContext().getConfig(aConfig, aConfig.getKey());
		int lineno = aConfig.getLineNumber();
		if(null == existConfig) {
			return null;
		}
		else if(existConfig.getAbsolutePath().equals(aConfig.getAbsolutePath()) 
				&& existConfig.getLineNumber() == lineno) {
			return null;
		}
		else {
			return existConfig;
		}
	}
	
	public ILineState getNextState(String aLine) {
		return getParser().INIT_STATE.getNextState(aLine);
	}
	
}
