/*
 * Maps SNMPv3 authentication protocol names to their SNMP4J OIDs, with NONE carrying a null OID.
 * get matches the display name exactly and case-sensitively, and returns NONE for an unknown or
 * null name. Because toString returns the same name, get(e.toString()) gives back e.
 */
package com.velvera.ssm.tool.sendtrap;

import org.snmp4j.security.AuthHMAC128SHA224;
import org.snmp4j.security.AuthHMAC192SHA256;
import org.snmp4j.security.AuthHMAC256SHA384;
import org.snmp4j.security.AuthHMAC384SHA512;
import org.snmp4j.smi.OID;

public enum AuthProtocolEnum {
    NONE("None", null),
    SHA224("SHA224", AuthHMAC128SHA224.ID),
    SHA256("SHA256", AuthHMAC192SHA256.ID),
    SHA384("SHA384", AuthHMAC256SHA384.ID),
    SHA512("SHA512", AuthHMAC384SHA512.ID);

    private final String name;
    private final OID oid;

    AuthProtocolEnum(String aName, OID aOid) {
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
     * Example: get("SHA256") returns SHA256, while get("sha256") and get(null) both return NONE,
     * since equals(null) is false.
     */
    public static AuthProtocolEnum get(String aName) {
        AuthProtocolEnum[] values = AuthProtocolEnum.values();

        AuthProtocolEnum result = NONE;
        for (AuthProtocolEnum e : values) {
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
