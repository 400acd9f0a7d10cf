/*
 * Extends the base SUM arguments for loading default BIOS settings with an optional reboot flag.
 */
package com.velvera.ssm.plugin.sum;

import com.velvera.ssm.common.StringUtil;

/**
 * This command is used to load default BIOS configuration.
 *
 */
public class LoadDefaultBiosCfg extends AbstractSUMCommand
{
     /**
     * {@inheritDoc}
     */
    @Override
    protected String fetchArgs( SUMContext aContext ) throws Exception 
    {
        String argvs = super.fetchArgs( aContext );
        // Only a reboot value that Boolean.parseBoolean reads as true, such as "true" or "TRUE",
        // adds " --reboot"; null or any other text leaves the arguments unchanged.
        if( aContext.getReboot() != null && Boolean.parseBoolean(aContext.getReboot()))
        {
            argvs = StringUtil.apendStrings( argvs, " --reboot" );
        }
                   
        return argvs;
    }
}
