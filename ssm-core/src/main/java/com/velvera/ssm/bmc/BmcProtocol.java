package com.velvera.ssm.bmc;

/**
 * The enum specifies the type of BMC protocols used for some BMC 
 * operation. 
 */
public enum  BmcProtocol {
    /**
     * AUTO protocol in priority, Redfish goes first; IPMI KCS secondly
     * and IPMI RMCPPlus last.
     */
    AUTO("auto"),
    /**
     * Redfish protocol
     */
    REDFISH("redfish"),
    /**
     * IPMI Open KCS protocol
     */
    KCS("kcs"),
    /**
     * IPMI RMCPPlus protocol
     */
    RMCPPLUS("rmcpplus");
    
    /**
     * Lowercase external name matched by parse; it differs from the constant's name().
     */
    private String name;

    BmcProtocol(String name) {
        this.name = name;
    }
    
    public String getName() {
        return this.name;
    }
    
    /**
     * Check whether the protocol is RMCP supported.
     * 
     * @param protocol
     * @return true if RMCP is supported, false otherwise
     */
    public static boolean isRMCPProtocol(BmcProtocol protocol) {
        // AUTO passes every isXxxProtocol check. A null protocol throws NullPointerException
        // because equals is called on it.
        return protocol.equals(AUTO) ||
               protocol.equals(RMCPPLUS);
    }
    
    /**
     * Check whether the protocol is IPMI supported.
     * 
     * @param protocol
     * @return true if IPMI is supported, false otherwise
     */
    public static boolean isIPMIProtocol(BmcProtocol protocol) {
        return protocol.equals(AUTO) ||
               protocol.equals(KCS) ||
               protocol.equals(RMCPPLUS);
    }
    
    /**
     * Check whether the protocol is Redfish supported.
     * 
     * @param protocol
     * @return true if Redfish is supported, false otherwise
     */
    public static boolean isRedfishProtocol(BmcProtocol protocol) {
        return protocol.equals(AUTO) ||
               protocol.equals(REDFISH);
    }

    /**
     * Parse a protocol value, return null if no match.
     * 
     * @param value
     * @return the parsed protocol value
     */
    public static BmcProtocol parse(String value) {
        // Exact, case-sensitive match on the lowercase name: "redfish" gives REDFISH, while
        // "Redfish", an unknown value or null gives null.
        var values = BmcProtocol.values();
        for (var e : values) {
            if (e.getName().equals(value)) {
                return e;
            }
        }
        return null;
    }
}
