/*
 * Maps each compliance plan to the distinct host ids it covers: its directly selected hosts plus
 * the hosts reached through its selected host groups. The adapter for the plan's instance turns
 * each group id into an object key and a host group object, whose resolved hosts are appended.
 * Groups that cannot be found, and plans whose instance has no adapter, contribute only their
 * direct hosts.
 */
package com.velvera.ssm.usecase.fwmgt;

import com.velvera.ssm.dao.config.IServerModelContextAdapterProvider;
import com.velvera.ssm.domain.fwmgt.FwCompliancePlan;
import com.velvera.ssm.model.IRootObject;
import com.velvera.ssm.model.ServerModelContextAdapter;
import com.velvera.ssm.model.server.IHostgroupObject;

import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import org.apache.commons.collections4.map.HashedMap;

public class PlanManagedHostResolver {

    private final IServerModelContextAdapterProvider provider;
    
    public PlanManagedHostResolver(IServerModelContextAdapterProvider provider) {
        this.provider = provider;
    }
    
    public Map<FwCompliancePlan, List<Integer>> resolve(List<FwCompliancePlan> plans) {

        // Keyed by plan, so a later plan equal to an earlier one replaces its entry.
        Map<FwCompliancePlan, List<Integer>> resolvedHosts = new HashedMap<>();

        plans.stream().forEach(plan -> {
            //Case 1: User selects host.
            List<Integer> hostOids = plan.getManagedHosts();

            //Case 2: User selects host group.
            List<Integer> hostGroupOids = plan.getManagedHostGroups();
            //Resolve the host group to host.
            ServerModelContextAdapter adapter = getAdapter(plan.getInstanceId());
            hostGroupOids.stream().forEach(groupOid -> {
                // The adapter check sits inside the loop, so a null adapter makes every group id a
                // no-op rather than an error.
                if (adapter != null) {
                    String key = adapter.getObjectKey(groupOid);
                    IHostgroupObject hostGroupObj = adapter.getHostgroup(key);
                    if (hostGroupObj != null) {
                        //Get the object from ServerModelContextAdapter and find the hosts related to the hostgroup.
                        List<Integer> hostOidsFromGroup = hostGroupObj.getResolvedHosts().stream()
                                .map(IRootObject::getId)
                                .collect(Collectors.toList());
                        // Appends to the list that getManagedHosts returned, so that list must
                        // accept additions.
                        hostOids.addAll(hostOidsFromGroup);
                    }
                }
            });

            // distinct keeps first occurrences in order, so direct hosts [1, 2] and group hosts
            // [2, 3] yield [1, 2, 3].
            resolvedHosts.put(plan, hostOids.stream().distinct().collect(Collectors.toList()));
        });

        return resolvedHosts;
    }

    private ServerModelContextAdapter getAdapter(int instanceId) {
        return provider.provide(instanceId);
    }
}
