/*
 * Sends SNMPv2c traps. One PDU is built per call and sent to every receiver in the comma-separated
 * list, each over a new transport and session that is closed in a finally block. The specific-code
 * overload turns the enterprise and code into one trap OID and delegates, so both entry points
 * share one send path.
 */
package com.velvera.ssm.tool.sendtrap;

import com.velvera.ssm.common.StringUtil;

import java.io.IOException;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.snmp4j.CommunityTarget;
import org.snmp4j.PDU;
import org.snmp4j.Session;
import org.snmp4j.Snmp;
import org.snmp4j.Target;
import org.snmp4j.TransportMapping;
import org.snmp4j.event.ResponseEvent;
import org.snmp4j.mp.SnmpConstants;
import org.snmp4j.smi.Address;
import org.snmp4j.smi.GenericAddress;
import org.snmp4j.smi.OID;
import org.snmp4j.smi.OctetString;
import org.snmp4j.smi.TcpAddress;
import org.snmp4j.smi.TimeTicks;
import org.snmp4j.smi.VariableBinding;
import org.snmp4j.transport.DefaultTcpTransportMapping;
import org.snmp4j.transport.DefaultUdpTransportMapping;

public class Snmp4jV2Trap implements ISnmpTrap {
    private static final Logger logger = LoggerFactory.getLogger(Snmp4jV2Trap.class);

    /**
     * Holds only the current send's session and transport; sendTrap replaces them and clean closes
     * them.
     */
    private Session mSnmpSession = null;

    private TransportMapping<?> mTransport = null;

    /**
     * Written by createTarget and read by sendTrap to pick TCP or UDP, so createTarget must come
     * first.
     */
    private Address mManagerAddress = null;

    @Override
    public void sendMessage(String aReceivers, String aEnterpriseOID, String aSpecificCode, String aMessage)
            throws IOException {
        // The trap OID is StringUtil.apendStrings of the enterprise, ".0." and the code, matching
        // the v1 enterprise.0.code layout.
        sendMessage(aReceivers, StringUtil.apendStrings(aEnterpriseOID, ".0.", aSpecificCode), aMessage);
    }

    @Override
    public void sendMessage(String aReceivers, String aOID, String aMessage) throws IOException {
        String[] receivers = aReceivers.split("[,]");

        // Built once outside the loop, so every receiver gets the same PDU and the same uptime
        // value.
        PDU pduV2 = createV2TrapMessage(aOID, aMessage);

        for (String receiver : receivers) {
            logger.debug("Preparing to send trap to {} oid = {} msg = {}", receiver, aOID, aMessage);
            Target target = createTarget(receiver);

            try {
                sendTrap(pduV2, target);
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
            logger.warn("Fails to clean up Snmp.v2 resources.", ioe);
        }
    }

    private ResponseEvent sendTrap(PDU aPDUv2, Target aTarget) throws IOException {
        if (mManagerAddress instanceof TcpAddress) {
            mTransport = new DefaultTcpTransportMapping();
        } else {
            mTransport = new DefaultUdpTransportMapping();
        }

        mTransport.listen();

        mSnmpSession = new Snmp(mTransport);

        return mSnmpSession.send(aPDUv2, aTarget);
    }

    private Target createTarget(String aReceiver) {
        mManagerAddress = GenericAddress.parse(aReceiver);
        
        CommunityTarget target = new CommunityTarget(mManagerAddress, new OctetString(SnmpConst.DEFAULT_COMMUNITY));

        // One retry and a 1500 ms timeout, with the default community.
        target.setRetries(1);
        target.setTimeout(1500);
        target.setVersion(SnmpConstants.version2c);

        return target;
    }

    private static PDU createV2TrapMessage(String aOID, String aMessage) {
        PDU pdu = new PDU();

        //sysUpTime OID MUST be first
        pdu.add(new VariableBinding(SnmpConstants.sysUpTime, new TimeTicks(SsmTrapUtil.getSysUpTime())));
        // snmpTrapOID must follow sysUpTime as the second binding; the third binding carries
        // aMessage under the trap OID itself.
        pdu.add(new VariableBinding(SnmpConstants.snmpTrapOID, new OID(aOID)));
        pdu.add(new VariableBinding(new OID(aOID), new OctetString(aMessage)));
        pdu.setType(PDU.TRAP);

        return pdu;
    }

    /**
     * Closes a listening transport, then the session; null fields are skipped.
     */
    private static void cleanUpResources(Session aSnmpSession, TransportMapping<?> aTransport) throws IOException {
        if (null != aTransport && aTransport.isListening()) {
            aTransport.close();
        }

        if (null != aSnmpSession) {
            aSnmpSession.close();
        }
    }
}
