/*
 * Sends SNMPv3 traps with USM security. For each receiver in the comma-separated list, it parses
 * the address and opens a new Snmp session. That session's local engine ID comes from the hex text
 * given at construction, and its USM holds the configured user. It then builds a user target whose
 * security level follows the user's passphrases, sends one shared scoped PDU, and closes the
 * session in a finally block. The address must be parsed before the session opens, because
 * createSnmpSession picks TCP or UDP from it.
 */
package com.velvera.ssm.tool.sendtrap;

import com.velvera.ssm.common.ByteUtil;
import com.velvera.ssm.common.StringUtil;

import java.io.IOException;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.snmp4j.PDU;
import org.snmp4j.ScopedPDU;
import org.snmp4j.Session;
import org.snmp4j.Snmp;
import org.snmp4j.Target;
import org.snmp4j.TransportMapping;
import org.snmp4j.UserTarget;
import org.snmp4j.event.ResponseEvent;
import org.snmp4j.mp.MPv3;
import org.snmp4j.mp.MessageProcessingModel;
import org.snmp4j.mp.SnmpConstants;
import org.snmp4j.security.SecurityLevel;
import org.snmp4j.security.SecurityModels;
import org.snmp4j.security.SecurityProtocols;
import org.snmp4j.security.USM;
import org.snmp4j.security.UsmUser;
import org.snmp4j.smi.Address;
import org.snmp4j.smi.GenericAddress;
import org.snmp4j.smi.OID;
import org.snmp4j.smi.OctetString;
import org.snmp4j.smi.TcpAddress;
import org.snmp4j.smi.TimeTicks;
import org.snmp4j.smi.VariableBinding;
import org.snmp4j.transport.AbstractTransportMapping;
import org.snmp4j.transport.DefaultTcpTransportMapping;
import org.snmp4j.transport.DefaultUdpTransportMapping;

public class Snmp4jV3Trap implements ISnmpTrap {
    private static final Logger logger = LoggerFactory.getLogger(Snmp4jV3Trap.class);

    /**
     * Belongs to the send in progress; createSnmpSession replaces it on each loop pass and clean
     * closes it.
     */
    private Snmp mSnmp = null;

    private AbstractTransportMapping<?> mTransport = null;

    private Address mManagerAddress = null;

    /**
     * The constructor overwrites this with the user's security name. The same name keys the USM
     * entry and the target, so the user is found under it.
     */
    private OctetString mSecurityName = new OctetString("testuser");
    
    private UsmUser mUser = null;

    private String mTrapEngineID = "";
    
    /**
     * aUser must be non-null: its security name is read here, so a null user throws
     * NullPointerException.
     */
    public Snmp4jV3Trap(UsmUser aUser, String aTrapEngineID) {
        mSecurityName = aUser.getSecurityName();
        mUser = aUser;
        mTrapEngineID = aTrapEngineID;
    }

    @Override
    public void sendMessage(String aReceivers, String aEnterpriseOID, String aSpecificCode, String aMessage)
            throws IOException {
        // Joins the enterprise and code with ".0." into one trap OID and reuses the three-argument
        // path.
        sendMessage(aReceivers, StringUtil.apendStrings(aEnterpriseOID, ".0.", aSpecificCode), aMessage);
    }

    @Override
    public void sendMessage(String aReceivers, String aOID, String aMessage) throws IOException {
        String[] receivers = aReceivers.split("[,]");

        PDU pduV3 = createV3TrapMessage(aOID, aMessage);

        for (String receiver : receivers) {
            logger.debug("Preparing to send trap to {} oid = {} msg = {}", receiver, aOID, aMessage);

            // Must come before createSnmpSession, which reads mManagerAddress to pick the
            // transport.
            mManagerAddress = GenericAddress.parse(receiver);
            mSnmp = createSnmpSession(mTrapEngineID);
            Target target = createTarget(receiver);

            try {
                sendTrap(pduV3, target);
            } finally {
                clean();
            }
        }
    }

    @Override
    public void clean() {
        try {
            cleanUpResources(mSnmp, mTransport);
        } catch (IOException ioe) {
            logger.warn("Fails to clean up Snmp.v3 resources.", ioe);
        }
    }

