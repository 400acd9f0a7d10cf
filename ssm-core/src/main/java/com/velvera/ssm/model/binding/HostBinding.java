/*
 * Resolves the names in each host's config into links to other model objects: hostgroups, check
 * and event handler commands, check and notification time periods, contacts and contact groups, a
 * notification option built from the raw text, and finally the 'use' templates. Each unknown name
 * is reported to the error collector with the config's line and path, and the host is still bound
 * with whatever did resolve. The bulk bind first binds every host object and template while a
 * shared flag defers template attachment, then attaches templates in two later passes. As a
 * result, every host and template has its own references set before any 'use' link is made, while
 * a single-host call attaches its templates at once.
 */
package com.velvera.ssm.model.binding;

import com.velvera.ssm.config.parser.ConfigParseError;
import com.velvera.ssm.config.parser.IErrorCollector;
import com.velvera.ssm.config.server.IHostConfig;
import com.velvera.ssm.model.IModelContext;
import com.velvera.ssm.model.server.ICommandObject;
import com.velvera.ssm.model.server.IContactObject;
import com.velvera.ssm.model.server.IContactgroupObject;
import com.velvera.ssm.model.server.IHostNotificationOption;
import com.velvera.ssm.model.server.IHostObject;
import com.velvera.ssm.model.server.IHostgroupObject;
import com.velvera.ssm.model.server.ITimeperiodObject;
import com.velvera.ssm.model.server.internal.HostNotificationOptionImpl;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class HostBinding implements IModelBinding
{
  private static Logger logger = LoggerFactory.getLogger(HostBinding.class);

  // Set while bind(IModelContext, IErrorCollector) binds all hosts; templates are then attached in its later passes.
  private boolean deferUsed = false;

  @Override
  public void bind(IModelContext aModelContext, IErrorCollector aCollector)
  {
    logger.info("Binding hosts...");

    // Raising the flag makes each single-host bind below skip bindUsed. The finally block lowers
    // it even if a bind throws, so later direct calls to the three-argument bind on this instance
    // attach templates again.
    deferUsed = true;
    try
    {
      for (final IHostObject hostObj : aModelContext.getObjects(IHostObject.class))
      {
        bind(aModelContext, aCollector, hostObj);
      }

      for (final IHostObject hostObj : aModelContext.getTemplates(IHostObject.class))
      {
        bind(aModelContext, aCollector, hostObj);
      }
    }
    finally
    {
      deferUsed = false;
    }

    // Every host object and template has been bound by this point, so template links join hosts
    // whose own references are already set. Objects are handled before templates, matching the
    // first two loops.
    for (final IHostObject hostObj : aModelContext.getObjects(IHostObject.class))
    {
      bindUsed(aModelContext, aCollector, hostObj);
    }

    for (final IHostObject hostObj : aModelContext.getTemplates(IHostObject.class))
    {
      bindUsed(aModelContext, aCollector, hostObj);
    }

    logger.info("\tBound {} hosts.", aModelContext.getObjects(IHostObject.class).size());
  }


  /**
   * Public entry for one host, also used by the bulk bind. Whether it attaches 'use' templates
   * itself depends on this instance's deferUsed flag. It sets the context first, then resolves
   * each attribute in turn, skipping any attribute whose config value is null.
   */
  public void bind(IModelContext aModelContext, IErrorCollector aCollector, IHostObject hostObj)
  {
    hostObj.setContext(aModelContext);
    IHostConfig hostcfg = hostObj.getConfig();

    // Explode hostgroups and add them to the host
    String hostgroupsString = hostcfg.getHostgroups();
    if (null != hostgroupsString)
    {
      // Each comma-separated name is trimmed before lookup, so "web, db" finds the hostgroups web
      // and db.
      String hostgroups[] = hostgroupsString.split(",");

      for (String hostgroupName : hostgroups)
      {
        hostgroupName = hostgroupName.trim(); //Remove leading and trailing spaces from hostgroup, as otherwise it cannot be found in the model context
        final IHostgroupObject hostgroup = aModelContext.getObject(IHostgroupObject.class, hostgroupName);

        if (null != hostgroup)
        {
          hostObj.addHostgroup(hostgroup);
        }
        else
        {
          final String msg = "Hostgroup '" + hostgroupName + "' specified in host '" + hostcfg.getHostName() + "' is not defined anywhere!";
          aCollector.addError(msg, hostObj.getConfig().getLineNumber(), hostObj.getConfig().getAbsolutePath(), ConfigParseError.ErrorLevel.ERROR);
        }
      }
    }

    // Add the host check command
    String checkCommandName = hostcfg.getCheckCommandName();
    if (null != checkCommandName)
    {
      // The check command is a single name, looked up whole without splitting or trimming; the
      // event handler below is handled the same way.
      final ICommandObject command = aModelContext.getObject(ICommandObject.class, checkCommandName);

      if (null != command)
      {
        hostObj.setCheckCommand(command);
      }
      else
      {
        final String msg = "Host check command '" + checkCommandName + "' specified in host '" + hostcfg.getHostName() + "' is not defined anywhere!";
        aCollector.addError(msg, hostObj.getConfig().getLineNumber(), hostObj.getConfig().getAbsolutePath(), ConfigParseError.ErrorLevel.ERROR);
      }
    }

    // Add the check period
    String checkPeriod = hostcfg.getCheckPeriod();
    if (null != checkPeriod)
    {
      final ITimeperiodObject timeperiod = aModelContext.getObject(ITimeperiodObject.class, checkPeriod);

      if (null != timeperiod)
      {
        hostObj.setCheckPeriod(timeperiod);
      }
      else
      {
        final String msg = "Check period '" + checkPeriod + "' specified in host '" + hostcfg.getHostName() + "' is not defined anywhere!";
        aCollector.addError(msg, hostObj.getConfig().getLineNumber(), hostObj.getConfig().getAbsolutePath(), ConfigParseError.ErrorLevel.ERROR);
      }
    }

    // Add the event handler
    String eventHandlerName = hostcfg.getEventHandlerName();
    if (null != eventHandlerName)
    {
      final ICommandObject command = aModelContext.getObject(ICommandObject.class, eventHandlerName);

      if (null != command)
      {
        hostObj.setEventHandler(command);
      }
      else
      {
        final String msg = "Event handler command '" + eventHandlerName + "' specified in host '" + hostcfg.getHostName() + "' not defined anywhere!";
        aCollector.addError(msg, hostObj.getConfig().getLineNumber(), hostObj.getConfig().getAbsolutePath(), ConfigParseError.ErrorLevel.ERROR);
      }
    }


    // Explode contacts and contact groups and add them to the host
    String contactsString = hostcfg.getContacts();
    String contactgroupsString = hostcfg.getContactGroups();

    // Exploding contacts
    if (null != contactsString)
    {
      String contacts[] = contactsString.split(",");

      for (String contactName : contacts)
      {
        contactName = contactName.trim(); //Remove leading and trailing spaces from contactName , as otherwise it cannot be found in the model context
        // Empty pieces, as in "alice,,bob", are skipped silently rather than reported.
        if (!contactName.isEmpty())
        {
          final IContactObject contact = aModelContext.getObject(IContactObject.class, contactName);
          if (null != contact)
          {
            hostObj.addContact(contact);
          }
          else
          {
            final String msg = "Contact '" + contactName + "' specified in host '" + hostcfg.getHostName() + "' is not defined anywhere!";
            aCollector.addError(msg, hostObj.getConfig().getLineNumber(), hostObj.getConfig().getAbsolutePath(), ConfigParseError.ErrorLevel.ERROR);
          }
        }
      }
    }

    // Exploding contact groups
    if (null != contactgroupsString)
    {
      String contactgroups[] = contactgroupsString.split(",");
      for (String contactgroupName : contactgroups)
      {
        contactgroupName = contactgroupName.trim();

        // skip empty contact group names
        if (!contactgroupName.isEmpty())
        {
          final IContactgroupObject contactgroup = aModelContext.getObject(IContactgroupObject.class, contactgroupName);
          if (null != contactgroup)
          {
            hostObj.addContactGroup(contactgroup);
          }
          else
          {
            final String msg = "Contact group '" + contactgroupName + "' specified in host '" + hostcfg.getHostName() + "' is not defined anywhere!";
            aCollector.addError(msg, hostObj.getConfig().getLineNumber(), hostObj.getConfig().getAbsolutePath(), ConfigParseError.ErrorLevel.ERROR);
          }
        }
      }
    }

    // A host with register 1 must end up with at least one contact or contact group. The check
    // counts only what the two loops above added from this host's own config, because templates
    // are attached after this point. Any other register value, such as 0, skips the check.
    if ((hostcfg.getRegister() == 1) && (hostObj.getContacts().size() == 0) && (hostObj.getContactGroups().size() == 0))
    {
      final String msg = "Either contacts or contact_groups must be specified in host '" + hostObj.getHostName() + "'.";
      aCollector.addError(msg, hostObj.getConfig().getLineNumber(), hostObj.getConfig().getAbsolutePath(), ConfigParseError.ErrorLevel.ERROR);
    }


    // Add the notification period
    String notifyPeriod = hostcfg.getNotificationPeriod();
    if (null != notifyPeriod)
    {
      final ITimeperiodObject timeperiod = aModelContext.getObject(ITimeperiodObject.class, notifyPeriod);

      if (null != timeperiod)
      {
        hostObj.setNotificationPeriod(timeperiod);
      }
      else
      {
        final String msg = "Notification period '" + notifyPeriod + "' specified in host '" + hostcfg.getHostName() + "' is not defined anywhere!";
        aCollector.addError(msg, hostObj.getConfig().getLineNumber(), hostObj.getConfig().getAbsolutePath(), ConfigParseError.ErrorLevel.ERROR);
      }
    }


    // Add the host notification options
    String hostNotificationOption = hostcfg.getNotificationOptions();
    if (null != hostNotificationOption)
    {
      // The raw option text is passed as is to HostNotificationOptionImpl; it is not checked or
      // split here.
      final IHostNotificationOption option = new HostNotificationOptionImpl(hostNotificationOption);
      hostObj.setNotificationOptions(option);
    }

    // Templates are attached once the host's own references are resolved, unless the bulk bind
    // attaches them in its later passes.
    if (!deferUsed)
    {
      bindUsed(aModelContext, aCollector, hostObj);
    }

    // The flag is cleared only after every reference, and any template attached here, has been set.
    hostObj.setDirty(false);
  }


  /**
   * Each comma-separated 'use' name is trimmed and looked up among host templates only. Found
   * templates are added in the listed order, so "generic, linux" adds generic and then linux. A
   * missing template is reported while the rest of the list is still processed.
   */
  private void bindUsed(IModelContext aModelContext, IErrorCollector aCollector, IHostObject aHostObj)
  {
    String useString = aHostObj.getConfig().getUse();
    if (null != useString)
    {
      String uses[] = useString.split(",");
      for (String use : uses)
      {
        use = use.trim();
        IHostObject hostObj = aModelContext.getTemplate(IHostObject.class, use);
        if (null != hostObj)
        {
          aHostObj.addUse(hostObj);
        }
        else
        {
          String msg = 
            "Host template '" + use + 
            "' specified in the 'use' attribute of host '" + aHostObj.getKey() + 
            "' is not defined anywhere!";
          aCollector.addError(msg, 
                              aHostObj.getConfig().getLineNumber(),
                              aHostObj.getConfig().getAbsolutePath(),
                              ConfigParseError.ErrorLevel.ERROR);
        }
      }
    }
  }
  
}
