/*
 * Sends IPMI requests over UDP inside IPMI v1.5 session framing. `send` takes a LAN message built
 * by `RMCPPlus.buildLanRequest`, wraps it in an RMCP and session header with an optional auth
 * code, and waits for a reply that matches the request sequence and command. `receiveMessage`
 * strips those headers again. Until `setSession` installs an auth type, session ID and outbound
 * sequence, packets go out with auth type none and zero session fields.
 */
package com.velvera.ipmi;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.SocketTimeoutException;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Arrays;

/**
 * IPMI v1.5 LAN interface (IPMI v2.0 section 13.6/22.13): session packets with auth type none,
 * straight password or MD5, on UDP port 623.
 */
public class RMCP implements IPMINetworkInterface {
    public static final int AUTH_NONE = 0;
    public static final int AUTH_MD5 = 2;
    public static final int AUTH_PASSWORD = 4;

    private final InetAddress address;
    private final int port;
    private int timeoutMs;
    private int retry;
    private DatagramSocket socket;
    /**
     * The password is zero-padded or cut to 16 bytes; it serves both as the straight-password auth
     * code and as the key around the MD5 digest.
     */
    private final byte[] password16;

    private int authType = AUTH_NONE;
    private int sessionId;
    private int outboundSequence;
    /**
     * The request sequence is six bits wide and wraps from 63 to 0.
     */
    private int requestSequence = 1;

    public RMCP(InetAddress address, int port, int timeoutMs, int retry, String password) throws IOException {
        this.address = address;
        this.port = port;
        this.timeoutMs = timeoutMs;
        this.retry = retry;
        this.password16 = Arrays.copyOf(password.getBytes(StandardCharsets.US_ASCII), 16);
        socket = new DatagramSocket();
        socket.setSoTimeout(timeoutMs);
    }

    void setSession(int authType, int sessionId, int outboundSequence) {
        this.authType = authType;
        this.sessionId = sessionId;
        this.outboundSequence = outboundSequence;
    }

    public int getSessionId() {
        return sessionId;
    }

    @Override
    public void initialize(IPMIInterfaceConfig config) {
        // The config timeout is in seconds, with a floor of one second; for example, 0 becomes
        // 1000 ms.
        timeoutMs = Math.max(1, config.getTimeout()) * 1000;
        retry = config.getRetry();
        try {
            socket.setSoTimeout(timeoutMs);
        } catch (IOException e) {
            // closed socket: sends will report it
        }
    }

    @Override
    public synchronized IPMIMessage send(IIPMIMessage ipmiMessage) {
        IPMIMessage request = (IPMIMessage) ipmiMessage;
        // A retry count r gives r+1 attempts, and a negative count still gives one. Each attempt
        // takes a fresh sequence, so a late reply to an earlier attempt no longer matches.
        for (int attempt = 0; attempt <= Math.max(0, retry); attempt++) {
            int rqSeq = requestSequence;
            requestSequence = (requestSequence + 1) & 0x3F;
            try {
                sendPacket(RMCPPlus.buildLanRequest(request, rqSeq));
                long deadline = System.currentTimeMillis() + timeoutMs;
                // Non-matching packets, including the empty arrays from receiveMessage, are
                // skipped until the deadline; only a socket timeout (null) ends the attempt early.
                while (System.currentTimeMillis() < deadline) {
                    byte[] msg = receiveMessage();
                    if (msg == null) {
                        break;
                    }
                    // The upper six bits of byte 4 carry the responder's copy of the request
                    // sequence, and byte 5 carries the command.
                    if (msg.length >= 7 && ((msg[4] & 0xFF) >> 2) == rqSeq && msg[5] == request.cmd) {
                        return RMCPPlus.parseLanResponse(msg);
                    }
                }
            } catch (IOException e) {
                MessageCenter.getInstance().put("RMCP send failed: " + e.getMessage());
                return null;
            }
        }
        return null;
    }

    @Override
    public synchronized IPMIMessage receive() {
        try {
            byte[] msg = receiveMessage();
            return msg == null ? null : RMCPPlus.parseLanResponse(msg);
        } catch (IOException e) {
            return null;
        }
    }

    @Override
    public synchronized void drop(IIPMIMessage ipmiMessage) {
        try {
            // No reply is awaited, but a request sequence is still used up.
            sendPacket(RMCPPlus.buildLanRequest((IPMIMessage) ipmiMessage, requestSequence));
            requestSequence = (requestSequence + 1) & 0x3F;
        } catch (IOException e) {
            MessageCenter.getInstance().put("RMCP send failed: " + e.getMessage());
        }
    }

    @Override
    public void closeSocket() {
        socket.close();
    }

    private void sendPacket(byte[] lanMessage) throws IOException {
        // The current value is sent. A sequence of 0 stays 0; otherwise it advances and skips 0 on
        // wrap, so 0xFFFFFFFF is followed by 1.
        int seq = outboundSequence;
        if (outboundSequence != 0) {
            outboundSequence++;
            if (outboundSequence == 0) {
                outboundSequence = 1;
            }
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        // RMCP header: version 06h, reserved byte, sequence FFh (no acknowledge), class 07h
        // (IPMI).
        out.write(new byte[] { 0x06, 0x00, (byte) 0xFF, 0x07 });
        out.write(authType);
        RMCPPlus.writeInt(out, seq);
        RMCPPlus.writeInt(out, sessionId);
        // The 16-byte auth code is present only when the auth type is not none; both branches of
        // authCode yield 16 bytes.
        if (authType != AUTH_NONE) {
            out.write(authCode(seq, lanMessage));
        }
        out.write(lanMessage.length);
        out.write(lanMessage);
        byte[] packet = out.toByteArray();
        socket.send(new DatagramPacket(packet, packet.length, address, port));
    }

    private byte[] authCode(int seq, byte[] lanMessage) {
        if (authType == AUTH_PASSWORD) {
            return password16;
        }
        try {
            // The digest covers the password, session ID, LAN message, session sequence and
            // password again, in that order.
            MessageDigest md5 = MessageDigest.getInstance("MD5");
            ByteArrayOutputStream b = new ByteArrayOutputStream();
            b.write(password16, 0, 16);
            RMCPPlus.writeInt(b, sessionId);
            b.write(lanMessage, 0, lanMessage.length);
            RMCPPlus.writeInt(b, seq);
            b.write(password16, 0, 16);
            return md5.digest(b.toByteArray());
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }

    private byte[] receiveMessage() throws IOException {
        byte[] buf = new byte[1024];
        DatagramPacket p = new DatagramPacket(buf, buf.length);
        try {
            socket.receive(p);
        } catch (SocketTimeoutException e) {
            return null;
        }
        byte[] d = Arrays.copyOf(p.getData(), p.getLength());
        // Runt packets, non-RMCP packets and RMCP+ format (auth type 06h) become an empty array,
        // which send treats as a non-match rather than a timeout.
        if (d.length < 14 || d[0] != 0x06 || (d[4] & 0x0F) == 0x06) {
            return new byte[0];
        }
        // The length byte follows 13 header bytes (4 RMCP, 1 auth type, 4 sequence, 4 session ID),
        // plus 16 when an auth code is present; with MD5 it sits at offset 29.
        int off = 13 + ((d[4] & 0x0F) != 0 ? 16 : 0);
        if (d.length <= off) {
            return new byte[0];
        }
        int len = d[off] & 0xFF;
        // The copy stops at the length byte's count, clipped to the bytes actually received.
        return Arrays.copyOfRange(d, off + 1, Math.min(d.length, off + 1 + len));
    }
}
