/*
 * Describes the session header of provision diag info; by default the version is 1, the session ID
 * is six zero bytes, the start time is four zero bytes and the checksum is 0xFF.
 */
package com.velvera.ssm.bmc.diag;

public interface ISessionHeader {

    default byte getVersion() {
        return (byte)0x01;
    }

    default byte[] getSessionID() {
        return new byte[] {0,0,0,0,0,0};
    }

    default byte[] getStartTime() {
        return new byte[] {0,0,0,0};
    }

    default byte getStage() {
        return 0;
    }

    default byte getCheckSum() {
        return (byte)0xFF;
    }

    /**
     * Unlike ICommonHeader, the default verifyFormat here always returns false, so an implementer
     * has to override it for any header to pass.
     */
    default boolean verifyFormat() {
        return false;
    }

    byte[] toRaws();

    void adjust();
}
