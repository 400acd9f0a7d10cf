/*
 * Declares a user account with name, password, email, phone, address, an enabled flag and
 * authorities. The authorities can be set as a list or as a single string.
 */
package com.velvera.ssm.model.server;

import com.velvera.ssm.config.server.IUserConfig;
import com.velvera.ssm.model.IBaseObject;

import java.util.List;

public interface IUserObject extends IBaseObject {
	/**
	 * getConfig is marked deprecated while still narrowing its return type to IUserConfig.
	 */
	@Override
	@Deprecated
    IUserConfig getConfig();
	
	List<String> getAuthorities();
	
	void setAuthority( String authority );
	
    String getAuthority();
	
	void setAuthorities( List<String> authorities );
	
	String getUserName();
	
	void setUserName( String userName );
	
	String getPassword();
	
	void setPassword( String password );
	
	String getEmail();
	
	void setEmail( String email );
	
	String getPhoneNumber();
	
	void setPhoneNumber( String phoneNumber );
	
	String getAddress();
	
	void setAddress( String address );
	
	Boolean getEnabled();
	
	void setEnabled( Boolean enabled );
	
	/**
	 * Redeclares getKey from the base contract.
	 */
	@Override
	String getKey();
}
