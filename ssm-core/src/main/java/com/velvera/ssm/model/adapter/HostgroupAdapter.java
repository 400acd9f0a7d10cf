/*
 * Adds and updates hostgroup objects in the shared model context, starting from hostgroup configs.
 * addInternal fills in a default file path and line number, merges the templates named in "use"
 * and validates the config. It then detaches listed members from other physical groups, builds and
 * registers the object, and binds its references; it deletes the object again if binding reports
 * errors. updateHostgroupInternal gives the incoming config a unique temporary name and adds it
 * through addInternal as a scratch object. It copies that object's values and, optionally, its
 * members onto the existing object, deletes the scratch object, and then rewrites every pt policy
 * that references the group; on a rename it re-registers the object and queues updates for
 * everything that refers to it.
 */
package com.velvera.ssm.model.adapter;

import com.velvera.ssm.common.SetUtil;
import com.velvera.ssm.common.SsmHomeUtil;
import com.velvera.ssm.common.UniqueIdUtil;
import com.velvera.ssm.common.enums.ModelOperationEnum;
import com.velvera.ssm.config.ConfigDefinitionException;
import com.velvera.ssm.config.ConfigObjectNotFoundException;
import com.velvera.ssm.config.IRootConfig;
import com.velvera.ssm.config.parser.ErrorCollector;
import com.velvera.ssm.config.parser.IErrorCollector;
import com.velvera.ssm.config.server.IHostgroupConfig;
import com.velvera.ssm.exception.InternalErrorException;
import com.velvera.ssm.model.IRootObject;
import com.velvera.ssm.model.ServerModelContextAdapter;
import com.velvera.ssm.model.binding.HostgroupBinding;
import com.velvera.ssm.model.server.IHostObject;
import com.velvera.ssm.model.server.IHostgroupObject;
import com.velvera.ssm.model.server.IInstanceObject;
import com.velvera.ssm.model.server.IPTPolicyObject;
import com.velvera.ssm.model.server.internal.HostgroupObjectImp;
import com.velvera.ssm.model.utils.ModelUtils;
import com.velvera.ssm.model.utils.RootModuleUtils;

import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.LinkedList;
import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Implements IModelAdapter interface, check related interface
 * @see IModelAdapter
 */
public class HostgroupAdapter extends ServerModelContextAdapter implements IModelAdapter {
    /**
     *  serial id 
     */
    private static final long serialVersionUID = 1L;
    /**
     * Logger
     */
    private static Logger logger = LoggerFactory.getLogger(HostgroupAdapter.class);
    /**
     * Constructor based on an existing adapter
     * @param adapter the adapter to build on
     */
    public HostgroupAdapter(ServerModelContextAdapter adapter) {
        super(adapter);
    }
    
