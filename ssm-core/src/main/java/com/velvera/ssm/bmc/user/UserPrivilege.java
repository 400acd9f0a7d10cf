package com.velvera.ssm.bmc.user;

/**
 * The Enum UserPrivilege.
 */
public enum UserPrivilege {

    /**
    *Represents idxs for IPMI User Privilege.
    */
    Administrator((byte) 0x04),

    /** The operator. */
    Operator((byte) 0x03),
    
    /** The user. */
    User((byte) 0x02);
    
    /** The idx. */
    private byte idx;

    /**
     * Instantiates a new user privilege.
     *
     * @param aIdx the a idx
     */
    private UserPrivilege(byte aIdx) {
        idx = aIdx;
    }

    /**
     * Parse.
     *
     * @param aPrivilegeStr the a privilege str
     * @return the user privilege
     */
    public static UserPrivilege parse(String aPrivilegeStr) {
        // Matching ignores case and surrounding whitespace. A null string throws
        // NullPointerException, and an unknown name returns null rather than throwing.
        String p = aPrivilegeStr.trim().toLowerCase();
        
        if (p.equals(UserPrivilege.Administrator.toString().toLowerCase())) {
            return UserPrivilege.Administrator;
        }
        
        if (p.equals(UserPrivilege.Operator.toString().toLowerCase())) {
            return UserPrivilege.Operator;
        }
        
        // ReadOnly is an accepted alias, so both "readonly" and "user" parse to User.
        if (p.equals("ReadOnly".toLowerCase()) 
                || p.equals(UserPrivilege.User.toString().toLowerCase())) {
            return UserPrivilege.User;
        }
        
        return null;
    }
    
    /**
     * Parse.
     *
     * @param aIdx the a idx
     * @return the user privilege
     */
    public static UserPrivilege parse(byte aIdx) {
        // Looks up the IPMI privilege byte 4, 3 or 2; any other byte returns null.
        for (UserPrivilege up : UserPrivilege.values()) {
            if (up.idx == aIdx) {
                return up;
            }
        }
        return null;
    }
    
}
