/*
 * Base checked exception for assigning a site location. The id-format and not-found subclasses
 * supply fixed messages, while these constructors take a message, a cause or both.
 */
package com.velvera.ssm.callhome.usecase.devicemanagement.assignsitelocation;

public class AssignSiteLocationException extends Exception {

    private static final long serialVersionUID = 1L;

    public AssignSiteLocationException(final String message) {
        super(message);
    }

    public AssignSiteLocationException(
            final Throwable throwable) {
        super(throwable);
    }

    public AssignSiteLocationException(
            final String message,
            final Throwable throwable) {
        super(message, throwable);
    }
}
