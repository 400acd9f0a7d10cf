/*
 * Carries IPMI requests to one BMC over UDP inside RMCP+ session packets. send builds the LAN
 * message with a fresh request sequence, and buildSessionPacket wraps it, encrypting it and
 * appending an HMAC once activate has stored the keys. exchange and receivePayload then wait for
 * the reply whose sequence and command match, and parseSessionPacket checks the session ID and
 * integrity code before decrypting. Before activate, packets carry session ID 0 and no security,
 * and the session controller uses sendPacket and receivePayload directly for its setup payloads.
 * The static helpers need no instance and are shared with the controllers.
 */
package com.velvera.ipmi;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.SocketTimeoutException;
import java.security.GeneralSecurityException;
import java.security.SecureRandom;
import java.util.Arrays;

import javax.crypto.Cipher;
import javax.crypto.Mac;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * IPMI v2.0 LAN interface (RMCP+, IPMI v2.0 section 13) for one activated session: wraps each
 * IPMI request in an RMCP/IPMI v2.0 session packet on UDP port 623, with the integrity
 * (HMAC-SHA1-96 or HMAC-SHA256-128) and confidentiality (AES-CBC-128) of the session's cipher
 * suite. Also holds the packet helpers the session controllers share, including the
 * session-less IPMI v1.5 format used before a session exists.
 */
public class RMCPPlus implements IPMINetworkInterface {

    /** RMCP+ and RAKP message status codes (IPMI v2.0 table 13-15), indexed by code. */
    public static final String[] RMCPPlusStatusCode = { "No errors", "Insufficient resources to create a session",
            "Invalid Session ID", "Invalid payload type", "Invalid authentication algorithm", "Invalid integrity algorithm",
            "No matching authentication payload", "No matching integrity payload", "Inactive Session ID", "Invalid role",
            "Unauthorized role or privilege level requested", "Insufficient resources to create a session at the requested role",
            "Invalid name length", "Unauthorized name", "Unauthorized GUID", "Invalid integrity check value",
            "Invalid confidentiality algorithm", "No Cipher Suite match with proposed security algorithms",
            "Illegal or Unrecognized parameter" };

    /**
     * These values fill the low six bits of the payload-type byte. 0x10 through 0x15 are the setup
     * payloads, which buildSessionPacket never encrypts or signs and always sends with session ID
     * 0.
     */
    public static final int PAYLOAD_IPMI = 0x00;
    public static final int PAYLOAD_OPEN_SESSION_REQUEST = 0x10;
    public static final int PAYLOAD_OPEN_SESSION_RESPONSE = 0x11;
    public static final int PAYLOAD_RAKP1 = 0x12;
    public static final int PAYLOAD_RAKP2 = 0x13;
    public static final int PAYLOAD_RAKP3 = 0x14;
    public static final int PAYLOAD_RAKP4 = 0x15;

    /**
     * Slave addresses written into every LAN request by buildLanRequest: the BMC as responder and
     * this console as requester.
     */
    static final byte BMC_ADDRESS = 0x20;
    static final byte REMOTE_CONSOLE_ADDRESS = (byte) 0x81;
    /**
     * Size of the receive buffer. DatagramSocket drops the bytes of a longer datagram, so
     * parseSessionPacket's length check then rejects it.
     */
    private static final int MAX_PACKET = 1024;
    /**
     * A single generator, used for the fresh IV of each encrypted payload.
     */
    private static final SecureRandom RANDOM = new SecureRandom();

    /**
     * Not final, because reopenSocket replaces it after an IOException in send.
     */
    private DatagramSocket socket;
    private final InetAddress address;
    private final int port;
    /**
     * The full wait for one reply, in milliseconds. receivePayload narrows the socket timeout to
     * the time left and restores this value after each receive.
     */
    private int timeoutMs;

