/*
 * Keeps host groups consistent between their database records and the in-memory server model of
 * one instance, and covers creating, updating, deleting, nesting and host membership. Each
 * changing method checks that the group is still an active object and then builds a
 * ServerModelContextAdapter for the instance. It changes the membership rows through the host
 * group and host DAOs and applies the same change to the model. It then copies member lists into
 * every PT policy the model marked dirty, writes the model back with updateConfigToDB, and appends
 * change-log entries with the new config text. Several methods clear the adapter's dirty state in
 * a finally block.
 */
package com.velvera.ssm.dao.internal.host;

import com.velvera.ssm.common.StringUtil;
import com.velvera.ssm.common.concurrent.SharedThreadPoolProvider;
import com.velvera.ssm.common.enums.ModelOperationEnum;
import com.velvera.ssm.config.ConfigDefinitionException;
import com.velvera.ssm.config.server.IHostgroupConfig;
import com.velvera.ssm.config.server.IPTPolicyConfig;
import com.velvera.ssm.dao.ObjectTypeEnum;
import com.velvera.ssm.dao.config.vo.ConfigBean;
import com.velvera.ssm.dao.exception.DAOCheckException;
import com.velvera.ssm.dao.host.IHostDao;
import com.velvera.ssm.dao.host.IHostGroupConfigDao;
import com.velvera.ssm.dao.host.IHostGroupDao;
import com.velvera.ssm.dao.host.vo.HostBean;
import com.velvera.ssm.dao.host.vo.HostGroupBean;
import com.velvera.ssm.dao.internal.BaseConfigDaoSupport;
import com.velvera.ssm.dao.persistent.po.SsmObjects;
import com.velvera.ssm.dao.policy.IPolicyConfigDao;
import com.velvera.ssm.dao.policy.IPolicyDao;
import com.velvera.ssm.dao.policy.vo.PolicyBean;
import com.velvera.ssm.dao.util.ConverterUtils;
import com.velvera.ssm.dao.util.DBUtils;
import com.velvera.ssm.model.ServerModelContextAdapter;
import com.velvera.ssm.model.server.IHostObject;
import com.velvera.ssm.model.server.IHostgroupObject;
import com.velvera.ssm.model.server.IPTPolicyObject;
import com.velvera.ssm.model.utils.ModelUtils;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.ForkJoinPool;
import java.util.stream.Collectors;

import org.apache.commons.lang3.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Each public method builds its own adapter, so apart from the logger no state lives on the
 * instance between calls.
 */
public class HostGroupConfigDaoImp extends BaseConfigDaoSupport implements IHostGroupConfigDao {

    private static Logger    logger = LoggerFactory.getLogger(HostGroupConfigDaoImp.class);

    /**
     * Fetches the DAO from the factory on every call instead of keeping a reference; getHostDao
     * does the same.
     */
    private IHostGroupDao getHostGroupDao(){
        return getDaoFactory().getDaoObject(IHostGroupDao.class);
    }

    private IHostDao getHostDao(){
        return getDaoFactory().getDaoObject(IHostDao.class);
    }

    /**
     * Deletes the group's policies first, then removes the group from the model, syncs PT policy
     * priorities, persists the config, logs the deletion and drops the database row last.
     */
    @Override
    public int delete(int aHostGroupObjectId) {
        // This check runs outside the try block, so its "does not exist" message reaches the
        // caller as written instead of being replaced by the generic retry message below.
        SsmObjects hostroupObj = getActiveSSMObject(aHostGroupObjectId);
        if( hostroupObj == null ){
            throw new DAOCheckException("The host group does not exist.");
        }
        // Instance id and name are read here because the model deletion is keyed by name and the
        // record is removed at the end.
        int instanceId = hostroupObj.getInstanceId();
        String name = hostroupObj.getName1();
    	
        ServerModelContextAdapter adapter = null;
        try {

            IPolicyConfigDao policyConfigDao = getDaoFactory().getDaoObject(IPolicyConfigDao.class);
            IPolicyDao policyDao = getDaoFactory().getDaoObject(IPolicyDao.class);

            // Policies are looked up by the host group's object id, and each one is deleted
            // through the policy config DAO before the group leaves the model.
            List<PolicyBean> policyBeans = policyDao.getPolicys(aHostGroupObjectId);
            for(PolicyBean policyBean  : policyBeans) {
                policyConfigDao.delete(aHostGroupObjectId, policyBean.getPolicyObjectId());
            }
            // The adapter is created only after the policy deletions, so those deletions happen
            // before any model work starts.
            adapter = createAdapter(instanceId);
            adapter.deleteHostgroup(name);
            //If phy host group is parent of any pt policy, update that policy's priority
            updatePTPolicyPriorityWhenModifyHostgroup(adapter);
            // Persists the model, including any PT policy members changed by the priority sync
            // above.
            updateConfigToDB(instanceId, adapter);
            
            // The change log is written while the group's row still exists, and it carries no
            // config text for a delete.
            getChangeLogDao().addChangeLog(aHostGroupObjectId, ModelOperationEnum.DELETE.getValue(), null);

            // Removing the row comes last, so any earlier failure leaves the database record in
            // place.
            getHostGroupDao().delete(aHostGroupObjectId);
        } catch (Exception e) {
            logger.warn("Cannot delete host group '" + name +"'.", e);
            throw new DAOCheckException(
                    "Cannot delete host group '" + name +"'. \nThe host group might have been changed. Please try again.");
        }  finally {
            // Resets the adapter's dirty tracking on success and on failure, so the dirty items
            // seen by the priority sync do not carry over.
            if (null != adapter){
                adapter.clearDirty();
            }
        }
        return aHostGroupObjectId;
    }

