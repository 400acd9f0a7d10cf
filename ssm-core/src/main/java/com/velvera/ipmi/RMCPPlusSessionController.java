/*
 * Opens an RMCP+ session over a fresh RMCPPlus transport. startup sends the Open Session payload
 * and RAKP messages 1 and 3, checks the BMC's key exchange code and integrity check value, derives
 * the session integrity key with K1 and K2, and activates the transport. It then sends Set Session
 * Privilege Level inside the session. request pairs each setup payload with its response by
 * message tag. A failed step is logged to MessageCenter and gives null after the socket is closed.
 * The RAKP texts, exchangeKeyValid and lastOpenSessionStatus stay readable afterwards.
 */
package com.velvera.ipmi;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.net.InetAddress;
import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;
import java.security.MessageDigest;
import java.security.SecureRandom;
import java.util.Arrays;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

/**
 * Establishes an IPMI v2.0 RMCP+ session (IPMI v2.0 section 13.14-13.31): Open Session
 * Request/Response, RAKP messages 1-4 with the authentication algorithm of the cipher suite, then
 * Set Session Privilege Level. The texts of RAKP messages 2 and 4 are kept for the callers to
 * check ("MessageTag = n", "StatusCode = n" lines).
 */
public class RMCPPlusSessionController implements ISessionController {
    /**
     * Supplies the console session ID and the 16-byte random number Rm.
     */
    private static final SecureRandom RANDOM = new SecureRandom();

    /** Text of the last RAKP message 2 received (empty when none came). */
    public StringBuilder rakpMessage2 = new StringBuilder();
    /** Text of the last RAKP message 4 received (empty when none came). */
    public StringBuilder rakpMessage4 = new StringBuilder();

    protected RMCPPlus rmcpPlus;
    /**
     * Becomes false only when RAKP message 2's key exchange code does not match, that is, a wrong
     * user name or password. Reset on each startup.
     */
    protected boolean exchangeKeyValid = true;
    /** Status of the last Open Session Response; -1 when none was received. */
    protected int lastOpenSessionStatus = -1;
    /**
     * Incremented for every setup payload and kept across startups. The cast to byte wraps it at
     * 256.
     */
    private int messageTag = 0;

    /** Cipher suite id -> {authentication, integrity, confidentiality} algorithm numbers. */
    protected static int[] cipherSuite(int id) {
        // Maps a suite ID to algorithm numbers. Suite 17, for example, gives authentication 3
        // (HmacSHA256 in RAKP), integrity 4 (HMAC-SHA256 with a 16-byte code) and confidentiality
        // 1 (AES-CBC).
        switch (id) {
        case 0: return new int[] { 0, 0, 0 };
        case 1: return new int[] { 1, 0, 0 };
        case 2: return new int[] { 1, 1, 0 };
        case 3: return new int[] { 1, 1, 1 };
        case 15: return new int[] { 3, 0, 0 };
        case 16: return new int[] { 3, 4, 0 };
        case 17: return new int[] { 3, 4, 1 };
        default: throw new IllegalArgumentException("Unsupported cipher suite " + id);
        }
    }

    @Override
    public IPMINetworkInterface startup(IPMIInterfaceConfig config) {
        return startup(config, config.getCipherSuite());
    }

