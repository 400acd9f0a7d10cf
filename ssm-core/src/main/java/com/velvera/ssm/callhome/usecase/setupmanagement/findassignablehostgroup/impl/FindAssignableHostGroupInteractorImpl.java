/*
 * Lists the physical host groups that no other setup has claimed, so they can be offered to a
 * given setup. execute gathers the physical groups from every adapter the provider lists. It
 * resolves the instance of the first group and takes that instance's adapter. It then drops every
 * group another setup uses, along with that group's members and parents. The groups left over
 * become beans in the output. A parse error becomes SetupIdFormatException, a missing setup under
 * validation is rethrown as is, and any other failure is wrapped in
 * FindAssignableHostGroupException.
 */
package com.velvera.ssm.callhome.usecase.setupmanagement.findassignablehostgroup.impl;

import com.velvera.ssm.callhome.SSMInstanceProvider;
import com.velvera.ssm.callhome.dao.ISetupDao;
import com.velvera.ssm.callhome.usecase.setupmanagement.findassignablehostgroup.FindAssignableHostGroupException;
import com.velvera.ssm.callhome.usecase.setupmanagement.findassignablehostgroup.FindAssignableHostGroupInput;
import com.velvera.ssm.callhome.usecase.setupmanagement.findassignablehostgroup.FindAssignableHostGroupInteractor;
import com.velvera.ssm.callhome.usecase.setupmanagement.findassignablehostgroup.FindAssignableHostGroupOutput;
import com.velvera.ssm.callhome.usecase.setupmanagement.findassignablehostgroup.SetupIdFormatException;
import com.velvera.ssm.callhome.usecase.setupmanagement.findassignablehostgroup.SetupIdNotExistException;
import com.velvera.ssm.dao.config.IServerModelContextAdapterProvider;
import com.velvera.ssm.dao.host.vo.HostGroupBean;
import com.velvera.ssm.model.IRootObject;
import com.velvera.ssm.model.ServerModelContextAdapter;
import com.velvera.ssm.model.server.IHostgroupObject;

import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.stream.Collectors;

public class FindAssignableHostGroupInteractorImpl implements FindAssignableHostGroupInteractor {

    private final ISetupDao setupDao;
    private final IServerModelContextAdapterProvider serverModelContextAdapterProvider;
    private final SSMInstanceProvider ssmInstanceProvider;

    public FindAssignableHostGroupInteractorImpl(ISetupDao setupDao,
            IServerModelContextAdapterProvider serverModelContextAdapterProvider,
            SSMInstanceProvider ssmInstanceProvider) {
        this.setupDao = setupDao;
        this.serverModelContextAdapterProvider = serverModelContextAdapterProvider;
        this.ssmInstanceProvider = ssmInstanceProvider;
    }

    @Override
    public void execute(FindAssignableHostGroupInput input, FindAssignableHostGroupOutput output)
            throws FindAssignableHostGroupException {

        try {
            // When no adapter has physical groups, the output gets an empty list and the setup id
            // is never parsed, so even a malformed id returns normally.
            List<IHostgroupObject> allPhyGroups = getAllPyhGroups();
            if (allPhyGroups.isEmpty()) {
                output.setHostgroups(Collections.emptyList());
                return;
            }

            // Only the first group's id picks the instance, and that one adapter later answers the
            // member and parent queries for every excluded group.
            Integer instanceId = ssmInstanceProvider.getInstanceByHostGroupOid(allPhyGroups.get(0).getId());
            if (instanceId == null) {
                output.setHostgroups(Collections.emptyList());
                return;
            }
            ServerModelContextAdapter adapter = serverModelContextAdapterProvider.provide(instanceId);

            // Keyed by group id; Collectors.toMap throws IllegalStateException on a duplicate id,
            // which the final catch wraps.
            Map<Integer, IHostgroupObject> allPhyGroupMap = allPhyGroups.stream()
                    .collect(Collectors.toMap(IRootObject::getId, hg -> hg));

            // A missing id becomes -1; text such as "abc" makes parseInt throw
            // NumberFormatException, which is turned into SetupIdFormatException below.
            int setupId = Integer.parseInt(input.getSetupId().orElse("-1"));
            // The existence check runs only when an id was given and validation was requested;
            // with id -1 or validation off, an unknown id goes on to the usage query.
            if (setupId != -1 && input.isRunValidation() && setupDao.getSetup(setupId) == null) {
                throw new SetupIdNotExistException();
            }
            
            Set<Integer> groupUsedByOthers = new HashSet<>();
            // Say another setup uses group 5, whose members are 6 and 7 and whose parent is 1;
            // then 1, 5, 6 and 7 all end up in the excluded set.
            setupDao.getOtherUsedHostsGroupId(setupId).stream()
            .forEach(id -> {
                IHostgroupObject hgo = allPhyGroupMap.get(id);
                groupUsedByOthers.add(id);
                groupUsedByOthers.addAll(adapter.getHostgroupMembersIds(hgo));
                groupUsedByOthers.addAll(adapter.getParentHostgroupIds(hgo));
            });
            
            // Removing an id the map does not hold has no effect; only the groups left in the map
            // become beans.
            groupUsedByOthers.stream().forEach(id -> allPhyGroupMap.remove(id));
            List<HostGroupBean> candicatedGroups = allPhyGroupMap.values().stream().map(this::createNewHostGroupBean)
                    .collect(Collectors.toList());
            output.setHostgroups(candicatedGroups);
        }  catch(SetupIdNotExistException e) {
            throw e;
        } catch (NumberFormatException e) {
            throw new SetupIdFormatException(e);
        } catch (Exception e) {
            throw new FindAssignableHostGroupException(e);
        }

    }

    /**
     * Flattens the physical host groups of every listed adapter into one list, in adapter order.
     */
    private List<IHostgroupObject> getAllPyhGroups() {
        return serverModelContextAdapterProvider.list().stream()
            .map(adapter -> adapter.getPhysicalHostgroup())
            .flatMap(list -> list.stream())
            .collect(Collectors.toList());
    }

    /**
     * Copies the group id into both the hostgroup id and the object id, and narrows the
     * granularity to a short.
     */
    private HostGroupBean createNewHostGroupBean(IHostgroupObject group) {
        HostGroupBean hgb = new HostGroupBean();
        hgb.setHostgroupId(group.getId());
        hgb.setHostgroupObjectId(group.getId());
        hgb.setGranularity(group.getGranularity().shortValue());
        hgb.setHostgroupName(group.getHostgroupName());
        hgb.setAlias(group.getAlias());
        return hgb;
    }

}
