/*
 * Represents the four-byte common header of a diagnostic block: version, session header offset,
 * debug info starting offset and checksum, in that byte order. It is built from exactly four raw
 * bytes, can be edited through its setters, and is written back out by toRaws. adjust must be
 * called after any edit so that the stored checksum matches the other three fields.
 */
package com.velvera.ssm.ipmi.command.diag;

import com.velvera.ssm.bmc.diag.ICommonHeader;
import com.velvera.ssm.common.ByteUtil;
import com.velvera.ssm.exception.UnhandledException;

public class CommonHeader implements ICommonHeader {
    static final int DATA_LEN = 4;

    private byte version;
    private byte sessionHeaderOffset;
    private byte debugInfoStartingOffset;
    private byte checksum;

    /**
     * Null, or any length other than DATA_LEN, is rejected with an UnhandledException. The stored
     * checksum is taken as given and is not checked against the other bytes.
     */
    public CommonHeader(byte[] raws) {
        if (raws == null) {
            throw new UnhandledException("Unsupport null raw data.");
        }
        if (raws.length != DATA_LEN) {
            throw new UnhandledException(String.format("Unsupport raw data: %s", ByteUtil.getHexStr(raws)));
        }
        version = raws[0];
        sessionHeaderOffset = raws[1];
        debugInfoStartingOffset = raws[2];
        checksum = raws[3];
    }

    @Override
    public byte getVersion() {
        return version;
    }

    @Override
    public byte getSessionHeaderOffset() {
        return sessionHeaderOffset;
    }

    @Override
    public byte getDebugInfoStartingOffset() {
        return debugInfoStartingOffset;
    }

    @Override
    public byte getCheckSum() {
        return checksum;
    }

    static ICommonHeader parse(byte[] raws) {
        return new CommonHeader(raws);
    }

    @Override
    public void adjust() {
        byte sum = (byte) (version + sessionHeaderOffset + debugInfoStartingOffset);
        checksum = (byte) ((~(sum)) + 1);
    }

    @Override
    public void setVersion(byte version) {
        this.version = version;
    }

    @Override
    public void setSessionHeaderOffset(byte offset) {
        this.sessionHeaderOffset = offset;
    }

    @Override
    public void setDebugInfoStartingOffset(byte offset) {
        this.debugInfoStartingOffset = offset;
    }

    @Override
    public byte[] toRaws() {
        byte[] raws = new byte[DATA_LEN];
        raws[0] = version;
        raws[1] = sessionHeaderOffset;
        raws[2] = debugInfoStartingOffset;
        raws[3] = checksum;
        return raws;
    }

    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder("[common header]\n");
        sb.append("version: ").append(ByteUtil.getHexStr(version)).append("\n");
        sb.append("session_offset: ").append(ByteUtil.getHexStr(sessionHeaderOffset)).append("\n");
        sb.append("debuginfo_offset: ").append(ByteUtil.getHexStr(debugInfoStartingOffset)).append("\n");
        sb.append("checksum: ").append(ByteUtil.getHexStr(checksum)).append("\n");
        return sb.toString();
    }
}
