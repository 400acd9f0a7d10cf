/*
 * Raised when the history query matches nothing; it carries a fixed message, and the interactor
 * rethrows it unwrapped.
 */
package com.velvera.ssm.callhome.usecase.report;

public class NoReportDataException extends GenerateCallhomeReportException {

	private static final long serialVersionUID = 1L;

	private static String MSG="No report data was generated.";

	public NoReportDataException() {
		super(MSG);
	}

}
