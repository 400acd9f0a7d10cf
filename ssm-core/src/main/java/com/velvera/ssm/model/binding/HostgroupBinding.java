/*
 * Fills each hostgroup object with host members and nested hostgroup members, both named in
 * comma-separated config lists, and enforces placement rules for physical groups. A logical group
 * may use "*" to take every host object. A physical group refuses a host that already has a
 * physical parent group. It also refuses a logical member group, or one whose resolved parents
 * include a physical group. Unknown names and refused members are reported to the error collector
 * with the config's line and path, and the rest of the list is still processed; only objects are
 * bound, not hostgroup templates.
 */
package com.velvera.ssm.model.binding;

import com.velvera.ssm.config.parser.ConfigParseError;
import com.velvera.ssm.config.parser.IErrorCollector;
import com.velvera.ssm.config.server.IHostgroupConfig;
import com.velvera.ssm.model.IModelContext;
import com.velvera.ssm.model.server.IHostObject;
import com.velvera.ssm.model.server.IHostgroupObject;
import com.velvera.ssm.model.utils.ModelUtils;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class HostgroupBinding implements IModelBinding
{
  private static Logger logger = LoggerFactory.getLogger(HostgroupBinding.class);

  @Override
  public void bind(IModelContext aModelContext, IErrorCollector aCollector)
  {
    logger.info("Binding hosts groups...");

    for (final IHostgroupObject hostgroupObj : aModelContext.getObjects(IHostgroupObject.class))
    {
      // The three-argument bind does not set the context itself, so the bulk loop sets it before
      // each call.
      hostgroupObj.setContext(aModelContext);
      bind(aModelContext, aCollector, hostgroupObj);
    }

    logger.info("\tBound {} host groups.", aModelContext.getObjects(IHostgroupObject.class).size());
  }

  public void bind(IModelContext aModelContext, IErrorCollector aCollector, IHostgroupObject aHostgroupObj)
  {
    IHostgroupConfig hostgroupcfg = aHostgroupObj.getConfig();

    // Explode members and add them to the group
    String hostsString = hostgroupcfg.getMembers();
    // A null, empty or all-blank list skips the whole block, so such a value adds nothing and
    // reports nothing.
    if ((null != hostsString) && (hostsString.trim().length() > 0))
    {
      String hosts[] = hostsString.split(",");

      for (String hostName : hosts)
      {
        hostName = hostName.trim(); //Remove leading and trailing spaces from host, as otherwise it cannot be found in the model context

        // "*" is a wildcard only in a logical group; in any other group it is looked up as an
        // ordinary host name. The wildcard takes host objects only, not host templates.
        if ((aHostgroupObj.getHostgroupType() == IHostgroupObject.GroupType.LOGICAL.getIndex()) && hostName.equals("*"))
        {
          // Include all hosts
          for (IHostObject hostObj : aModelContext.getObjects(IHostObject.class))
          {
            aHostgroupObj.addMember(hostObj);
          }
        }
        else
        {
          IHostObject host = aModelContext.getObject(IHostObject.class, hostName);

          if (null != host)
          {
            // A host that exists can still be refused when this group is physical, and that case
            // reports a different error from an undefined name.
            if (isMemberAddable(aHostgroupObj, host))
            {
              aHostgroupObj.addMember(host);
            }
            else
            {
              final String msg = "Host '" + hostName + "' specified in hostgroup '"
                  + hostgroupcfg.getHostgroupName() + "' is not a valid member!";
              aCollector.addError(msg, aHostgroupObj.getConfig().getLineNumber(), aHostgroupObj.getConfig().getAbsolutePath(),
                  ConfigParseError.ErrorLevel.ERROR);
            }
          }
          else
          {
            final String msg = "Host '" + hostName + "' specified in hostgroup '"
                + hostgroupcfg.getHostgroupName() + "' is not defined anywhere!";
            aCollector.addError(msg, aHostgroupObj.getConfig().getLineNumber(), aHostgroupObj.getConfig().getAbsolutePath(), ConfigParseError.ErrorLevel.ERROR);
          }
        }
      }
    }

    // Explode nested group and add them to the group
    String hostgroupsString = hostgroupcfg.getHostgroupMembers();

    if ((null != hostgroupsString) && (hostgroupsString.trim().length() > 0))
    {
      String hostgroups[] = hostgroupsString.split(",");

      for (String hostgroupName : hostgroups)
      {
        hostgroupName = hostgroupName.trim();
        // Nested members are looked up among hostgroup objects, then checked by
        // isHostgroupMemberAddable before being added.
        final IHostgroupObject hostgroup = aModelContext.getObject(IHostgroupObject.class,
            hostgroupName);

        if (null != hostgroup)
        {
          if (isHostgroupMemberAddable(aHostgroupObj, hostgroup))
          {
            aHostgroupObj.addHostgroupMember(hostgroup);
            aHostgroupObj.setDirty(false);
          }
          else
          {
            final String msg = "Member group '" + hostgroupName + "' specified in hostgroup '"
                + hostgroupcfg.getHostgroupName() + "' is not a valid hostgroup member!";
            aCollector.addError(msg, aHostgroupObj.getConfig().getLineNumber(), aHostgroupObj.getConfig().getAbsolutePath(),
                ConfigParseError.ErrorLevel.ERROR);
          }
        }
        else
        {
          final String msg = "Member group '" + hostgroupName + "' specified in hostgroup '"
              + hostgroupcfg.getHostgroupName() + "' is not defined anywhere!";
          aCollector.addError(msg, aHostgroupObj.getConfig().getLineNumber(), aHostgroupObj.getConfig().getAbsolutePath(), ConfigParseError.ErrorLevel.ERROR);
        }
      }
    }
  }

  /**
   * Returns false only when ModelUtils reports the parent as physical and the host's optional
   * physical parent group is present. A host whose getParentPhysicalHostgroups is present
   * therefore cannot join a physical group, but can join any group that is not physical.
   */
  private boolean isMemberAddable(IHostgroupObject aParentHostgroupObj, IHostObject aMemberHostObj)
  {
    //Only need to check the host if it is being added to a physical group
    if (ModelUtils.isPhysicalGroup(aParentHostgroupObj))
    {
      //A host that already belongs to a physical group is not a valid member
      if (!aMemberHostObj.getParentPhysicalHostgroups().isPresent())
      {
        //host has not been added to a physical group
        return true;
      }
      else
      {
        return false;
      }
    }
    else
    {
      //no need to check
      return true;
    }
  }

  /**
   * Starts from true and can turn false only when the parent's type index is PHYSICAL. In that
   * case a LOGICAL member is refused, and any other member is refused if one of its resolved
   * parents is physical. For example, a physical member whose parents are all logical is accepted,
   * while one already nested in another physical group is not. Parents that are not physical
   * accept every member.
   */
  private boolean isHostgroupMemberAddable(IHostgroupObject aParentHostgroupObj, IHostgroupObject aMemberHostgroupObj)
  {
    boolean isAddable = true;

    if ((aParentHostgroupObj.getHostgroupType() == IHostgroupObject.GroupType.PHYSICAL.getIndex()))
    {
      //physical group will only check for physical group members
      if ((aMemberHostgroupObj.getHostgroupType() == IHostgroupObject.GroupType.LOGICAL.getIndex()))
      {
        //they cannot be added to physical group
        isAddable = false;
      }
      else
      {
        //this is physical group, need to check group parent
        for (IHostgroupObject parent : aMemberHostgroupObj.getResolvedParents())
        {
          if (parent.getHostgroupType() == IHostgroupObject.GroupType.PHYSICAL.getIndex())
          {
            isAddable = false;
            // The first physical parent decides the result, so the remaining parents are not
            // checked.
            break;
          }
        }

      }
    }

    return isAddable;
  }
}
