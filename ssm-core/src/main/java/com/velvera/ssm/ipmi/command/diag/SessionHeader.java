/*
 * Packs and unpacks a fixed 17-byte session header laid out as one version byte, six session-ID
 * bytes, eight start-time bytes, a stage byte and a checksum byte. The string constructor builds a
 * header from a session name and a stage, stamps the current time and then computes the checksum
 * through adjust. The byte-array constructor reads every field back from a buffer of exactly that
 * length, taking the stored checksum as it is. toRaws writes the fields in the same order the
 * byte-array constructor reads them, so its output can be parsed back into an equal header.
 */
package com.velvera.ssm.ipmi.command.diag;

import com.velvera.ipmi.ByteUtility;
import com.velvera.ssm.bmc.diag.ISessionHeader;
import com.velvera.ssm.common.ByteUtil;
import com.velvera.ssm.exception.UnhandledException;

import java.nio.charset.StandardCharsets;
import java.util.Date;

public class SessionHeader implements ISessionHeader {

    /**
     * Six ID bytes, eight time bytes, plus one byte each for version, stage and checksum, giving
     * 17.
     */
    static final int DATA_LEN = 6 + 8 + 3;

    protected byte version = 1;

    protected byte[] sessionID = new byte[6];

    protected byte[] startTime = new byte[8];

    protected byte stage;

    protected byte checksum;

    public static void main(String[] args) {
        for (byte b : ByteUtility.longToBytes((new Date().getTime()))) {
            System.out.println(b);
        }
    }

    public SessionHeader(String session, byte stage) {
        if (session != null) {
            byte[] sessionBytes = session.getBytes(StandardCharsets.UTF_8);
            // The UTF-8 bytes are cut to six; a shorter name such as "abc" fills three bytes and
            // leaves the other three at zero.
            System.arraycopy(sessionBytes, 0, sessionID, 0, Math.min(sessionBytes.length, sessionID.length));
        }
        this.stage = stage;
        this.startTime = ByteUtility.longToBytes((new Date().getTime()));
        // Must run after stage and startTime are set, because the checksum covers both.
        adjust();
    }

    public SessionHeader(byte[] raws) {
        if (raws == null) {
            throw new UnhandledException("Unsupport null raw data.");
        }
        if (raws.length != 6 + 8 + 3) {
            throw new UnhandledException(String.format("Unsupport raw data: %s", ByteUtil.getHexStr(raws)));
        }
        version = raws[0];

        System.arraycopy(raws, 1, sessionID, 0, 6);
        System.arraycopy(raws, 7, startTime, 0, 8);
        // Index 15, just past the eight time bytes that start at index 7; the checksum follows at
        // 16.
        stage = raws[6 + 8 + 1];
        checksum = raws[6 + 8 + 2];
    }

    public byte[] getSessionID() {
        return this.sessionID;
    }

    public byte[] getStartTime() {
        return this.startTime;
    }

    public byte getCheckSum() {
        return this.checksum;
    }

    public byte getVersion() {
        return this.version;
    }

    public byte getStage() {
        return this.stage;
    }

    static ISessionHeader parse(byte[] raws) {
        return new SessionHeader(raws);
    }

    @Override
    public void adjust() {
        // Byte arithmetic wraps modulo 256 at each step, so only the low eight bits of the sum
        // survive.
        byte sum = 0;
        for (byte b : sessionID) {
            sum += b;
        }
        for (byte b : startTime) {
            sum += b;
        }
        sum += version + stage;
        // Two's-complement negation makes the data bytes plus checksum total zero modulo 256. For
        // example, a sum of 0x05 gives 0xFB, and 0x05 + 0xFB = 0x100, which wraps to 0.
        checksum = (byte) (~sum + 1);
    }

    @Override
    public byte[] toRaws() {
        byte[] raws = new byte[DATA_LEN];
        raws[0] = version;
        System.arraycopy(sessionID, 0, raws, 1, 6);
        System.arraycopy(startTime, 0, raws, 7, 8);
        raws[15] = stage;
        raws[16] = checksum;
        return raws;
    }

    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder();
        sb.append("[session info]\n");
        sb.append("Update Stage: ").append(stage).append("\n");
        sb.append("StartTime: ").append(ByteUtility.eightBytesToLong(startTime)).append("\n");
        return sb.toString();
    }

}