    protected synchronized IPMINetworkInterface startup(IPMIInterfaceConfig config, int cipherSuiteId) {
        // Clears what a previous startup left behind, so the fields describe only this attempt.
        rakpMessage2.setLength(0);
        rakpMessage4.setLength(0);
        exchangeKeyValid = true;
        lastOpenSessionStatus = -1;
        // Closes the previous transport's socket without ending that session on the BMC; the
        // transport is then replaced.
        closeSocket();
        // An unsupported suite ID throws IllegalArgumentException before any packet is sent,
        // because this call is outside the try.
        int[] algorithms = cipherSuite(cipherSuiteId);
        int authAlg = algorithms[0];
        int integrityAlg = algorithms[1];
        int confAlg = algorithms[2];
        byte privilege = config.getPrivilege();
        try {
            rmcpPlus = new RMCPPlus(InetAddress.getByName(config.getIp()), config.getPort(),
                    Math.max(1, config.getTimeout()) * 1000);
            rmcpPlus.setRetryForIncOneCount(config.getRetry());

            // Open Session Request
            int consoleSessionId = RANDOM.nextInt() | 1;
            byte tag = (byte) (++messageTag);
            ByteArrayOutputStream open = new ByteArrayOutputStream();
            // Tag, requested privilege and two reserved bytes come first, followed by the console
            // session ID.
            open.write(tag);
            open.write(privilege);
            open.write(0);
            open.write(0);
            RMCPPlus.writeInt(open, consoleSessionId);
            // The three algorithm records are 8 bytes each: a type byte (0, 1 or 2 for
            // authentication, integrity or confidentiality), reserved bytes, length 8, the
            // algorithm number, and reserved bytes.
            open.write(new byte[] { 0x00, 0, 0, 0x08, (byte) authAlg, 0, 0, 0 });
            open.write(new byte[] { 0x01, 0, 0, 0x08, (byte) integrityAlg, 0, 0, 0 });
            open.write(new byte[] { 0x02, 0, 0, 0x08, (byte) confAlg, 0, 0, 0 });
            byte[] openResponse = request(RMCPPlus.PAYLOAD_OPEN_SESSION_REQUEST, open.toByteArray(),
                    RMCPPlus.PAYLOAD_OPEN_SESSION_RESPONSE, tag, config.getRetry());
            if (openResponse == null) {
                MessageCenter.getInstance().put("Open Session: no response from " + config.getIp());
                return failed();
            }
            // Byte 1 is the status. statusText turns it into text from RMCPPlusStatusCode.
            int status = openResponse[1] & 0xFF;
            lastOpenSessionStatus = status;
            if (status != 0) {
                MessageCenter.getInstance().put("Open Session error: " + statusText(status));
                return failed();
            }
            // The BMC's session ID starts at offset 8. It is used in RAKP 1 and 3 and later in
            // every IPMI packet of the session.
            int managedSessionId = RMCPPlus.readInt(openResponse, 8);

            // RAKP Message 1
            byte[] rm = new byte[16];
            RANDOM.nextBytes(rm);
            byte role = (byte) (privilege | 0x10); // name-only lookup
            // The user name is sent as ASCII, preceded by its length in one byte.
            byte[] userName = config.getUserName().getBytes(StandardCharsets.US_ASCII);
            tag = (byte) (++messageTag);
            ByteArrayOutputStream rakp1 = new ByteArrayOutputStream();
            rakp1.write(tag);
            rakp1.write(new byte[3]);
            RMCPPlus.writeInt(rakp1, managedSessionId);
            rakp1.write(rm);
            rakp1.write(role);
            rakp1.write(new byte[2]);
            rakp1.write(userName.length);
            rakp1.write(userName);
            byte[] rakp2 = request(RMCPPlus.PAYLOAD_RAKP1, rakp1.toByteArray(), RMCPPlus.PAYLOAD_RAKP2, tag,
                    config.getRetry());
            if (rakp2 == null) {
                MessageCenter.getInstance().put("RAKP Message 2 error: no response");
                return failed();
            }
            status = rakp2[1] & 0xFF;
            // The tag and status are recorded before the status is checked, so a rejected RAKP
            // message 2 still leaves its text for callers.
            rakpMessage2.append("MessageTag = ").append(rakp2[0] & 0xFF).append('\n');
            rakpMessage2.append("StatusCode = ").append(status).append('\n');
            if (status != 0) {
                MessageCenter.getInstance().put("RAKP Message 2 error: " + statusText(status));
                return failed();
            }
            // RAKP message 2 holds Rc at bytes 8-23 and the BMC GUID at 24-39; the key exchange
            // code is everything after that.
            byte[] rc = Arrays.copyOfRange(rakp2, 8, 24);
            byte[] guid = Arrays.copyOfRange(rakp2, 24, 40);
            byte[] keyExchangeCode = Arrays.copyOfRange(rakp2, 40, rakp2.length);
            rakpMessage2.append("ManagedSystemGUID = ").append(ByteUtility.bytesToHex(guid).replace(" ", "")).append('\n');

            String macAlg = authAlg == 3 ? "HmacSHA256" : "HmacSHA1";
            int keyLength = authAlg == 3 ? 32 : 20;
            // Kuid is always 20 bytes: the password is zero-padded or cut to that length.
            byte[] kuid = Arrays.copyOf(config.getPassword().getBytes(StandardCharsets.US_ASCII), keyLength == 32 ? 20 : 20);
            // Kg is the configured BMC key (padded or cut to 20 bytes) when one is set, and Kuid
            // otherwise.
            byte[] kg = (config.getBmcKey() != null && config.getBmcKey().length > 0) ? Arrays.copyOf(config.getBmcKey(), 20) : kuid;

            // With authentication algorithm 0 there is no key exchange code to check, and no keys
            // are derived below.
            if (authAlg != 0) {
                ByteArrayOutputStream h = new ByteArrayOutputStream();
                RMCPPlus.writeInt(h, consoleSessionId);
                RMCPPlus.writeInt(h, managedSessionId);
                h.write(rm);
                h.write(rc);
                h.write(guid);
                h.write(role);
                h.write(userName.length);
                h.write(userName);
                // The expected code is HMAC keyed by Kuid over console ID, BMC ID, Rm, Rc, GUID,
                // role, name length and name. The bytes and their order must match what the BMC
                // hashed.
                byte[] expected = hmac(macAlg, kuid, h.toByteArray());
                if (!MessageDigest.isEqual(expected, keyExchangeCode)) {
                    exchangeKeyValid = false;
                    MessageCenter.getInstance().put("RAKP Message 2 error: user name or password invalid");
                    return failed();
                }
            }

            // Session integrity key and the derived keys.
            byte[] sik = null;
            byte[] k1 = null;
            byte[] k2 = null;
            if (authAlg != 0) {
                ByteArrayOutputStream s = new ByteArrayOutputStream();
                s.write(rm);
                s.write(rc);
                s.write(role);
                s.write(userName.length);
                s.write(userName);
                // SIK is HMAC keyed by Kg over Rm, Rc, role, name length and name. It also keys
                // the RAKP message 4 check below.
                sik = hmac(macAlg, kg, s.toByteArray());
                byte[] c1 = new byte[20];
                Arrays.fill(c1, (byte) 0x01);
                byte[] c2 = new byte[20];
                Arrays.fill(c2, (byte) 0x02);
                // K1 and K2 are HMACs keyed by SIK over 20 bytes of 0x01 and 0x02. With HmacSHA256
                // they are 32 bytes long, and RMCPPlus uses only the first 16 bytes of K2 for AES.
                k1 = hmac(macAlg, sik, c1);
                k2 = hmac(macAlg, sik, c2);
            }

            // RAKP Message 3
            tag = (byte) (++messageTag);
            ByteArrayOutputStream rakp3 = new ByteArrayOutputStream();
            rakp3.write(tag);
            rakp3.write(0);
            rakp3.write(new byte[2]);
            RMCPPlus.writeInt(rakp3, managedSessionId);
            if (authAlg != 0) {
                ByteArrayOutputStream h = new ByteArrayOutputStream();
                h.write(rc);
                RMCPPlus.writeInt(h, consoleSessionId);
                h.write(role);
                h.write(userName.length);
                h.write(userName);
                // The console's auth code is HMAC keyed by Kuid over Rc, console ID, role, name
                // length and name.
                rakp3.write(hmac(macAlg, kuid, h.toByteArray()));
            }
            byte[] rakp4 = request(RMCPPlus.PAYLOAD_RAKP3, rakp3.toByteArray(), RMCPPlus.PAYLOAD_RAKP4, tag,
                    config.getRetry());
            if (rakp4 == null) {
                MessageCenter.getInstance().put("RAKP Message 4 error: no response");
                return failed();
            }
            status = rakp4[1] & 0xFF;
            rakpMessage4.append("MessageTag = ").append(rakp4[0] & 0xFF).append('\n');
            rakpMessage4.append("StatusCode = ").append(status).append('\n');
            if (status != 0) {
                MessageCenter.getInstance().put("RAKP Message 4 error: " + statusText(status));
                return failed();
            }
            if (authAlg != 0) {
                ByteArrayOutputStream h = new ByteArrayOutputStream();
                h.write(rm);
                RMCPPlus.writeInt(h, managedSessionId);
                h.write(guid);
                // The expected check value is HMAC keyed by SIK over Rm, BMC ID and GUID, cut to
                // 12 bytes (16 for algorithm 3). It is compared with everything from byte 8 of
                // RAKP message 4 onward.
                byte[] icv = Arrays.copyOf(hmac(macAlg, sik, h.toByteArray()), authAlg == 3 ? 16 : 12);
                byte[] received = Arrays.copyOfRange(rakp4, 8, rakp4.length);
                if (!MessageDigest.isEqual(icv, received)) {
                    // 0x0F indexes "Invalid integrity check value" in the status table.
                    MessageCenter.getInstance().put("RAKP Message 4 error: " + statusText(0x0F));
                    return failed();
                }
            }

            // activate must come before the privilege request, so that the request goes out inside
            // the session with its keys and sequence numbers.
            rmcpPlus.activate(managedSessionId, consoleSessionId, integrityAlg, confAlg, k1, k2);

            // Set Session Privilege Level
            IPMIMessage setPrivilege = new IPMIMessage((byte) (0x06 << 2), (byte) 0x3B, new byte[] { privilege });
            IPMIMessage response = rmcpPlus.send(setPrivilege);
            if (response == null || response.completionCode != 0) {
                MessageCenter.getInstance().put("Set Session Privilege Level failed: "
                        + (response == null ? "no response" : GlobalDefine.getCompletionCodeString(response.completionCode)));
                // The session already exists on the BMC at this point, so it is ended there.
                // closeSession's finally block also clears rmcpPlus.
                closeSession();
                return null;
            }
            MessageCenter.getInstance().put("RMCP+ session " + Integer.toHexString(managedSessionId) + " opened with "
                    + config.getIp() + " (cipher suite " + cipherSuiteId + ")");
            // Sets the transport's timeout from the config again, with the same one-second minimum
            // used when it was created.
            rmcpPlus.initialize(config);
            return rmcpPlus;
        } catch (IOException e) {
            MessageCenter.getInstance().put("RMCP+ session setup failed: " + e.getMessage());
            return failed();
        }
    }

