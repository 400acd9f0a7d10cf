/*
 * Checked exception thrown by the recovered-items use case; its four constructors pass a message,
 * a cause, both or neither straight to Exception.
 */
package com.velvera.ssm.callhome.usecase.history.recovered;

public class GetRecoveredItemsException extends Exception {
    private static final long serialVersionUID = 1L;

    public GetRecoveredItemsException() {
    }

    public GetRecoveredItemsException(String msg) {
        super(msg);
    }

    public GetRecoveredItemsException(String msg, Throwable e) {
        super(msg, e);
    }

    public GetRecoveredItemsException(Throwable e) {
        super(e);
    }
}
