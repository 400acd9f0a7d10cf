/*
 * Describes one debug-info record, exposing its error code, type, version, checksum and raw bytes.
 */
package com.velvera.ssm.bmc.diag;

public interface IDebugInfo {

    byte getErrorCode();

    void setErrorCode(byte errorCode);

    byte[] toRaws();

    byte getCheckSum();

    byte getType();

    byte getVersion();

}
