package com.velvera.ssm.server.ptpolicy;

/**
 * Exception for connector connect to node failed.
 *
 */
public class PTConnectorException extends Exception  {

    /**
     * Keep this fixed so serialized instances remain compatible.
     */
    private static final long serialVersionUID = 6851424020436990271L;

    /**
     * Constructor
     */
    public PTConnectorException() {
        super();
    }

    /**
     * Constructor with string message (and throw via super)
     * @param msg message embedded to this exception for printing out
     */
    public PTConnectorException(String msg) {
        super(msg);
    }

    /**
     * Constructor from a caused exception (and throw via super)
     * @param e an exception that cause connection failures or not exist
     */
    public PTConnectorException(Throwable e) {
        super(e);
    }

    /**
     * This only delegates. With the Throwable constructor the message is the cause's toString, or
     * null for a null cause.
     */
    @Override
    public String getMessage() {
        return super.getMessage();
    }

}
