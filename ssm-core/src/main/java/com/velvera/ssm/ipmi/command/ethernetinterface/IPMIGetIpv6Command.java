/*
 * Collects the BMC's IPv6 addresses over IPMI into Ipv6Data records. Within one invoker session,
 * getIpv6sInternal first reads the static address slots and then the DHCP slots, up to a count the
 * BMC reports for each list. Both passes fill the shared allIpv6DataMap keyed by address text.
 * Unused slots are skipped by comparing against the all-ones or all-zero placeholder address. A
 * failed read of one slot is logged and skipped rather than thrown, so the caller can get a
 * partial list. Each kept entry is decoded from fixed offsets in the response: origin nibble at 2,
 * address at 3 to 18, prefix length at 19 and state at 20.
 */
package com.velvera.ssm.ipmi.command.ethernetinterface;

import com.velvera.ipmi.GlobalDefine;
import com.velvera.ipmi.IPMIException;
import com.velvera.ipmi.IPMIInterface;
import com.velvera.ipmi.IPMILanCommand;
import com.velvera.ipmi.IPMIMessage;
import com.velvera.ipmi.MessageCenter;
import com.velvera.ssm.annotation.Order;
import com.velvera.ssm.bmc.ethernetinterface.GetIpv6Command;
import com.velvera.ssm.bmc.exception.BMCCommandRequestException;
import com.velvera.ssm.common.ByteUtil;
import com.velvera.ssm.ipmi.IpmiCommandInvoker;
import com.velvera.ssm.ipmi.Ipv6Data;
import com.velvera.ssm.ipmi.command.AbstractIPMICommand;
import com.velvera.ssm.ipmi.command.exceptions.ExceptionConverter;
import com.velvera.ssm.ipmi.command.exceptions.IPMIRuntimeException;

import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

@Order(3)
public class IPMIGetIpv6Command extends AbstractIPMICommand implements GetIpv6Command {

    private static Logger logger = LoggerFactory.getLogger(IPMIGetIpv6Command.class);

    /**
     * Placeholder that marks an unused static slot; the comparison ignores case.
     */
    private static final String IPV6_NOT_CONFIGURE_STATIC = "ffff:ffff:ffff:ffff:ffff:ffff:ffff:ffff";

    /**
     * Placeholder that marks an unused DHCP slot.
     */
    private static final String IPV6_NOT_CONFIGURE_DHCP = "0000:0000:0000:0000:0000:0000:0000:0000";

    /**
     * Instance state shared by the helpers during one call; it is cleared at the start of every
     * read.
     */
    private Map<String, Ipv6Data> allIpv6DataMap = new HashMap<>();

    @Override
    public List<Ipv6Data> getIpv6s() throws BMCCommandRequestException {
        try {
            return IpmiCommandInvoker.get()
                    .withConfig(ipmiConfig)
                    .withSessionHandler(sessionControllerHandler)
                    .invoke(iface -> {
                        return getIpv6sInternal(iface);
                    });
        } catch (IPMIRuntimeException e) {
            throw ExceptionConverter.map(bmcConfig, e);
        }
    }

    /**
     * Get all Ipv6.
     *
     * @param iface {@link IPMIInterface}.
     * @return list of {@link Ipv6Data}.
     */
    private synchronized List<Ipv6Data> getIpv6sInternal(IPMIInterface iface) {
        IPMILanCommand lanCommand = ipmiCommandCreator.createCommand(IPMILanCommand.class, iface);
        // Clearing here, under the method's lock, stops results from an earlier or concurrent call
        // from mixing into this one.
        allIpv6DataMap.clear();
        // Static entries go in first, so when a DHCP entry has the same address text, putIfAbsent
        // keeps the static one.
        getStaticIpv6s(lanCommand);
        getDhcpIpv6s(lanCommand);
        // The list follows HashMap iteration order, not the order in which the slots were read.
        return allIpv6DataMap.entrySet().stream()
                .map(en -> en.getValue())
                .collect(Collectors.toList());
    }

