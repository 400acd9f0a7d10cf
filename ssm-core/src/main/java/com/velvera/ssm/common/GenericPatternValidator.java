/*
 * Checks that a whole string matches a regular expression, with an optional switch that inverts
 * the answer; each constant pattern caps input at 50 characters.
 */
package com.velvera.ssm.common;

import java.util.regex.Pattern;

public class GenericPatternValidator {

	public static final String USERNAME = "\\w{0,50}";
	public static final String SD5_PASSWORD = "^(?!.*[=&;`'\"|*?!~<>^()\\[\\]{}$\\\\])(?=\\S+$).{0,50}$";
	public static final String SSM_PASSWORD = ".{0,50}";
	
	private final Pattern pattern;
	private boolean reverse = false;

	public GenericPatternValidator(String pattern) {
		this(Pattern.compile(pattern));
	}
	
	public GenericPatternValidator(String pattern, int flags) {
		this(Pattern.compile(pattern, flags));
	}

	public GenericPatternValidator(Pattern pattern) {
		this.pattern = pattern;
	}
	
	public GenericPatternValidator setReverse(boolean reverse) {
		this.reverse = reverse;
		return this;
	}

	/**
	 * With reverse set, a matching string returns false and a non-matching one returns true.
	 */
	public boolean validate(final String inputStr) {
		return pattern.matcher(inputStr).matches() != reverse;
	}
}
