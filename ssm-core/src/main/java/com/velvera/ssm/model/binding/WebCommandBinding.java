/*
 * Resolves the cross references of web commands once the model is built. For each web command
 * template and then each web command object, it sets the model context and resolves three
 * comma-separated config attributes: target host templates, target service templates and 'use'
 * templates. Both target attributes accept '*' to add every template of that kind and '!*' to
 * clear the list, and either token ends the scan of that attribute. A name that cannot be found is
 * reported to the error collector at ERROR level with the config line and file, and the scan
 * continues with the next name.
 */
package com.velvera.ssm.model.binding;

import com.velvera.ssm.config.parser.ConfigParseError;
import com.velvera.ssm.config.parser.IErrorCollector;
import com.velvera.ssm.model.IModelContext;
import com.velvera.ssm.model.server.IHostObject;
import com.velvera.ssm.model.server.IServiceObject;
import com.velvera.ssm.model.server.IWebCommandObject;

import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class WebCommandBinding implements IModelBinding
{
    private static Logger logger = LoggerFactory.getLogger(WebCommandBinding.class);

    @Override
    public void bind( IModelContext aModelContext,  IErrorCollector aCollector )
    {
        logger.info( "Binding webcommands..." );

        // Templates go through the same three steps as objects, so a template's own targets and
        // uses are resolved as well.
        for ( IWebCommandObject webCmdObj : aModelContext.getTemplates(IWebCommandObject.class) )
        {
            webCmdObj.setContext( aModelContext );
            bindTargetHostTemplate( aModelContext, webCmdObj, aCollector );
            bindTargetServiceTemplate( aModelContext, webCmdObj, aCollector );
            bindUsed( aModelContext, webCmdObj, aCollector );
        }

        for ( IWebCommandObject webCmdObj : aModelContext.getObjects(IWebCommandObject.class) )
        {
            webCmdObj.setContext( aModelContext );
            bindTargetHostTemplate( aModelContext, webCmdObj, aCollector );
            bindTargetServiceTemplate( aModelContext, webCmdObj, aCollector );
            bindUsed( aModelContext, webCmdObj, aCollector );
        }

        // Only registered objects are counted in this log line, not templates.
        logger.info("\tBound {} webcommands.", aModelContext.getObjects(IWebCommandObject.class).size());
    }

    private void bindTargetHostTemplate( IModelContext aModelContext, IWebCommandObject aWebCmdObj, IErrorCollector aCollector )
    {
        String targetTemplateString = aWebCmdObj.getConfig().getTargetHostTemplates();

        // A missing attribute means this config adds no target host templates.
        if( null == targetTemplateString )
        {
            return;
        }

        // Splitting on commas and trimming each piece lets 'linux, windows' name two templates.
        String[] targetTemplates = targetTemplateString.split(",");

        for (String templateName : targetTemplates) {
            templateName = templateName.trim();

            // '*' adds every host template in the model and ends the loop: names listed before it
            // have already been added, and names after it are never read.
            if (templateName.equals("*")) {
                // for target_host_templates: *
                // add all host templates
                List<IHostObject> hosts = aModelContext.getTemplates(IHostObject.class);
                for (IHostObject hostObj : hosts) {
                    aWebCmdObj.addTargetHostTemplate(hostObj);
                }
                break;
            } else if (templateName.equals("!*")) {
                // for target_host_templates: !*
                // clear host templates
                aWebCmdObj.clearTargetHostTemplates();
                // Stopping after the clear means names after '!*' are never read; for 'web, !*,
                // db', web is added, the clear runs, and db is skipped.
                break;
            } else {
                // Ordinary names are looked up with getTemplate, one trimmed name at a time.
                IHostObject host = aModelContext.getTemplate(IHostObject.class, templateName);

                if (null != host) {
                    aWebCmdObj.addTargetHostTemplate(host);

                } else {
                    String msg = "Host template '" + templateName + "'"
                            + " specified in the 'target_host_templates' attribute of webcommand '" + aWebCmdObj.getCommandName() + "'"
                            + " is not defined anywhere!";

                    aCollector.addError(msg,
                            aWebCmdObj.getConfig().getLineNumber(),
                            aWebCmdObj.getConfig().getAbsolutePath(),
                            ConfigParseError.ErrorLevel.ERROR);
                }
            }
        }
    }

    /**
     * Follows the same rules as the host variant, applied to the target service templates
     * attribute: '*' adds every service template and stops, '!*' clears and stops, and other names
     * are looked up one by one.
     */
    private void bindTargetServiceTemplate( IModelContext aModelContext, IWebCommandObject aWebCmdObj, IErrorCollector aCollector )
    {
        String targetTemplateString = aWebCmdObj.getConfig().getTargetServiceTemplates();

        if( null == targetTemplateString )
        {
            return;
        }
        String[] targetTemplates = targetTemplateString.split(",");

        for (String templateName : targetTemplates)
        {
            templateName = templateName.trim();

            if (templateName.equals("*"))
            {
                // for target_service_templates: *
                // add all service templates
                List<IServiceObject> services = aModelContext.getTemplates(IServiceObject.class);
                for (IServiceObject serviceObj : services)
                {
                    aWebCmdObj.addTargetServiceTemplate(serviceObj);
                }
                break;
            }
            else if (templateName.equals("!*"))
            {
                // for target_service_templates: !*
                // clear service templates
                aWebCmdObj.clearTargetServiceTemplates();
                break;
            }
            else
            {
                IServiceObject service = aModelContext.getTemplate(IServiceObject.class, templateName);

                if (null != service)
                {
                    aWebCmdObj.addTargetServiceTemplate(service);
                }
                else
                {
                    String msg = "Service template '" + templateName + "'"
                            + " specified in the 'target_service_templates' attribute of webcommand '" + aWebCmdObj.getCommandName() + "'"
                            + " is not defined anywhere!";

                    aCollector.addError(msg,
                            aWebCmdObj.getConfig().getLineNumber(),
                            aWebCmdObj.getConfig().getAbsolutePath(),
                            ConfigParseError.ErrorLevel.ERROR);
                }
            }
        }
    }

    /**
     * Resolves the 'use' list with getTemplate and gives '*' or '!*' no special meaning. Each name
     * is trimmed, so 'base, web' yields base and web.
     */
    private void bindUsed( IModelContext aModelContext, IWebCommandObject aWebCmdObj, IErrorCollector aCollector )
    {
        String useString = aWebCmdObj.getConfig().getUse();

        if( null != useString )
        {
            String[] uses = useString.split(",");

            for( String use : uses )
            {
                use = use.trim();

                IWebCommandObject tmp = aModelContext.getTemplate( IWebCommandObject.class, use );

                if( null != tmp )
                {
                    aWebCmdObj.addUse( tmp );
                }
                else
                {
                    String msg = "'" + use + "' " +
                            "specified in the 'use' attribute of webcomamnd '" + aWebCmdObj.getCommandName() + "'" +
                            " is not defined anywhere!";

                    aCollector.addError( msg,
                            aWebCmdObj.getConfig().getLineNumber(),
                            aWebCmdObj.getConfig().getAbsolutePath(),
                            ConfigParseError.ErrorLevel.ERROR );
                }
            }
        }
    }

}
