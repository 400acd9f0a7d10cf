/*
 * Checked exception for failed config definitions; the factory constructor takes its message from
 * that factory's collected errors.
 */
package com.velvera.ssm.config;

public class ConfigDefinitionException extends Exception {
	
	private static final long serialVersionUID = 4408741802602927788L;

	public ConfigDefinitionException(IConfigFactory aFactory) {
		super(aFactory.showErrors());
	}

	public ConfigDefinitionException(String aMsg) {
		super(aMsg);
	}
	public ConfigDefinitionException(Throwable aRoot,String aMsg) {
		super(aMsg);
		initCause(aRoot);
	}	
}