    /**
     * Creates a new top-level host group: a database row first, then the model entry, then the
     * persisted config and an ADD change-log entry holding the group's config text.
     */
    @Override
    public int save(HostGroupBean aHostGroupBean) {
        int instanceId = aHostGroupBean.getInstanceId();
        String name = aHostGroupBean.getHostgroupName();
        // Both name and alias must be non-empty, and null counts as empty for StringUtils.isEmpty.
        if( StringUtils.isEmpty(name) ){
            throw new DAOCheckException("The property of Host Name is required.");
        }
        String alias = aHostGroupBean.getAlias();
        if( StringUtils.isEmpty(alias) ){
            throw new DAOCheckException("The property of Alias is required.");
        }
        ServerModelContextAdapter adapter = null;
        // The row is saved before the try block, so an exception from this save is not wrapped,
        // and the returned id is the object id used for the change log.
        int hostGroupObjId = getHostGroupDao().save(aHostGroupBean);
        try {
            adapter = createAdapter(instanceId);

            // The bean is turned into a model config, and the same object gives the file-format
            // text logged below.
            IHostgroupConfig hostGroupConfig = ConverterUtils.convertToIHostgroupConfig(aHostGroupBean);
            adapter.addHostgroup(hostGroupConfig);
            updateConfigToDB(instanceId, adapter);
            
            getChangeLogDao().addChangeLog(hostGroupObjId, ModelOperationEnum.ADD.getValue(), hostGroupConfig.toFileString());
        } catch (Exception e) {
            logger.warn("Cannot add host group.", e);
            throw new DAOCheckException(
                    "Cannot add host group '" + aHostGroupBean.getHostgroupName() +"'. \nThe host group might have been changed. Please try again.");
        }  finally {
            if (null != adapter){
                adapter.clearDirty();
            }
        }
        return hostGroupObjId;
    }
    
    /**
     * Updates the database row first and then the model, where the group may be renamed because
     * the old name is found through the object id.
     */
    @Override
    public int update(HostGroupBean aHostGroupBean, ConfigBean aConfigBean) {
        int instanceId = aHostGroupBean.getInstanceId();
        int hostGroupObjId = aHostGroupBean.getHostgroupObjectId();

        ServerModelContextAdapter adapter = null;
        String oldHostGroupName = null;

        // This call sits outside the try block, so its exceptions reach the caller unchanged.
        getHostGroupDao().update( aHostGroupBean);

        try {
            adapter = createAdapter(instanceId);

            // The model is keyed by group name, so the current name is resolved from the object id
            // before the bean's possibly new name replaces it.
            oldHostGroupName =  adapter.getObjectKey(aHostGroupBean.getHostgroupObjectId());
            IHostgroupConfig hostGroupConfig = ConverterUtils.convertToIHostgroupConfig(aHostGroupBean);
            adapter.updateHostgroup(oldHostGroupName, hostGroupConfig);
            // A renamed or changed group can change the member lists of PT policies that reference
            // it, so the dirty policies are copied into their database rows before persisting.
            updatePTPolicyPriorityWhenModifyHostgroup(adapter);

            updateConfigToDB(instanceId, adapter);
            
            getChangeLogDao().addChangeLog(hostGroupObjId, ModelOperationEnum.UPDATE.getValue(), hostGroupConfig.toFileString());
        } catch (Exception e) {
            logger.warn("Cannot update host group. The host group might have been updated. Please try again.", e);
            throw new DAOCheckException(
                    "Cannot update host group '" + aHostGroupBean.getHostgroupName() +"'. \nThe host group might have been changed. Please try again.");
        }  finally {
            if (null != adapter){
                adapter.clearDirty();
            }
        }
        return hostGroupObjId;
    }

    /**
     * Returns null, and getCustomConfigProperty does the same for every key, so no configurable
     * properties are exposed here.
     */
    @Override
    public String[] getConfigProperties() {
        return null;
    }

    @Override
    public String getCustomConfigProperty(String aKey) {
        return null;
    }
    
    /**
     * Turns selected host beans into model host objects in parallel for assignHostToHostgroup.
     * Callers must call withAdapter and withErrorCollector before prepareHostData, because the
     * parallel lambda reads both fields.
     */
    private static class AssignHostToHostGroupJobDataAssistant {

        /**
         * Shared with the caller, who reads it after prepareHostData, so the list passed in must
         * allow adds from several threads.
         */
        private List<String> errHosts;
        private ServerModelContextAdapter adapter;