    /** Session ID the BMC gave (used in outbound packets). */
    private int managedSystemSessionId;
    /** Session ID this console chose (the BMC uses it in its packets). */
    private int remoteConsoleSessionId;
    /**
     * Starts at 1 again on activate. buildSessionPacket post-increments it only for IPMI payloads
     * of an active session; setup payloads carry 0.
     */
    private int sessionSequence = 1;
    /**
     * A 6-bit value for the rqSeq/LUN byte. nextRequestSequence hands out 1..63 and then cycles
     * through 0..63.
     */
    private int requestSequence = 1;

    /**
     * These are the cipher suite's algorithm numbers. Integrity 4 selects HMAC-SHA256 with a
     * 16-byte code, and any other nonzero value selects HMAC-SHA1 with a 12-byte code.
     * Confidentiality 1 turns on AES-CBC.
     */
    private int integrityAlgorithm;
    private int confidentialityAlgorithm;
    /**
     * k1 keys the HMAC, and the first 16 bytes of k2 form the AES key. Both stay null until
     * activate gets keys, and a non-null k1 also marks the session as active.
     */
    private byte[] k1;
    private byte[] k2;

    /**
     * Defaults to 1: one IOException in send is answered by opening a new socket, and the second
     * one ends the call.
     */
    private int udpSocketRetry = 1;
    private int retryForIncOneCount = GlobalDefine.retryCount;
    /**
     * Set by send and receive to the most recently parsed response.
     */
    private IPMIMessage lastReceived;

    /**
     * A transport before a session exists: packets carry session ID 0 and no authentication.
     */
    public RMCPPlus(InetAddress address, int port, int timeoutMs) throws IOException {
        // The socket is opened here, so a failure to open it reaches the caller as IOException
        // from the constructor.
        this.address = address;
        this.port = port;
        this.timeoutMs = timeoutMs;
        openSocket();
    }

    private void openSocket() throws IOException {
        socket = new DatagramSocket();
        socket.setSoTimeout(timeoutMs);
    }

    /**
     * Turns the transport into an active session.
     */
    void activate(int managedSystemSessionId, int remoteConsoleSessionId, int integrityAlgorithm,
            int confidentialityAlgorithm, byte[] k1, byte[] k2) {
        // Called once RAKP has succeeded. From then on, IPMI packets carry the BMC's session ID,
        // and parseSessionPacket rejects IPMI packets that name another console session ID.
        this.managedSystemSessionId = managedSystemSessionId;
        this.remoteConsoleSessionId = remoteConsoleSessionId;
        this.integrityAlgorithm = integrityAlgorithm;
        this.confidentialityAlgorithm = confidentialityAlgorithm;
        this.k1 = k1;
        this.k2 = k2;
        // The first packet inside the session carries sequence number 1.
        this.sessionSequence = 1;
    }

    public int getManagedSystemSessionId() {
        return managedSystemSessionId;
    }

    public int getRemoteConsoleSessionId() {
        return remoteConsoleSessionId;
    }

    public InetAddress getAddress() {
        return address;
    }

    /** How many times a new UDP socket is opened when the current one fails. */
    public void setUDPSocketRetry(int retry) {
        this.udpSocketRetry = retry;
    }

    /** How many times a request is re-sent (with the next sequence numbers) when no answer came. */
    public void setRetryForIncOneCount(int count) {
        this.retryForIncOneCount = count;
    }

    public void setTimeout(int timeoutMs) {
        this.timeoutMs = timeoutMs;
        // The value is stored before the socket is touched, so a closed socket still gets the new
        // timeout when openSocket runs again.
        try {
            socket.setSoTimeout(timeoutMs);
        } catch (IOException e) {
            // the socket is closed; the next send reopens it
        }
    }

    @Override
    public void initialize(IPMIInterfaceConfig config) {
        // The config timeout is in seconds and is clamped to at least 1: 0 gives 1000 ms and 5
        // gives 5000 ms.
        setTimeout(Math.max(1, config.getTimeout()) * 1000);
    }

