/*
 * Static entry points for sending SNMP traps. Each send method normalizes the receiver list,
 * builds a v1, v2c or v3 sender, hands the work to it, and prints a success line once it returns.
 * getFullReceiverString rewrites loose receiver text into the protocol:address/port form that
 * snmp4j GenericAddress.parse reads. createUsmUser builds the user that the v3 methods need.
 */
package com.velvera.ssm.tool.sendtrap;

import com.velvera.ssm.common.EncryptorUtil;
import com.velvera.ssm.common.net.NetUtils;

import java.io.IOException;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.snmp4j.security.UsmUser;
import org.snmp4j.smi.OID;
import org.snmp4j.smi.OctetString;

public class SendTrapFactory {
    private static final Pattern IPV6_PORT_PATTERN = Pattern.compile("^\\[(.+)\\]:([0-9]+)$");
    /**
     * Matches dot-separated labels of letters, digits and inner hyphens, optionally followed by
     * ':' or '/' and a numeric port; brackets or extra colons make it fail.
     */
    private static final Pattern HOST_PORT_PATTERN = Pattern
.compile("^((([a-zA-Z0-9]|[a-zA-Z0-9][a-zA-Z0-9\\-]*[a-zA-Z0-9])\\.)*([A-Za-z0-9]|[A-Za-z0-9][A-Za-z0-9\\-]*[A-Za-z0-9]))((:|/)([0-9]+))?$");

    public static void sendV1TrapMessage(String aReceivers, String aOID, String aMessage) throws IOException {

        ISnmpTrap sendTrap = new Snmp4jV1Trap();

        sendTrap.sendMessage(getFullReceiverString(aReceivers), aOID, aMessage);
        // Printed only when sendMessage returned normally; an IOException skips this line and
        // propagates to the caller.
        System.out.println("Send trap v1 successfully !");
    }

    public static void sendV2TrapMessage(String aReceivers, String aOID, String aMessage) throws IOException {

        ISnmpTrap sendTrap = new Snmp4jV2Trap();

        sendTrap.sendMessage(getFullReceiverString(aReceivers), aOID, aMessage);
        System.out.println("Send trap v2 successfully !");
    }

    /**
     * With a code, the v1 sender puts it in the PDU's specific-trap field, while the v2c and v3
     * senders send enterprise.0.code as the trap OID.
     */
    public static void sendV1TrapMessage(String aReceivers, String aEnterpriseOID,
            String aSpecificCode, String aMessage) throws IOException {

        ISnmpTrap sendTrap = new Snmp4jV1Trap();

        sendTrap.sendMessage(getFullReceiverString(aReceivers), aEnterpriseOID, aSpecificCode,
                aMessage);
        System.out.println("Send trap v1 successfully !");
    }

    public static void sendV2TrapMessage(String aReceivers, String aEnterpriseOID,
            String aSpecificCode, String aMessage) throws IOException {

        ISnmpTrap sendTrap = new Snmp4jV2Trap();

        sendTrap.sendMessage(getFullReceiverString(aReceivers), aEnterpriseOID, aSpecificCode,
                aMessage);
        System.out.println("Send trap v2 successfully !");
    }

    /**
     * aEnterpriseOID goes out as the whole trap OID; aUser must be non-null because the v3
     * constructor reads its security name.
     */
    public static void sendV3TrapMessage(UsmUser aUser, String aReceivers, String aEnterpriseOID,
            String aMessage, String aTrapEngineID) throws IOException {

        ISnmpTrap sendTrap = new Snmp4jV3Trap(aUser, aTrapEngineID);

        sendTrap.sendMessage(getFullReceiverString(aReceivers), aEnterpriseOID, aMessage);
        System.out.println("Send trap v3 successfully !");
    }

    public static void sendV3TrapMessage(UsmUser aUser, String aReceivers, String aEnterpriseOID,
            String aSpecificCode, String aMessage, String aTrapEngineID) throws IOException {

        ISnmpTrap sendTrap = new Snmp4jV3Trap(aUser, aTrapEngineID);

        sendTrap.sendMessage(getFullReceiverString(aReceivers), aEnterpriseOID, aSpecificCode,
                aMessage);
        System.out.println("Send trap v3 successfully !");
    }

