package com.velvera.ssm.common;

import java.util.function.Predicate;

import com.velvera.ssm.common.net.NetUtils;

/**
 * True for a well-formed domain name such as "example.com" (same label rules as a host name). IP
 * addresses, null and empty text are false.
 */
public class ValidDomainFormatPredicate implements Predicate<String> {

    @Override
    public boolean test(String aDomain) {
        if (aDomain == null || aDomain.isEmpty()) {
            return false;
        }
        if (NetUtils.isIpv4(aDomain) || NetUtils.isIpv6(aDomain)) {
            return false;
        }
        return ValidAddressFormatPredicate.isHostName(aDomain);
    }
}
