/*
 * Reduces the BMC's IPv6 list from SsmIPMI to a short list in priority order. Addresses are sorted
 * into stacks by origin and type. One link-local address goes first, followed by round-robin picks
 * of static global, static unique-local, DHCPv6 and SLAAC addresses, and finally addresses of
 * other origins. Stacks are popped, so within a category the address reported last is taken first.
 */
package com.velvera.ssm.ipmi.util;

import com.velvera.ssm.common.StringUtil;
import com.velvera.ssm.ipmi.Ipv6AddressTypeEnum;
import com.velvera.ssm.ipmi.Ipv6Data;
import com.velvera.ssm.ipmi.SsmIPMI;
import com.velvera.ssm.ipmi.command.ethernetinterface.Ipv6AddressOriginEnum;

import java.util.ArrayList;
import java.util.List;
import java.util.Stack;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class IPv6DataHelper {

    private static Logger logger = LoggerFactory.getLogger(IPv6DataHelper.class);

    public static List<Ipv6Data> retieveIPv6Datas(SsmIPMI ssmIPMI) {
        List<Ipv6Data> ipv6sData = new ArrayList<>();
        try {
            // Any exception, including a runtime one, returns the empty list instead of
            // propagating.
            ipv6sData = ssmIPMI.getIPv6s();
        } catch (Exception e) {
            logger.error("{}", e);
            return ipv6sData;
        }

        Stack<Ipv6Data> result = new Stack<>();
        Stack<Ipv6Data> linkLocalStack = new Stack<>();
        Stack<Ipv6Data> staticUniqStack = new Stack<>();
        Stack<Ipv6Data> staticGlobalStack = new Stack<>();
        Stack<Ipv6Data> dhcpStack = new Stack<>();
        Stack<Ipv6Data> slaacStack = new Stack<>();
        Stack<Ipv6Data> empStack = new Stack<>();
        // Each address goes only to the first category it matches; an address of none of these
        // kinds is kept only when its address string is non-empty.
        for (Ipv6Data ipv6Data : ipv6sData) {
            if (isLinkLocal(ipv6Data)) {
                linkLocalStack.push(ipv6Data);
                continue;
            }

            if (isStaticUniqIPv6(ipv6Data)) {
                staticUniqStack.push(ipv6Data);
                continue;
            }

            if (isStaticGlobalIPv6(ipv6Data)) {
                staticGlobalStack.push(ipv6Data);
                continue;
            }

            if (isDhcpIPv6(ipv6Data)) {
                dhcpStack.push(ipv6Data);
                continue;
            }

            if (isSlaacIPv6(ipv6Data)) {
                slaacStack.push(ipv6Data);
                continue;
            }

            if (!StringUtil.isEmpty(ipv6Data.getAddress())) {
                empStack.push(ipv6Data);
            }
        }

        // Only one link-local address is used, and any others are dropped.
        if (!linkLocalStack.isEmpty()) {
            result.add(linkLocalStack.pop());
        }

        // Each round adds up to four entries and the size is checked only after the round, so
        // without a link-local address the total can pass five; it stops early once the four
        // stacks are empty. Example: two static global addresses and one DHCPv6 address give
        // global and DHCP in round one (size 2), then the other global, then a break at three.
        do {
            if (!staticGlobalStack.isEmpty()) {
                result.add(staticGlobalStack.pop());
            }

            if (!staticUniqStack.isEmpty()) {
                result.add(staticUniqStack.pop());
            }

            if (!dhcpStack.isEmpty()) {
                result.add(dhcpStack.pop());
            }

            if (!slaacStack.isEmpty()) {
                result.add(slaacStack.pop());
            }

            if (noIPv6s(staticUniqStack, staticGlobalStack, dhcpStack, slaacStack)) {
                break;
            }
        } while (result.size() < 5);

        // Addresses of other origins only fill the room left below five.
        while (result.size() < 5 && !empStack.isEmpty()) {
            result.add(empStack.pop());
        }

        return result;
    }

    private static boolean noIPv6s(List<Ipv6Data> staticUniqIPv6, List<Ipv6Data> staticGlobalIPv6, List<Ipv6Data> dhcpIPv6, List<Ipv6Data> slaacIPv6) {
        return staticUniqIPv6.isEmpty() && staticGlobalIPv6.isEmpty() && dhcpIPv6.isEmpty() && slaacIPv6.isEmpty();
    }

    private static boolean isSlaacIPv6(Ipv6Data ipv6Data) {
        return ipv6Data.getAddressOrigin().equals(Ipv6AddressOriginEnum.SLAAC);
    }

    private static boolean isDhcpIPv6(Ipv6Data ipv6Data) {
        return ipv6Data.getAddressOrigin().equals(Ipv6AddressOriginEnum.DHCP_V6);
    }

    private static boolean isStaticGlobalIPv6(Ipv6Data ipv6Data) {
        return ipv6Data.getAddressOrigin().equals(Ipv6AddressOriginEnum.STATIC) && ipv6Data.getAddressType().equals(Ipv6AddressTypeEnum.GLOBAL);
    }

    private static boolean isStaticUniqIPv6(Ipv6Data ipv6Data) {
        return ipv6Data.getAddressOrigin().equals(Ipv6AddressOriginEnum.STATIC) && ipv6Data.getAddressType().equals(Ipv6AddressTypeEnum.UNIQUE_LOCAL);
    }

    private static boolean isLinkLocal(Ipv6Data ipv6Data) {
        return ipv6Data.getAddressOrigin().equals(Ipv6AddressOriginEnum.LINK_LOCAL);
    }
}
