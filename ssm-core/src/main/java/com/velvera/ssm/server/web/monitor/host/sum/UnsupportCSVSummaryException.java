/*
 * Checked exception whose only constructor sets a fixed message saying the CSV summary is not
 * available.
 */
package com.velvera.ssm.server.web.monitor.host.sum;

public class UnsupportCSVSummaryException extends Exception
{
    private static final long serialVersionUID = 1L;

    public UnsupportCSVSummaryException()
    {
        super("CSV Summary is not available.");
    }
}