    /**
     * Builds a hostgroup from a config and registers it, returning the bound object; on binding
     * errors the object is removed again and a ConfigDefinitionException carries the collected
     * messages.
     */
    @Override
    public <T1 extends IRootConfig, T2 extends IRootObject> T2 addInternal(T1 aConfig)
            throws ConfigDefinitionException {
        // Null and wrong-type configs are argument errors, thrown as IllegalArgumentException
        // rather than ConfigDefinitionException, so callers catching only config errors will not
        // see them.
        if (null == aConfig) {
            throw new IllegalArgumentException("Hostgroup config cannot be null.");
        }
        if (!(aConfig instanceof IHostgroupConfig)) {
            throw new IllegalArgumentException("Hostgroup config is incorrect.");
        }
        
        IHostgroupConfig hostgroupConfig = (IHostgroupConfig) aConfig;
        // A config that came from no file is placed in the generated hostgroup.cfg under the SSM
        // home; the path must be set before the line-number step below, which reads it.
        if (hostgroupConfig.getAbsolutePath() == null) {
            String path = SsmHomeUtil.getPath("shared/config/generated/hostgroup.cfg");
            hostgroupConfig.setAbsolutePath(path);
        }
        
        // -1 marks a config with no position, so it gets the next free line of its target file.
        if (-1 == hostgroupConfig.getLineNumber()) {
            hostgroupConfig.setLineNumber(getNextLineNumber(hostgroupConfig.getAbsolutePath()));
        }
        
        // Each comma-separated template name that resolves is applied in list order, and names
        // that match no template are skipped without error.
        if (hostgroupConfig.getUse() != null) {
            String[] uses = hostgroupConfig.getUse().split(",");
            for (String use : uses) {
                IHostgroupObject template = mModelContext.getTemplate(IHostgroupObject.class,
                        use);
                if (null != template) {
                    hostgroupConfig.applyUse(template.getConfig());
                }
            }
        }
        
        // Validation runs after the template merge, so values inherited from templates count
        // toward it.
        validate(hostgroupConfig);
        
        // A null old object tells both physical-group helpers that this is a new hostgroup with no
        // previous type to fall back on.
        validatePhysicalGroupMember(null, hostgroupConfig);
        
        // This changes other registered groups before this object exists, and a later binding
        // failure does not restore them.
        removeMemberFromOldPhyscalGroup(null, hostgroupConfig);
        
        IHostgroupObject hostGrpObj = new HostgroupObjectImp(hostgroupConfig);

        // Every hostgroup is tied to the first instance in the context; an empty instance list
        // makes get(0) throw IndexOutOfBoundsException.
        hostGrpObj.setInstance(mModelContext.getObjects(IInstanceObject.class).get(0));
        syncRelation(hostGrpObj);
        logger.debug("getMembers().size = {} ", hostGrpObj.getMembers().size());
        // The object is registered before binding, which is why a failed bind must delete it from
        // the context again below.
        mModelContext.addObject(hostGrpObj);
        HostgroupBinding binding = new HostgroupBinding();
        IErrorCollector errColl = new ErrorCollector();
        binding.bind(mModelContext, errColl, hostGrpObj);
        // The dirty flag is set even when the error branch is about to remove the object.
        hostGrpObj.setDirty(true);
        // Rollback: if the delete itself reports the key missing, this is only logged and the
        // binding errors are still thrown below; any other failure during the delete is replaced
        // by the same ConfigDefinitionException.
        if (errColl.size() > 0) {
            logger.debug(errColl.print());
            try {
                deleteHostgroupInternal(hostGrpObj.getKey());
            } catch (ConfigObjectNotFoundException e) {
                logger.error("Internal Error: fails to delete hostgroup '" + hostGrpObj.getKey() + "'");
            } catch (Throwable e) {
                throw new ConfigDefinitionException(errColl.print());
            } 
            
            throw new ConfigDefinitionException(errColl.print());
        }
        
        // Unchecked cast to the caller's type parameter; a caller expecting anything other than a
        // hostgroup object fails at its own assignment.
        return (T2) hostGrpObj;
    } 
    
    /**
     * Returns, in list order, the policies whose hostgroup has the same key as the given group;
     * policies with no hostgroup are skipped, and an empty list means none match.
     */
    private List<IPTPolicyObject> getPTPolicyByHostgroup(IHostgroupObject aHostgroup,
            List<IPTPolicyObject> aPTPolicyList) {
        List<IPTPolicyObject> list = new LinkedList<IPTPolicyObject>();
        
        for (IPTPolicyObject ptpolicy : aPTPolicyList) {
            if (null != ptpolicy.getHostgroup()
                    && ptpolicy.getHostgroup().getKey().equals(aHostgroup.getKey())) {
                list.add(ptpolicy);
            }
        }
        
        return list;
    }
    
