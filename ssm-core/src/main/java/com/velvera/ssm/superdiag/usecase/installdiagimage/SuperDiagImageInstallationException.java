/*
 * Carries an install failure's message for logging. getLogMessage returns the stored log message,
 * or getMessage when none was stored.
 */
package com.velvera.ssm.superdiag.usecase.installdiagimage;

public class SuperDiagImageInstallationException extends Exception {
    private static final long serialVersionUID = 1L;
    private String logMessage;

    public SuperDiagImageInstallationException(String msg){
        super(msg);
        this.logMessage = msg;
    }
    public SuperDiagImageInstallationException(Throwable cause){
        super(cause);
    }

    public String getLogMessage() {
        // Only the String-only constructor sets logMessage. With a cause alone, getMessage is the
        // cause's toString, as Throwable defines.
        if(logMessage == null) {
            return getMessage();
        }
        return logMessage;
    }

    public SuperDiagImageInstallationException(String msg, Throwable cause){
        super(msg, cause);
    }
}
