/*
 * Checked exception thrown by the history query use case; the interactor wraps DAO failures in it,
 * keeping the cause's message.
 */
package com.velvera.ssm.callhome.usecase.historymanagement.gethistory;

public class GetHistoryException extends Exception {
    private static final long serialVersionUID = 1L;

    public GetHistoryException(String message) {
        super(message);
    }

    public GetHistoryException(Throwable throwable) {
        super(throwable);
    }

    public GetHistoryException(String message, Throwable throwable) {
        super(message, throwable);
    }
}
