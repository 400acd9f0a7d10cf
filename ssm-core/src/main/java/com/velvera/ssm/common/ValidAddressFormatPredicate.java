package com.velvera.ssm.common;

import java.util.function.Predicate;
import java.util.regex.Pattern;

import com.velvera.ssm.common.net.NetUtils;

/**
 * True for a well-formed IPv4 address, IPv6 address (scope suffix allowed) or host name. Host
 * names are checked for form only, never resolved. Null or empty text is false.
 */
public class ValidAddressFormatPredicate implements Predicate<String> {

    /**
     * Dot-separated labels of letters, digits, '-' and '_', neither starting nor ending with '-'
     * or '_', each 1-63 characters long.
     */
    static final Pattern HOSTNAME_PATTERN = Pattern.compile(
            "^(([a-zA-Z0-9]|[a-zA-Z0-9][a-zA-Z0-9\\-_]{0,61}[a-zA-Z0-9])\\.)*([a-zA-Z0-9]|[a-zA-Z0-9][a-zA-Z0-9\\-_]{0,61}[a-zA-Z0-9])\\.?$");

    private static final Pattern ALL_NUMERIC_LAST_LABEL = Pattern.compile("^(.*\\.)?[0-9]+\\.?$");

    private static final int MAX_HOSTNAME_LENGTH = 253;

    @Override
    public boolean test(String aAddress) {
        if (aAddress == null || aAddress.isEmpty()) {
            return false;
        }
        if (NetUtils.isIpv4(aAddress) || NetUtils.isIpv6(aAddress)) {
            return true;
        }
        return isHostName(aAddress);
    }

    static boolean isHostName(String aName) {
        if (aName.length() > MAX_HOSTNAME_LENGTH || !HOSTNAME_PATTERN.matcher(aName).matches()) {
            return false;
        }
        // A dotted name ending in digits only ("10.1.1.300") is a malformed IPv4 address, not a
        // host name.
        return !(aName.indexOf('.') >= 0 && ALL_NUMERIC_LAST_LABEL.matcher(aName).matches());
    }
}