    /**
     * Updates the registered hostgroup named aOldHostgroupName in place and returns that same
     * instance, carrying the new values and, when isWithMemeber is true, the new member lists.
     */
    public IHostgroupObject updateHostgroupInternal(String aOldHostgroupName,
            IHostgroupConfig newHostgroupConfig, boolean isWithMemeber)
            throws ConfigObjectNotFoundException, ConfigDefinitionException {
        // THROW exception if the old name is null
        if (null == aOldHostgroupName) {
            throw new IllegalArgumentException("Hostgroup name cannot be null.");
        }
        // THROW exception if the new config is null
        if (null == newHostgroupConfig) {
            throw new IllegalArgumentException("Hostgroup config cannot be null.");
        }

        // newHostgroupName is read here, before the config is renamed to a UUID further down, and
        // it is the value written back at the end.
        IHostgroupObject oldHostgroup = this.getHostgroup(aOldHostgroupName);
        String newHostgroupName = newHostgroupConfig.getKey();
        
        // THROW exception if the existing old hostgroup cannot be found
        if (null == oldHostgroup) {
            throw new ConfigObjectNotFoundException("Cannot find hostgroup '" + aOldHostgroupName
                    + "' to be updated.");
        }

        // When rename hostgroup, if newHostgroup already exist then throw error
        if ((!aOldHostgroupName.equals(newHostgroupName) && null != this
                .getHostgroup(newHostgroupName))
                || null != this.getHostgroupTemplate(newHostgroupName)) {
            // Fails when renaming onto an existing hostgroup, or when the new name matches a
            // hostgroup template even without a rename; for example, keeping the name "web" still
            // fails if a template named "web" exists.
            throw new ConfigDefinitionException("Cannot rename hostgroup '" + aOldHostgroupName
                    + "' to '" + newHostgroupConfig.getName() + "' because it already exists.");
        }
        
        // addInternal below runs this same merge again on the config, because "use" is still set.
        if (newHostgroupConfig.getUse() != null) {
            String[] uses = newHostgroupConfig.getUse().split(",");
            for (String use : uses) {
                IHostgroupObject template = mModelContext.getTemplate(IHostgroupObject.class,
                        use);
                if (null != template) {
                    newHostgroupConfig.applyUse(template.getConfig());
                }
            }
        }
        
        // Validate new hostgroup configuration
        validate(newHostgroupConfig);
        
        // The type of an existing hostgroup cannot change; see validateHostgroupType for how
        // missing types are treated.
        validateHostgroupType(oldHostgroup, newHostgroupConfig);
        
        validatePhysicalGroupMember(oldHostgroup, newHostgroupConfig);
        
        removeMemberFromOldPhyscalGroup(oldHostgroup, newHostgroupConfig);
        // Giving the config the old file path makes addInternal keep it instead of assigning the
        // generated hostgroup.cfg path.
        newHostgroupConfig.setAbsolutePath(oldHostgroup.getConfig().getAbsolutePath());
        // get all related objects for update
        // hostgroup -> hostgroup (hostgroup_members)
        List<IHostgroupObject> hostgroupsIncludeHostgroup = new LinkedList<IHostgroupObject>();
        // Everything that refers to the group is collected now, while it is still registered under
        // its old key and before any step below changes it.
        hostgroupsIncludeHostgroup.addAll(getHostgroupsByHostgroup(oldHostgroup,
                getHostgroups()));

        // host -> hostgroup (hostgroups)
        List<IHostObject> hostsBelongToHostgroup = new LinkedList<IHostObject>();
        // Both real hosts and host templates can list the group, so both are scanned.
        hostsBelongToHostgroup.addAll(getHostsByHostgroup(oldHostgroup,
                getHosts()));
        hostsBelongToHostgroup.addAll(getHostsByHostgroup(oldHostgroup,
                getHostTemplates()));

        // ptpolicy -> hostgroup (hostgroup)
        List<IPTPolicyObject> ptpolicyBelongToHostgroup = new LinkedList<IPTPolicyObject>();
        // Policy templates are included here, so they are also re-keyed and pruned in the rebind
        // loop below.
        ptpolicyBelongToHostgroup.addAll(getPTPolicyByHostgroup(oldHostgroup, getPTPolicies()));
        ptpolicyBelongToHostgroup.addAll(getPTPolicyByHostgroup(oldHostgroup, getPTPolicyTemplates()));
        
        // ptpolicy -> hostgroup (medium_hostgroup_members)
        List<IPTPolicyObject> mediumHostgroupsIncludeHostgroup = getMediumHostgroupsByHostgroup(
                oldHostgroup, getPTPolicies());

        //ptpolicy -> hostgroup (critical_hostgroup_members)
        List<IPTPolicyObject> criticalHostgroupsIncludeHostgroup = getCriticalHostgroupsByHostgroup(
                oldHostgroup, getPTPolicies());
        //ptpolicy -> hostgroup (high_hostgroup_members)
        List<IPTPolicyObject> highHostgroupsIncludeHostgroup = getHighHostgroupsByHostgroup(
                oldHostgroup, getPTPolicies());
        //ptpolicy -> hostgroup (low_hostgroup_members)
        List<IPTPolicyObject> lowHostgroupsIncludeHostgroup = getLowHostgroupsByHostgroup(
                oldHostgroup, getPTPolicies());
        
        // step -1: backup canonical key
        oldHostgroup.backupCanonicalKey();
        
        // step 0: set the hostgroupName to a uuid, make the hostgroup instance can be removeObject
        newHostgroupConfig.setHostgroupName(UniqueIdUtil.getUUID());
        
        // step 1: addInternal() newHostgroup
        // step 2: record hosts whose hostgroup has changes
        // step 3: replace oldHostgroup with newHostgroup
        // step 4: delete newHostgroup
        // step 5: set hostgroup members of oldHostgroup to newHostgroup members
        // step 6: re-bind all its reference
        // step 7: re-bind reference for hosts whose hostgroup had been changed to this oldHostgroup
        // step 8: formalize all its configstrings
        
        // create new hostgroup
        IHostgroupObject newHostgroup = null;
        // The scratch object carries a UUID name, so it does not collide with the old object in
        // the context; any add failure restores the caller's name on the config and is rethrown as
        // InternalErrorException.
        try {
            newHostgroup = addInternal(newHostgroupConfig);
        } catch (ConfigDefinitionException e) {
            newHostgroupConfig.setHostgroupName(newHostgroupName);
            throw new InternalErrorException(e);
        }

        // get the host members added to oldHostgroup
        Collection<IHostObject> newHosts = getNewHostsInHostgroup(oldHostgroup, newHostgroupConfig);
        
        // get the hostgroups added to oldHostgroup
        Collection<IHostgroupObject> newHostgroups = getNewHostgroupsInHostgroup(oldHostgroup, newHostgroupConfig);
        newHostgroupConfig.setAbsolutePath(oldHostgroup.getConfig().getAbsolutePath());
        // remove oldHostgroup from model context if hostgroup name changes
        if (!aOldHostgroupName.equals(newHostgroupName)) {
            // Only a rename unregisters the old object; it is registered again under its new name
            // further down, once its name has been changed.
            mModelContext.removeObject(oldHostgroup);
        }
        // copy properties in source of new hostgroup to old hostgroup
        oldHostgroup.getConfig().getPropertiesInSource()
                .addAll(newHostgroup.getConfig().getPropertiesInSource());

        // copy new hostgroup properties to old hostgroup
        RootModuleUtils.populate(newHostgroup, oldHostgroup);
        // set hostgroup name and configString is required
        oldHostgroup.setHostgroupName(newHostgroupName);
        // When isWithMemeber is false, the old object keeps its previous member and
        // hostgroup-member lists, and only the other properties are taken from the new config.
        if (isWithMemeber) {
            // update members and hostgroup_members
            oldHostgroup.clearMembers();
            // Lists are cleared first, so the result equals the new membership rather than a union
            // of old and new.
            oldHostgroup.clearHostgroupMembers();
            for (IHostgroupObject hg : newHostgroup.getHostgroupMembers()) {
                oldHostgroup.addHostgroupMember(hg);
            }
            for (IHostObject host : newHostgroup.getMembers()) {
                oldHostgroup.addMember(host);
            }
        }
        
        //delete hostgroup
        deleteHostgroupInternal(newHostgroupConfig.getKey());
        
        // The object is marked dirty and its config strings are regenerated before the policies
        // are rewritten, so the policies see the final state.
        oldHostgroup.setDirty(true);
        
        oldHostgroup.updateConfigStrings();

        // re-bind ptpolicy relation
        for (IPTPolicyObject ptpolicy : ptpolicyBelongToHostgroup) {
            // update removeObj since key has changed
            mModelContext.removeObject(ptpolicy);
            
            // Each policy is removed from the context before its hostgroup name changes and
            // re-added afterward, so the context stores it under its new key.
            ptpolicy.setHostgroupName(newHostgroupName);
            ptpolicy.updateConfigStrings();

            // The loops iterate over a copy because removing members changes the policy's own
            // list; Collections.copy needs a destination at least as long as the source, hence the
            // pre-sized Arrays.asList.
            List<IHostgroupObject> hgs = ptpolicy.getCriticalHostgroupMembers();
            List<IHostgroupObject> cloneHgs = Arrays.asList(new IHostgroupObject[hgs.size()]);
            Collections.copy(cloneHgs, hgs);
            for (IHostgroupObject hg : cloneHgs) {
                // Keeps only hostgroups that are still members of the updated group; for example,
                // critical members {A, B} with group members now {A} leaves {A}.
                if (!oldHostgroup.getHostgroupMembers().contains(hg)) {
                    ptpolicy.removeCriticalHostgroupMember(hg);
                }
            }
            hgs = ptpolicy.getHighHostgroupMembers();
            cloneHgs = Arrays.asList(new IHostgroupObject[hgs.size()]);
            Collections.copy(cloneHgs, hgs);
            for (IHostgroupObject hg : cloneHgs) {
                if (!oldHostgroup.getHostgroupMembers().contains(hg)) {
                    ptpolicy.removeHighHostgroupMember(hg);
                }
            }
            hgs = ptpolicy.getMediumHostgroupMembers();
            cloneHgs = Arrays.asList(new IHostgroupObject[hgs.size()]);
            Collections.copy(cloneHgs, hgs);
            for (IHostgroupObject hg : cloneHgs) {
                if (!oldHostgroup.getHostgroupMembers().contains(hg)) {
                    ptpolicy.removeMediumHostgroupMember(hg);
                }
            }
            hgs = ptpolicy.getLowHostgroupMembers();
            cloneHgs = Arrays.asList(new IHostgroupObject[hgs.size()]);
            Collections.copy(cloneHgs, hgs);
            for (IHostgroupObject hg : cloneHgs) {
                if (!oldHostgroup.getHostgroupMembers().contains(hg)) {
                    ptpolicy.removeLowHostgroupMember(hg);
                }
            }
            // The same pruning runs for host members, checked against the group's updated host
            // list.
            List<IHostObject> hosts = ptpolicy.getCriticalHostMembers();
            List<IHostObject> cloneHosts = Arrays.asList(new IHostObject[hosts.size()]);
            Collections.copy(cloneHosts, hosts);
            for (IHostObject host : cloneHosts) {
                if (!oldHostgroup.getMembers().contains(host)) {
                    ptpolicy.removeCriticalHostMember(host);
                }
            }
            hosts = ptpolicy.getHighHostMembers();
            cloneHosts = Arrays.asList(new IHostObject[hosts.size()]);
            Collections.copy(cloneHosts, hosts);
            for (IHostObject host : cloneHosts) {
                if (!oldHostgroup.getMembers().contains(host)) {
                    ptpolicy.removeHighHostMember(host);
                }
            }
            hosts = ptpolicy.getMediumHostMembers();
            cloneHosts = Arrays.asList(new IHostObject[hosts.size()]);
            Collections.copy(cloneHosts, hosts);
            for (IHostObject host : cloneHosts) {
                if (!oldHostgroup.getMembers().contains(host)) {
                    ptpolicy.removeMediumHostMember(host);
                }
            }
            hosts = ptpolicy.getLowHostMembers();
            cloneHosts = Arrays.asList(new IHostObject[hosts.size()]);
            Collections.copy(cloneHosts, hosts);
            for (IHostObject host : cloneHosts) {
                if (!oldHostgroup.getMembers().contains(host)) {
                    ptpolicy.removeLowHostMember(host);
                }
            }
            // Members gained by the group are added to every dependent policy at the medium level;
            // for example, a new host h3 in the group becomes a medium host member of each policy.
            for (IHostObject host : newHosts) {
                ptpolicy.addMediumHostMember(host);
            }
            for (IHostgroupObject hostgroup : newHostgroups) {
                ptpolicy.addMediumHostgroupMember(hostgroup);
            }
            
            
            // Re-registering under the new key and queuing an UPDATE snapshot happen once per
            // policy, after all of its lists have been adjusted.
            mModelContext.addObject(ptpolicy);
            // save updated snapshot for writing files
            addDirtyItem(ptpolicy, ModelOperationEnum.UPDATE);
        }

        // Rename only: the object regains its context entry, and each collected referrer flags the
        // referencing property in its source properties and is queued for writing.
        if (!aOldHostgroupName.equals(newHostgroupName)) {
            // re-register oldHostgroup under its new name
            mModelContext.addObject(oldHostgroup);

            // re-bind hostgroup relation
            for (IHostgroupObject hostgroup : hostgroupsIncludeHostgroup) {
                // Adds the property name to the referrer's source properties, then queues an
                // UPDATE snapshot of that group so the renamed reference is included in the write.
                hostgroup.getConfig().getPropertiesInSource().add("hostgroup_members");
                // save updated snapshot for writing files
                addDirtyItem(hostgroup, ModelOperationEnum.UPDATE);
            }

            // re-bind host relation
            for (IHostObject host : hostsBelongToHostgroup) {
                // Adds "hostgroups" to each referring host or host template, including templates,
                // before it is queued for update.
                host.getConfig().getPropertiesInSource().add("hostgroups");
                // save updated snapshot for writing files
                addDirtyItem(host, ModelOperationEnum.UPDATE);
            }
            
            // re-bind ptpolicy relation
            for (IPTPolicyObject ptpolicy : mediumHostgroupsIncludeHostgroup) {
                // The four policy loops mirror the level lists gathered before the update,
                // flagging each level property in which the group appeared.
                ptpolicy.getConfig().getPropertiesInSource().add("medium_hostgroup_members");
                // save updated snapshot for writing files
                addDirtyItem(ptpolicy, ModelOperationEnum.UPDATE);
            }
            
            // re-bind ptpolicy relation
            for (IPTPolicyObject ptpolicy : criticalHostgroupsIncludeHostgroup) {
                ptpolicy.getConfig().getPropertiesInSource().add("critical_hostgroup_members");
                // save updated snapshot for writing files
                addDirtyItem(ptpolicy, ModelOperationEnum.UPDATE);
            }
            
            // re-bind ptpolicy relation
            for (IPTPolicyObject ptpolicy : highHostgroupsIncludeHostgroup) {
                ptpolicy.getConfig().getPropertiesInSource().add("high_hostgroup_members");
                // save updated snapshot for writing files
                addDirtyItem(ptpolicy, ModelOperationEnum.UPDATE);
            }
            
            // re-bind ptpolicy relation
            for (IPTPolicyObject ptpolicy : lowHostgroupsIncludeHostgroup) {
                ptpolicy.getConfig().getPropertiesInSource().add("low_hostgroup_members");
                // save updated snapshot for writing files
                addDirtyItem(ptpolicy, ModelOperationEnum.UPDATE);
            }
        }
        
        // Restore the new name on the config
        newHostgroupConfig.setHostgroupName(newHostgroupName);
        // The returned object is the same instance that was registered before the call, now
        // holding the updated values.
        return oldHostgroup;
    }

