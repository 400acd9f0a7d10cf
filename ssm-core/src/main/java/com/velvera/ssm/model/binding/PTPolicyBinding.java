/*
 * Turns the names in each ptpolicy's configuration into links to model objects: hosts, at most one
 * hostgroup, a schedule timeperiod, used templates and four levels of host and hostgroup members.
 * The two-argument bind runs the per-policy bind first over every ptpolicy object and then over
 * every ptpolicy template. A name that cannot be found, or that breaks a rule, becomes an ERROR
 * entry in the collector carrying the policy config's line number and path, and binding goes on
 * with the next name. Member levels are bound only after the policy's hostgroup resolves, and each
 * member must belong to that hostgroup.
 */
package com.velvera.ssm.model.binding;

import com.velvera.ssm.config.parser.ConfigParseError.ErrorLevel;
import com.velvera.ssm.config.parser.IErrorCollector;
import com.velvera.ssm.config.server.IPTPolicyConfig;
import com.velvera.ssm.model.IModelContext;
import com.velvera.ssm.model.server.IHostObject;
import com.velvera.ssm.model.server.IHostgroupObject;
import com.velvera.ssm.model.server.IPTPolicyObject;
import com.velvera.ssm.model.server.ITimeperiodObject;

import java.util.LinkedList;
import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class PTPolicyBinding implements IModelBinding
{
    /**
     * One logger shared by all instances of this binding, used only for progress messages.
     */
    private static Logger   logger  = LoggerFactory.getLogger(PTPolicyBinding.class);   
    
    @Override
    public void bind(IModelContext aModelContext, IErrorCollector aCollector)
    {
        logger.info("Binding ptpolicy...");
        
        // bind instances
        for ( IPTPolicyObject policyObj : aModelContext.getObjects(IPTPolicyObject.class))
        {
            // Regular ptpolicy objects are bound first, each through the same per-policy method
            // used for templates below.
            this.bind(aModelContext, aCollector, policyObj);
        }      
        
        // bind templates
        for ( IPTPolicyObject policyObj : aModelContext.getTemplates(IPTPolicyObject.class))
        {
            // Templates go through the same resolution, so references inside a template are
            // checked and linked just like those of a real policy.
            this.bind(aModelContext, aCollector, policyObj);
        }  
        
        
        // Only non-template policies are counted here; the templates bound above are not included
        // in the logged number.
        logger.info("\tBound {} ptpolicy.", aModelContext.getObjects(IPTPolicyObject.class).size());    
    }
    
    
    
    /**
     * Steps run in a fixed order: context, hosts, hostgroup with its members, schedule period,
     * then used templates. An error in one step never stops the later steps.
     */
    public void bind(IModelContext aModelContext, IErrorCollector aCollector, IPTPolicyObject aPolicyObj)
    {
        
        // set context
        aPolicyObj.setContext(aModelContext);       
        
        ///////////
        // HOST 
        ///////////
        String hostsString = aPolicyObj.getConfig().getHostName();
        // A null host attribute means no hosts are named; the step is skipped without an error.
        if ( null != hostsString )
        {
            // The attribute is a comma-separated list, e.g. "h1, h2" splits into "h1" and " h2",
            // and each piece is trimmed before the lookup.
            String[] hosts = hostsString.split(",");
            for ( String hostName : hosts)
            {
                hostName = hostName.trim();
                
                // Hosts are looked up among regular objects only, by the trimmed name.
                IHostObject hostObj = aModelContext.getObject(IHostObject.class, hostName);
                
                if ( null != hostObj )
                {
                    // setHost is called once for every name that resolves, in list order, and the
                    // policy is added to each of those hosts, so the link is kept on both sides.
                    aPolicyObj.setHost(hostObj);
                    
                    hostObj.addPTPolicy(aPolicyObj);
                }
                else
                {
                    String msg =  "Host '" + hostName + "' specified in ptpolicy '" +  aPolicyObj.getPtpolicyName()
                                + "' is not defined anywhere!";
                    // An unknown host is reported and the loop moves on to the next name; hosts
                    // found before or after it are still linked.
                    aCollector.addError(msg, aPolicyObj.getConfig().getLineNumber(), aPolicyObj.getConfig().getAbsolutePath(), ErrorLevel.ERROR);
                }
            }
        }
        
        ///////////////////
        // HOSTGROUP 
        ///////////////////
        String hostgroupsString = aPolicyObj.getConfig().getHostgroupName();
        if ( null != hostgroupsString)
        {
            String[] hostgroups = hostgroupsString.split(",");
            

            // Exactly one hostgroup is allowed. String.split drops trailing empty pieces, so "g1,"
            // still gives length 1. The lookup uses the trimmed split piece.
            if ( 1 == hostgroups.length )
            {
                // Only a single hostgroup reaches this point, so index 0 is the whole list.
                String hostgroupName = hostgroups[0].trim();
                
                IHostgroupObject hostgroup = aModelContext.getObject(IHostgroupObject.class, hostgroupName);
                
                if ( null != hostgroup )
                {
                    aPolicyObj.setHostgroup(hostgroup);
                    
                    hostgroup.addPTPolicy(aPolicyObj);
                    
                    // Host members are bound before hostgroup members, and both check membership
                    // against the hostgroup just resolved. Without a resolved hostgroup, no member
                    // level is read at all.
                    this.bindHostMembers(aModelContext, aCollector, aPolicyObj, hostgroup);
                    this.bindHostgroupMembers(aModelContext, aCollector, aPolicyObj, hostgroup);
                }
                else
                {
                    // When the hostgroup is unknown, none of the member attributes are checked, so
                    // member mistakes in this policy go unreported until the hostgroup name is
                    // fixed.
                    String msg =  "Hostgroup '" + hostgroupName + "' specified in ptpolicy '" +  aPolicyObj.getPtpolicyName()
                                + "' is not defined anywhere!";
                    aCollector.addError(msg, aPolicyObj.getConfig().getLineNumber(), aPolicyObj.getConfig().getAbsolutePath(), ErrorLevel.ERROR);
                }
            }
            else
            {
                // The message quotes the raw attribute, e.g. "g1,g2" splits into 2 pieces and is
                // reported in full as one invalid value.
                String msg =  "Hostgroup '" + hostgroupsString + "' specified in ptpolicy '" +  aPolicyObj.getPtpolicyName()
                             + "' is not valid! Only one hostgroup is allowed.";
                aCollector.addError(msg, aPolicyObj.getConfig().getLineNumber(), aPolicyObj.getConfig().getAbsolutePath(), ErrorLevel.ERROR);
            }
        }
        
        // schedule period
        String schedulePeriod = aPolicyObj.getConfig().getSchedulePeriod();
        if ( null != schedulePeriod )
        {
            // The schedule period name is looked up exactly as configured, with no splitting or
            // trimming, so it names a single timeperiod.
            ITimeperiodObject timeperiod = aModelContext.getObject(ITimeperiodObject.class, schedulePeriod);
            if ( null != timeperiod )
            {
                aPolicyObj.setSchedulePeriod(timeperiod);
            }
            else
            {
                // An unknown timeperiod leaves the schedule period unset and records an ERROR.
                String msg =   "SchedulePeriod '" + schedulePeriod + "' specified in ptpolicy '" +  aPolicyObj.getPtpolicyName()
                             + "' is not defined anywhere!";
                aCollector.addError(msg, aPolicyObj.getConfig().getLineNumber(), aPolicyObj.getConfig().getAbsolutePath(), ErrorLevel.ERROR);
            }
        }
        
        // bind used template
        this.bindUsed(aModelContext, aCollector, aPolicyObj);
    }
    
    
    
    /**
     * bind used objects
     * 
     * @param aModelContext
     * @param aCollector
     * @param aPolicyObj
     */
    private void bindUsed(IModelContext aModelContext, IErrorCollector aCollector, IPTPolicyObject aPolicyObj)
    {
        // The use attribute lists parent templates, separated by commas; a null value means the
        // policy uses no template.
        String   useString = aPolicyObj.getConfig().getUse();
        if ( null != useString )
        {
            String[] uses = useString.split(",");
            for ( String use : uses)
            {
                use = use.trim();
                
                // Names resolve only among ptpolicy templates, not regular objects, so naming a
                // regular policy here is reported as not defined.
                IPTPolicyObject policyObj = aModelContext.getTemplate(IPTPolicyObject.class, use);
                if ( null != policyObj )
                    aPolicyObj.addUse ( policyObj);
                else
                {
                    String msg =   "PTPolicy template '" + use + "' specified in the 'use' attribute of ptpolicy '" +  aPolicyObj.getPtpolicyName()
                                 + "' is not defined anywhere!";
                    aCollector.addError(msg, aPolicyObj.getConfig().getLineNumber(), aPolicyObj.getConfig().getAbsolutePath(), ErrorLevel.ERROR);   
                }
               
            }
        }
    }
    
    
    
    /**
     * Bind host members for ptpolicy
     * 
     * @param aModelContext
     * @param aCollector
     * @param aPolicyObj
     */
    public void bindHostMembers(IModelContext aModelContext, IErrorCollector aCollector, IPTPolicyObject aPolicyObj, IHostgroupObject aParentHostgroupObj)
    {
        // This list is shared by all four levels, so a host taken at one level is refused at every
        // later level. Levels are read in the order medium, low, high, critical. For example,
        // medium "h1" and critical "h1,h2" put h1 at medium only; at critical, h1 is reported as
        // not a valid member and h2 is added if it is in the hostgroup.
        List<IHostObject>      hostMembers = new LinkedList<IHostObject>();
        IPTPolicyConfig         ptpolicycfg = aPolicyObj.getConfig(); 
        
        ///////////////////////////
        // medium_host_members 
        ///////////////////////////
        String mediumHostString = ptpolicycfg.getMediumHostMembers();       
        // A null, empty or whitespace-only attribute skips the level with no error; inside a
        // non-blank list, an empty piece between two commas is still trimmed and looked up.
        if ( null != mediumHostString && mediumHostString.trim().length() > 0 )
        {
            String[] hosts = mediumHostString.split(",");
            for ( String hostName : hosts)
            {
                hostName = hostName.trim();
                
                // Each member must first exist as a host object; membership in the hostgroup is
                // checked only after that.
                IHostObject host = aModelContext.getObject(IHostObject.class, hostName);
                if ( null != host)
                {
                    // At the medium level membership in the policy's hostgroup is checked, and a
                    // repeated host is reported.
                    if ( true == this.isMemberAddable(aParentHostgroupObj, host) && ! hostMembers.contains(host) )
                    {
                        aPolicyObj.addMediumHostMember(host);
                        
                        hostMembers.add(host);
                    }
                    else
                    {
                        // One message covers both refusals: a host outside the policy's hostgroup
                        // and a host already taken at this or an earlier level.
                        String msg =  "Host '" + hostName + "' specified in ptpolicy '" +  aPolicyObj.getPtpolicyName()
                                + "' is not a valid member!";
                        aCollector.addError(msg, aPolicyObj.getConfig().getLineNumber(), aPolicyObj.getConfig().getAbsolutePath(), ErrorLevel.ERROR);
                    }                    
                }
                else
                {
                    String msg =  "Host '" + hostName + "' specified in ptpolicy '" +  aPolicyObj.getPtpolicyName()
                                + "' is not defined anywhere!";
                    aCollector.addError(msg, aPolicyObj.getConfig().getLineNumber(), aPolicyObj.getConfig().getAbsolutePath(), ErrorLevel.ERROR);
                }
            }
        }
        ///////////////////////////
        // low_host_members 
        ///////////////////////////
        String lowHostString = ptpolicycfg.getLowHostMembers();       
        if ( null != lowHostString && lowHostString.trim().length() > 0 )
        {
            String[] hosts = lowHostString.split(",");
            for ( String hostName : hosts)
            {
                hostName = hostName.trim();
                
                IHostObject host = aModelContext.getObject(IHostObject.class, hostName);
                if ( null != host)
                {
                    // Same rule as the medium level: the host must belong to the hostgroup and
                    // must not already sit at medium or earlier in this low list.
                    if ( true == this.isMemberAddable(aParentHostgroupObj, host)  && ! hostMembers.contains(host) )
                    {
                        // The list below is updated together with the policy, so the duplicate
                        // check stays in step with what was added.
                        aPolicyObj.addLowHostMember(host);
                        
                        hostMembers.add(host);
                    }
                    else
                    {
                        String msg =  "Host '" + hostName + "' specified in ptpolicy '" +  aPolicyObj.getPtpolicyName()
                                + "' is not a valid member!";
                        aCollector.addError(msg, aPolicyObj.getConfig().getLineNumber(), aPolicyObj.getConfig().getAbsolutePath(), ErrorLevel.ERROR);
                    }                    
                }
                else
                {
                    String msg =  "Host '" + hostName + "' specified in ptpolicy '" +  aPolicyObj.getPtpolicyName()
                                + "' is not defined anywhere!";
                    aCollector.addError(msg, aPolicyObj.getConfig().getLineNumber(), aPolicyObj.getConfig().getAbsolutePath(), ErrorLevel.ERROR);
                }
            }
        }
        ///////////////////////////
        // high_host_members 
        ///////////////////////////
        String highHostString = ptpolicycfg.getHighHostMembers();       
        if ( null != highHostString && highHostString.trim().length() > 0 )
        {
            String[] hosts = highHostString.split(",");
            for ( String hostName : hosts)
            {
                hostName = hostName.trim();
                
                IHostObject host = aModelContext.getObject(IHostObject.class, hostName);
                if ( null != host)
                {
                    // By this point hosts taken at medium or low are refused, as well as repeats
                    // within this high list.
                    if ( true == this.isMemberAddable(aParentHostgroupObj, host)  && ! hostMembers.contains(host))
                    {
                        aPolicyObj.addHighHostMember(host);
                        
                        hostMembers.add(host);
                    }
                    else
                    {
                        String msg =  "Host '" + hostName + "' specified in ptpolicy '" +  aPolicyObj.getPtpolicyName()
                                + "' is not a valid member!";
                        aCollector.addError(msg, aPolicyObj.getConfig().getLineNumber(), aPolicyObj.getConfig().getAbsolutePath(), ErrorLevel.ERROR);
                    }                    
                }
                else
                {
                    String msg =  "Host '" + hostName + "' specified in ptpolicy '" +  aPolicyObj.getPtpolicyName()
                                + "' is not defined anywhere!";
                    aCollector.addError(msg, aPolicyObj.getConfig().getLineNumber(), aPolicyObj.getConfig().getAbsolutePath(), ErrorLevel.ERROR);
                }
            }
        }
        ///////////////////////////
        // critical_host_members 
        ///////////////////////////
        String criticalHostString = ptpolicycfg.getCriticalHostMembers();       
        if ( null != criticalHostString && criticalHostString.trim().length() > 0 )
        {
            String[] hosts = criticalHostString.split(",");
            for ( String hostName : hosts)
            {
                hostName = hostName.trim();
                
                IHostObject host = aModelContext.getObject(IHostObject.class, hostName);
                if ( null != host)
                {
                    // Critical is checked last, so it only accepts hosts that no earlier level has
                    // taken.
                    if ( true == this.isMemberAddable(aParentHostgroupObj, host) && ! hostMembers.contains(host))
                    {
                        aPolicyObj.addCriticalHostMember(host);
                        
                        hostMembers.add(host);
                    }
                    else
                    {
                        String msg =  "Host '" + hostName + "' specified in ptpolicy '" +  aPolicyObj.getPtpolicyName()
                                + "' is not a valid member!";
                        aCollector.addError(msg, aPolicyObj.getConfig().getLineNumber(), aPolicyObj.getConfig().getAbsolutePath(), ErrorLevel.ERROR);
                    }                    
                }
                else
                {
                    String msg =  "Host '" + hostName + "' specified in ptpolicy '" +  aPolicyObj.getPtpolicyName()
                                + "' is not defined anywhere!";
                    // After the critical level the method returns; nothing it collected is kept
                    // beyond the calls already made on the policy.
                    aCollector.addError(msg, aPolicyObj.getConfig().getLineNumber(), aPolicyObj.getConfig().getAbsolutePath(), ErrorLevel.ERROR);
                }
            }
        }
    }
    
    
    
    /**
     * Bind hostgroup member for ptpolicy
     * 
     * @param aModelContext
     * @param aCollector
     * @param aPolicyObj
     */
    public void bindHostgroupMembers(IModelContext aModelContext, IErrorCollector aCollector, IPTPolicyObject aPolicyObj, IHostgroupObject aHostgroupObj)
    {
        // The parameter aHostgroupObj is the policy's own hostgroup; each listed group must be
        // registered as one of its hostgroup members.
        IPTPolicyConfig         ptpolicycfg = aPolicyObj.getConfig();
        // Shared across the four levels in the same way as the host list: a group accepted at an
        // earlier level is refused later, with medium read first and critical last.
        List<IHostgroupObject>  hostgroupMembers = new LinkedList<IHostgroupObject>();
        
        ///////////////////////////////
        // medium_hostgroup_members  
        ///////////////////////////////
        String mediumHostgroupString = ptpolicycfg.getMediumHostgroupMembers();
        // A null or blank attribute skips the level without an error.
        if ( null != mediumHostgroupString && mediumHostgroupString.trim().length() > 0 )
        {
            String[] hostgroups = mediumHostgroupString.split(",");
            for ( String hostgroupName : hostgroups)
            {
                hostgroupName = hostgroupName.trim();
                
                // Member groups are looked up among regular hostgroup objects by their trimmed
                // names.
                IHostgroupObject hostgroup = aModelContext.getObject(IHostgroupObject.class, hostgroupName);
                if ( null != hostgroup)
                {
                    // Accepted only if the policy's hostgroup lists this group as a hostgroup
                    // member and the group has not been taken yet.
                    if ( true == this.isHostgroupMemberAddable(aHostgroupObj, hostgroup) && ! hostgroupMembers.contains(hostgroup))
                    {
                        aPolicyObj.addMediumHostgroupMember(hostgroup);
                        
                        hostgroupMembers.add(hostgroup);
                    }
                    else
                    {
                        // Covers both a group outside the parent hostgroup and a repeated group.
                        String msg =  "Member group '" + hostgroupName + "' specified in ptpolicy '" +  aPolicyObj.getPtpolicyName()
                                + "' is not a valid hostgroup member!";
                        aCollector.addError(msg, aPolicyObj.getConfig().getLineNumber(), aPolicyObj.getConfig().getAbsolutePath(), ErrorLevel.ERROR);
                    }                    
                }
                else
                {
                    String msg =  "Member group '" + hostgroupName + "' specified in ptpolicy '" +  aPolicyObj.getPtpolicyName()
                                + "' is not defined anywhere!";
                    aCollector.addError(msg, aPolicyObj.getConfig().getLineNumber(), aPolicyObj.getConfig().getAbsolutePath(), ErrorLevel.ERROR);
                }
            }
        }
        ///////////////////////////////
        // low_hostgroup_members  
        ///////////////////////////////
        String lowHostgroupString = ptpolicycfg.getLowHostgroupMembers();
        if ( null != lowHostgroupString && lowHostgroupString.trim().length() > 0 )
        {
            String[] hostgroups = lowHostgroupString.split(",");
            for ( String hostgroupName : hostgroups)
            {
                hostgroupName = hostgroupName.trim();
                
                IHostgroupObject hostgroup = aModelContext.getObject(IHostgroupObject.class, hostgroupName);
                if ( null != hostgroup)
                {
                    // Same rules as the medium level; groups already taken at medium are refused
                    // here.
                    if ( true == this.isHostgroupMemberAddable(aHostgroupObj, hostgroup) && ! hostgroupMembers.contains(hostgroup))
                    {
                        aPolicyObj.addLowHostgroupMember(hostgroup);
                        
                        hostgroupMembers.add(hostgroup);
                    }
                    else
                    {
                        String msg =  "Member group '" + hostgroupName + "' specified in ptpolicy '" +  aPolicyObj.getPtpolicyName()
                                + "' is not a valid hostgroup member!";
                        aCollector.addError(msg, aPolicyObj.getConfig().getLineNumber(), aPolicyObj.getConfig().getAbsolutePath(), ErrorLevel.ERROR);
                    }                    
                }
                else
                {
                    String msg =  "Member group '" + hostgroupName + "' specified in ptpolicy '" +  aPolicyObj.getPtpolicyName()
                                + "' is not defined anywhere!";
                    aCollector.addError(msg, aPolicyObj.getConfig().getLineNumber(), aPolicyObj.getConfig().getAbsolutePath(), ErrorLevel.ERROR);
                }
            }
        }
        ///////////////////////////////
        // high_hostgroup_members  
        ///////////////////////////////
        String highHostgroupString = ptpolicycfg.getHighHostgroupMembers();
        if ( null != highHostgroupString && highHostgroupString.trim().length() > 0 )
        {
            String[] hostgroups = highHostgroupString.split(",");
            for ( String hostgroupName : hostgroups)
            {
                hostgroupName = hostgroupName.trim();
                
                IHostgroupObject hostgroup = aModelContext.getObject(IHostgroupObject.class, hostgroupName);
                if ( null != hostgroup)
                {
                    // Groups taken at medium or low are refused, as well as repeats within this
                    // high list.
                    if ( true == this.isHostgroupMemberAddable(aHostgroupObj, hostgroup) && ! hostgroupMembers.contains(hostgroup))
                    {
                        aPolicyObj.addHighHostgroupMember(hostgroup);
                        
                        hostgroupMembers.add(hostgroup);
                    }
                    else
                    {
                        String msg =  "Member group '" + hostgroupName + "' specified in ptpolicy '" +  aPolicyObj.getPtpolicyName()
                                + "' is not a valid hostgroup member!";
                        aCollector.addError(msg, aPolicyObj.getConfig().getLineNumber(), aPolicyObj.getConfig().getAbsolutePath(), ErrorLevel.ERROR);
                    }                    
                }
                else
                {
                    String msg =  "Member group '" + hostgroupName + "' specified in ptpolicy '" +  aPolicyObj.getPtpolicyName()
                                + "' is not defined anywhere!";
                    aCollector.addError(msg, aPolicyObj.getConfig().getLineNumber(), aPolicyObj.getConfig().getAbsolutePath(), ErrorLevel.ERROR);
                }
            }
        }
        //////////////////////////////////
        // critical_hostgroup_members  
        //////////////////////////////////
        String criticalHostgroupString = ptpolicycfg.getCriticalHostgroupMembers();
        if ( null != criticalHostgroupString && criticalHostgroupString.trim().length() > 0 )
        {
            String[] hostgroups = criticalHostgroupString.split(",");
            for ( String hostgroupName : hostgroups)
            {
                hostgroupName = hostgroupName.trim();
                
                IHostgroupObject hostgroup = aModelContext.getObject(IHostgroupObject.class, hostgroupName);
                if ( null != hostgroup)
                {
                    // Critical is checked last, so any group placed at an earlier level is refused
                    // here.
                    if ( true == this.isHostgroupMemberAddable(aHostgroupObj, hostgroup) && ! hostgroupMembers.contains(hostgroup))
                    {
                        aPolicyObj.addCriticalHostgroupMember(hostgroup);
                        
                        hostgroupMembers.add(hostgroup);
                    }
                    else
                    {
                        String msg =  "Member group '" + hostgroupName + "' specified in ptpolicy '" +  aPolicyObj.getPtpolicyName()
                                + "' is not a valid hostgroup member!";
                        aCollector.addError(msg, aPolicyObj.getConfig().getLineNumber(), aPolicyObj.getConfig().getAbsolutePath(), ErrorLevel.ERROR);
                    }                    
                }
                else
                {
                    String msg =  "Member group '" + hostgroupName + "' specified in ptpolicy '" +  aPolicyObj.getPtpolicyName()
                                + "' is not defined anywhere!";
                    aCollector.addError(msg, aPolicyObj.getConfig().getLineNumber(), aPolicyObj.getConfig().getAbsolutePath(), ErrorLevel.ERROR);
                }
            }
        }
    }
    
    
    /**
     * Returns true exactly when the hostgroup reports the host's key as a member, so membership is
     * decided by key, not by object identity.
     */
    private boolean isMemberAddable(IHostgroupObject aHostgroupObj, IHostObject aMemberHostObj)
    {
        if ( true == aHostgroupObj.hasMember(aMemberHostObj.getKey()))
            return true;
        
        return false;
    }
    

    /**
     * Returns true exactly when the parent hostgroup reports the member group's key as a hostgroup
     * member; the test is a direct membership by key.
     */
    private boolean isHostgroupMemberAddable(IHostgroupObject aParentHostgroupObj, IHostgroupObject aMemberHostgroupObj)
    {
        if ( true == aParentHostgroupObj.hasHostgroupMember(aMemberHostgroupObj.getKey()))
            return true;
        
        return false;
    }
}
