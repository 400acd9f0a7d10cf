/*
 * Uses the adapter that the provider supplies for the instance. For each group id it looks up an
 * object key, loads the host group, and adds the ids of its resolved member groups to a set, so
 * ids shared across groups collapse. Without an adapter, or for a group that is not found, the
 * input ids are still returned, just without expansion.
 */
package com.velvera.ssm.usecase.fwmgt;

import com.velvera.ssm.dao.config.IServerModelContextAdapterProvider;
import com.velvera.ssm.model.IRootObject;
import com.velvera.ssm.model.ServerModelContextAdapter;
import com.velvera.ssm.model.server.IHostgroupObject;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.stream.Collectors;

/**
 * Resolve the given host groups together with their resolved member host groups.
 *
 */
public class ManagedHostGroupResolver {
    
    private final IServerModelContextAdapterProvider provider;
    
    public ManagedHostGroupResolver(IServerModelContextAdapterProvider provider) {
        
        this.provider = provider;
    }
    
    public List<Integer> resolve(Set<Integer> hostGroupIds, int instanceId) {
        List<Integer> relatedHostGroups = new ArrayList<>();

        Set<Integer> resolvedResultSet = new HashSet<>();
        
        ServerModelContextAdapter adapter = getAdapter(instanceId);
        
        // A null adapter skips expansion entirely, so the result is just the input ids.
        if (adapter != null) {
        
        hostGroupIds.stream().forEach(groupOid -> {
            String key = adapter.getObjectKey(groupOid);
            IHostgroupObject hostGroupObj = adapter.getHostgroup(key);
            if (hostGroupObj != null) {
                List<Integer> resolvedResult = hostGroupObj.getResolvedHostgroupMembers().stream()
                        .map(IRootObject::getId)
                        .collect(Collectors.toList());
                resolvedResultSet.addAll(resolvedResult);
            }
         });
        }
        
        // Add the selected host group to the result.
        resolvedResultSet.addAll(hostGroupIds);
        
        // The order follows HashSet iteration, not the input order. For example, groups {5, 7},
        // where 5 resolves to [8, 9] and 7 resolves to [9], give the four ids 5, 7, 8 and 9 in
        // some order.
        relatedHostGroups.addAll(resolvedResultSet);

        return relatedHostGroups;
    }
    
    private ServerModelContextAdapter getAdapter(int instanceId) {
        return provider.provide(instanceId);
    }
}