        /**
         * Insertion order depends on thread scheduling, so callers must not rely on the order of
         * hosts here.
         */
        private List<IHostObject> hostObjectList = new CopyOnWriteArrayList<>(); // can be accessed by multiple threads
        /**
         * Keyed by host object id, so two beans with the same id leave one map entry while both
         * resolved host objects land in hostObjectList.
         */
        private Map<Integer, HostBean> hostBeanMap = new ConcurrentHashMap<>();

        /**
         * Static entry point of the fluent setup chain, which returns an assistant with no adapter
         * or error collector set yet.
         */
        public static AssignHostToHostGroupJobDataAssistant custom() {
            return new AssignHostToHostGroupJobDataAssistant();
        }

        public AssignHostToHostGroupJobDataAssistant withAdapter(ServerModelContextAdapter adapter) {
            this.adapter = adapter;
            return this;
        }

        public AssignHostToHostGroupJobDataAssistant withErrorCollector(List<String> errHosts) {
            this.errHosts = errHosts;
            return this;
        }

        /**
         * For each bean the host object id is mapped to its model key and then to the model host,
         * and unresolved hosts go to the error collector instead of stopping the batch.
         */
        public void prepareHostData(List<HostBean> selectedHostBeans) {

            // Running the parallel stream inside a task of the shared ForkJoinPool makes its
            // workers come from that pool, and join() blocks until every bean is handled and
            // rethrows any failure from the lambdas.
            ForkJoinPool forkJoinPool = SharedThreadPoolProvider.get().getForkJoinPool();
            forkJoinPool.submit(
                () -> {
                    selectedHostBeans.parallelStream().forEach(
                        hostBean -> {
                            int hostObjectId = hostBean.getHostObjectId();
                            String hostName = adapter.getObjectKey(hostObjectId);
                            IHostObject hostobj = adapter.getHost(hostName);
                            // A host whose id no longer maps to a model host is reported by its
                            // display name from DBUtils.replaceHostname and is left out of both
                            // the list and the map.
                            if (hostobj == null) {
                                errHosts.add(DBUtils.replaceHostname(hostBean.getHostName()));
                                return;
                            }
            
                            hostObjectList.add(hostobj);
                            hostBeanMap.put(hostObjectId, hostBean);
                        }
                    );
                }
            ).join();
        }

        public List<IHostObject> getHostObjects() {
            return hostObjectList;
        }

        public Map<Integer, HostBean> getHostBeanMap() {
            return hostBeanMap;
        }
    }

    /**
     * Removes each resolved host from the physical group it currently belongs to and returns the
     * object ids of those groups so the caller can log their changes.
     */
    private Set<Integer> removeOldPhyGroups(AssignHostToHostGroupJobDataAssistant assistant, List<String> errHosts) {

        Set<Integer>                          oldParentGroupOid = new HashSet<>();
        Map<Integer, HostBean>               hostBeanMap = assistant.getHostBeanMap();
        // The map keys are model host groups and the values are the given hosts found under each
        // group, as ModelUtils classifies them.
        Map<IHostgroupObject,List<IHostObject>> removeHostOfPhyHostGroupMap = ModelUtils.classifyRemovedHostsOfPhyGroup(assistant.getHostObjects());

        removeHostOfPhyHostGroupMap.entrySet().stream().forEach(
            entry -> {
                // The group's bean is reloaded from the database by the model group's id, because
                // the host DAO removal needs a HostGroupBean.
                HostGroupBean hgb = getHostGroupDao().getHostGroup(entry.getKey().getId());
                entry.getValue().forEach(
                    ho -> {
                        try {
                            getHostDao().removeFromHostGroup(hostBeanMap.get(ho.getId()), hgb);
                        } catch ( DAOCheckException e ){
                            errHosts.add(DBUtils.replaceHostname(ho.getHostName()));
                        } catch (Exception e) {
                            errHosts.add(DBUtils.replaceHostname(ho.getHostName()));
                        }
                    }
                );
                // The old group's id is recorded even when some of its hosts failed to be removed,
                // and the failures are reported through errHosts.
                oldParentGroupOid.add( hgb.getHostgroupObjectId() );
            }
        );
        
        return oldParentGroupOid;
    }
    

