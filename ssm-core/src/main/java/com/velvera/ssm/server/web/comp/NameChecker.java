/*
 * A name is valid when it contains none of \ / * ? " , < > | ; or #.
 */
package com.velvera.ssm.server.web.comp;

import java.util.regex.Pattern;

class NameChecker {

	private static Pattern INVALID_CHARS = Pattern.compile("[\\\\/*?\",<>|;#]");
	public static boolean isValid(final String token) {
		return !INVALID_CHARS.matcher(token).find();
	}
}
