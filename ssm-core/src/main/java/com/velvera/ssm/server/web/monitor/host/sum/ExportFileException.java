/*
 * Checked exception that only carries the message passed to its constructor.
 */
package com.velvera.ssm.server.web.monitor.host.sum;

public class ExportFileException extends Exception
{
    private static final long serialVersionUID = 1L;

    public ExportFileException(String msg)
    {
        super(msg);
    }
}