    /**
     * Runs only when the config states a type, for new and existing groups alike; with a PHYSICAL
     * type, each named hostgroup member that exists is checked against an unregistered object
     * built from the config.
     */
    private void validatePhysicalGroupMember(IHostgroupObject aHgObj, IHostgroupConfig aHostgroupConfig) throws ConfigDefinitionException {
        // New group with no type: nothing to validate.
        if (aHgObj == null && null == aHostgroupConfig.getHostgroupType()) {
            return;
        }

        String hostgroupType = null;
        // Existing group whose config gives no type: also skipped; the old type is not consulted
        // here, unlike in removeMemberFromOldPhyscalGroup.
        if (null != aHgObj && null == aHostgroupConfig.getHostgroupType()) {
            return;
        } else {
            hostgroupType = aHostgroupConfig.getHostgroupType();
        }
        
        // If the hostgroup type is PHYSICAL then validate each of its hostgroup members
        if (hostgroupType.equals(IHostgroupObject.GroupType.PHYSICAL.getIndexStr())) {
            // A PHYSICAL group with no hostgroup members passes without checks.
            String hgMembersStr = aHostgroupConfig.getHostgroupMembers();
            if (hgMembersStr == null) {
                return;
            }
            // Names are trimmed before lookup, and names with no registered hostgroup are ignored.
            String[] hgMems = hgMembersStr.split(",");
            for (String hgName : hgMems) {
                IHostgroupObject hgMember = getHostgroup(hgName.trim());
                if (hgMember != null) {
                    // The object built here is never added to the context; it exists only so
                    // validatePhysicalGroup can compare against the proposed config.
                    validatePhysicalGroup(hgMember, new HostgroupObjectImp(aHostgroupConfig));
                }
            }
        }
    }
    
