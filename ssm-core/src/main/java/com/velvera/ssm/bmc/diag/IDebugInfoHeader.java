/*
 * Describes a debug-info header with a type, record length, two checksums and a final-record flag;
 * the version defaults to 1.
 */
package com.velvera.ssm.bmc.diag;

public interface IDebugInfoHeader {

    byte getType();

    default byte getVersion() {
        return 1;
    }

    byte getRecordLength();

    byte getRecordCheckSUM();

    byte getCheckSUM();

    boolean isFinalRecord();

    byte[] toRaws();
}
