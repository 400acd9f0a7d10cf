/*
 * Checked exception of the call-home report use case; each constructor passes its message and
 * cause to Exception unchanged, and NoReportDataException extends it.
 */
package com.velvera.ssm.callhome.usecase.report;

public class GenerateCallhomeReportException extends Exception {

	private static final long serialVersionUID = 1L;

	protected GenerateCallhomeReportException() {}

	public GenerateCallhomeReportException(String message, Throwable t) {
        super(message, t);
    }

	public GenerateCallhomeReportException(String message) {
        super(message);
    }

    public GenerateCallhomeReportException(Throwable t) {
        super(t);
    }
}
