/*
 * Links each host discovery entry, whether object or template, to its check command and to the
 * host templates it targets, and reports any name the model context cannot find. The target list
 * is read left to right. A plain name adds one host template, "*" adds every host template, and
 * "!*" clears the targets; either wildcard ends the scan.
 */
package com.velvera.ssm.model.binding;

import com.velvera.ssm.config.parser.ConfigParseError;
import com.velvera.ssm.config.parser.IErrorCollector;
import com.velvera.ssm.model.IModelContext;
import com.velvera.ssm.model.server.ICommandObject;
import com.velvera.ssm.model.server.IHostDiscoveryObject;
import com.velvera.ssm.model.server.IHostObject;

import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class HostDiscoveryBinding implements IModelBinding
{
  private static Logger logger = LoggerFactory.getLogger(HostDiscoveryBinding.class);

  @Override
  public void bind(IModelContext aModelContext, IErrorCollector aCollector)
  {
    logger.info("Binding hostdiscovery...");
    
    for (final IHostDiscoveryObject hdObj : aModelContext.getObjects(IHostDiscoveryObject.class))
    {
      bind(aModelContext, aCollector, hdObj);
    }

    for (final IHostDiscoveryObject hdObj : aModelContext.getTemplates(IHostDiscoveryObject.class))
    {
      bind(aModelContext, aCollector, hdObj);
    }
    
    logger.info("\tBound {} hostdiscovery.", aModelContext.getObjects(IHostDiscoveryObject.class).size());
  }


  /**
   * Sets the context, then resolves the check command and the target templates. No 'use' attribute
   * is read here.
   */
  public void bind(IModelContext aModelContext, IErrorCollector aCollector, IHostDiscoveryObject aHdObj)
  {
    aHdObj.setContext(aModelContext);

    // Set check command
    String checkCommandName = aHdObj.getConfig().getCheckCommandName();
    if (null != checkCommandName)
    {
      // The command name is looked up whole, without splitting or trimming.
      final ICommandObject command = aModelContext.getObject(ICommandObject.class, checkCommandName);

      if (null != command)
      {
        aHdObj.setCheckCommand(command);
      }
      else
      {
        final String msg = "HostDiscovery check command '" + checkCommandName + "' specified in hostdiscovery '" +
            aHdObj.getDescription() + "' is not defined anywhere!";
        aCollector.addError(msg, aHdObj.getConfig().getLineNumber(), aHdObj.getConfig().getAbsolutePath(), ConfigParseError.ErrorLevel.ERROR);
      }
    }

    // Explode target_host_templates and add them to the hostdiscovery
    String targetHostTemplateString = aHdObj.getConfig().getTargetHostTemplates();
    if (null != targetHostTemplateString)
    {
      String targetHostTemplates[] = targetHostTemplateString.split(",");
      for (String targetHostTemplate : targetHostTemplates)
      {
        targetHostTemplate = targetHostTemplate.trim();

        // The break stops the scan at the wildcard, so later entries are never read. For example,
        // "a, *, b" adds a, then all host templates, and never looks up b.
        if (targetHostTemplate.equals("*"))
        {
          // Include all host templates
          List<IHostObject> hosts = aModelContext.getTemplates(IHostObject.class);
          for (IHostObject hostObj : hosts)
          {
            aHdObj.addTargetHostTemplate(hostObj);
          }
          break;
        }
        else if (targetHostTemplate.equals("!*"))
        {
          // Exclude all host templates
          aHdObj.clearTargetHostTemplates();
          // "!*" drops every target collected so far, including those from earlier entries, and
          // also ends the scan, so "a, !*, b" leaves no targets.
          break;
        }
        else
        {
          // Named targets must be host templates; a host object with that name is not accepted and
          // is reported as undefined.
          final IHostObject host = aModelContext.getTemplate(IHostObject.class, targetHostTemplate);
          if (null != host)
          {
            aHdObj.addTargetHostTemplate(host);
          }
          else
          {
            final String msg =
                "Host template '" + targetHostTemplate + "' specified in the 'target_host_templates' attribute of hostdiscovery '" +
                aHdObj.getDescription() + "' is not defined anywhere!";
            aCollector.addError(msg, aHdObj.getConfig().getLineNumber(), aHdObj.getConfig().getAbsolutePath(), ConfigParseError.ErrorLevel.ERROR);
          }
        }
      }
    }
  }
}
