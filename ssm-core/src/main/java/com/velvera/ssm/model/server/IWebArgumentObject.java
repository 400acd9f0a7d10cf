/*
 * Declares one argument of a web command, tied to that command both by name and by object, with an
 * index, type, group, style and required flag.
 */
package com.velvera.ssm.model.server;

import com.velvera.ssm.config.server.IWebArgumentConfig;
import com.velvera.ssm.model.IBaseObject;

public interface IWebArgumentObject extends IBaseObject{
	@Override
	IWebArgumentConfig getConfig();
	
	String getCommandName();
	
	void setCommandName( String commandName );
	
	void setCommand( IWebCommandObject command );
	
	IWebCommandObject getCommand();
	
	/**
	 * The index is a String, matching the String key that IWebCommandObject uses to get, test and
	 * remove arguments.
	 */
	String getArgumentIndex();
	
	void setArgumentIndex( String argumentIndex );
	
	String getArgumentType();
	
	void setArgumentType( String argumentType );

	String getArgumentGroup();

	void setArgumentGroup( String argumentGroup );

	String getArgumentStyle();

	void setArgumentStyle( String argumentStyle );

	Boolean getRequired();

	void setRequired( Boolean required );

	/**
	 * Covariant override, so shallowCopy returns an IWebArgumentObject.
	 */
	@Override
	IWebArgumentObject shallowCopy();
}
