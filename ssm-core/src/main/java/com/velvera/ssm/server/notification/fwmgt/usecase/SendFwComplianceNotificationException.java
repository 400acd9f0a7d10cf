/*
 * Signals that compliance notifications failed, carrying either a single cause or the list of
 * per-recipient mail failures gathered during one run.
 */
package com.velvera.ssm.server.notification.fwmgt.usecase;

import java.util.ArrayList;
import java.util.List;

public class SendFwComplianceNotificationException extends Exception {
    private static final long serialVersionUID = 1L;

    private final List<Exception> errors = new ArrayList<>();

    /**
     * Wraps one cause and leaves the error list empty.
     */
    public SendFwComplianceNotificationException(Throwable e) {
        super(e);
    }

    public SendFwComplianceNotificationException(List<Exception> errors) {
        this.errors.addAll(errors);
    }

    public List<Exception> getErrors() {
        return errors;
    }


}