    /**
     * Adds hosts to a group. For a physical target, each host is first detached from its current
     * physical group. Any unresolved host or failed detach aborts before the model and the
     * target's membership rows are touched.
     */
    @Override
    public void assignHostToHostgroup(HostGroupBean aHostGroupBean, List<HostBean> aHostBeans) {
        // An empty host list returns at once, with no lookup and no change log.
        if(aHostBeans.isEmpty()){
            return;
        }
        int hostGroupObjId = aHostGroupBean.getHostgroupObjectId();
        SsmObjects ssmHostgroupobj = getActiveSSMObject(hostGroupObjId);
        if(null == ssmHostgroupobj) {
            throw new DAOCheckException("The host group of '" + aHostGroupBean.getHostgroupName() + "' does not exist.");
        }

        int instanceId = aHostGroupBean.getInstanceId();
        ServerModelContextAdapter adapter = createAdapter(instanceId);
        if (adapter == null) {
            throw new DAOCheckException("ServerModelContextAdapter create fail. InstanceId= " + instanceId);
        }

        String oldHostGroupName =  adapter.getObjectKey(aHostGroupBean.getHostgroupObjectId());
        IHostgroupObject hostgroup = adapter.getHostgroup(oldHostGroupName);
        // Copy-on-write because prepareHostData adds to it from parallel stream threads.
        List<String> errHosts =  new CopyOnWriteArrayList<>();

        AssignHostToHostGroupJobDataAssistant assistant = AssignHostToHostGroupJobDataAssistant.custom().withAdapter(adapter).withErrorCollector(errHosts);
        // Resolution must finish before the membership changes, since both the physical detach and
        // the final assignment read the assistant's collections.
        assistant.prepareHostData(aHostBeans);
        
        Set<Integer> oldParentGroupOid = new HashSet<>();
        // Detaching from old groups happens only when the target is physical, and for other group
        // types the set of old parents stays empty.
        if(aHostGroupBean.getHostgroupType() ==  IHostgroupObject.GroupType.PHYSICAL.getIndex()) {
            oldParentGroupOid = removeOldPhyGroups(assistant, errHosts);
        }

        // Failures are joined with commas, for example two failed hosts give "h1,h2", into one
        // message.
        if(!errHosts.isEmpty()){
            String hosts = StringUtil.arrayToDelimitedString(errHosts.toArray(new String[]{}), ",");
            throw new DAOCheckException(
                    "Cannot assign host '" + hosts +"' to host group '" + aHostGroupBean.getHostgroupName() +"'. \nThe host might have been changed. Please try again.");
        }

        // The model is updated before the database membership rows.
        adapter.assignHostsToHostgroup(assistant.getHostObjects(), hostgroup);
        // Member ids come from the map's key set, so duplicate ids are assigned once and in no set
        // order.
        getHostGroupDao().assignHostMembers(aHostGroupBean, assistant.getHostBeanMap().keySet().toArray(new Integer[]{}));
      
        updatePTPolicyPriorityWhenModifyHostgroup(adapter);
        updateConfigToDB(instanceId, adapter);
        
        // Old parents are logged after persisting, so each entry records that group's config after
        // its hosts were removed.
        for(Integer oldParentObjId : oldParentGroupOid) {
            String groupName = adapter.getObjectKey(oldParentObjId);
            IHostgroupObject oldParentObj = adapter.getHostgroup(groupName);
            getChangeLogDao().addChangeLog(oldParentObjId, ModelOperationEnum.UPDATE.getValue(), oldParentObj.getConfig().toFileString());
        }
        
         // The target group's entry is written last and records its config after the hosts were
         // added.
         getChangeLogDao().addChangeLog(aHostGroupBean.getHostgroupObjectId(), ModelOperationEnum.UPDATE.getValue(), hostgroup.getConfig().toFileString());
    }

