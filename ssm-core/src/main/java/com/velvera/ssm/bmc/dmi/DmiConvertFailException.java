package com.velvera.ssm.bmc.dmi;

/**
 * This exceptions is used when occur convertion error.
 *
 */
public class DmiConvertFailException extends Exception {

    /** The generated serialVersionUID. */
    private static final long serialVersionUID = 1L;

    /**
     * Constructor of DmiConvertFailException.
     *
     * @param msg The exception message to display in this constructor.
     */
    public DmiConvertFailException(String msg) {
        // Message only, no cause; DmiInfoConverter raises it when a field or record cannot be
        // mapped to a table entry.
        super(msg);
    }
}