    /**
     * Only the socket is closed, and no close message is sent: on these paths activate has not
     * run.
     */
    private IPMINetworkInterface failed() {
        closeSocket();
        rmcpPlus = null;
        return null;
    }

    /**
     * Makes retry + 1 attempts. Each one sends the payload once and reads responses until
     * receivePayload times out. Responses carrying another tag are skipped, while retries resend
     * the same tag, so a late reply to an earlier attempt is accepted.
     */
    private byte[] request(int type, byte[] payload, int responseType, byte tag, int retry) throws IOException {
        for (int attempt = 0; attempt <= Math.max(0, retry); attempt++) {
            rmcpPlus.sendPacket(type, payload);
            while (true) {
                byte[] response = rmcpPlus.receivePayload(responseType);
                if (response == null) {
                    break;
                }
                if (response.length >= 2 && response[0] == tag) {
                    return response;
                }
            }
        }
        return null;
    }

    /**
     * Codes beyond the table give "Unknown status n". Callers pass values masked with 0xFF, so the
     * index is never negative.
     */
    static String statusText(int status) {
        return status < RMCPPlus.RMCPPlusStatusCode.length ? RMCPPlus.RMCPPlusStatusCode[status]
                : "Unknown status " + status;
    }

    /**
     * Returns the full MAC output. Callers that need a truncated code cut it themselves.
     */
    private static byte[] hmac(String alg, byte[] key, byte[] data) {
        try {
            Mac mac = Mac.getInstance(alg);
            mac.init(new SecretKeySpec(key, alg));
            return mac.doFinal(data);
        } catch (GeneralSecurityException e) {
            throw new IllegalStateException(e);
        }
    }

    /**
     * @return the interface of the active session, or null
     */
    public RMCPPlus getRMCPPlus() {
        return rmcpPlus;
    }

    @Override
    public synchronized boolean closeSession() {
        if (rmcpPlus == null) {
            return false;
        }
        try {
            byte[] sid = new byte[4];
            ByteUtility.intTo4Bytes(sid, 0, rmcpPlus.getManagedSystemSessionId());
            rmcpPlus.setRetryForIncOneCount(0);
            IPMIMessage response = rmcpPlus.send(new IPMIMessage((byte) (0x06 << 2), (byte) 0x3C, sid));
            return response != null && response.completionCode == 0;
        } finally {
            closeSocket();
            rmcpPlus = null;
        }
    }

    /**
     * Closes only the socket: no message reaches the BMC, and rmcpPlus is kept.
     */
    public void closeSocket() {
        if (rmcpPlus != null) {
            rmcpPlus.closeSocket();
        }
    }
}