    /**
     * Nests child groups under a new parent. When the parent is physical, each child is first
     * taken out of every physical parent it already has, and those old parents get change-log
     * entries after the model is persisted.
     */
    @Override
    public void assignHostgroupToHostgroup(HostGroupBean aNewParent, List<HostGroupBean> aChildHostGroupBeans) {
        if(aChildHostGroupBeans.isEmpty()){
            return;
        }
        List<String> errHosts = new ArrayList<>();
    	int newParentObjId = aNewParent.getHostgroupObjectId();
        SsmObjects pHosthroupObj = getActiveSSMObject(newParentObjId);
        if( null == pHosthroupObj ) {
            throw new DAOCheckException("The host group of '" + aNewParent.getHostgroupName() +"' does not exist.");
        }
        int instanceId = aNewParent.getInstanceId();
        ServerModelContextAdapter adapter = createAdapter(instanceId);
        if (adapter == null) {
            throw new DAOCheckException("ServerModelContextAdapter create fail. InstanceId= " + instanceId);
        }
        
        String pHostGroupName = adapter.getObjectKey(aNewParent.getHostgroupObjectId());
        IHostgroupObject hostgroup = adapter.getHostgroup(pHostGroupName);
        List<IHostgroupObject> hostGroupObjectList = new ArrayList<>();
        Set<Integer> oldParentObjIdSet = new LinkedHashSet<>();
        // Children that are missing or fail the active check are collected and reported together
        // after the loop, while a failure in the later membership step stops the loop at once.
        for(HostGroupBean hostGroupBean : aChildHostGroupBeans) {
        	int childObjId = hostGroupBean.getHostgroupObjectId();
            // An exception from the active-object lookup is logged and treated like a missing
            // child.
            try {
                SsmObjects ssmHostobj = getActiveSSMObject(hostGroupBean.getHostgroupObjectId());
                if( null == ssmHostobj ) {
                    errHosts.add(hostGroupBean.getHostgroupName());
                    continue;
                }
            } catch (Exception e){
                logger.warn("Cannot assign host group to host group", e);
                errHosts.add(hostGroupBean.getHostgroupName());
                continue;
            }
            try {
                // The parent's type decides whether old physical parents are dropped, and
                // non-physical parents of the child are kept.
                if(aNewParent.getHostgroupType() == IHostgroupObject.GroupType.PHYSICAL.getIndex()) {
                	// Remove from old parent
                    int oid = hostGroupBean.getHostgroupObjectId();
                    // An object id of 0 skips the parent lookup, so no old parent is removed for
                    // such a child.
                    if(oid != 0){
                        List<HostGroupBean> oldParents = getHostGroupDao().getParentHostGroups(oid);
                        for (HostGroupBean oldParent : oldParents) {
                            if ( oldParent.getHostgroupType() == IHostgroupObject.GroupType.PHYSICAL.getIndex() ) { // It's phy group?
                                getHostGroupDao().removeHostGroupMember(oldParent, oid);
                                oldParentObjIdSet.add(oldParent.getHostgroupObjectId());
                            }
                        }
                    }
                }
                // The database assignment runs before the child is resolved in the model, and the
                // child is added to the model in one batch after the loop.
                getHostGroupDao().assignHostGroupMember(aNewParent, childObjId);
                
                String cHostgroupName = adapter.getObjectKey(childObjId);
                IHostgroupObject childHgObj = adapter.getHostgroup(cHostgroupName);
                hostGroupObjectList.add(childHgObj);
            } catch ( Exception e ) {
            	// Wraps the cause's message in a DAOCheckException and keeps the original
            	// exception as its cause.
            	throw new DAOCheckException(e.getMessage(),e);
            } 
        }
        // This check runs after every child was processed, so membership rows for valid children
        // have already been written when it throws.
        if(!errHosts.isEmpty()){
            String hosts = StringUtil.arrayToDelimitedString(errHosts.toArray(new String[]{}), ",");
            throw new DAOCheckException(
                    "Cannot assign host group '" + hosts +"' to host group '" + aNewParent.getHostgroupName() +"'. \nThe host group might have been changed. Please try again.");
        }         
        
        try {
            // The model assignment declares the checked ConfigDefinitionException, which is
            // rethrown as the unchecked DAOCheckException with the same message.
            adapter.assignHostgroupsToHostgroup(hostGroupObjectList, hostgroup);
        } catch (ConfigDefinitionException e) {
            throw new DAOCheckException(e.getMessage(),e);
        }
        //If phy host group is parent of any pt policy, update that policy's priority
        updatePTPolicyPriorityWhenModifyHostgroup(adapter);

        updateConfigToDB(instanceId, adapter);
        
        // The new parent is logged before the old parents, whose set keeps the order in which they
        // were first found and lists each one once.
        getChangeLogDao().addChangeLog(newParentObjId, ModelOperationEnum.UPDATE.getValue(), hostgroup.getConfig().toFileString());
        
        // Each old parent is looked up again in the model by object id so that its logged config
        // shows the child already gone.
        for(Integer oldParentObjId : oldParentObjIdSet) {
            String groupName = adapter.getObjectKey(oldParentObjId);
            IHostgroupObject oldParentObj = adapter.getHostgroup(groupName);
            getChangeLogDao().addChangeLog(oldParentObjId, ModelOperationEnum.UPDATE.getValue(), oldParentObj.getConfig().toFileString());
        }
    }

    /**
     * Detaches child groups from a parent, first in the database one child at a time, then in the
     * model as a batch, with one change-log entry for the parent only.
     */
    @Override
    public void removeHostgroupFromHostgroup(HostGroupBean aHostGroupBean, List<HostGroupBean> aChildHostGroupBeans) {
        if(aChildHostGroupBeans.isEmpty()){
            return;
        }
        List<String> errHosts = new ArrayList<>();
        int parentObjId = aHostGroupBean.getHostgroupObjectId();
        SsmObjects parentObj = getActiveSSMObject(parentObjId);
        
        if( null == parentObj) {
            throw new DAOCheckException("The host group of '" + aHostGroupBean.getHostgroupName() + "' does not exist.");
        }
        int instanceId = aHostGroupBean.getInstanceId();
        ServerModelContextAdapter adapter = createAdapter(instanceId);
        if (adapter == null) {
            throw new DAOCheckException("ServerModelContextAdapter create fail. InstanceId= " + instanceId);
        }
        // The parent's current model name is used both for the model lookup and in the error
        // message.
        String oldHostGroupName =  adapter.getObjectKey(aHostGroupBean.getHostgroupObjectId());
        IHostgroupObject hostgroup = adapter.getHostgroup(oldHostGroupName);
        List<IHostgroupObject> hostChildObjectList = new ArrayList<>();
        for(HostGroupBean hostGroupBean : aChildHostGroupBeans) {
            
            SsmObjects ssmHostobj = getActiveSSMObject(hostGroupBean.getHostgroupObjectId());
            if( null == ssmHostobj ) {
                errHosts.add(hostGroupBean.getHostgroupName());
                continue;
            }
            // Both catch branches only collect the child's name, so one bad child does not stop
            // removal of the others.
            try {
                getHostGroupDao().removeHostGroupMember(aHostGroupBean, hostGroupBean.getHostgroupObjectId());
                String cHostgroupName = adapter.getObjectKey(hostGroupBean.getHostgroupObjectId());
                IHostgroupObject childHgObj = adapter.getHostgroup(cHostgroupName);
                hostChildObjectList.add(childHgObj);
            } catch ( DAOCheckException e){
                errHosts.add(hostGroupBean.getHostgroupName());
            } catch ( Exception e ) {
                errHosts.add(hostGroupBean.getHostgroupName());
            } 
        }
        // Throws only after the loop, so children removed successfully from the database stay
        // removed.
        if(!errHosts.isEmpty()){
            String hosts = StringUtil.arrayToDelimitedString(errHosts.toArray(new String[]{}), ",");
            throw new DAOCheckException(
                    "Cannot remove host group '" + hosts +"' from host group '"+ oldHostGroupName + "'. \nThe host group might have been changed. Please try again.");
        }         
        
        // The model removal covers only the children that passed both the database removal and the
        // model lookup.
        adapter.removeHostgroupsFromHostgroup(hostChildObjectList, hostgroup);
        //If phy host group is parent of any pt policy, update that policy's priority
        updatePTPolicyPriorityWhenModifyHostgroup(adapter);
        
        updateConfigToDB(instanceId, adapter);
        // The change log records the parent's config after the removal, and the children get no
        // entries.
        getChangeLogDao().addChangeLog(aHostGroupBean.getHostgroupObjectId(), ModelOperationEnum.UPDATE.getValue(), hostgroup.getConfig().toFileString());
    }