    /**
     * Get DHCP Ipv6.
     *
     * @param lanCommand IPMILanCommand.
     */
    private void getDhcpIpv6s(IPMILanCommand lanCommand) {
        // If the count query fails, this is 0 and no DHCP slots are read.
        int maxDhcpNum = getMaxDhcpIpv6Num(lanCommand);
        for (int index = 0; index < maxDhcpNum; index++) {
            // The loop index is passed as the third argument, so each pass asks for a different
            // slot.
            IPMIMessage resMessage = lanCommand.getLanConfigurationParameterCommand((byte) 0x01, (byte) 0x3b, (byte) index, (byte) 0x0);
            if (resMessage == null) {
                logger.error("Failed to get DHCP IPv6.");
            } else {
                if (resMessage.completionCode == 0) {
                    // Sixteen address bytes start at offset 3, the same layout used for static
                    // entries.
                    byte[] ipv6 = Arrays.copyOfRange(resMessage.data, 3, 19);
                    String ipv6String = convertToIpv6String(ipv6);
                    if (ipv6String.equalsIgnoreCase(IPV6_NOT_CONFIGURE_DHCP)) {
                        continue;
                    }
                    Ipv6Data data = setupIpv6Data(resMessage.data, ipv6, ipv6String, getDynamicAddressOrigin(resMessage.data));
                    allIpv6DataMap.putIfAbsent(data.getAddress(), data);
                } else {
                    logger.error("Failed to get DHCP IPv6 : {}", GlobalDefine.getCompletionCodeString(resMessage.completionCode));
                }
            }
        }
    }

    /**
     * get max DHCP IPv6 number.
     *
     * @param lanCommand IPMILanCommand.
     * @return int.
     */
    private int getMaxDhcpIpv6Num(IPMILanCommand lanCommand) {
        int maxDhcpNum = 0;
        IPMIMessage resMessage = lanCommand.getLanConfigurationParameterCommand((byte) 0x01, (byte) 0x37, (byte) 0, (byte) 0);
        if (resMessage != null) {
            if (resMessage.completionCode == 0) {
                // data[2] is a signed byte, so a value of 0x80 or more gives a negative count and
                // the loop does not run.
                maxDhcpNum = resMessage.data[2];
            } else {
                logger.error("Failed to get max num of DHCP IPv6 : {}", GlobalDefine.getCompletionCodeString(resMessage.completionCode));
            }
        } else {
            logger.error("Failed to get max num of DHCP IPv6.");
        }
        return maxDhcpNum;
    }

    /**
     * get static ipv6s.
     *
     * @param lanCommand IPMILanCommand.
     */
    private void getStaticIpv6s(IPMILanCommand lanCommand) {
        int maxStaticIPv6Num = getMaxStaticIpv6Num(lanCommand);
        for (int index = 0; index < maxStaticIPv6Num; index++) {
            // A null slot is logged with MessageCenter's message and the loop moves on to the next
            // index.
            byte[] ipv6Raw = lanCommand.getStaticIPv6Array((byte) index);
            if (ipv6Raw == null) {
                logger.error("Failed to get static ipv6 : {}", MessageCenter.getInstance().getMessage());
            } else {
                byte[] ipv6 = Arrays.copyOfRange(ipv6Raw, 3, 19);
                String ipv6String = convertToIpv6String(ipv6);
                if ((ipv6String.equalsIgnoreCase(IPV6_NOT_CONFIGURE_STATIC))) {
                    continue;
                }
                Ipv6Data data = setupIpv6Data(ipv6Raw, ipv6, ipv6String, getStaticAddressOrigin(ipv6Raw));
                allIpv6DataMap.putIfAbsent(data.getAddress(), data);
            }
        }
    }

    /**
     * get max static Ipv6 number.
     *
     * @param lanCommand IPMILanCommand.
     * @return int.
     */
    private int getMaxStaticIpv6Num(IPMILanCommand lanCommand) {
        int maxStaticIPv6Num = 0;
        try {
            // An IPMIException is logged and the count stays 0, which skips every static slot.
            maxStaticIPv6Num = lanCommand.getMaxStaticIPv6Number();
        } catch (IPMIException e) {
            logger.error("{}", e);
        }
        return maxStaticIPv6Num;
    }

