/*
 * Supplies the credentials that outgoing HTTP clients send for basic authentication.
 */
package com.velvera.ssm.server.notification;

public interface AuthProvider {
	
	public UserAuthBean getUserAuthBean();

}
