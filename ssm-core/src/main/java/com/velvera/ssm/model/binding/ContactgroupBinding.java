/*
 * Resolves the comma-separated names in each contact group's config into model links. Contacts and
 * nested contact groups found in the model context are attached as members, and names in 'use' are
 * attached as templates. The bulk bind walks every contact group object and then every template,
 * and resolves each one's members and then its templates in the same iteration. A name the context
 * cannot find is reported to the error collector with the config's line and path, and binding goes
 * on with the remaining names.
 */
package com.velvera.ssm.model.binding;

import com.velvera.ssm.config.parser.ConfigParseError;
import com.velvera.ssm.config.parser.IErrorCollector;
import com.velvera.ssm.config.server.IContactgroupConfig;
import com.velvera.ssm.model.IModelContext;
import com.velvera.ssm.model.server.IContactObject;
import com.velvera.ssm.model.server.IContactgroupObject;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class ContactgroupBinding implements IModelBinding
{
  private static Logger logger = LoggerFactory.getLogger(ContactgroupBinding.class);

  @Override
  public void bind(IModelContext aModelContext, IErrorCollector aCollector)
  {
    logger.info("Binding contact groups...");

    for (final IContactgroupObject contactgroupObj : aModelContext.getObjects(IContactgroupObject.class))
    {
      logger.info("Binding contact groups = {} ", contactgroupObj.getKey());
      // Objects are bound here, templates below. Each group's own members are bound before its
      // 'use' templates are attached.
      bind(aModelContext, aCollector, contactgroupObj);
      bindUsed(aModelContext, aCollector, contactgroupObj);
    }

    for (final IContactgroupObject contactgroupObj : aModelContext.getTemplates(IContactgroupObject.class))
    {
      bind(aModelContext, aCollector, contactgroupObj);
      bindUsed(aModelContext, aCollector, contactgroupObj);
    }

    // The count logged covers objects only; templates bound in the second loop are not included.
    logger.info("\tBound {} contact groups.", aModelContext.getObjects(IContactgroupObject.class).size());
  }


  /**
   * Public so that a single group can be bound on its own. It sets the model context on the group
   * before reading the config, and it only adds links; it does not clear links set before.
   */
  public void bind(IModelContext aModelContext, IErrorCollector aCollector, IContactgroupObject contactgroupObj)
  {

    contactgroupObj.setContext(aModelContext);
    IContactgroupConfig contactgroupcfg = contactgroupObj.getConfig();

    // Explode members and add them to the group
    String contactsString = contactgroupcfg.getMembers();

    if (null != contactsString)
    {
      // Splitting and then trimming each piece turns "alice, bob ,carol" into alice, bob and
      // carol. Split also drops trailing empty pieces, so "alice," yields only alice.
      String contacts[] = contactsString.split(",");

      for (String contactName : contacts)
      {
        contactName = contactName.trim(); //Remove leading and trailing spaces from contact, as otherwise it cannot be found in the model context
        // Empty names from input such as "alice,,bob" are skipped without an error.
        if (!contactName.isEmpty())
        {
          // Only contact objects are looked up, so a name that matches only a contact template is
          // not found and is reported as undefined.
          final IContactObject contact = aModelContext.getObject(IContactObject.class, contactName);

          if (null != contact)
          {
            contactgroupObj.addMember(contact);
          }
          else
          {
            final String msg = "Contact '" + contactName + "' specified in contactgroup '" + contactgroupcfg.getContactgroupName()
                + "' is not defined anywhere!";
            aCollector.addError(msg, contactgroupObj.getConfig().getLineNumber(), contactgroupObj.getConfig().getAbsolutePath(), ConfigParseError.ErrorLevel.ERROR);
          }
        }
      }
    }

    // Explode members of the group
    String contactgroupsString = contactgroupcfg.getContactgroupMembers();

    if (null != contactgroupsString)
    {
      String contactgroups[] = contactgroupsString.split(",");

      for (String contactgroupName : contactgroups)
      {
        contactgroupName = contactgroupName.trim();
        // Nested groups are looked up among objects, not templates. A group found here may not
        // have been bound itself yet, since only the reference is stored.
        final IContactgroupObject contactgroup = aModelContext.getObject(IContactgroupObject.class, contactgroupName);

        if (null != contactgroup)
        {
          contactgroupObj.addContactgroupMember(contactgroup);
        }
        else
        {
          final String msg = "Member group '" + contactgroupName + "' specified in contactgroup '" + contactgroupcfg.getContactgroupName()
              + "' is not defined anywhere!";
          aCollector.addError(msg, contactgroupObj.getConfig().getLineNumber(), contactgroupObj.getConfig().getAbsolutePath(), ConfigParseError.ErrorLevel.ERROR);
        }
      }
    }
  }


  private void bindUsed(IModelContext aModelContext, IErrorCollector aCollector, IContactgroupObject aContactgroupObj)
  {
    // The 'use' value may list several templates, which are attached in the order listed. Each is
    // looked up with getTemplate, so an object with the same name does not satisfy it.
    String useString = aContactgroupObj.getConfig().getUse();
    if (null != useString)
    {
      String uses[] = useString.split(",");
      for (String use : uses)
      {
        use = use.trim();
        IContactgroupObject contactgroupObj = aModelContext.getTemplate(IContactgroupObject.class, use);
        if (null != contactgroupObj)
        {
          aContactgroupObj.addUse(contactgroupObj);
        }
        else
        {
          String msg = 
            "Contactgroup template '" + use +
            "' specified in the 'use' attribute of contactgroup '" + aContactgroupObj.getKey() +
            "' is not defined anywhere!";
          aCollector.addError(msg, 
                              aContactgroupObj.getConfig().getLineNumber(),
                              aContactgroupObj.getConfig().getAbsolutePath(),
                              ConfigParseError.ErrorLevel.ERROR);
        }
      }
    }
  }
}