    /**
     * A missing old type counts as "0", and a missing new type inherits the old one, so omitting
     * the type never fails; for example, old null and new "0" pass, while old null and new "1"
     * throw.
     */
    private void validateHostgroupType(IHostgroupObject aOldHostgroupObj, IHostgroupConfig aNewHostgroupCfg) throws ConfigDefinitionException {
        String oldType = aOldHostgroupObj.getConfig().getHostgroupType();
        String newType = aNewHostgroupCfg.getHostgroupType();
        
        if (oldType == null) {
            oldType = "0";
        }
        
        if (newType == null) {
            newType = oldType;
        }

        if (!newType.equals(oldType)) {
            throw new ConfigDefinitionException("Cannot change the type of hostgroup '"
                    + aOldHostgroupObj.getKey() + "'.");
        }
    }
    
    /**
     * For a PHYSICAL group, detaches each listed host from the physical groups it currently
     * belongs to and each listed hostgroup from its parent physical group, so a member sits in
     * only the group being saved.
     */
    private void removeMemberFromOldPhyscalGroup(IHostgroupObject aHgObj, IHostgroupConfig aHostgroupConfig) {        
        if (aHgObj == null && null == aHostgroupConfig.getHostgroupType()) {
            return;
        }

        String hostgroupType = null;
        // For an existing group whose config gives no type, the type falls back to the registered
        // object's type.
        if (null != aHgObj && null == aHostgroupConfig.getHostgroupType()) {
            hostgroupType = aHgObj.getHostgroupType().toString();
        } else {
            hostgroupType = aHostgroupConfig.getHostgroupType();
        }
        
        // If the hostgroup type is PHYSICAL then we need to remove the members from its current parent physical group type        
        if (hostgroupType.equals(IHostgroupObject.GroupType.PHYSICAL.getIndexStr())) {
            String members = aHostgroupConfig.getMembers();
            String hgMembers = aHostgroupConfig.getHostgroupMembers();

            // Neither member list is present, so nothing needs detaching.
            if (null == members && null == hgMembers) {
                return;
            }  
            
            // Blank host lists are skipped; names are split on commas and trimmed before lookup.
            if (null != members && members.trim().length() > 0) {
                String[] memberArr = members.split(",");
                for (String member : memberArr) {
                    IHostObject host = getHost(member.trim());
                    List<IHostgroupObject> hgList = host.getResolvedHostgroups();
                    for (IHostgroupObject hg : hgList) {
                        // Only physical groups are left; a host's other group memberships are
                        // untouched.
                        if (ModelUtils.isPhysicalGroup(hg)) {
                            removeHostFromOldPhysicalGroup(host, hg);
                        }
                    }
                }
            }
            
            if (null != hgMembers) {
                String[] hgMemberArr = hgMembers.split(",");
                for (String hgMember : hgMemberArr) {
                    IHostgroupObject hostgroup = getHostgroup(hgMember.trim());
                    // Each listed hostgroup is detached from its parent physical group through
                    // removeParentPhysicalGroup.
                    removeParentPhysicalGroup(hostgroup);
                }
            }
        }
    }

