/*
 * Accepts a proposed directory configuration name only if it contains none of the forbidden
 * characters and is not one of the reserved names.
 */
package com.velvera.ssm.common;

import java.util.function.Predicate;
import java.util.regex.Pattern;

public class ValidDirectoryConfigNameFormatPredicate implements Predicate<String> {
    private static final String PERIOD = ".";
    private static final String TWOPERIOD = "..";
    private static final String USER_AND_GROUP_MAPPING = "userAndGroupMapping";
    /**
     * Besides control codes, percent sign and slashes, the class also rejects the semicolon. The
     * four backslashes in the source form one literal backslash in the regex.
     */
    private static final String PATTERN = "[\r\n\t\b\f%;/\\\\]+";

    // Check whether name

    // 1.has ctrl code
    // 2.has percent sign
    // 3.has slash,backslash
    // 4.is "userAndGroupMapping"
    // 5.is "."
    // 6.is ".."

    @Override
    public boolean test(String input) {
        // find() rejects on any single occurrence, so "a;b" fails. The reserved name is compared
        // ignoring case, while the period names must match exactly.
        return !Pattern.compile(PATTERN).matcher(input).find() && !input.equalsIgnoreCase(USER_AND_GROUP_MAPPING) && !input.equals(PERIOD) && !input.equals(TWOPERIOD);
    }

}
