/*
 * Connection encryption choices; toString gives the display label, so TLS prints as StartTLS.
 */
package com.velvera.ssm.common.net.ssl;

public enum EncryptionType {
    NONE("None"),
    SSL("SSL"),
    TLS("StartTLS");

    String name;

    EncryptionType(String aName) {
        this.name = aName;
    }
    @Override
    public String toString() {
        return name;
    }
}
