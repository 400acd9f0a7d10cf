/*
 * Sends SNMPv1 trap PDUs to each receiver of a comma-separated list in snmp4j address form. For
 * every receiver it builds the PDU, parses the address into a community target, opens a new TCP or
 * UDP transport and session, sends, and closes both in a finally block. A failing receiver
 * therefore ends the loop without leaving its transport open. createTarget, sendTrap and clean
 * share state through the fields, so they must run in that order.
 */
package com.velvera.ssm.tool.sendtrap;

import com.velvera.ssm.common.net.NetUtils;

import java.io.IOException;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.snmp4j.CommunityTarget;
import org.snmp4j.PDUv1;
import org.snmp4j.Session;
import org.snmp4j.Snmp;
import org.snmp4j.Target;
import org.snmp4j.TransportMapping;
import org.snmp4j.event.ResponseEvent;
import org.snmp4j.mp.SnmpConstants;
import org.snmp4j.smi.Address;
import org.snmp4j.smi.GenericAddress;
import org.snmp4j.smi.IpAddress;
import org.snmp4j.smi.OID;
import org.snmp4j.smi.OctetString;
import org.snmp4j.smi.TcpAddress;
import org.snmp4j.smi.TimeTicks;
import org.snmp4j.smi.VariableBinding;
import org.snmp4j.transport.DefaultTcpTransportMapping;
import org.snmp4j.transport.DefaultUdpTransportMapping;

public class Snmp4jV1Trap implements ISnmpTrap {
    private static final Logger logger = LoggerFactory.getLogger(Snmp4jV1Trap.class);

    /**
     * Holds the session and transport of the send in progress only; sendTrap replaces them and
     * clean closes them.
     */
    private Session mSnmpSession = null;

    private TransportMapping<?> mTransport = null;

    /**
     * Set by createTarget and read by sendTrap to choose TCP or UDP.
     */
    private Address mManagerAddress = null;

    @Override
    public void sendMessage(String aReceivers, String aEnterpriseOID, String aSpecificCode, String aMessage)
            throws IOException {
        String[] receivers = aReceivers.split("[,]");

        for (String receiver : receivers) {
            PDUv1 uv1 = createV1TrapMessage(receiver, aEnterpriseOID, aSpecificCode, aMessage);

            logger.debug("Preparing to send trap to {} oid = {}.0.{} msg = {}", receiver, aEnterpriseOID, aSpecificCode,
                    aMessage);

            Target target = createTarget(receiver);

            try {
                sendTrap(uv1, target);
            } finally {
                clean();
            }
        }
    }

    @Override
    public void sendMessage(String aReceivers, String aOID, String aMessage) throws IOException {
        String[] receivers = aReceivers.split("[,]");

        for (String receiver : receivers) {
            PDUv1 uv1 = createV1TrapMessage(receiver, aOID, aMessage);

            logger.debug("Preparing to send trap to {} oid = {} msg = {}", receiver, aOID, aMessage);

            Target target = createTarget(receiver);

            try {
                sendTrap(uv1, target);
            } finally {
                clean();
            }
        }
    }

    @Override
    public void clean() {
        try {
            cleanUpResources(mSnmpSession, mTransport);
        } catch (IOException ioe) {
            logger.warn("Fails to clean up Snmp.v1 resources.", ioe);
        }
    }

    /**
     * A TcpAddress gets a TCP transport and any other address gets UDP; listen() starts the
     * transport before the session sends on it.
     */
    private ResponseEvent sendTrap(PDUv1 aPDUv1, Target aTarget) throws IOException {
        if (mManagerAddress instanceof TcpAddress) {
            mTransport = new DefaultTcpTransportMapping();
        } else {
            mTransport = new DefaultUdpTransportMapping();
        }

        mTransport.listen();

        mSnmpSession = new Snmp(mTransport);

        return mSnmpSession.send(aPDUv1, aTarget);
    }

    private Target createTarget(String aReceiver) {
        mManagerAddress = GenericAddress.parse(aReceiver);

        Target target = new CommunityTarget(mManagerAddress, new OctetString(SnmpConst.DEFAULT_COMMUNITY));
        // Two retries and a 10000 ms timeout, with the default community.
        target.setRetries(2);
        target.setVersion(SnmpConstants.version1);

        target.setTimeout(10000);

        return target;
    }

    /**
     * Closes the transport only while it is listening, then closes the session; null fields from
     * before any send are skipped.
     */
    private static void cleanUpResources(Session aSnmpSession, TransportMapping<?> aTransport) throws IOException {
        if (null != aTransport && aTransport.isListening()) {
            aTransport.close();
        }

        if (null != aSnmpSession) {
            aSnmpSession.close();
        }
    }

    /**
     * Fills the v1 header with the local agent IP, the enterprise-specific generic type, the
     * numeric code and the enterprise OID, then adds v2-style bindings. Example: enterprise
     * "1.2.3" and code "7" give specific trap 7 and trap OID 1.2.3.0.7, which carries aMessage.
     */
    private static PDUv1 createV1TrapMessage(String aReceiver, String aEnterpriseOID, String aSpecificCode,
            String aMessage) {
        PDUv1 v1 = new PDUv1();

        OID enterpriseOID = new OID(aEnterpriseOID);
        OID trapOID = new OID(aEnterpriseOID).append(0).append(aSpecificCode);

        v1.setAgentAddress(new IpAddress(getAgentIP(aReceiver)));
        // all v1 traps are Enterprise Specific
        v1.setGenericTrap(PDUv1.ENTERPRISE_SPECIFIC);
        // A non-numeric code throws NumberFormatException here, before any transport is opened.
        v1.setSpecificTrap(Integer.parseInt(aSpecificCode));
        v1.setEnterprise(enterpriseOID);
        // One uptime reading feeds both the header timestamp and the sysUpTime binding.
        long sysUpTime = SsmTrapUtil.getSysUpTime();
        v1.setTimestamp(sysUpTime);
        v1.add(new VariableBinding(SnmpConstants.sysUpTime, new TimeTicks(sysUpTime)));
        v1.add(new VariableBinding(SnmpConstants.snmpTrapOID, trapOID));
        v1.add(new VariableBinding(trapOID, new OctetString(aMessage)));

        return v1;
    }

    /**
     * Without a code, the specific trap is fixed at 14, and aOID serves as the enterprise, the
     * snmpTrapOID value and the binding that carries aMessage.
     */
    private static PDUv1 createV1TrapMessage(String aReceiver, String aOID, String aMessage) {
        PDUv1 v1 = new PDUv1();

        v1.setAgentAddress(new IpAddress(getAgentIP(aReceiver)));
        // all v1 traps are Enterprise Specific
        v1.setGenericTrap(PDUv1.ENTERPRISE_SPECIFIC);
        // any SPECIFIC CODE
        v1.setSpecificTrap(14);
        v1.setEnterprise(new OID(aOID));
        long sysUpTime = SsmTrapUtil.getSysUpTime();
        v1.setTimestamp(sysUpTime);

        v1.add(new VariableBinding(SnmpConstants.sysUpTime, new TimeTicks(sysUpTime)));
        v1.add(new VariableBinding(SnmpConstants.snmpTrapOID, new OID(aOID)));
        v1.add(new VariableBinding(new OID(aOID), new OctetString(aMessage)));

        return v1;
    }

    /**
     * Returns NetUtils.getLocalNetworkIp(), or the loopback address when that throws IOException.
     */
    private static String getAgentIP(String aPattern) {
        try {
            return NetUtils.getLocalNetworkIp();
        } catch (IOException e) {
            return "127.0.0.1";
        }
    }
}
