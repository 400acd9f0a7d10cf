package com.velvera.ssm.plugin.sum;

/**
 * This command is used to get RAID Controller information from remote host or local in-band host.
 *
 */
public class GetRaidControllerInfo extends ExportFileWithLogCommand
{
    public GetRaidControllerInfo()
    {
        // Fixed name handed unchanged to ExportFileWithLogCommand.
        super( "RAIDControllerInfo" );
    }
}
