/*
 * Describes the common header of provision diag info: a version, two offsets and a checksum, with
 * adjust and toRaws left to implementers.
 */
package com.velvera.ssm.bmc.diag;

public interface ICommonHeader {
    default byte getVersion() {
        return 1;
    }

    default byte getSessionHeaderOffset() {
        return 0;
    }

    default byte getDebugInfoStartingOffset() {
        return 0;
    }

    default byte getCheckSum() {
        return (byte)0xFF;
    }

    /**
     * With the defaults, 1 + 0 + 0 plus checksum 0xFF wraps to 0, so a header that has not been
     * changed passes.
     */
    default boolean verifyFormat() {
        return CheckSUMUtil.verifyCheckSUM(getCheckSum(), getVersion()
                , getSessionHeaderOffset(), getDebugInfoStartingOffset());
    }

    void setVersion(byte version);

    void setSessionHeaderOffset(byte sessionHeaderOffset);

    void setDebugInfoStartingOffset(byte debugInfoStartingOffset);

    void adjust();

    byte[] toRaws();
}
