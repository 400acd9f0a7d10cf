/*
 * Checked exception thrown by the delete-history use case; the interactor wraps any failure in it,
 * keeping both the cause and its message.
 */
package com.velvera.ssm.callhome.usecase.historymanagement.deletehistory;

public class DeleteHistoryException extends Exception {

    private static final long serialVersionUID = 1L;

    public DeleteHistoryException(String message) {
        super(message);
    }

    public DeleteHistoryException(Throwable throwable) {
        super(throwable);
    }

    public DeleteHistoryException(String message, Throwable throwable) {
        super(message, throwable);
    }
}
