/*
 * Checked exception whose factory constructor uses the collected errors as its message; the cause
 * variant chains through initCause.
 */
package com.velvera.ssm.config;

public class ConfigObjectNotFoundException extends Exception{
	
	private static final long serialVersionUID = 4408741802602927788L;

	public ConfigObjectNotFoundException(IConfigFactory aFactory) {
		super(aFactory.showErrors());
	}

	public ConfigObjectNotFoundException(String aMsg) {
		super(aMsg);
	}
	
	public ConfigObjectNotFoundException(Throwable aRoot,String aMsg) {
		super(aMsg);
		initCause(aRoot);
	}	
}
