/*
 * Supplies basic-auth credentials with a fixed username and a password read from the instance-name
 * supplier on each request.
 */
package com.velvera.ssm.server.notification;

import java.util.function.Supplier;

public class CallHomeEventAuthProvider implements AuthProvider {
	
	private UserAuthBean userBean=null;
	private java.util.function.Supplier<String> instanceNameSupplier;
	
	public CallHomeEventAuthProvider(Supplier<String> instanceName) {
		instanceNameSupplier=instanceName;
		userBean=new UserAuthBean();
	}


	@Override
	public UserAuthBean getUserAuthBean() {
		// The same bean instance is refilled and returned on every call, so all callers share it.
		userBean.setUsername("ssm_server");
		userBean.setPassword(instanceNameSupplier.get());
		return userBean;
	}

}
