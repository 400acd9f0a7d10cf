/*
 * Declares a servicegroup that holds direct service members and nested servicegroup members, each
 * added as an object and found by name. It also carries a name, alias, notes and links.
 */
package com.velvera.ssm.model.server;

import com.velvera.ssm.config.server.IServicegroupConfig;
import com.velvera.ssm.model.IBaseObject;

import java.util.List;

public interface IServicegroupObject extends IBaseObject{
	@Override
	IServicegroupConfig getConfig();
	
	void addMember( IServiceObject member );
	
	boolean hasMember( String name );
	
	IServiceObject getMember( String name );

	List<IServiceObject> getMembers();

	/**
	 * Nested groups let one servicegroup contain another.
	 */
	void addServicegroupMember( IServicegroupObject servicegroupMember );
	
	boolean hasServicegroupMember( String name );

	IServicegroupObject getServicegroupMember( String name );

	List<IServicegroupObject> getServicegroupMembers();
	
	/**
	 * getResolvedServices is declared apart from getMembers, so the two service lists come from
	 * distinct calls.
	 */
	List<IServiceObject> getResolvedServices();
	
	
	// simple property
	String getServicegroupName();

	void setServicegroupName( String servicegroupName );

	String getAlias();

	void setAlias( String alias );

	String getNotes();

	void setNotes( String notes );

	String getNotesUrl();

	void setNotesUrl( String notesUrl );

	String getActionUrl();

	void setActionUrl( String actionUrl );
}
