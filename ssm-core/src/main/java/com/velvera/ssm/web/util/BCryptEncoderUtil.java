/*
 * Static helpers around Spring Security's BCryptPasswordEncoder: they hash passwords, with the
 * library default cost or a given one, check a raw password against a stored hash, and test by
 * pattern whether a string is already a BCrypt hash.
 */
package com.velvera.ssm.web.util;

import com.google.common.base.Strings;

import java.util.regex.Pattern;

import org.springframework.security.crypto.bcrypt.BCryptPasswordEncoder;
import org.springframework.security.crypto.password.PasswordEncoder;

public class BCryptEncoderUtil {
	
	private BCryptEncoderUtil() {
		
	}
	
	public static PasswordEncoder createEncoder() {
		return new BCryptPasswordEncoder();
	}
	
	public static PasswordEncoder createEncoder(int cost) {
		return new BCryptPasswordEncoder(cost);
	}
	
	public static String encode(String pwd) {
		PasswordEncoder encoder = new BCryptPasswordEncoder();
		return encoder.encode(pwd);
	}
	
	public static String encode(String pwd, int cost) {
		PasswordEncoder encoder = new BCryptPasswordEncoder(cost);
		return encoder.encode(pwd);
	}
	
	/**
	 * Takes the stored hash first and the raw password second, the reverse of
	 * PasswordEncoder.matches. The cost is read from the hash itself.
	 */
	public static boolean isMatch(String epwd, String pwd) {
		PasswordEncoder encoder = new BCryptPasswordEncoder();
		return encoder.matches(pwd, epwd);
	}
	
	public static boolean isEncoded(String epwd) {
		if (Strings.isNullOrEmpty(epwd)) {
			return false;
		}
		
		// The whole string must match: "$2a$" or "$2$", two cost digits, "$", then 53 characters
		// from the BCrypt alphabet, so a "$2a$" hash is 60 characters long.
		String reg = "\\A\\$2a?\\$\\d\\d\\$[./0-9A-Za-z]{53}";
		
		
		return Pattern.matches(reg, epwd);
	}
}
