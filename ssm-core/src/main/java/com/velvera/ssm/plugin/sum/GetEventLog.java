package com.velvera.ssm.plugin.sum;

/**
 * This command is used to get BMC Event log.
 *
 */
public class GetEventLog extends ExportFileCommand
{
    /**
     * {@inheritDoc}
     */
    @Override
    protected String getFileMissingMessage()
    {
        // Returned when no output file is given to hold the event log.
        return "Invalid options.File must be provided to save event log.";
    }
}