    @Override
    public synchronized IPMIMessage send(IIPMIMessage ipmiMessage) {
        IPMIMessage request = (IPMIMessage) ipmiMessage;
        // Each attempt takes a new rqSeq, so exchange ignores a late reply to an earlier attempt.
        // A retry count of 2 gives three tries with sequences n, n+1 and n+2.
        int attempts = Math.max(0, retryForIncOneCount) + 1;
        // Counts IOExceptions across all attempts. A failing attempt also uses up one of the
        // attempts before the socket is reopened.
        int socketRetries = Math.max(0, udpSocketRetry);
        for (int attempt = 0; attempt < attempts; attempt++) {
            int rqSeq = nextRequestSequence();
            byte[] lanMessage = buildLanRequest(request, rqSeq);
            try {
                // Null means no matching reply arrived within the timeout, and the loop tries
                // again.
                byte[] reply = exchange(PAYLOAD_IPMI, lanMessage, rqSeq, request.cmd);
                if (reply != null) {
                    lastReceived = parseLanResponse(reply);
                    return lastReceived;
                }
            } catch (IOException e) {
                if (socketRetries-- <= 0) {
                    MessageCenter.getInstance().put("RMCP+ send failed: " + e.getMessage());
                    return null;
                }
                reopenSocket();
            }
        }
        // Reached only when every attempt timed out without an IOException ending the call.
        MessageCenter.getInstance().put("No response from " + address.getHostAddress() + " for NetFn "
                + ByteUtility.byteToHex((byte) request.getNetFn()) + " Cmd " + ByteUtility.byteToHex(request.cmd));
        return null;
    }

    @Override
    public synchronized IPMIMessage receive() {
        try {
            byte[] payload = receivePayload(PAYLOAD_IPMI);
            if (payload == null) {
                return null;
            }
            lastReceived = parseLanResponse(payload);
            return lastReceived;
        } catch (IOException e) {
            return null;
        }
    }

    @Override
    public synchronized void drop(IIPMIMessage ipmiMessage) {
        IPMIMessage request = (IPMIMessage) ipmiMessage;
        try {
            sendPacket(PAYLOAD_IPMI, buildLanRequest(request, nextRequestSequence()));
        } catch (IOException e) {
            MessageCenter.getInstance().put("RMCP+ send failed: " + e.getMessage());
        }
    }

    @Override
    public void closeSocket() {
        if (socket != null) {
            socket.close();
        }
    }

    /**
     * If the new socket cannot be opened, the old one stays closed. The next socket.send then
     * throws again and uses up another retry.
     */
    private void reopenSocket() {
        closeSocket();
        try {
            openSocket();
        } catch (IOException e) {
            MessageCenter.getInstance().put("Cannot open UDP socket: " + e.getMessage());
        }
    }

    private int nextRequestSequence() {
        int seq = requestSequence;
        // The mask keeps the value within six bits, because buildLanRequest shifts it left by 2
        // into one byte. For example, 63 is followed by 0.
        requestSequence = (requestSequence + 1) & 0x3F;
        return seq;
    }

    /**
     * Sends one payload and waits for the IPMI response with the same request sequence and command.
     */
    private byte[] exchange(int payloadType, byte[] payload, int rqSeq, byte cmd) throws IOException {
        sendPacket(payloadType, payload);
        // The deadline is checked only between receivePayload calls, and each of those calls has
        // its own wait of up to timeoutMs.
        long deadline = System.currentTimeMillis() + timeoutMs;
        while (System.currentTimeMillis() < deadline) {
            byte[] reply = receivePayload(PAYLOAD_IPMI);
            if (reply == null) {
                return null;
            }
            // Byte 4 holds rqSeq<<2 | LUN, so shifting right by 2 recovers the sequence, and byte
            // 5 is the command. Replies to other requests are skipped rather than returned.
            if (reply.length >= 7 && ((reply[4] & 0xFF) >> 2) == rqSeq && reply[5] == cmd) {
                return reply;
            }
        }
        return null;
    }

