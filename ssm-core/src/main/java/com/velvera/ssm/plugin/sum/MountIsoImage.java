/*
 * Builds the SUM arguments for mounting a virtual media image by adding the image URL and optional
 * credentials to the base arguments.
 */
package com.velvera.ssm.plugin.sum;

import com.velvera.ssm.common.StringUtil;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * This command is to mount virtual media.
 *
 */
public class MountIsoImage extends AbstractSUMCommand
{
    private static Logger logger = LoggerFactory.getLogger( MountIsoImage.class );

    /**
     * {@inheritDoc}
     */
    @Override
    protected String fetchArgs( SUMContext aContext ) throws Exception
    {
        // Rejects a missing URL before any arguments are built; the exception propagates to
        // whoever calls fetchArgs.
        if ( aContext.getVSURL() == null )
        {
            throw new Exception( "Virtual media URL must be provided." );
        }
        String argvs = super.fetchArgs( aContext );
        argvs = StringUtil.apendStrings( argvs, " --image_url ", aContext.getVSURL() );

        // The id and password options are each appended only when isValidArgument accepts that
        // value, so either can be left out.
        if ( isValidArgument( aContext.getVSID() ) )
        {
            argvs = StringUtil.apendStrings( argvs, " --id ", aContext.getVSID() );
        }
        if ( isValidArgument( aContext.getVSPasswd() ) )
        {
            argvs = StringUtil.apendStrings( argvs, " --pw ", aContext.getVSPasswd() );
        }
        // mask the password before logging
        logger.debug( "Execute MountIsoImage argvs: {}",
                      isValidArgument( aContext.getVSPasswd() )
                          ? argvs.replace( " --pw " + aContext.getVSPasswd(), " --pw ******" )
                          : argvs );
        // The returned string still holds the plain password; only the debug log text has it
        // replaced by asterisks.
        return argvs;
    }
}
