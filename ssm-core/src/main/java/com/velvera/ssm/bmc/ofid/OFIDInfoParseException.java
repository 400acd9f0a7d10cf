/*
 * Checked exception that OFIDInfo.fromRaw throws when no common header is obtained.
 */
package com.velvera.ssm.bmc.ofid;

public class OFIDInfoParseException extends Exception {
    private static final long serialVersionUID = 1L;
    
    public OFIDInfoParseException(String msg) {
        super(msg);
    }

}