    /** Sends an RMCP+ payload of this session (or session-less when no session is active). */
    synchronized void sendPacket(int payloadType, byte[] payload) throws IOException {
        // Setup payloads from the session controller also come through here and go out
        // session-less, because only IPMI payloads get the session ID, sequence, encryption and
        // HMAC.
        byte[] packet = buildSessionPacket(payloadType, payload);
        socket.send(new DatagramPacket(packet, packet.length, address, port));
    }

    /**
     * Waits for an RMCP+ packet of the given payload type and returns its (decrypted) payload; null
     * on timeout. Packets failing the integrity check or of another type are skipped.
     */
    synchronized byte[] receivePayload(int expectedType) throws IOException {
        // The buffer is reused for each datagram, which is why each payload is copied out of it
        // below.
        long deadline = System.currentTimeMillis() + timeoutMs;
        byte[] buf = new byte[MAX_PACKET];
        while (true) {
            long left = deadline - System.currentTimeMillis();
            if (left <= 0) {
                return null;
            }
            // left is positive here, and that matters: a socket timeout of 0 would make receive
            // wait indefinitely. left never exceeds timeoutMs, so the cast to int cannot overflow.
            socket.setSoTimeout((int) left);
            DatagramPacket p = new DatagramPacket(buf, buf.length);
            try {
                socket.receive(p);
            } catch (SocketTimeoutException e) {
                return null;
            } finally {
                socket.setSoTimeout(timeoutMs);
            }
            // Keeps only the received bytes, because buf is reused by the next receive.
            byte[] data = Arrays.copyOf(p.getData(), p.getLength());
            // A rejected packet, whether of the wrong type, from the wrong session or with a bad
            // integrity code, does not end the wait; the loop keeps reading until the deadline.
            byte[] payload = parseSessionPacket(data, expectedType);
            if (payload != null) {
                return payload;
            }
        }
    }

