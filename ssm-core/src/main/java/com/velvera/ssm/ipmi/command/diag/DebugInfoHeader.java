/*
 * Parses and rebuilds the five-byte header placed before each debug info record: type, version
 * with a final-record flag, record length, record checksum and header checksum. The flag shares
 * the version byte; it is split out on parsing and merged back by toRaws.
 */
package com.velvera.ssm.ipmi.command.diag;

import com.velvera.ssm.bmc.diag.IDebugInfoHeader;
import com.velvera.ssm.common.ByteUtil;
import com.velvera.ssm.exception.UnhandledException;

public class DebugInfoHeader implements IDebugInfoHeader {
    static final int DATA_LEN = 5;

    private byte type;
    private byte version;
    private byte recordLen;
    private byte recordChecksum;
    private byte checksum;
    private boolean isFinal = false;

    /**
     * Null, or any length other than DATA_LEN, throws an UnhandledException; neither checksum is
     * verified here.
     */
    public DebugInfoHeader(byte[] raws) {
        if (raws == null) {
            throw new UnhandledException("Unsupport null raw data.");
        }
        if (raws.length != DATA_LEN) {
            throw new UnhandledException(String.format("Unsupport raw data: %s", ByteUtil.getHexStr(raws)));
        }
        this.type = raws[0];
        // Bit 0x80 of the second byte is the final flag and the low seven bits are the version, so
        // 0x82 gives version 2 with isFinal true.
        this.version = (byte)(raws[1] & 0x7F);
        this.isFinal = (raws[1] & 0x80) == 0x80;
        this.recordLen = raws[2];
        this.recordChecksum = raws[3];
        this.checksum = raws[4];
    }

    @Override
    public byte getVersion() {
        return version;
    }

    @Override
    public byte getType() {
        return type;
    }

    @Override
    public byte getRecordLength() {
        return recordLen;
    }

    @Override
    public byte getRecordCheckSUM() {
        return recordChecksum;
    }

    @Override
    public byte getCheckSUM() {
        return checksum;
    }

    @Override
    public boolean isFinalRecord() {
        return isFinal;
    }

    static IDebugInfoHeader parse(byte[] raws) {
        return new DebugInfoHeader(raws);
    }

    @Override
    public byte[] toRaws() {
        byte[] raws = new byte[DATA_LEN];
        raws[0] = type;
        // The flag is merged back into bit 0x80, so a parsed 0x82 is written out again as 0x82.
        raws[1] = isFinal ? (byte)(version | 0x80) : version;
        raws[2] = recordLen;
        raws[3] = recordChecksum;
        raws[4] = checksum;
        return raws;
    }
}
