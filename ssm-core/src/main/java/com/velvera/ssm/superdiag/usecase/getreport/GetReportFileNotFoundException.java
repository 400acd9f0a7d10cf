/*
 * Signals that a finished task's report folder is missing on disk. As a GetReportInvalidException
 * subclass, its message constructors also fill taskStatusMsg.
 */
package com.velvera.ssm.superdiag.usecase.getreport;

public class GetReportFileNotFoundException extends GetReportInvalidException {

    private static final long serialVersionUID = 1L;

    public GetReportFileNotFoundException(Throwable aRoot) {
        super(aRoot);
    }

    public GetReportFileNotFoundException(String aMsg) {
        super(aMsg);
    }

    public GetReportFileNotFoundException(Throwable aRoot, String aMsg) {
        super(aMsg);
        this.initCause(aRoot);
    }
}