    private byte[] buildSessionPacket(int payloadType, byte[] payload) throws IOException {
        // Cipher suite 0 has no keys but still gets a nonzero session ID from the BMC, so either
        // condition marks the session as active.
        boolean active = k1 != null || managedSystemSessionId != 0;
        boolean encrypt = active && payloadType == PAYLOAD_IPMI && confidentialityAlgorithm == 1;
        boolean authenticate = active && payloadType == PAYLOAD_IPMI && integrityAlgorithm != 0;
        if (encrypt) {
            payload = encrypt(payload);
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        out.write(new byte[] { 0x06, 0x00, (byte) 0xFF, 0x07 }); // RMCP header, class IPMI
        out.write(0x06); // auth type / format: RMCP+
        // Bit 7 flags an encrypted payload and bit 6 an authenticated one; the low six bits hold
        // the type.
        out.write(payloadType | (encrypt ? 0x80 : 0) | (authenticate ? 0x40 : 0));
        writeInt(out, payloadType == PAYLOAD_IPMI ? managedSystemSessionId : 0);
        writeInt(out, payloadType == PAYLOAD_IPMI && active ? sessionSequence++ : 0);
        // The 16-bit length is written little-endian. It is the length after encryption, so it
        // includes the 16-byte IV.
        out.write(payload.length & 0xFF);
        out.write((payload.length >> 8) & 0xFF);
        out.write(payload);
        if (authenticate) {
            // Pad so that everything from the auth type to the next header is a multiple of 4.
            int covered = out.size() - 4 + 2;
            int pad = (4 - covered % 4) % 4;
            for (int i = 0; i < pad; i++) {
                out.write(0xFF);
            }
            out.write(pad);
            out.write(0x07);
            byte[] soFar = out.toByteArray();
            // The HMAC covers everything after the RMCP header up to and including the next-header
            // byte. integrity cuts it to 12 or 16 bytes.
            byte[] authCode = integrity(Arrays.copyOfRange(soFar, 4, soFar.length));
            out.write(authCode);
        }
        return out.toByteArray();
    }

    private byte[] parseSessionPacket(byte[] data, int expectedType) {
        // 16 bytes is the RMCP header plus the RMCP+ session header. The low five bits of byte 3
        // must give class 0x07.
        if (data.length < 16 || data[0] != 0x06 || (data[3] & 0x1F) != 0x07) {
            return null;
        }
        if ((data[4] & 0x0F) != 0x06) {
            // An IPMI v1.5 formatted answer (e.g. to a session-less request).
            if (expectedType != PAYLOAD_IPMI) {
                return null;
            }
            int authType = data[4] & 0x0F;
            // The offset skips the RMCP header (4 bytes), the auth type (1), the sequence (4) and
            // the session ID (4), plus a 16-byte auth code when the auth type is not none. With
            // auth type 0, the length byte sits at offset 13.
            int off = 4 + 1 + 4 + 4 + (authType != 0 ? 16 : 0);
            if (data.length <= off) {
                return null;
            }
            int len = data[off] & 0xFF;
            // The message is cut to the bytes actually received when the length byte claims more.
            return Arrays.copyOfRange(data, off + 1, Math.min(data.length, off + 1 + len));
        }
        int type = data[5] & 0x3F;
        boolean encrypted = (data[5] & 0x80) != 0;
        boolean authenticated = (data[5] & 0x40) != 0;
        if (type != expectedType) {
            return null;
        }
        // The BMC addresses IPMI packets with the ID this console chose. Setup payloads are not
        // checked here, and neither is anything before activate, because the ID is still 0 then.
        if (type == PAYLOAD_IPMI && remoteConsoleSessionId != 0 && readInt(data, 6) != remoteConsoleSessionId) {
            // a packet of another session
            return null;
        }
        // The payload length is a little-endian 16-bit value, and the payload itself starts at
        // offset 16.
        int len = (data[14] & 0xFF) | ((data[15] & 0xFF) << 8);
        if (data.length < 16 + len) {
            return null;
        }
        byte[] payload = Arrays.copyOfRange(data, 16, 16 + len);
        if (!authenticated && k1 != null && integrityAlgorithm != 0 && type == PAYLOAD_IPMI) {
            // the session uses integrity, so an unauthenticated IPMI payload is not accepted
            return null;
        }
        if (authenticated && k1 != null) {
            // The integrity code is the trailing bytes of the packet. It is checked over the same
            // span that buildSessionPacket signs: from the auth type up to the code.
            int codeLength = integrityLength();
            if (data.length < codeLength + 4) {
                return null;
            }
            byte[] covered = Arrays.copyOfRange(data, 4, data.length - codeLength);
            byte[] received = Arrays.copyOfRange(data, data.length - codeLength, data.length);
            if (!java.security.MessageDigest.isEqual(integrity(covered), received)) {
                MessageCenter.getInstance().put("RMCP+ packet failed the integrity check; dropped.");
                return null;
            }
        }
        // Decryption comes after the integrity check, because the HMAC covers the encrypted bytes.
        if (encrypted) {
            payload = decrypt(payload);
        }
        return payload;
    }

    private int integrityLength() {
        return integrityAlgorithm == 4 ? 16 : 12;
    }

    /**
     * The code is keyed with k1 and cut to integrityLength(). For example, the 20-byte HMAC-SHA1
     * output is reduced to its first 12 bytes.
     */
    private byte[] integrity(byte[] data) {
        try {
            String alg = integrityAlgorithm == 4 ? "HmacSHA256" : "HmacSHA1";
            Mac mac = Mac.getInstance(alg);
            mac.init(new SecretKeySpec(k1, alg));
            return Arrays.copyOf(mac.doFinal(data), integrityLength());
        } catch (GeneralSecurityException e) {
            throw new IllegalStateException(e);
        }
    }

    private byte[] encrypt(byte[] payload) {
        try {
            // The padding makes payload, padding and the pad-length byte together a multiple of
            // 16. A 10-byte payload gets 5 pad bytes, giving 16 in total. A 15-byte payload gets
            // 0, with only the pad-length byte added.
            int padLength = (16 - (payload.length + 1) % 16) % 16;
            byte[] plain = new byte[payload.length + padLength + 1];
            System.arraycopy(payload, 0, plain, 0, payload.length);
            for (int i = 0; i < padLength; i++) {
                // The pad bytes count up from 1: 0x01, 0x02 and so on.
                plain[payload.length + i] = (byte) (i + 1);
            }
            plain[plain.length - 1] = (byte) padLength;
            byte[] iv = new byte[16];
            // Each packet gets a new random IV, which is sent in front of the ciphertext.
            RANDOM.nextBytes(iv);
            Cipher c = Cipher.getInstance("AES/CBC/NoPadding");
            // AES-128 uses only the first 16 bytes of k2.
            c.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(Arrays.copyOf(k2, 16), "AES"), new IvParameterSpec(iv));
            byte[] enc = c.doFinal(plain);
            byte[] out = new byte[16 + enc.length];
            System.arraycopy(iv, 0, out, 0, 16);
            System.arraycopy(enc, 0, out, 16, enc.length);
            return out;
        } catch (GeneralSecurityException e) {
            throw new IllegalStateException(e);
        }
    }

