/*
 * Base checked exception for report lookup failures; taskStatusMsg keeps the message for callers
 * to show.
 */
package com.velvera.ssm.superdiag.usecase.getreport;

public class GetReportInvalidException extends Exception {

    private static final long serialVersionUID = 1L;
    /**
     * Stays empty when the exception is built from a cause alone, since only the message
     * constructors set it.
     */
    protected String taskStatusMsg = "";

    public GetReportInvalidException(Throwable aRoot) {
        super(aRoot);
    }

    public GetReportInvalidException(String aMsg) {
        super(aMsg);
        this.taskStatusMsg = aMsg;
    }

    public GetReportInvalidException(Throwable aRoot, String aMsg) {
        super(aMsg);
        // initCause is allowed here because super(String) leaves the cause unset; it may be set
        // only once.
        this.initCause(aRoot);
        this.taskStatusMsg = aMsg;
    }

    public String getTaskStatusMsg() {
        return taskStatusMsg;
    }
}
