/*
 * Declares a discovery definition with a description, a check timeout, and a check command held
 * both as an object and as an argument string. It also keeps a list of the service templates it
 * targets, looked up by name and cleared as a whole.
 */
package com.velvera.ssm.model.server;

import com.velvera.ssm.config.server.IServiceDiscoveryConfig;
import com.velvera.ssm.model.IBaseObject;

import java.util.List;

public interface IServiceDiscoveryObject extends IBaseObject{
	// simple property
	public String getDescription();

	public void setDescription( String description );

	public void setCheckTimeout( Integer checkTimeout );

	public Integer getCheckTimeout();

	// object reference
	public void setCheckCommand( ICommandObject checkCommand );

	public ICommandObject getCheckCommand();

	public String getCheckCommandWithArgs();

	public void setCheckCommandWithArgs( String checkCommandWithArgs );

	// list properties
	void addTargetServiceTemplate( IServiceObject targetServiceTemplate );
	
	/**
	 * Templates are added as objects but looked up by a name string.
	 */
	IServiceObject getTargetServiceTemplate( String name );

	List<IServiceObject> getTargetServiceTemplates();	

	void clearTargetServiceTemplates();
	
	@Override
	IServiceDiscoveryConfig getConfig();
}