    /**
     * Removes hosts from a group, with the same per-item error collection and batch model update
     * as the group-removal method.
     */
    @Override
    public void removeHostFromHostgroup(HostGroupBean aHostGroupBean, List<HostBean> aHostBeans) {
        if(aHostBeans.isEmpty()){
            return;
        }
        List<String> errHosts = new ArrayList<>();
    	int hostGroupObjId = aHostGroupBean.getHostgroupObjectId();
        SsmObjects pHosthroupObj = getActiveSSMObject(hostGroupObjId);
        List<IHostObject> hostObjectList = new ArrayList<>();
        if( null == pHosthroupObj ) {
            throw new DAOCheckException("The host group of '" + aHostGroupBean.getHostgroupName() + "' does not exist.");
        }
        int instanceId = aHostGroupBean.getInstanceId();
        ServerModelContextAdapter adapter = createAdapter(instanceId);
        if (adapter == null) {
            throw new DAOCheckException("ServerModelContextAdapter create fail. InstanceId = " + instanceId);
        }
        String oldHostGroupName = adapter.getObjectKey(aHostGroupBean.getHostgroupObjectId());
        IHostgroupObject hostgroup = adapter.getHostgroup(oldHostGroupName);
        for(HostBean hostBean : aHostBeans) { 
        	
            // getHostObjectId returns a boxed value, so a null id throws a NullPointerException
            // here, outside the per-host try block.
            SsmObjects ssmHostobj = getActiveSSMObject(hostBean.getHostObjectId().intValue());
            if( null == ssmHostobj ) {
                errHosts.add(DBUtils.replaceHostname(hostBean.getHostName()));
                continue;
            }
            try {
            	int hostObjId = hostBean.getHostObjectId();
                // The database membership row is removed before the host is resolved in the model.
                getHostGroupDao().removeHostMember(aHostGroupBean, hostObjId);
                String cHostName = adapter.getObjectKey(hostObjId);
                IHostObject hostObj = adapter.getHost(cHostName);
                hostObjectList.add(hostObj);
            } catch ( DAOCheckException e) {
                errHosts.add(DBUtils.replaceHostname(hostBean.getHostName()));
            } catch ( Exception e ) {
                errHosts.add(DBUtils.replaceHostname(hostBean.getHostName()));
            } 
        }
        if(!errHosts.isEmpty()){
            String hosts = StringUtil.arrayToDelimitedString(errHosts.toArray(new String[]{}), ",");
            throw new DAOCheckException(
                    "Cannot remove host '" + hosts +"' from host group '"+ oldHostGroupName +"'. \nThe host might have been changed. Please try again.");
        }         
        
        // Only hosts that passed every step are removed from the model group.
        adapter.removeHostsFromHostgroup(hostObjectList, hostgroup);
        //If phy host group is parent of any pt policy, update that policy's priority
        updatePTPolicyPriorityWhenModifyHostgroup(adapter);
        
        updateConfigToDB(instanceId, adapter);
        getChangeLogDao().addChangeLog(aHostGroupBean.getHostgroupObjectId(), ModelOperationEnum.UPDATE.getValue(), hostgroup.getConfig().toFileString());
    }

