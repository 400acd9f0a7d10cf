/*
 * Raised when no diagnostic result exists for the requested task id; message handling comes from
 * the base class.
 */
package com.velvera.ssm.superdiag.usecase.getreport;

public class GetReportTaskNotExistException extends GetReportInvalidException {

    private static final long serialVersionUID = 1L;

    public GetReportTaskNotExistException(Throwable aRoot) {
        super(aRoot);
    }

    public GetReportTaskNotExistException(String aMsg) {
        super(aMsg);
    }

    public GetReportTaskNotExistException(Throwable aRoot, String aMsg) {
        super(aMsg);
        this.initCause(aRoot);
    }
}
