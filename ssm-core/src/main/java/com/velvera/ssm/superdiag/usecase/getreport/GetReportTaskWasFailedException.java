/*
 * Report-lookup failure subclass for a failed task, built like its siblings so taskStatusMsg
 * follows the message.
 */
package com.velvera.ssm.superdiag.usecase.getreport;

public class GetReportTaskWasFailedException extends GetReportInvalidException {

    private static final long serialVersionUID = 1L;

    public GetReportTaskWasFailedException(Throwable aRoot) {
        super(aRoot);
    }

    public GetReportTaskWasFailedException(String aMsg) {
        super(aMsg);
    }

    public GetReportTaskWasFailedException(Throwable aRoot, String aMsg) {
        super(aMsg);
        this.initCause(aRoot);
    }
}
