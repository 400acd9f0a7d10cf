/*
 * Maps SNMPv3 privacy protocol names to SNMP4J AES OIDs, with NONE carrying a null OID. get
 * matches the display name exactly and case-sensitively, and falls back to NONE for an unknown or
 * null name. toString returns that name.
 */
package com.velvera.ssm.tool.sendtrap;

import org.snmp4j.security.PrivAES128;
import org.snmp4j.security.PrivAES192;
import org.snmp4j.security.PrivAES256;
import org.snmp4j.smi.OID;

public enum PrivProtocolEnum {
    NONE("None", null),
    AES("AES", PrivAES128.ID),
    AES192("AES192", PrivAES192.ID),
    AES256("AES256", PrivAES256.ID);

    private final String name;
    private final OID oid;

    PrivProtocolEnum(String aName, OID aOid) {
        name = aName;
        oid = aOid;
    }

    public String getName() {
        return name;
    }

    public OID getOid() {
        return oid;
    }

    /**
     * Example: get("AES192") returns AES192, and get("AES128") returns NONE, because the 128-bit
     * entry is named "AES".
     */
    public static PrivProtocolEnum get(String aName) {
        PrivProtocolEnum[] values = PrivProtocolEnum.values();

        PrivProtocolEnum result = NONE;
        for (PrivProtocolEnum e : values) {
            if (e.getName().equals(aName)) {
                result = e;
                break;
            }
        }
        return result;
    }

    @Override
    public String toString() {
        return name;
    }
}
