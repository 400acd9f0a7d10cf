package com.velvera.ssm.plugin.bioscfg;

/**
 * BootMode code of interface like "Boot mode select" is Enum
 *
 */
public class BootModeValueNotFoundException extends Exception {
	/**
	 * Fixed serial version id. The class adds no fields beyond those of Exception.
	 */
	private static final long serialVersionUID = 1L;
}