    /**
     * Returns the hostgroups named in the config that the old object does not yet contain; for
     * example, old {A, B} and config "B, C" yield {C}. Names with no registered hostgroup are
     * dropped. The caller invokes this after addInternal but before members are copied, so the old
     * object still holds its prior membership.
     */
    private Collection<IHostgroupObject> getNewHostgroupsInHostgroup(IHostgroupObject aOldHostgroupObj,
            IHostgroupConfig aHostgroupConfig) {
        List<IHostgroupObject> oldHostgroups = new LinkedList<IHostgroupObject>();
        List<IHostgroupObject> newHostgroups = new LinkedList<IHostgroupObject>();
        
        for (IHostgroupObject hostgroup : aOldHostgroupObj.getHostgroupMembers()) {
            oldHostgroups.add(hostgroup);
        }

        IHostgroupObject hostgroupObj = null;
        String hgMembersStr = aHostgroupConfig.getHostgroupMembers();
        if (null != hgMembersStr) {
            String[] mems = hgMembersStr.split(",");
            for (String name : mems) {
                hostgroupObj = this.getHostgroup(name.trim());
                if (null != hostgroupObj) {
                    newHostgroups.add(hostgroupObj);
                }
            }
        }
        
        return SetUtil.difference(newHostgroups, oldHostgroups);
    }

    @Override
    public <T1 extends IRootConfig, T2 extends IRootObject> T2 updateInternal(String aOldName, T1 aNewConfig)
            throws ConfigObjectNotFoundException, ConfigDefinitionException {
        return null;
    }
}
