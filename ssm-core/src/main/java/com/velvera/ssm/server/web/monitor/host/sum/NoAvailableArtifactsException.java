/*
 * Checked exception with a fixed default message saying no artifact files are available, or a
 * caller-supplied message instead.
 */
package com.velvera.ssm.server.web.monitor.host.sum;

public class NoAvailableArtifactsException extends Exception
{
    private static final long serialVersionUID = 1L;

    public NoAvailableArtifactsException()
    {
        super("No available artifact files.");
    }

    public NoAvailableArtifactsException(String errMsg)
    {
        super(errMsg);
    }
}