    /**
     * convert bytes to IPV6 String.
     *
     * @param ipv6 ipv6 bytes.
     * @return IPV6 string.
     */
    private String convertToIpv6String(byte[] ipv6) {
        StringBuilder sb = new StringBuilder();
        // Walks the array in byte pairs; 16 bytes give eight colon-joined groups, each made of the
        // two bytes as ByteUtil.toHexString renders them.
        for (int i = 0; i < ipv6.length; i = i + 2) {
            sb.append(ByteUtil.toHexString(ipv6[i]));
            sb.append(ByteUtil.toHexString(ipv6[i + 1]));
            sb.append(":");
        }
        // Drops the trailing colon; an empty array would make this throw, but callers only pass 16
        // bytes.
        String ipv6String = sb.substring(0, sb.length() - 1);
        return ipv6String.toLowerCase();
    }

    /**
     * setup ipv6 data.
     *
     * @param rawData      IPV6 raw data.
     * @param ipv6         IPV6 bytes.
     * @param ipv6String   IPV6 String.
     * @param addressOrgin IPV6 Address Origin.
     * @return {@link Ipv6Data}.
     */
    private Ipv6Data setupIpv6Data(byte[] rawData, byte[] ipv6, String ipv6String, Ipv6AddressOriginEnum addressOrgin) {
        Ipv6Data data = new Ipv6Data();
        data.setAddress(ipv6String);
        // Masking keeps a prefix of 128 from turning into -128 as a signed byte.
        data.setPrefixLength(rawData[19] & 0xff);
        data.setAddressOrigin(addressOrgin);
        data.setAddressType(ipv6);
        // State is decoded from offset 20 of the same raw response.
        data.setAddressState(getAddressState(rawData));
        return data;
    }

    /**
     * get static address origin.
     *
     * @param ipv6 IPV6 bytes.
     * @return {@link Ipv6AddressOriginEnum}.
     */
    private Ipv6AddressOriginEnum getStaticAddressOrigin(byte[] ipv6) {
        // low nibble 0 means a static address
        if ((ipv6[2] & 0x0f) == 0) {
            return Ipv6AddressOriginEnum.STATIC;
        }
        // Any nonzero low nibble falls here, so a static-list entry never reports SLAAC or
        // DHCP_V6.
        return Ipv6AddressOriginEnum.UNKNOWN;
    }

    /**
     * get dynamic address origin.
     *
     * @param ipv6 IPV6 bytes.
     * @return {@link Ipv6AddressOriginEnum}.
     */
    private Ipv6AddressOriginEnum getDynamicAddressOrigin(byte[] ipv6) {
        // Only the low nibble counts; for example, 0x21 masks to 1, which gives SLAAC. LINK_LOCAL
        // is never produced by this mapping.
        int rawOrigin = ipv6[2] & 0x0f;
        switch(rawOrigin) {
            case 1:
                return Ipv6AddressOriginEnum.SLAAC;
            case 2:
                return Ipv6AddressOriginEnum.DHCP_V6;
            default:
                return Ipv6AddressOriginEnum.UNKNOWN;
        }
    }

    /**
     * get address state.
     *
     * @param ipv6 IPV6 bytes.
     * @return {@link Ipv6AddressStateEnum}.
     */
    private String getAddressState(byte[] ipv6) {
        switch (ipv6[20]) {
            case 0:
                return Ipv6AddressStateEnum.PREFERRED.getValue();
            case 1:
                return Ipv6AddressStateEnum.DISABLED.getValue();
            case 2:
                return Ipv6AddressStateEnum.TENTATIVE.getValue();
            case 3:
                return Ipv6AddressStateEnum.FAILED.getValue();
            case 4:
                return Ipv6AddressStateEnum.DEPRECATED.getValue();
            case 5:
                // Codes 3 and 5 both map to FAILED.
                return Ipv6AddressStateEnum.FAILED.getValue();
            default:
                // Codes outside 0 to 5 give an empty state string rather than an error.
                return "";
        }
    }
}
