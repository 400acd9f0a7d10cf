/*
 * Enum of the connection encryption choices None, SSL and TLS; toString returns each one's display
 * label.
 */
package com.velvera.ssm.web.comp;

public enum EncryptionType {
    NONE("None"),
    SSL("SSL"),
    TLS("TLS");

    String name;

    EncryptionType(String name)
    {
        this.name=name;
    }

    @Override
    public String toString()
    {
        return this.name;

    }
}
