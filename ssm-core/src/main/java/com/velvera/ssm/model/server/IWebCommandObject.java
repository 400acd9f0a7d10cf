/*
 * Declares a web command with a name, a command line and a description. It also keeps lists of
 * target host and service templates, alongside canApplyToHost and canApplyToService checks, and
 * arguments kept by index.
 */
package com.velvera.ssm.model.server;

import com.velvera.ssm.config.server.IWebCommandConfig;
import com.velvera.ssm.model.IBaseObject;

import java.util.List;

public interface IWebCommandObject extends IBaseObject{
	@Override
	IWebCommandConfig getConfig();
	
	String getCommandName();
	
	void setCommandName( String commandName );
	
	String getCommandLine();
	
	void setCommandLine( String commandLine );
	
	String getCommandDescription();
	
	void setCommandDescription( String commandDescription );
	
	/**
	 * Host templates are found by host name and service templates by service description, as the
	 * parameter names show.
	 */
	List<IHostObject> getTargetHostTemplates();

	IHostObject getTargetHostTemplate( String targetHostName );

	void addTargetHostTemplate( IHostObject targetHostTemplate );

	void clearTargetHostTemplates();

	List<IServiceObject> getTargetServiceTemplates();

	IServiceObject getTargetServiceTemplate( String targetServiceDescription );

	void addTargetServiceTemplate( IServiceObject targetServiceTemplate );

	void clearTargetServiceTemplates();

	boolean canApplyToHost( IHostObject host );

	boolean canApplyToService( IServiceObject service );

	void addArgument( IWebArgumentObject argument );

	List<IWebArgumentObject> getArguments();

	IWebArgumentObject getArgument( String argIndex );

	/**
	 * Arguments are removed either by index string or by object, and hasArgument tests for an
	 * index.
	 */
	IWebArgumentObject removeArgument( String argIndex );

	IWebArgumentObject removeArgument( IWebArgumentObject argument );

	boolean hasArgument( String argIndex );
}
