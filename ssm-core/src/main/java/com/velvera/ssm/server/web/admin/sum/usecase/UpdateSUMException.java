/*
 * Checked failure of the SUM update use case, carrying a user-facing message and a text for the
 * log.
 */
package com.velvera.ssm.server.web.admin.sum.usecase;

public class UpdateSUMException extends Exception {

    private static final long serialVersionUID = 1L;
    private String logMessage;

    public UpdateSUMException(String aMessage) {
        super(aMessage);
        logMessage = aMessage;
    }

    public UpdateSUMException(Throwable aCause) {
        super(aCause);
    }

    /**
     * Only the message-only constructor sets logMessage; otherwise this falls back to getMessage,
     * which for the cause-only constructor is the cause's toString.
     */
    public String getLogMessage() {
        if (logMessage == null)
            return getMessage();
        else
            return logMessage;
    }

    public UpdateSUMException(String aMessage, Throwable aCause) {
        super(aMessage, aCause);
    }
}
