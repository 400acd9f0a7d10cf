/*
 * Exception for a failed IPMI exchange that can keep the response message, so callers can read its
 * completion code; the two constructors that take only a message leave that response null.
 */
package com.velvera.ipmi;

/**
 * A failed IPMI exchange; carries the response when there was one.
 */
public class IPMIException extends Exception {
    private static final long serialVersionUID = 1L;

    private final IPMIMessage ipmiMessage;

    public IPMIException(String message) {
        super(message);
        this.ipmiMessage = null;
    }

    public IPMIException(String message, Throwable cause) {
        super(message, cause);
        this.ipmiMessage = null;
    }

    public IPMIException(IPMIMessage ipmiMessage, String message) {
        super(message);
        this.ipmiMessage = ipmiMessage;
    }

    public IPMIException(IPMIMessage ipmiMessage) {
        // A null response gives the text "No response"; otherwise the description of the
        // response's completion code becomes the message.
        this(ipmiMessage, ipmiMessage == null ? "No response" : GlobalDefine.getCompletionCodeString(ipmiMessage.completionCode));
    }

    public IPMIMessage getIPMIMessage() {
        return ipmiMessage;
    }
}