    /**
     * Each entry is trimmed, keeps a udp: or tcp: prefix or gets udp:, and has its port written
     * after '/', with 162, the standard trap port, as the default. Example: " sink:1162,
     * tcp:[::1]:1162" gives "udp:sink/1162,tcp:::1/1162,". The trailing comma does no harm because
     * String.split drops trailing empty strings when the senders split the list.
     */
    public static String getFullReceiverString(String aReceivers) {
        String[] receivers = aReceivers.split("[,]");
        StringBuilder fullReceivers = new StringBuilder();

        for (String receiver : receivers) {
            receiver = receiver.trim();

            if (hasProtocolPrefix(receiver)) {
                fullReceivers.append(receiver.substring(0, 4));
                receiver = receiver.substring(4);
            } else {
                fullReceivers.append("udp");
                fullReceivers.append(":");
            }

            // The hostname pattern also matches dotted IPv4 text, so IPv4 is tested first; IPv6 is
            // whatever neither check accepts.
            if (isIpV4(receiver)) {
                fullReceivers.append(getIpV4String(receiver));
            } else if (isHostname(receiver)) {
                fullReceivers.append(getHostString(receiver));
            } else {
                fullReceivers.append(getIpV6String(receiver));
            }

            fullReceivers.append(",");
        }

        return fullReceivers.toString();
    }

    private static boolean hasProtocolPrefix(String aReceiver) {
        if(!aReceiver.startsWith("udp:") && !aReceiver.startsWith("tcp:")) {
            return false;
        }
        
        return true;
    }

    private static boolean hasPort(String aReceiver, char aPort) {
        if(-1 == aReceiver.indexOf(aPort)) {
            return false;
        }
        
        return true;
    }

    /**
     * isIpV4 allows at most one colon, so replacing every colon rewrites only the port separator;
     * host/port text is kept and a bare address gets /162.
     */
    private static String getIpV4String(String aReceiver) {
        if (hasPort(aReceiver, ':')) {
            return aReceiver.replace(':', '/');
        } else if(hasPort(aReceiver, '/')) {
            return aReceiver;
        } else {
            return aReceiver + "/162";
        }
    }

    private static String getHostString(String aReceiver) {
        if (hasPort(aReceiver, ':')) {
            return aReceiver.replace(':', '/');
        } else {
            if(hasPort(aReceiver, '/')) {
                return aReceiver;
            } else {
                return aReceiver + "/162";
            }
        }
    }
    
    /**
     * Text holding '/' is kept as address/port, and "[::1]:1162" becomes "::1/1162". An
     * unbracketed "::1" gets "/162", since without brackets its colons can't be told from a port
     * separator.
     */
    private static String getIpV6String(String aReceiver) {
        if (hasPort(aReceiver, '/')) {
            return aReceiver;
        } else {
            Matcher matcher = IPV6_PORT_PATTERN.matcher(aReceiver);
            
            if (matcher.matches()) {
                return matcher.group(1) + "/" + matcher.group(2);
            } else {
                return aReceiver + "/162";
            }
        }
    }

    /**
     * At most one colon is allowed, which rules out IPv6 text; the part before any colon must then
     * pass NetUtils.isIpv4.
     */
    private static boolean isIpV4(String aReceiver) {
        String receiver = null;
        
        if (aReceiver.split(":").length <= 2) {
            receiver = aReceiver;

            if (hasPort(aReceiver, ':')) {
                receiver = aReceiver.substring(0, aReceiver.indexOf(":"));
            }

            if (NetUtils.isIpv4(receiver)) {
                return true;
            }
        }

        return false;
    }

    private static boolean isHostname(String aReceiver) {
        Matcher matcher = HOST_PORT_PATTERN.matcher(aReceiver);

        if (matcher.matches()) {
            return true;
        }

        return false;
    }

    /**
     * A null protocol leaves its OID null, and a null or empty password leaves its key null, which
     * Snmp4jV3Trap reads as no authentication or no privacy. Non-empty passwords pass through
     * EncryptorUtil.decode first.
     */
    public static UsmUser createUsmUser(String username, AuthProtocolEnum authProtocol, String authPwd,
            PrivProtocolEnum privProtocol, String privPwd) {
        OID authOid = null;
        OID privOid = null;
        OctetString decodeAuthPwd = null;
        OctetString decodePrivPwd = null;

        if (authProtocol != null) {
            authOid = authProtocol.getOid();
        }
        if (privProtocol != null) {
            privOid = privProtocol.getOid();
        }
        if ((authPwd != null) && !authPwd.isEmpty()) {
            decodeAuthPwd = new OctetString(EncryptorUtil.decode(authPwd));
        }
        if ((privPwd != null) && !privPwd.isEmpty()) {
            decodePrivPwd = new OctetString(EncryptorUtil.decode(privPwd));
        }
        return new UsmUser(new OctetString(username), authOid, decodeAuthPwd, privOid, decodePrivPwd);
    }
}
