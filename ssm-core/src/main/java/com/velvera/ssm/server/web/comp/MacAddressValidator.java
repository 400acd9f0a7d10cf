/*
 * Validates MAC addresses as six hex pairs separated all by colons, all by hyphens, or not at all.
 */
package com.velvera.ssm.server.web.comp;

import java.util.regex.Pattern;

import org.apache.wicket.validation.validator.PatternValidator;

public class MacAddressValidator extends PatternValidator {
	private static final long serialVersionUID = 1L;
	
	private static final MacAddressValidator INSTANCE = new MacAddressValidator() ;
	
	public static MacAddressValidator getInstance() {
		return INSTANCE ;
	}
	public MacAddressValidator() {
		// "00:1A:2B:3C:4D:5E" and "001A2B3C4D5E" pass; mixed separators such as
		// "00:1A-2B:3C:4D:5E" fail.
		super("^((([0-9A-Fa-f]{2}:){5})|(([0-9A-Fa-f]{2}-){5})|(([0-9A-Fa-f]{2}){5}))([0-9A-Fa-f]{2})$", Pattern.CASE_INSENSITIVE);
	}
}
