package com.velvera.ssm.plugin.sum;

import com.velvera.ssm.plugin.IPluginState;

/**
 * This command is used to fetch DMI information.
 *
 */
public class GetDmiInfo extends ExportFileCommand
{
    /**
     * {@inheritDoc}
     *
     * The command supports to export to manual folder for debug purpose.
     */
    @Override
    protected IPluginState debugCommand( String args, SUMContext aContext )
    {
        // Debug runs the same export as a normal run.
        return executeCommand( args, aContext );
    }

    /**
     * {@inheritDoc}
     */
    @Override
    protected String getFileMissingMessage()
    {
        // Returned when no output file option is given, since the DMI data needs a file to go to.
        return "Invalid options.File must be provided to save DMI information.";
    }
}
