/*
 * Rejects passwords that contain whitespace or any of the special characters listed in the
 * pattern.
 */
package com.velvera.ssm.server.web.comp;

import java.util.regex.Pattern;

import org.apache.wicket.validation.validator.PatternValidator;

public class PasswdValidator extends PatternValidator {
	private static final long serialVersionUID = 1L;
	
	private static final PasswdValidator INSTANCE = new PasswdValidator() ;
	
	public static PasswdValidator getInstance() {
		return INSTANCE ;
	}
	protected PasswdValidator() {
		super("^.*[\\s=&;`'\"|*?~<>^()\\[\\]{}$\\\\]+.*$", Pattern.CASE_INSENSITIVE);
		// Reversed, the validator reports an error when the pattern matches, so "ab c" or "a;b"
		// fail while "abc123" passes.
		setReverse(true);
	}

}