    private ResponseEvent sendTrap(PDU aPDUv3, Target aTarget) throws IOException {
        return mSnmp.send(aPDUv3, aTarget);
    }

    /**
     * No user means noAuthNoPriv. Otherwise a privacy passphrase gives authPriv, a missing
     * authentication passphrase gives noAuthNoPriv, and an authentication passphrase alone gives
     * authNoPriv. createUsmUser leaves a passphrase null when its password is null or empty.
     */
    private void setupUserSecurityLevel(UserTarget target, UsmUser usmUser) {
        if (usmUser == null) {
            target.setSecurityLevel(SecurityLevel.NOAUTH_NOPRIV);
            return;
        }
        int securityLevel = SecurityLevel.AUTH_NOPRIV;
        if (mUser.getPrivacyPassphrase() != null) {
            securityLevel = SecurityLevel.AUTH_PRIV;
        } else if (mUser.getAuthenticationPassphrase() == null) {
            securityLevel = SecurityLevel.NOAUTH_NOPRIV;
        }
        target.setSecurityLevel(securityLevel);
    }
    
    private Target createTarget(String aReceiver) {
        UserTarget target = new UserTarget();
        target.setAddress(mManagerAddress);
        
        setupUserSecurityLevel(target, mUser);
        
        target.setSecurityName(mSecurityName);
        // One retry and a 1500 ms timeout, as in the v2c sender.
        target.setRetries(1);
        target.setTimeout(1500);
        target.setVersion(SnmpConstants.version3);

        return target;
    }

    private static PDU createV3TrapMessage(String aOID, String aMessage) {
        // SNMPv3 messages carry a context scope, hence a ScopedPDU; the bindings follow the v2c
        // layout, with snmpTrapOID second.
        PDU pdu = new ScopedPDU();

        //sysUpTime OID MUST be first
        pdu.add(new VariableBinding(SnmpConstants.sysUpTime, new TimeTicks(SsmTrapUtil.getSysUpTime())));
        pdu.add(new VariableBinding(SnmpConstants.snmpTrapOID, new OID(aOID)));
        pdu.add(new VariableBinding(new OID(aOID), new OctetString(aMessage)));
        pdu.setType(PDU.TRAP);

        return pdu;
    }

    private static void cleanUpResources(Session aSnmpSession, TransportMapping<?> aTransport) throws IOException {
        if (null != aTransport && aTransport.isListening()) {
            aTransport.close();
        }

        if (null != aSnmpSession) {
            aSnmpSession.close();
        }
    }

    /**
     * Public, but relies on mManagerAddress being set first. The hex engine ID is set on the MPv3
     * model and also builds a USM registered in the process-wide SecurityModels instance, which
     * outlives this session. The user is added under mSecurityName; with no user, an entry with no
     * protocols is added instead.
     */
    public Snmp createSnmpSession(String aTrapEngineID) throws IOException {
        if (mManagerAddress instanceof TcpAddress) {
            mTransport = new DefaultTcpTransportMapping();
        } else {
            mTransport = new DefaultUdpTransportMapping();
        }

        Snmp snmp = new Snmp(mTransport);
        OctetString localEngineID = new OctetString(parseEngineId(aTrapEngineID));
        MPv3 mpv3 = (MPv3) snmp.getMessageProcessingModel(MessageProcessingModel.MPv3);
        mpv3.setLocalEngineID(localEngineID.getValue());
 
        // Create a USM with the local engine ID and register it globally
        USM usm = new USM(SecurityProtocols.getInstance(), localEngineID, 0);
        SecurityModels.getInstance().addSecurityModel(usm);

        // Add the user to the Snmp instance
        if (mUser != null) {
            snmp.getUSM().addUser(mSecurityName, mUser);    
        } else {
            snmp.getUSM().addUser(mSecurityName, new UsmUser(new OctetString(mSecurityName), null, null, null, null));
        }
        
        // Open and start listening
        snmp.listen();
        
        return snmp;
    }

    private byte[] parseEngineId(String aTrapEngineID) {

        // Each pair of hex digits becomes one byte; an odd length is padded with a leading zero.
        // Example: "8001" yields the engine ID 80 01. Non-hex text
        // throws NumberFormatException.
        return ByteUtil.parseHextringtoBytes(aTrapEngineID);
    }
}
