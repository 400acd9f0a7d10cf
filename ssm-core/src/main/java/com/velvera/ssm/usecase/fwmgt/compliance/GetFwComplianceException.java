/*
 * Checked base exception declared by both the compliance lookup and the release-note lookup. The
 * id-format, not-found and release-note-not-found failures all extend it.
 */
package com.velvera.ssm.usecase.fwmgt.compliance;

public class GetFwComplianceException extends Exception {

    private static final long serialVersionUID = 1L;

    public GetFwComplianceException(String message) {
        super(message);
    }

    public GetFwComplianceException() {
    }

    public GetFwComplianceException(Throwable e) {
        super(e);
    }

    public GetFwComplianceException(String message, Throwable e) {
        super(message, e);
    }
    
}