    private byte[] decrypt(byte[] payload) {
        try {
            // A payload shorter than the IV plus one block, or not a whole number of blocks,
            // decrypts to an empty array. exchange skips that as too short, but receive parses it
            // into a response with completion code 0xFF.
            if (payload.length < 32 || (payload.length - 16) % 16 != 0) {
                return new byte[0];
            }
            Cipher c = Cipher.getInstance("AES/CBC/NoPadding");
            c.init(Cipher.DECRYPT_MODE, new SecretKeySpec(Arrays.copyOf(k2, 16), "AES"),
                    new IvParameterSpec(Arrays.copyOf(payload, 16)));
            byte[] plain = c.doFinal(payload, 16, payload.length - 16);
            // The last plaintext byte gives the pad length, and the pad bytes and that byte are
            // both dropped. For a 16-byte block ending in 5, 10 bytes remain. Math.max stops an
            // oversized value from producing a negative length.
            int padLength = plain[plain.length - 1] & 0xFF;
            return Arrays.copyOf(plain, Math.max(0, plain.length - 1 - padLength));
        } catch (GeneralSecurityException e) {
            throw new IllegalStateException(e);
        }
    }

    // ---------------------------------------------------------------- shared helpers

    static void writeInt(ByteArrayOutputStream out, int v) {
        out.write(v & 0xFF);
        out.write((v >> 8) & 0xFF);
        out.write((v >> 16) & 0xFF);
        out.write((v >> 24) & 0xFF);
    }

    static int readInt(byte[] b, int off) {
        return (b[off] & 0xFF) | ((b[off + 1] & 0xFF) << 8) | ((b[off + 2] & 0xFF) << 16) | ((b[off + 3] & 0xFF) << 24);
    }

    /**
     * Returns the two's complement of the byte sum, so the covered bytes plus the checksum add to
     * 0 mod 256. For example, 0x20 + 0x18 = 0x38 gives a checksum of 0xC8.
     */
    static byte checksum(byte[] b, int from, int to) {
        int sum = 0;
        for (int i = from; i < to; i++) {
            sum += b[i];
        }
        return (byte) (-sum);
    }

    /** The IPMI LAN message of a request: rsAddr, netFn/LUN, chk1, rqAddr, rqSeq/LUN, cmd, data, chk2. */
    static byte[] buildLanRequest(IPMIMessage request, int rqSeq) {
        // Seven fixed bytes (rsAddr, netFn/LUN, chk1, rqAddr, rqSeq/LUN, cmd, chk2) plus the
        // request data.
        byte[] m = new byte[7 + request.data.length];
        m[0] = BMC_ADDRESS;
        m[1] = request.netFnLun;
        m[2] = checksum(m, 0, 2);
        m[3] = REMOTE_CONSOLE_ADDRESS;
        // The sequence goes into the upper six bits with LUN 0, so rqSeq 5 becomes 0x14.
        m[4] = (byte) (rqSeq << 2);
        m[5] = request.cmd;
        System.arraycopy(request.data, 0, m, 6, request.data.length);
        // The second checksum covers rqAddr through the last data byte.
        m[m.length - 1] = checksum(m, 3, m.length - 1);
        return m;
    }

