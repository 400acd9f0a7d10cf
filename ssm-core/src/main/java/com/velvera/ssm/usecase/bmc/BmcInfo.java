/*
 * Immutable holder for the address, user id, password and protocol used to reach a BMC; each field
 * is set once by the constructor and afterwards only read.
 */
package com.velvera.ssm.usecase.bmc;

import com.velvera.ssm.bmc.BmcProtocol;

public class BmcInfo {
	private String ip;
	private String id;
	private String password;
	private BmcProtocol protocol;
	
	public BmcInfo(String ipAddress, String userId, String userPassword, BmcProtocol bmcProtocol) {
		ip = ipAddress;
		id = userId;
		password = userPassword;
		protocol = bmcProtocol;
	}
	
	public String getIp() {
		return ip;
	}
	
	public String getId() {
		return id;
	}
	
	public String getPassword() {
		return password;
	}
	
	public BmcProtocol getProtocol() {
		return protocol;
	}
}
