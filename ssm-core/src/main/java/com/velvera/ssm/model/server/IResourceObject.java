/*
 * Declares a key/value string pair on top of IRootObject, with a getter and setter for each half.
 */
package com.velvera.ssm.model.server;

import com.velvera.ssm.model.IRootObject;

public interface IResourceObject extends IRootObject{
	public String getResourceKey();
	
	public void setResourceKey( String resourceKey );
	
	public String getResourceValue();
	
	public void setResourceValue( String resourceValue );
}
