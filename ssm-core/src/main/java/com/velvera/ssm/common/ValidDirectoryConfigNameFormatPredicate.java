/*
 * Accepts a directory configuration name unless it has a character matched by PATTERN, equals
 * userAndGroupMapping in any case, or is exactly "." or "..". A null name throws from the matcher,
 * and an empty name passes every check.
 */
package com.velvera.ssm.common;

import java.util.function.Predicate;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class ValidDirectoryConfigNameFormatPredicate implements Predicate<String> {

	private static final String PERIOD = ".";
	private static final String TWOPERIOD = "..";
	private static final String USER_AND_GROUP_MAPPING = "userAndGroupMapping";
	// Control characters, '%', ';' and path separators are not allowed in a name
	private static final String PATTERN = "[\r\n\t\b\f%;/\\\\]+";

	@Override
	public boolean test(String directoryConfigName) {
		// find() rejects the name if a single forbidden character appears anywhere in it.
		Pattern pattern = Pattern.compile(PATTERN);
		Matcher matcher = pattern.matcher(directoryConfigName);
		if (matcher.find()) {
			return false;
		}
		
		// The reserved-name check ignores case, so "USERANDGROUPMAPPING" is rejected too. "." and
		// ".." must match exactly, so "..." is accepted.
		if (directoryConfigName.equalsIgnoreCase(USER_AND_GROUP_MAPPING)) {
			return false;
		}
		
		if(directoryConfigName.equals(PERIOD)) {
			return false;
		}
		
		if(directoryConfigName.equals(TWOPERIOD)) {
			return false;
		}
		
		return true;
	}

}