    /**
     * Lists the model's physical host groups as beans sorted by ascending granularity and reads
     * nothing from the database tables.
     */
    @Override
    public List<HostGroupBean> getPhysicalHostgroups(int aInstanceId) {
        List<HostGroupBean> returnList = new ArrayList<HostGroupBean>();
        ServerModelContextAdapter adapter = null;
        try {
            adapter = createAdapter(aInstanceId);
            
            List<IHostgroupObject> phyGroups = adapter.getPhysicalHostgroup();
            // Collections.sort is stable, so groups with equal granularity keep the order the
            // adapter returned them in.
            Collections.sort(phyGroups, new GranularityComparator<IHostgroupObject>());
            for (IHostgroupObject iHostgroupObject : phyGroups) {
                HostGroupBean hg = new HostGroupBean();
                hg.setAlias(iHostgroupObject.getAlias());
                // Granularity is narrowed to a short, so a value above 32767 wraps, for example
                // 40000 becomes -25536.
                hg.setGranularity(iHostgroupObject.getGranularity().shortValue());
                hg.setHostgroupName(iHostgroupObject.getHostgroupName());
                hg.setHostgroupObjectId(iHostgroupObject.getId());
                hg.setHostgroupType(iHostgroupObject.getHostgroupType());
                hg.setInstanceId(aInstanceId);
                returnList.add(hg);
            }
        } finally {
            // Dirty tracking is cleared even though this method only reads.
            if(null != adapter){
                adapter.clearDirty();
            }
        }
        return returnList;
    }
    
    /**
     * Maps each physical host group template's granularity to its name.
     */
    @Override
    public Map<Integer,String> getPhysicalHostgroupsTemplate(int aInstanceId) {
        Map<Integer,String> map = new HashMap<Integer,String>();
        ServerModelContextAdapter adapter = null;
        adapter = createAdapter(aInstanceId);
        
        List<IHostgroupObject> phyGroups = adapter.getPhysicalHostgroupTemplates();
        Collections.sort(phyGroups, new GranularityComparator<IHostgroupObject>());
        for (IHostgroupObject iHostgroupObject : phyGroups) {           
            // Duplicate granularities overwrite each other, and because the sort is stable the
            // template that comes last in the adapter's order wins, while the HashMap keeps no
            // order.
            map.put(iHostgroupObject.getGranularity(), iHostgroupObject.getName1());
        }
        return map;
    }
    
    /**
     * The type parameter is unchecked, and compare casts both arguments to IHostgroupObject, so it
     * works only on host group lists.
     */
    private static class GranularityComparator<T> implements Comparator<T>,Serializable {
        private static final long serialVersionUID = 1L;
        @Override
        public int compare(T o1, T o2) {
            IHostgroupObject h1 = (IHostgroupObject)o1;
            IHostgroupObject h2 = (IHostgroupObject)o2;
            // Integer.compare avoids the overflow a subtraction could cause, for example
            // granularity 3 against 10 gives a negative result, so 3 sorts first.
            return Integer.compare(h1.getGranularity(), h2.getGranularity());
        }
    }

