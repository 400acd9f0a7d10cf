/*
 * Raised when a report is requested while its task is still running; message handling comes from
 * the base class.
 */
package com.velvera.ssm.superdiag.usecase.getreport;

public class GetReportTaskIsRunningException extends GetReportInvalidException {

    private static final long serialVersionUID = 1L;

    public GetReportTaskIsRunningException(Throwable aRoot) {
        super(aRoot);
    }

    public GetReportTaskIsRunningException(String aMsg) {
        super(aMsg);
    }

    public GetReportTaskIsRunningException(Throwable aRoot, String aMsg) {
        super(aMsg);
        this.initCause(aRoot);
    }
}
