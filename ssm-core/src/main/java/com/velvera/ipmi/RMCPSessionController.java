/*
 * Opens and closes one IPMI v1.5 LAN session, held in the rmcp field. startup asks the BMC, in a
 * sessionless message, which authentication types it supports. It then runs Get Session Challenge,
 * Activate Session and Set Session Privilege Level in that order on a new RMCP link, each step
 * passing the next its session ID or challenge. The link is stored only once activation succeeds.
 * Each failure puts a message to MessageCenter and returns null; closeSession sends Close Session
 * and releases the socket whether or not the BMC answers.
 */
package com.velvera.ipmi;

import java.io.IOException;
import java.net.InetAddress;
import java.nio.charset.StandardCharsets;
import java.security.SecureRandom;
import java.util.Arrays;

/**
 * Establishes an IPMI v1.5 LAN session: Get Session Challenge, Activate Session (MD5, or straight
 * password when MD5 is not offered), Set Session Privilege Level.
 */
public class RMCPSessionController implements ISessionController {
    private RMCP rmcp;

    @Override
    public synchronized IPMINetworkInterface startup(IPMIInterfaceConfig config) {
        // Ends a session left from an earlier call, so the controller holds at most one link at a
        // time.
        closeSession();
        try {
            InetAddress address = InetAddress.getByName(config.getIp());
            // The config timeout is in seconds and is raised to at least one: 0 gives 1000 ms, 5
            // gives 5000 ms.
            int timeoutMs = Math.max(1, config.getTimeout()) * 1000;
            // The value 0x06 << 2 puts network function 06h in the upper six bits with LUN 0, and
            // every request here is built the same way.
            IPMIMessage caps = RMCPPlus.sendSessionless(address, config.getPort(), timeoutMs, config.getRetry(),
                    new IPMIMessage((byte) (0x06 << 2), (byte) 0x38, new byte[] { 0x0E, config.getPrivilege() }));
            if (caps == null || caps.completionCode != 0 || caps.data.length < 2) {
                MessageCenter.getInstance().put("Get Channel Authentication Capabilities failed");
                return null;
            }
            // The low six bits of the second data byte are a mask of the supported types; MD5 is
            // preferred, then straight password, else none.
            int supported = caps.data[1] & 0x3F;
            int authType = (supported & (1 << RMCP.AUTH_MD5)) != 0 ? RMCP.AUTH_MD5
                    : (supported & (1 << RMCP.AUTH_PASSWORD)) != 0 ? RMCP.AUTH_PASSWORD : RMCP.AUTH_NONE;

            RMCP link = new RMCP(address, config.getPort(), timeoutMs, config.getRetry(), config.getPassword());
            // The request is the auth type followed by a 16-byte user name field, zero filled;
            // names longer than 16 bytes are cut.
            byte[] challengeRequest = new byte[17];
            challengeRequest[0] = (byte) authType;
            byte[] user = config.getUserName().getBytes(StandardCharsets.US_ASCII);
            System.arraycopy(user, 0, challengeRequest, 1, Math.min(16, user.length));
            IPMIMessage challenge = link.send(new IPMIMessage((byte) (0x06 << 2), (byte) 0x39, challengeRequest));
            // The reply must hold a 4-byte temporary session ID and the 16-byte challenge that
            // Activate Session echoes back.
            if (challenge == null || challenge.completionCode != 0 || challenge.data.length < 20) {
                MessageCenter.getInstance().put("Get Session Challenge failed: "
                        + (challenge == null ? "no response" : "user name or password invalid ("
                                + GlobalDefine.getCompletionCodeString(challenge.completionCode) + ")"));
                link.closeSocket();
                return null;
            }
            int tempSessionId = RMCPPlus.readInt(challenge.data, 0);
            // OR with 1 makes the starting outbound sequence number odd, so it is never zero.
            int initialOutbound = new SecureRandom().nextInt() | 1;
            // Activate Session goes out under the temporary session ID with sequence 0.
            link.setSession(authType, tempSessionId, 0);
            byte[] activate = new byte[22];
            activate[0] = (byte) authType;
            activate[1] = config.getPrivilege();
            System.arraycopy(challenge.data, 4, activate, 2, 16);
            ByteUtility.intTo4Bytes(activate, 18, initialOutbound);
            IPMIMessage activated = link.send(new IPMIMessage((byte) (0x06 << 2), (byte) 0x3A, activate));
            if (activated == null || activated.completionCode != 0 || activated.data.length < 10) {
                MessageCenter.getInstance().put("Activate Session failed: password invalid or "
                        + (activated == null ? "no response" : GlobalDefine.getCompletionCodeString(activated.completionCode)));
                link.closeSocket();
                return null;
            }
            // The reply gives the auth type the BMC will use (low nibble of byte 0), the session
            // ID at bytes 1-4 and the starting sequence number at bytes 5-8; every later message
            // is sent with these.
            link.setSession(activated.data[0] & 0x0F, RMCPPlus.readInt(activated.data, 1),
                    RMCPPlus.readInt(activated.data, 5));
            // Stored before the privilege request, so the closeSession call on failure below can
            // end the activated session and close its socket.
            rmcp = link;
            IPMIMessage privilege = rmcp.send(new IPMIMessage((byte) (0x06 << 2), (byte) 0x3B,
                    new byte[] { config.getPrivilege() }));
            if (privilege == null || privilege.completionCode != 0) {
                MessageCenter.getInstance().put("Set Session Privilege Level failed");
                closeSession();
                return null;
            }
            return rmcp;
        } catch (IOException e) {
            MessageCenter.getInstance().put("IPMI v1.5 session setup failed: " + e.getMessage());
            return null;
        }
    }

    /**
     * Returns false when no session is open, else whether Close Session got completion code 0. The
     * finally block closes the socket and clears the field even if sending throws, so the next
     * startup begins afresh.
     */
    @Override
    public synchronized boolean closeSession() {
        if (rmcp == null) {
            return false;
        }
        try {
            byte[] sid = new byte[4];
            ByteUtility.intTo4Bytes(sid, 0, rmcp.getSessionId());
            IPMIMessage response = rmcp.send(new IPMIMessage((byte) (0x06 << 2), (byte) 0x3C, sid));
            return response != null && response.completionCode == 0;
        } finally {
            rmcp.closeSocket();
            rmcp = null;
        }
    }

    /**
     * Returns a new array with the same length and contents.
     */
    static byte[] copy(byte[] b) {
        return Arrays.copyOf(b, b.length);
    }
}