    /** Parses rqAddr, netFn/LUN, chk1, rsAddr, rqSeq/LUN, cmd, completion code, data, chk2. */
    static IPMIMessage parseLanResponse(byte[] m) {
        IPMIMessage response = new IPMIMessage();
        // Below 8 bytes there is no room for the header, completion code and checksum. A response
        // with completion code 0xFF is returned instead of throwing.
        if (m.length < 8) {
            response.netFnLun = m.length > 1 ? m[1] : 0;
            response.completionCode = (byte) 0xFF;
            return response;
        }
        response.netFnLun = m[1];
        response.cmd = m[5];
        response.completionCode = m[6];
        // The data leaves out the trailing checksum byte. Neither checksum is checked.
        response.data = Arrays.copyOfRange(m, 7, m.length - 1);
        return response;
    }

    /**
     * Sends one IPMI request outside any session (IPMI v1.5 packet, auth type none, session ID 0);
     * allowed for Get Channel Authentication Capabilities, Get System GUID and the like.
     *
     * @return the response, or null when none came within the timeout after the retries
     */
    public static IPMIMessage sendSessionless(InetAddress address, int port, int timeoutMs, int retry, IPMIMessage request) {
        // Uses its own socket, which try-with-resources closes, so it needs no RMCPPlus instance
        // or session.
        try (DatagramSocket s = new DatagramSocket()) {
            s.setSoTimeout(timeoutMs);
            for (int attempt = 0; attempt <= Math.max(0, retry); attempt++) {
                // Each attempt uses a different sequence (1, 2, 3, ...), so a late answer to an
                // earlier attempt is not taken for the current one.
                int rqSeq = (attempt + 1) & 0x3F;
                byte[] lan = buildLanRequest(request, rqSeq);
                ByteArrayOutputStream out = new ByteArrayOutputStream();
                out.write(new byte[] { 0x06, 0x00, (byte) 0xFF, 0x07 });
                out.write(0x00); // auth type none
                writeInt(out, 0); // session sequence
                writeInt(out, 0); // session ID
                out.write(lan.length);
                out.write(lan);
                byte[] packet = out.toByteArray();
                s.send(new DatagramPacket(packet, packet.length, address, port));
                byte[] buf = new byte[MAX_PACKET];
                // Each attempt waits up to timeoutMs. A receive timeout moves on to the next
                // attempt.
                long deadline = System.currentTimeMillis() + timeoutMs;
                while (System.currentTimeMillis() < deadline) {
                    DatagramPacket p = new DatagramPacket(buf, buf.length);
                    try {
                        s.receive(p);
                    } catch (SocketTimeoutException e) {
                        break;
                    }
                    byte[] d = Arrays.copyOf(p.getData(), p.getLength());
                    // RMCP+ formatted packets (auth type 6) are skipped. 14 bytes is the v1.5
                    // header plus the message length byte.
                    if (d.length < 14 || d[0] != 0x06 || (d[4] & 0x0F) == 0x06) {
                        continue;
                    }
                    int off = 4 + 1 + 4 + 4 + ((d[4] & 0x0F) != 0 ? 16 : 0);
                    if (d.length <= off) {
                        continue;
                    }
                    int len = d[off] & 0xFF;
                    byte[] msg = Arrays.copyOfRange(d, off + 1, Math.min(d.length, off + 1 + len));
                    // Replies are matched the same way as in exchange: rqSeq from the upper six
                    // bits of byte 4, and the command in byte 5.
                    if (msg.length >= 7 && ((msg[4] & 0xFF) >> 2) == rqSeq && msg[5] == request.cmd) {
                        return parseLanResponse(msg);
                    }
                }
            }
        } catch (IOException e) {
            // An IOException ends all remaining attempts, and the method returns null.
            MessageCenter.getInstance().put("Session-less request to " + address.getHostAddress() + " failed: " + e.getMessage());
        }
        return null;
    }
}
