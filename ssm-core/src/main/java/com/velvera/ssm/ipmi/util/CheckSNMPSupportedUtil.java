/*
 * Decides whether SNMP traps can be set up: the subscriber must be an IPv4 address and the BMC
 * protocol must be RMCPPLUS, and when both checks fail the IPv4 failure is the one reported.
 */
package com.velvera.ssm.ipmi.util;

import com.velvera.ssm.bmc.BmcProtocol;
import com.velvera.ssm.common.net.NetUtils;

public final class CheckSNMPSupportedUtil {
    private CheckSNMPSupportedUtil() {
    }

    public static SNMPTrapCheckResult check(String subscriberIpv4, BmcProtocol bmcProtocol) {
        if (!NetUtils.isIpv4(subscriberIpv4)) return SNMPTrapCheckResult.SUBSCRIBER_NON_IPV4;
        if (!BmcProtocol.RMCPPLUS.equals(bmcProtocol)) return SNMPTrapCheckResult.NON_IPMI;
        return SNMPTrapCheckResult.PASS;
    }
}
