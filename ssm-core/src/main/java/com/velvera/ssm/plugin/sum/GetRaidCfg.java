package com.velvera.ssm.plugin.sum;

/**
 * This command is used to get RAID configuration from remote host or local in-band host.
 *
 */
public class GetRaidCfg extends ExportFileCommand
{
    /**
     * {@inheritDoc}
     */
    @Override
    protected String getFileMissingMessage()
    {
        // Returned when no output file is given to hold the RAID configuration.
        return "Invalid options.File must be provided to save RAID configurations.";
    }
}