    /**
     * Creates a child host group and nests it under an existing parent in two persisted steps:
     * first the child is added and logged as ADD, then it is assigned and the parent is logged as
     * UPDATE.
     */
    @Override
    public void save(HostGroupBean aParentHostGroupBean, HostGroupBean aNewChildHostGroupBean) {
        int instanceId = aNewChildHostGroupBean.getInstanceId();
        String name = aNewChildHostGroupBean.getHostgroupName();
        if( StringUtils.isEmpty(name) ){
            throw new DAOCheckException("The property of Host Name is required.");
        }
        String alias = aNewChildHostGroupBean.getAlias();
        if( StringUtils.isEmpty(alias) ){
            throw new DAOCheckException("The property of Alias is required.");
        }

        // A result of -1 means no active host group of this name exists in the instance, and any
        // other id makes the name a duplicate.
        int hostGroupObjId = getActiveObjectId(instanceId, ObjectTypeEnum.hostgroup.getValue(), name);
        if( hostGroupObjId != -1 ){
            throw new DAOCheckException("Cannot add host group '" + name + "'. The host group existed.");
        }   

        ServerModelContextAdapter adapter = null;
        
        try {
            // Unlike the one-argument save, the model entry is added before the database row.
            adapter = createAdapter(instanceId);

            IHostgroupConfig hostGroupConfig = ConverterUtils.convertToIHostgroupConfig(aNewChildHostGroupBean);
            adapter.addHostgroup(hostGroupConfig);
            
            // The new object id is written back to the bean because the active checks and the
            // membership calls below read it from there.
            hostGroupObjId = getHostGroupDao().save(aNewChildHostGroupBean);
            // Later steps read the child's object id from this bean.
            aNewChildHostGroupBean.setHostgroupObjectId(hostGroupObjId);
            

            updateConfigToDB(instanceId, adapter);
            getChangeLogDao().addChangeLog(hostGroupObjId, ModelOperationEnum.ADD.getValue(), hostGroupConfig.toFileString());
            
            // These checks run inside the try block, and DAOCheckException is unchecked, so their
            // messages are caught and replaced by the generic failure message.
            SsmObjects pHosthroupObj = getActiveSSMObject(aParentHostGroupBean.getHostgroupObjectId());
            SsmObjects cHostgroupObj = getActiveSSMObject(aNewChildHostGroupBean.getHostgroupObjectId());
            
            if( null == pHosthroupObj ) {
                throw new DAOCheckException("The host group of '" + aParentHostGroupBean.getHostgroupName() +"' does not exist.");
            }
            
            if( null == cHostgroupObj ) {
                throw new DAOCheckException("The host group of '" + aNewChildHostGroupBean.getHostgroupName()  +"' does not exist.");
            }
            
            // For a physical parent, the new child is removed from any physical parent the DAO
            // reports for it, the same rule used by assignHostgroupToHostgroup.
            if(aParentHostGroupBean.getHostgroupType() == IHostgroupObject.GroupType.PHYSICAL.getIndex()) {
            	int oid = aNewChildHostGroupBean.getHostgroupObjectId();
                if(oid != 0){
                    List<HostGroupBean> hostgroups = getHostGroupDao().getParentHostGroups(oid);
                    for (HostGroupBean hgb : hostgroups) {
                        if ( hgb.getHostgroupType() == IHostgroupObject.GroupType.PHYSICAL.getIndex() ) {
                            getHostGroupDao().removeHostGroupMember(hgb, oid);
                        }
                    }
                }
            }
            getHostGroupDao().assignHostGroupMember(aParentHostGroupBean, aNewChildHostGroupBean.getHostgroupObjectId());  

            // The model groups are looked up by the bean names directly, not through object-id
            // keys.
            IHostgroupObject hostgroup = adapter.getHostgroup(aParentHostGroupBean.getHostgroupName());
            IHostgroupObject childHgObj = adapter.getHostgroup(aNewChildHostGroupBean.getHostgroupName());
            adapter.assignHostgroupToHostgroup(childHgObj, hostgroup);
            //If phy host group is parent of any pt policy, update that policy's priority
            updatePTPolicyPriorityWhenModifyHostgroup(adapter);
            
            updateConfigToDB(instanceId, adapter);
            
            // The parent's change-log entry is written after the second persist, so it records the
            // parent with the new child.
            getChangeLogDao().addChangeLog(aParentHostGroupBean.getHostgroupObjectId(), ModelOperationEnum.UPDATE.getValue(), hostgroup.getConfig().toFileString());
            
        } catch (RuntimeException | ConfigDefinitionException e) {
            // Only RuntimeException and the checked ConfigDefinitionException are caught, and both
            // are logged and replaced by one generic DAOCheckException.
            logger.warn("Cannot add host group to host group.", e);
            throw new DAOCheckException(
                    "Cannot add host group '" + name +"' to host group '" + aParentHostGroupBean.getHostgroupName() +"'. \nThe host group might have been changed. Please try again.");
        }  finally {
            if (null != adapter){
                adapter.clearDirty();
            }
        }
    }
    
    /**
     * Reads the adapter's dirty items, so it must run after the model change and before
     * clearDirty. For each dirty PT policy it copies the host and host-group member lists of all
     * four priority levels from the model config into the policy's database row.
     */
    private void updatePTPolicyPriorityWhenModifyHostgroup(ServerModelContextAdapter adapter) {
      //If phy host group is parent of any pt policy, update that policy's priority
      List<IPTPolicyObject> dirtyPolicyObjs = adapter.getDirtyItems().stream()
              .filter(dirtyItem -> dirtyItem.getRootObject() instanceof IPTPolicyObject)
              .map(dirtyItem -> (IPTPolicyObject)dirtyItem.getRootObject())
              .filter(Objects::nonNull).collect(Collectors.toList());
      // Dirty items whose root is not a PT policy are filtered out above, so other dirty objects
      // are left for updateConfigToDB alone.
      for(IPTPolicyObject iptPolicyObject: dirtyPolicyObjs){
          // Locking the policy object keeps this read of its config from interleaving with other
          // code that locks the same object.
          synchronized(iptPolicyObject){
              IPTPolicyConfig ptpConfig = iptPolicyObject.getConfig();
              IPolicyDao policyDao = getDaoFactory().getDaoObject(IPolicyDao.class);
              PolicyBean policyBean = policyDao.get(iptPolicyObject.getId());
              // The bean is reloaded by the policy's id so that fields other than the eight member
              // lists keep their stored values when it is updated.
              policyBean.setMediumHostMembers(ptpConfig.getMediumHostMembers());
              policyBean.setMediumHostgroupMembers(ptpConfig.getMediumHostgroupMembers());
              policyBean.setLowHostMembers(ptpConfig.getLowHostMembers());
              policyBean.setLowHostgroupMembers(ptpConfig.getLowHostgroupMembers());
              policyBean.setHighHostMembers(ptpConfig.getHighHostMembers());
              policyBean.setHighHostgroupMembers(ptpConfig.getHighHostgroupMembers());
              policyBean.setCriticalHostMembers(ptpConfig.getCriticalHostMembers());
              policyBean.setCriticalHostgroupMembers(ptpConfig.getCriticalHostgroupMembers());
              getDaoFactory().getDaoObject(IPolicyDao.class).update(policyBean);
          }
          
      }
    }
    
}
