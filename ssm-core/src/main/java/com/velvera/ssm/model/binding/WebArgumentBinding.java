/*
 * Links web argument objects and templates to the rest of the model after they have been built. A
 * first pass gives each argument the model context and attaches it to the web command named in its
 * config, also adding the argument to that command. A second pass resolves the comma-separated
 * 'use' names against web argument templates. Each pass handles objects first and then templates.
 * A name that cannot be resolved is reported to the error collector at ERROR level with the config
 * line and file, and binding moves on.
 */
package com.velvera.ssm.model.binding;

import com.velvera.ssm.config.parser.ConfigParseError;
import com.velvera.ssm.config.parser.IErrorCollector;
import com.velvera.ssm.model.IModelContext;
import com.velvera.ssm.model.server.IWebArgumentObject;
import com.velvera.ssm.model.server.IWebCommandObject;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class WebArgumentBinding implements IModelBinding
{
    private static Logger logger = LoggerFactory.getLogger(WebArgumentBinding.class);

    /**
     * All command links, and the setContext calls made with them, are finished before the first
     * 'use' name is resolved.
     */
    @Override
    public void bind( IModelContext aModelContext, IErrorCollector aCollector )
    {
        logger.info( "Binding webarguments...");

        for( IWebArgumentObject cmdObj : aModelContext.getObjects( IWebArgumentObject.class ) )
        {
            bind( aModelContext, aCollector, cmdObj );
        }

        for( IWebArgumentObject cmdObj : aModelContext.getTemplates( IWebArgumentObject.class ) )
        {
            bind( aModelContext, aCollector, cmdObj );
        }

        for( IWebArgumentObject cmdObj : aModelContext.getObjects( IWebArgumentObject.class ) )
        {
            bindUsed( aModelContext, aCollector, cmdObj );
        }

        for( IWebArgumentObject cmdObj : aModelContext.getTemplates( IWebArgumentObject.class ) )
        {
            bindUsed( aModelContext, aCollector, cmdObj );
        }

        // The logged count covers registered objects only; templates are bound too but not
        // counted.
        logger.info("\tBound {} webarguments.",
                aModelContext.getObjects( IWebArgumentObject.class ).size());
    }

    public void bind( IModelContext aModelContext, IErrorCollector aCollector, IWebArgumentObject aArgObj )
    {
        aArgObj.setContext( aModelContext );

        // A null command name leaves the argument without a command and raises no error.
        String commandString = aArgObj.getConfig().getCommandName();
        String commandName   = null;

        // bind command
        if( null != commandString )
        {
            // Trimming lets ' status ' match a command named 'status'.
            commandName = commandString.trim();

            IWebCommandObject cmdObj = aModelContext.getObject( IWebCommandObject.class, commandName );

            if( null != cmdObj )
            {
                // The link is set in both directions: the argument points at its command, and the
                // command lists the argument.
                aArgObj.setCommand( cmdObj );
                cmdObj.addArgument( aArgObj );
            }
            else
            {
                String msg = "WebCommand '" + commandName + "'" +
                        " specified in webargument '" + aArgObj.getArgumentIndex() + "'" +
                        " is not defined anywhere!";

                aCollector.addError( msg,
                        aArgObj.getConfig().getLineNumber(),
                        aArgObj.getConfig().getAbsolutePath(),
                        ConfigParseError.ErrorLevel.ERROR );
            }
        }
    }

    private void bindUsed( IModelContext aModelContext, IErrorCollector aCollector, IWebArgumentObject aArgObj )
    {
        String useString = aArgObj.getConfig().getUse();

        // bind use
        if( null != useString )
        {
            // Each comma-separated entry is trimmed and looked up on its own, so 'base, extra'
            // resolves base and extra separately, and a missing one does not stop the others.
            String[] uses = useString.split(",");
            for( String use : uses )
            {
                use = use.trim();

                IWebArgumentObject cmdObj = aModelContext.getTemplate( IWebArgumentObject.class, use );

                if( null != cmdObj )
                {
                    aArgObj.addUse( cmdObj );
                }
                else
                {
                    String msg = "WebArgument template '" + use + "'" +
                            " specified in the 'use' attribute of webargument '" + aArgObj.getArgumentIndex() + "'" +
                            " is not defined anywhere!";

                    aCollector.addError( msg,
                            aArgObj.getConfig().getLineNumber(),
                            aArgObj.getConfig().getAbsolutePath(),
                            ConfigParseError.ErrorLevel.ERROR );
                }
            }
        }
    }




}
