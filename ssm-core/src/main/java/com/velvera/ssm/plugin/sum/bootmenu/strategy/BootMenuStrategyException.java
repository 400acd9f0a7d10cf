package com.velvera.ssm.plugin.sum.bootmenu.strategy;

/**
 * This exception indicates can't change the boot menu
 */
public class BootMenuStrategyException extends Exception {
	private static final long serialVersionUID = 1L;

	/**
	 * With this form, getMessage() returns null.
	 */
	public BootMenuStrategyException() { }
	
	public BootMenuStrategyException(String aMsg) { super(aMsg); }
}
